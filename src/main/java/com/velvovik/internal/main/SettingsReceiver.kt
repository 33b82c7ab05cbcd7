package com.velvovik.internal.main

/** Takes its options from the mediation settings once they are read. */
internal interface SettingsReceiver {
    fun applySettings(queue: SourceQueue)
}
