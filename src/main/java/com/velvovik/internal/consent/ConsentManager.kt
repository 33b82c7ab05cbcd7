/*
 * Drives the consent flow. showAutomatically or presentFlow picks a platform and stores it in
 * platform, then posts it. The platform is Google UMP when platformType is 2 and its class exists,
 * otherwise the simple GDPR one. A finishing platform calls scheduleRequest, which clears
 * platform, resolves the final status through consentState and reports it. It then starts SDK
 * initialization until every adapter is initialized. While platform is non-null, presentFlow
 * refuses new requests with status 13.
 */
package com.velvovik.internal.consent

import android.util.Log
import com.velvovik.internal.AdEventUtils
import com.velvovik.internal.ErrorFormatter
import com.velvovik.internal.main.SourceQueue
import com.velvovik.internal.main.SettingsReceiver
import com.velvovik.internal.main.AdAdapterRegistry
import com.velvovik.internal.services.ServiceLocator
import com.velvovik.mediation.DebugUnit
import com.velvovik.sdk.base.CASHandler
import com.cleversolutions.ads.ConsentFlow
import com.cleversolutions.ads.android.CAS

internal class ConsentManager : DebugUnit, SettingsReceiver {

    override fun getLogTag(): String = "Consent Flow"

    var status = 0
    /**
     * Pending request, consumed at most once: showAutomatically and presentFlow both set it to
     * null, so a second automatic show returns false.
     */
    var flow: ConsentFlow? = ConsentFlow()
    /**
     * Platform owning the current flow; platforms compare it with themselves and ignore their own
     * callbacks once it is null or points elsewhere.
     */
    var platform: ConsentPlatform? = null
    var presenting = false

    // 0 - consent skipped, 1 - simple GDPR platform, 2 - Google UMP platform
    var platformType = 2

    fun scheduleRequest(result: Int, listener: ConsentFlow.OnDismissListener?) {
        // Cleared before the status is resolved so the platform that just called complete, and any
        // late callback from it, stops counting as current.
        platform = null
        presenting = false
        CASHandler.execute {
            val newStatus = ServiceLocator.consentState.resolveStatus(result)
            status = newStatus
            presenting = false
            reportStatus(newStatus, listener)
            // SDK initialization starts after the first resolved status; once every SDK id is
            // initialized, later requests only report.
            if (AdAdapterRegistry.adapters().all { it.isInitialized }) return@execute

            CASHandler.execute(ServiceLocator.initializer)
        }
    }

    /**
     * Returns true only when presentation was posted. A missing or disabled flow returns false.
     * platformType 0 also returns false, after reporting 5 if consentState says consent is
     * required and 4 otherwise.
     */
    fun showAutomatically(): Boolean {
        val ConsentFlow = flow ?: return false
        flow = null

        if (!ConsentFlow.isEnabled()) return false

        if (platformType == 0) {
            ConsentFlow.markHandled()
            val newStatus = if (ServiceLocator.consentState.isConsentRequired()) 5
                else 4
            status = newStatus
            reportStatus(newStatus, null)
            return false
        }

        if (ServiceLocator.isTestMode()) ConsentFlow.setForceTesting(true)

        if (CAS.settings.debugMode) Log.println(Log.DEBUG, "CAS.AI", "Consent Flow: Presented automatically")

        presenting = true
        CASHandler.post {
            presentFlow(ConsentFlow, invokeAutomatically = false, immediately = true)
        }
        return true
    }

