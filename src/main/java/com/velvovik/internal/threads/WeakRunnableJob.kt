package com.velvovik.internal.threads

import android.os.Handler
import com.velvovik.internal.AdapterRef
import com.velvovik.sdk.base.CASJob
import java.lang.ref.WeakReference

internal class WeakRunnableJob(work: Runnable, handler: Handler?) : CASJob {

    /**
     * The job holds its work only weakly. Once the work is collected, isActive is false and run
     * does nothing.
     */
    private val referenceHolder = AdapterRef(WeakReference(work))

    var handler: Handler? = handler

    override fun isActive(): Boolean {
        return referenceHolder.reference?.get() as Runnable? != null && handler != null
    }

    override fun attachHandler(handler: Handler) {
        this.handler = handler
    }

    override fun cancel() {
        val work = referenceHolder.reference?.get() as Runnable?
        if (work != null) {
            handler?.removeCallbacks(work)
            referenceHolder.reference = null
        }
        handler = null
    }

    /**
     * One-shot: clearing the reference and handler makes isActive false, so JobHandler won't
     * repost it.
     */
    override fun run() {
        val work = referenceHolder.reference?.get() as Runnable?
        work?.run()
        referenceHolder.reference = null
        handler = null
    }
}
