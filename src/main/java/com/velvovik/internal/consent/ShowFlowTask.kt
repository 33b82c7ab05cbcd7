package com.velvovik.internal.consent

import android.app.Activity
import com.velvovik.internal.services.ServiceLocator
import com.velvovik.internal.threads.CallbackRunnable
import com.cleversolutions.ads.ConsentFlow

/**
 * Shows a consent flow on its activity: the services are made ready off the main thread, then the
 * flow is presented on it.
 */
internal class ShowFlowTask(
    val activity: Activity,
    private val flow: ConsentFlow,
    private val invokeAutomatically: Boolean,
    private val immediately: Boolean
) : CallbackRunnable() {

    val details = 0

    /** Presents the flow itself, not through another ShowFlowTask. */
    fun present(activity: Activity, details: Int) {
        val flags = ServiceLocator.flags
        ServiceLocator.flags = flags or 1
        try {
            flow.setActivity(activity)
            ServiceLocator.consentManager.presentFlow(flow, invokeAutomatically, immediately)
        } finally {
            ServiceLocator.flags = flags
        }
    }
}