    /**
     * Logs the status name in debug mode, where any code other than 3, 4, 5, 11, 12 or 13 reads as
     * an internal failure. The listener callback is posted, and an exception it throws is logged,
     * not passed on.
     */
    fun reportStatus(status: Int, listener: ConsentFlow.OnDismissListener?) {
        if (CAS.settings.debugMode) {
            Log.println(Log.DEBUG, "CAS.AI", "$logTag: Status: " + when (status) {
                3 -> "obtained"
                4 -> "not required"
                5 -> "unavailable"
                11 -> "no internet connection"
                12 -> "failed without UI Context"
                13 -> "failed due to another dialog already shown"
                else -> "failed internal"
            })
        }

        if (listener != null) {
            CASHandler.post {
                try {
                    listener.onConsentFlowDismissed(status)
                } catch (t: Throwable) {
                    Log.println(Log.ERROR, "CAS.AI",
                        "Consent Flow: On dismiss listener" + ErrorFormatter.format(t, StringBuilder(": ")))
                }
            }
        }
    }

    /**
     * Checks run in this order: another active platform gives 13, and platformType 0 gives 5 or 4.
     * An activity with flag bit 1 clear goes to ShowFlowTask. A missing application context gives
     * 12. Only after all these checks is a platform built and posted.
     */
    internal fun presentFlow(
        consentFlow: ConsentFlow,
        invokeAutomatically: Boolean,
        immediately: Boolean
    ) {
        flow = null
        if (platform != null) {
            consentFlow.markHandled()
            reportStatus(13, null)
            return
        }

        if (platformType == 0) {
            consentFlow.markHandled()
            scheduleRequest(if (ServiceLocator.consentState.isConsentRequired()) 5 else 4, null)
            return
        }

        if ((ServiceLocator.flags and 1) != 1) {
            val activity = consentFlow.getActivity()
            if (activity != null) {
                CASHandler.execute(ShowFlowTask(activity, consentFlow,
                    invokeAutomatically, immediately))
                return
            }
        }

        val context = ServiceLocator.contextService.application
        if (context == null) {
            consentFlow.markHandled()
            scheduleRequest(12, null)
            return
        }

        var consentPlatform: ConsentPlatform? = null
        if (platformType == 2) {
            // UMP is tried only when its class can be found; a creation exception is logged and,
            // like a missing class, falls through to the simple GDPR platform.
            consentPlatform = if (AdEventUtils.findClass("com.google.android.ump.UserMessagingPlatform") != null) {
                if (CAS.settings.debugMode) {
                    Log.println(Log.DEBUG, "CAS.AI", "Consent Flow: Create Google User Messaging platform")
                }

                try {
                    ConsentPlatformFactory.createPlatform(context)
                } catch (e: Exception) {
                    Log.println(Log.ERROR, "CAS.AI", "Consent Flow: Failed: $e")
                    null
                }
            } else null

            if (consentPlatform == null && CAS.settings.debugMode) {
                Log.println(Log.DEBUG, "CAS.AI", "Consent Flow: Google User Messaging platform not included in build")
            }
        }

        if (consentPlatform == null) {
            if (CAS.settings.debugMode) Log.println(Log.DEBUG, "CAS.AI", "Consent Flow: Create Simple GDPR platform")
            consentPlatform = SimpleGdprPlatform()
        }

        consentPlatform.showIfObtained = invokeAutomatically
        consentPlatform.activity = consentFlow.getActivity()
        consentFlow.markHandled()
        consentPlatform.privacyPolicyUrl = consentFlow.getPrivacyPolicyUrl()
        consentPlatform.geography = consentFlow.getDebugGeography()
        consentPlatform.testMode = consentFlow.getForceTesting()

        // An immediate show allows retries on status 11. With retryCount 3, complete reposts at
        // counts 3 and 2 and gives up at 1. Otherwise the dialog reopens on resume only when no
        // activity was supplied.
        if (immediately) {
            consentPlatform.retryCount = 3
        } else {
            consentPlatform.reopenOnResume = consentFlow.getActivity() == null
        }

        platform = consentPlatform
        presenting = true
        CASHandler.post(consentPlatform)
    }

    /**
     * Reads consentPlatform from settings extras; a missing key keeps the current type.
     */
    override fun applySettings(queue: SourceQueue) {
        queue.settings.extras?.let {
            platformType = it.optInt("consentPlatform", platformType)
        }
    }
}
