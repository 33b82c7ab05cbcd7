package com.velvovik.sdk.base

import android.os.Handler

/** A cancellable job: a handler runs it, and reposts it while it stays active. */
interface CASJob : Runnable {
    fun isActive(): Boolean
    fun attachHandler(handler: Handler)
    fun cancel()
}
