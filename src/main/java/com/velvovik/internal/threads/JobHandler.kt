/*
 * Runs posted jobs on its looper and hands any Throwable to ServiceLocator.onThreadError. postJob
 * runs or posts delays under 50 ms once. Longer delays go out as a timed message whose arg1 holds
 * the delay, so runJob can resend a still-active CASJob after each run. A plain Runnable is
 * wrapped in a WeakRunnableJob only to give the caller a cancel handle, since the message still
 * carries the Runnable itself, which therefore runs once.
 */
package com.velvovik.internal.threads

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.SystemClock
import android.util.Log
import com.velvovik.internal.ServiceLogger
import com.velvovik.internal.services.ServiceLocator
import com.velvovik.sdk.base.CASHandler
import com.velvovik.sdk.base.CASJob

internal class JobHandler(looper: Looper) : Handler(looper) {

    /**
     * Messages without a callback are dropped, and handleMessage is never reached because super is
     * not called.
     */
    override fun dispatchMessage(msg: Message) {
        val callback = msg.callback
        if (callback != null) {
            runJob(msg.arg1, callback)
        }
    }

    fun runJob(delayMs: Int, action: Runnable) {
        try {
            action.run()
            if (delayMs > 40 && action is CASJob && action.isActive()) {
                postJob(delayMs, action)
            }
        } catch (e: Throwable) {
            ServiceLocator.onThreadError(if (CASHandler.isUiThread()) "UI" else "BG", e)
        }
    }

    val isUIThread: Boolean get() = looper == Looper.myLooper()

    fun postJob(delayMs: Int, action: Runnable): CASJob? {
        if (delayMs < 50) {
            if (delayMs < 1 && looper == Looper.myLooper()) {
                runJob(0, action)
            } else {
                post(action)
            }
            return null
        }
        val casJob = if (action is CASJob) action else WeakRunnableJob(action, this)
        casJob.attachHandler(this)
        val message = Message.obtain(this, action)
        message.arg1 = delayMs
        try {
            // Example: a delay of 1000 fires about one second from now. A failed send returns null.
            val uptime = SystemClock.uptimeMillis() + delayMs
            if (sendMessageAtTime(message, uptime)) {
                return casJob
            }
            Log.println(Log.ERROR, "CAS.AI", "Service: Send job failed. See warnings for information")
        } catch (e: IllegalStateException) {
            ServiceLogger.log("Service: Send job failed", ": " + Log.getStackTraceString(e), Log.ERROR, "CAS.AI")
        }
        return null
    }
}
