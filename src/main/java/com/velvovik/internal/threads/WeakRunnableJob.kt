/*
 * Holds a Runnable through a weak reference and counts as active only while that Runnable is still
 * reachable and a handler is attached. Running or cancelling clears both, so JobHandler stops
 * repeating it; cancelling also removes the pending Runnable from the handler's queue.
 */
package com.velvovik.internal.threads

import android.os.Handler
import com.velvovik.internal.WeakRefHolder
import com.velvovik.sdk.base.CASJob
import java.lang.ref.WeakReference

internal class WeakRunnableJob(work: Runnable, handler: Handler?) : CASJob {

    private val referenceHolder = WeakRefHolder(WeakReference(work))

    var handler: Handler? = handler

    override fun isActive(): Boolean {
        return referenceHolder.ref?.get() != null && handler != null
    }

    override fun attachHandler(handler: Handler) {
        this.handler = handler
    }

    override fun cancel() {
        val work = referenceHolder.ref?.get()
        if (work != null) {
            handler?.removeCallbacks(work)
            referenceHolder.ref = null
        }
        handler = null
    }

    override fun run() {
        val work = referenceHolder.ref?.get()
        work?.run()
        referenceHolder.ref = null
        handler = null
    }
}
