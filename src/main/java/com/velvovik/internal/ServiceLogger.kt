package com.velvovik.internal

import android.util.Log

/** Prints a message and its details at a priority. */
internal object ServiceLogger {
    @JvmStatic
    fun log(message: String, details: String, priority: Int, tag: String) {
        Log.println(priority, tag, message + details)
    }
}
