/*
 * Base for one consent UI attempt that is posted as a Runnable. run calls prepare until show has
 * set showing, and present after that; any throw ends the attempt with status 10. complete is
 * gated on this platform still being the manager's current one, so stale instances stay silent.
 * Status 11 can be retried after a delay, and 12 can wait for onActivityResumed. All other results
 * go to scheduleRequest.
 */
package com.velvovik.internal.consent

import android.app.Activity
import android.util.Log
import com.velvovik.internal.ErrorFormatter
import com.velvovik.internal.content.screen.ScreenAdController
import com.velvovik.internal.services.ServiceLocator
import com.velvovik.sdk.base.CASHandler
import com.cleversolutions.ads.android.CAS

internal abstract class ConsentPlatform : Runnable {

    var testMode = false
    var geography = 1
    var privacyPolicyUrl: String? = null
    var retryCount = 0
    var showIfObtained = false
    var activity: Activity? = null
    var reopenOnResume = true
    var showing = false

    /**
     * Replaces this platform with a SimpleGdprPlatform carrying the same settings and runs it at
     * once. It also sets platformType to 1, so later flows skip UMP. A platform that is already
     * simple finishes with 10 instead.
     */
    fun switchToSimple() {
        val consentManager = ServiceLocator.consentManager
        if (consentManager.platform != this) return

        if (this is SimpleGdprPlatform) {
            consentManager.scheduleRequest(10, null)
            return
        }

        // Simple GDPR platform type
        consentManager.platformType = 1
        if (CAS.settings.debugMode) Log.println(Log.DEBUG, "CAS.AI", "Consent Flow: Create Simple GDPR platform")

        val platform = SimpleGdprPlatform()
        platform.activity = activity
        platform.privacyPolicyUrl = privacyPolicyUrl
        platform.reopenOnResume = reopenOnResume
        platform.showIfObtained = showIfObtained
        platform.testMode = testMode
        platform.geography = geography
        platform.retryCount = retryCount
        consentManager.platform = platform
        platform.run()
    }

    fun show() {
        showing = true
        try {
            present()
        } catch (t: Throwable) {
            Log.println(Log.ERROR, "CAS.AI",
                "Consent Flow: Show failed" + ErrorFormatter.format(t, StringBuilder(": ")))
            complete(10)
        }
    }

    /**
     * Uses the stored activity or the current one from contextService. A null activity, a null
     * window, a destroyed activity or a visible fullscreen ad each end with complete(12) and
     * return null. On success the activity is cached for later runs.
     */
    fun resolveActivity(): Activity? {
        val current = activity ?: ServiceLocator.contextService.getActivity()
        if (current == null) {
            Log.println(Log.ERROR, "CAS.AI", "Consent Flow: Activity is null")
            complete(12)
            return null
        }
        if (current.window == null) {
            Log.println(Log.ERROR, "CAS.AI", "Consent Flow: Activity with null windows is passed in.")
            complete(12)
            return null
        }
        if (current.isDestroyed) {
            Log.println(Log.ERROR, "CAS.AI", "Consent Flow: Activity is destroyed")
            complete(12)
            return null
        }
        if (ScreenAdController.activeScreenAd != null) {
            Log.println(Log.WARN, "CAS.AI", "Consent Flow: Fullscreen Ad is visible")
            complete(12)
            return null
        }
        activity = current
        return current
    }

    /**
     * A result of 11 with retryCount above 1 reruns this after 1000 ms, unless minorProtection is
     * 1. A result of 12 with reopenOnResume drops the activity and returns, so the flow stays
     * pending for onActivityResumed.
     */
    open fun complete(result: Int) {
        val consentManager = ServiceLocator.consentManager
        if (consentManager.platform != this) return

        when(result) {
            11 -> if (retryCount > 1
                && ServiceLocator.consentState.minorProtection != 1) {
                retryCount--
                CASHandler.postDelayed(1000, this)
                return
            }
            12 -> if (reopenOnResume) {
                activity = null
                return
            }
        }

        consentManager.scheduleRequest(result, null)
        activity = null
    }

    /**
     * After a 12, activity is null, so any resumed activity differs and triggers a new run. run
     * itself still checks that this platform is current.
     */
    fun onActivityResumed(activity: Activity) {
        if (reopenOnResume && activity != this.activity) {
            val consentManager = ServiceLocator.consentManager
            if (CAS.settings.debugMode) {
                Log.println(Log.DEBUG, "CAS.AI", consentManager.logTag + ": Open new dialog on Activity resumed")
            }
            this.activity = activity
            run()
        }
    }

    /**
     * Exits when the manager has moved on, so delayed reposts from complete do nothing after the
     * flow ends.
     */
    override fun run() {
        if (ServiceLocator.consentManager.platform != this) return

        try {
            if (showing) present()
            else prepare()
        } catch (t: Throwable) {
            val error = ErrorFormatter.format(t, StringBuilder(": "))
            Log.println(Log.ERROR, "CAS.AI",
                "Consent Flow: " + (if (showing) "Show failed" else "Prepare failed") + error)
            complete(10)
        }
    }

    abstract fun prepare()

    abstract fun present()
}
