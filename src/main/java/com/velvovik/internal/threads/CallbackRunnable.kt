package com.velvovik.internal.threads

import android.os.Handler
import android.os.Looper
import com.velvovik.internal.consent.ShowFlowTask
import com.velvovik.internal.services.ServiceLocator
import com.velvovik.sdk.base.CASHandler

abstract class CallbackRunnable(
    private val callbackHandler: Handler
) : Runnable {

    constructor() : this(CASHandler.mainHandler)

    /**
     * Runs twice: first on any thread it attaches the services to the flow's activity and reposts
     * itself, then on the callback looper it delivers. Subclasses must be ShowFlowTask or the
     * casts throw.
     */
    override fun run() {
        if (callbackHandler.looper == Looper.myLooper()) {
            this as ShowFlowTask
            ServiceLocator.callbacks.deliver(this, activity, details)
        } else {
            this as ShowFlowTask
            ServiceLocator.attach(activity)
            callbackHandler.post(this)
        }
    }
}
