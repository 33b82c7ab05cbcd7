/*
 * Runs consent through Google's User Messaging Platform. prepare requests a consent info update.
 * Success calls show, which sets showing and calls present. present checks the status, loads the
 * form if none is held and shows it on a resolved activity. Dismissals and errors become status
 * codes through handleFormError, and some server or misconfiguration messages switch the flow to
 * the simple GDPR platform.
 */
package com.velvovik.internal.consent

import android.content.Context
import android.util.Log
import com.velvovik.internal.services.ServiceLocator
import com.cleversolutions.ads.android.CAS
import com.google.android.ump.ConsentDebugSettings
import com.google.android.ump.ConsentForm
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.FormError
import com.google.android.ump.UserMessagingPlatform

internal class UmpConsentPlatform(context: Context)
    : ConsentPlatform(),
    UserMessagingPlatform.OnConsentFormLoadSuccessListener,
    UserMessagingPlatform.OnConsentFormLoadFailureListener,
    ConsentInformation.OnConsentInfoUpdateFailureListener,
    ConsentInformation.OnConsentInfoUpdateSuccessListener,
    ConsentForm.OnConsentFormDismissedListener {

    private val consentInfo: ConsentInformation = UserMessagingPlatform.getConsentInformation(context)
    private var loadedForm: ConsentForm? = null
    /**
     * True while an info update is in flight, so a rerun from a resume or retry does not send a
     * second request.
     */
    private var requesting = false

    override fun prepare() {
        if (requesting) return

        val activity = resolveActivity() ?: return

        val cas = CAS.settings
        if (cas.debugMode) Log.println(Log.VERBOSE, "CAS.AI", "Consent Flow: Request Consent info update")

        val requestParameters = ConsentRequestParameters.Builder()
            .setTagForUnderAgeOfConsent(ServiceLocator.consentState.minorProtection == 1)

        val devices = cas.getTestDeviceIds()
        // Debug settings are attached only in test mode or when test device ids exist, with
        // geography and forced testing taken from the consent flow.
        if (testMode || devices.isNotEmpty()) {
            val debug = ConsentDebugSettings.Builder(activity)
                .setDebugGeography(geography)
                .setForceTesting(testMode)
            for (device in devices) {
                debug.addTestDeviceHashedId(device)
            }
            requestParameters.setConsentDebugSettings(debug.build())
        }

        requesting = true
        consentInfo.requestConsentInfoUpdate(activity,
            requestParameters.build(), this, this)
    }

    /**
     * Not required (4) and no form (5) finish first. Obtained consent (3) finishes without UI
     * unless showIfObtained is set.
     */
    override fun present() {
        val status = consentInfo.consentStatus
        if (status == ConsentInformation.ConsentStatus.NOT_REQUIRED) {
            complete(4)
            return
        }

        if (!consentInfo.isConsentFormAvailable) {
            complete(5)
            return
        }

        if (!showIfObtained && status == ConsentInformation.ConsentStatus.OBTAINED) {
            complete(3)
            return
        }

        // A form loaded earlier while no activity was usable is shown here without reloading. It
        // is cleared before show so it is shown at most once, and it stays stored if
        // resolveActivity fails again.
        val form = loadedForm
        if (form != null) {
            val activity = resolveActivity()
            if (activity != null) {
                loadedForm = null
                if (CAS.settings.debugMode) Log.println(Log.DEBUG, "CAS.AI", "Consent Flow: Show Google UMP form")
                form.show(activity, this)
            }
            return
        }

        if (CAS.settings.debugMode) Log.println(Log.VERBOSE, "CAS.AI", "Consent Flow: Load Consent form")
        UserMessagingPlatform.loadConsentForm(ServiceLocator.contextService.getContext(), this, this)
    }

    /**
     * Maps form error codes to statuses. Code 1 gives 10, or switches to simple on an invalid
     * server response. Code 3 gives 12 for a destroyed activity, switches on publisher
     * misconfiguration, and otherwise gives 10. Codes 2 and 4 give 11, which complete may retry,
     * and anything else gives 10. The switch paths return before complete is called.
     */
    fun handleFormError(error: FormError) {
        val parentTag = ServiceLocator.consentManager.logTag
        Log.println(Log.ERROR, "CAS.AI", "$parentTag: ${error.message} | Code ${error.errorCode}")

        complete(when (error.errorCode) {
            1 -> {
                if (error.message.startsWith("Invalid response from server")) {
                    switchToSimple()
                    return
                }
                10
            }
            3 -> if (error.message == "Activity is destroyed.") {
                12
            } else {
                if (error.message.startsWith("Publisher misconfiguration: ")) {
                    switchToSimple()
                    return
                }
                10
            }
            2, 4 -> 11
            else -> 10
        })
    }

    /**
     * Obtained status wins even if an error came with the dismissal. showIfObtained is cleared so a
     * later present completes with 3 instead of showing again.
     */
    override fun onConsentFormDismissed(formError: FormError?) {
        if (consentInfo.consentStatus == ConsentInformation.ConsentStatus.OBTAINED) {
            if (formError != null) {
                val parentTag = ServiceLocator.consentManager.logTag
                Log.println(Log.ERROR, "CAS.AI", "$parentTag: Dismissed with error: ${formError.message}")
            }
            showIfObtained = false
            complete(3)
            return
        }

        if (formError == null) {
            complete(4)
            return
        }

        handleFormError(formError)
    }

    override fun onConsentFormLoadFailure(formError: FormError) {
        handleFormError(formError)
    }

    /**
     * The form is kept before resolving the activity so that, if resolveActivity ends with 12, a
     * later run of present can show it.
     */
    override fun onConsentFormLoadSuccess(form: ConsentForm) {
        loadedForm = form
        val activity = resolveActivity()
        if (activity != null) {
            loadedForm = null
            if (CAS.settings.debugMode) Log.println(Log.DEBUG, "CAS.AI", "Consent Flow: Show Google UMP form")
            form.show(activity, this)
        }
    }

    override fun onConsentInfoUpdateFailure(formError: FormError) {
        requesting = false
        handleFormError(formError)
    }

    /**
     * Clearing requesting before show lets a later prepare request again if this attempt has to
     * restart.
     */
    override fun onConsentInfoUpdateSuccess() {
        val parentTag = ServiceLocator.consentManager.logTag
        if (CAS.settings.debugMode) Log.println(Log.VERBOSE, "CAS.AI", "$parentTag: Update Consent info success")
        requesting = false
        show()
    }
}
