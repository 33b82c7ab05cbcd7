package com.velvovik.adapters.google.core

/** A Google load that may run through the SDK's own bridge: the bridge's loader it waits for. */
internal interface GoogleAdCallbacks {
    fun getLoader(): GoogleAdBridge?
    fun setLoader(loader: GoogleAdBridge?)
}
