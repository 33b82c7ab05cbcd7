package com.velvovik.adapters.applovin.wrapper

import android.os.Bundle
import com.applovin.mediation.adapter.MaxAdapterError
import com.applovin.mediation.adapter.listeners.MaxAppOpenAdapterListener
import com.velvovik.mediation.core.MediationAd
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.sdk.AdFormat

/**
 * Forwards to MaxAppOpenAdapterListener. Unlike the rewarded bridge, onAdDismissed only reports
 * that the ad was hidden.
 */
internal class AppOpenAdapterBridge(
    private val listener: MaxAppOpenAdapterListener,
) : BaseAdapterBridge(AdFormat.APP_OPEN) {

    override fun onAdImpression(ad: MediationAd) {
        listener.onAppOpenAdDisplayed(createCreativeBundle(ad))
    }

    override fun onAdClicked(ad: MediationAd) {
        listener.onAppOpenAdClicked()
    }

    /**
     * super runs first, so the ad's listener is set before the loaded callback. The bundle is null
     * when the ad has no creative id.
     */
    override fun handleAdLoaded(request: MediationAdUnitRequest, ad: MediationAd) {
        super.handleAdLoaded(request, ad)
        listener.onAppOpenAdLoaded(createCreativeBundle(ad))
    }

    override fun notifyLoadFailed(error: MaxAdapterError) {
        listener.onAppOpenAdLoadFailed(error)
    }

    override fun notifyDisplayFailed(error: MaxAdapterError, creativeBundle: Bundle?) {
        listener.onAppOpenAdDisplayFailed(error, creativeBundle)
    }

    override fun onAdDismissed(ad: MediationAd) {
        listener.onAppOpenAdHidden()
    }
}
