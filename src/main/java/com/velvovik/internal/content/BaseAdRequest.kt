/*
 * Base for ad requests. It takes context, activity, targeting, privacy and init state from
 * ServiceLocator, and merges its own parameters with those of its source item. It also serves as a
 * timeout job: attachHandler makes it active, run reports AdError.TIMEOUT, and onFailed logs the
 * error and then calls cancel, which removes the pending callback and clears the handler.
 */
package com.velvovik.internal.content

import android.app.Activity
import android.app.Application
import android.os.Handler
import android.util.Log
import com.velvovik.internal.mediation.MediationInfoItem
import com.velvovik.internal.services.ServiceLocator
import com.velvovik.mediation.ContextService
import com.velvovik.mediation.MediationTargeting
import com.velvovik.mediation.MediationUserPrivacy
import com.velvovik.mediation.core.MediationAdRequest
import com.velvovik.sdk.base.CASJob
import com.cleversolutions.ads.AdError
import com.cleversolutions.ads.android.CAS

internal abstract class BaseAdRequest(casId: String) : ParameterStore(null), CASJob,
    MediationAdRequest {

    final override var casId: String = casId

    final override val activity: Activity?
        get() = ServiceLocator.contextService.getActivityOrNull()

    override val audience: MediationTargeting
        get() = ServiceLocator.targeting

    /**
     * Supplies the unit label and extra parameter keys; when null, the label is empty and only
     * this store's keys are listed.
     */
    var source: MediationInfoItem? = null

    /**
     * Wall-clock millis; 0 means not started, and elapsedTime then returns 0. Example: start 1000,
     * now 1350 gives 350.
     */
    var startTime = 0L

    var handler: Handler? = null
        private set

    val elapsedTime: Long
        get() {
            return if (startTime > 0L) {
                (System.currentTimeMillis() - startTime)
            } else 0L
        }

    final override fun getUnitLabel(): String {
        return source?.label ?: ""
    }

    /**
     * A merged copy is built only when a source exists; keys present in both appear once.
     */
    final override fun getParameterKeys(): Set<String> {
        val keys = super.getParameterKeys()
        val source = source ?: return keys
        val extraKeys = source.getParameterKeys()
        val merged = HashSet(keys)
        merged.addAll(extraKeys)
        return merged
    }

    final override fun getContext(): Application {
        return ServiceLocator.contextService.getApplication()
    }

    final override fun getContextService(): ContextService {
        return ServiceLocator.contextService
    }

    final override val privacy: MediationUserPrivacy
        get() = ServiceLocator.consentState

    final override val isInitialized: Boolean
        get() = ServiceLocator.isInitialized()

    /**
     * With no activity, the request reports code 13 through onFailed, which also cancels the
     * timeout.
     */
    final override fun getActivityOrReport(): Activity? {
        val activity = activity
        if (activity == null) {
            onFailed(AdError(13))
            return null
        }
        return activity
    }

    final override fun attachHandler(handler: Handler) {
        this.handler = handler
    }

    /**
     * True from attachHandler until cancel or run clears the handler.
     */
    final override fun isActive(): Boolean {
        return handler != null
    }

    override fun onFailed(error: AdError) {
        // Codes 10 and 8 and LoadFailureError log at WARN, which always prints, since WARN is
        // above DEBUG. All other errors log at VERBOSE and print only in debug mode.
        val priority = if (error.code != 10 && error.code != 8 && error !is LoadFailureError) {
            Log.VERBOSE
        } else {
            Log.WARN
        }
        if (priority > Log.DEBUG || CAS.settings.debugMode) {
            Log.println(priority, "CAS.AI", "$logTag: Failed: $error [$elapsedTime ms]")
        }
        cancel()
    }

    final override fun cancel() {
        handler?.removeCallbacks(this)
        handler = null
    }

    final override fun run() {
        // The handler is cleared first because its callback is already running, so the
        // cancel inside onFailed has nothing to remove.
        handler = null
        onFailed(AdError.TIMEOUT)
    }

}
