package com.velvovik.adapters.applovin.wrapper

import android.app.Activity
import android.os.Bundle
import android.util.Log
import com.applovin.impl.mediation.MaxErrorImpl
import com.applovin.impl.sdk.utils.BundleUtils
import com.applovin.mediation.adapter.MaxAdapterError
import com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters
import com.velvovik.mediation.ContextService
import com.velvovik.mediation.api.MediationAdFactory
import com.velvovik.mediation.api.MediationAdListener
import com.velvovik.mediation.core.MediationAd
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.mediation.core.MediationScreenAd
import com.velvovik.sdk.AdFormat
import com.cleversolutions.ads.AdError
import com.cleversolutions.ads.AdNetwork
import org.json.JSONObject

/**
 * Routes callbacks from one mediated ad to the AppLovin listener of a single format. Subclasses
 * decide how load and display failures reach that listener.
 */
internal abstract class BaseAdapterBridge(private val format: AdFormat) : MediationAdListener {

    abstract fun notifyLoadFailed(error: MaxAdapterError)

    abstract fun notifyDisplayFailed(error: MaxAdapterError, creativeBundle: Bundle?)

    private var activity: Activity? = null

    override fun getContextService(): ContextService = MediationAdFactory.getContextService()

    final override fun getLogTag(): String = format.label + " > Bridge"

    /**
     * Final, so in every format an onAdExpired callback becomes an AD_EXPIRED load failure.
     */
    final override fun onAdExpired(ad: MediationAd) {
        notifyLoadFailed(MaxAdapterError.AD_EXPIRED)
    }

    override fun onAdFailedToShow(ad: MediationAd, error: AdError) {
        // Keeps AppLovin's display-failed code and message, and carries the mediation error's code
        // and message as the extra fields.
        val displayFailed: MaxErrorImpl = MaxAdapterError.AD_DISPLAY_FAILED
        notifyDisplayFailed(
            MaxAdapterError(displayFailed.code, displayFailed.message, error.code, error.message),
            null
        )
    }

    override fun onUserEarnedReward(ad: MediationAd) {
    }

    override fun onAdDismissed(ad: MediationAd) {
    }

    open fun handleAdLoaded(request: MediationAdUnitRequest, ad: MediationAd) {
        ad.listener = this
    }

    /**
     * Logs only when MediationAdFactory.isDetailedLogging() is true. The bid response is cut to its first 50
     * characters so the line stays short.
     */
    fun logLoadParameters(parameters: MaxAdapterResponseParameters?) {
        if (!MediationAdFactory.isDetailedLogging()) return
        if (parameters == null) {
            Log.e("CAS.AI_C", "No adapter params")
            return
        }

        var str = "(D) Load ${format.label} ad ${parameters.adUnitId}" +
                "\nPlacement: ${parameters.thirdPartyAdPlacementId}" +
                "\nBid response: ${parameters.bidResponse?.take(50)}" +
                "\nServer: ${BundleUtils.toJSONObject(parameters.serverParameters)}"

        if (parameters.localExtraParameters.isNotEmpty()) {
            str += "\nLocal: ${JSONObject(parameters.localExtraParameters)}"
        }

        Log.d("CAS.AI_C", str)
    }

    /**
     * Gives null rather than an empty bundle when the ad has no creative id.
     */
    fun createCreativeBundle(ad: MediationAd): Bundle? {
        val creativeId = ad.getCreativeId() ?: return null
        val bundle = Bundle()
        bundle.putString("creative_id", creativeId)
        return bundle
    }

    override fun onAdShowed(ad: MediationAd) {
    }

    /**
     * Uses the activity passed to show() first, then getContextService().getActivityOrNull(). If both are null, it
     * reports a display failure with AdError(13) and returns null.
     */
    override fun getActivityForAd(ad: MediationAd): Activity? {
        return activity ?: getContextService().getActivityOrNull() ?: run {
            onAdFailedToShow(ad, AdError(13))
            null
        }
    }

    fun show(activity: Activity?, ad: MediationAd?) {
        // A null or non-screen ad fails display at once, and the stored activity stays unchanged.
        if (ad !is MediationScreenAd) {
            notifyDisplayFailed(MaxAdapterError.AD_DISPLAY_FAILED, null)
            return
        }
        // Stored before the listener is set and show runs, so getActivityForAd can return it during
        // this show.
        this.activity = activity
        try {
            ad.listener = this
            ad.show(this)
        } catch (e: Throwable) {
            // When networkId is 32 the ad's own source name is logged; otherwise the name comes from
            // AdNetwork.getName.
            val source = if (ad.networkId == 32) {
                ad.getSourceName()
            } else {
                AdNetwork.getName(ad.networkId)
            }
            Log.e("CAS.AI", "$logTag > $source: " +
                    "Show screen failed: ${Log.getStackTraceString(e)}")
            notifyDisplayFailed(MaxAdapterError.AD_DISPLAY_FAILED, null)
        }
    }
}
