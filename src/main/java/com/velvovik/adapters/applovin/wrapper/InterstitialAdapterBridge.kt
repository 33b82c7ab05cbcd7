/*
 * Adapts mediation interstitial events to MaxInterstitialAdapterListener, where each event maps to
 * one listener call. Load and impression carry a creative bundle, which is null when the ad has no
 * creative id. onAdShowed is overridden to do nothing, so only the impression reports the ad as
 * displayed.
 */
package com.velvovik.adapters.applovin.wrapper

import android.os.Bundle
import com.applovin.mediation.adapter.MaxAdapterError
import com.applovin.mediation.adapter.listeners.MaxInterstitialAdapterListener
import com.velvovik.mediation.core.MediationAd
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.sdk.AdFormat

internal class InterstitialAdapterBridge(
    private val listener: MaxInterstitialAdapterListener,
) : BaseAdapterBridge(AdFormat.INTERSTITIAL) {

    override fun onAdImpression(ad: MediationAd) {
        listener.onInterstitialAdDisplayed(createCreativeBundle(ad))
    }

    override fun onAdClicked(ad: MediationAd) {
        listener.onInterstitialAdClicked()
    }

    override fun handleAdLoaded(request: MediationAdUnitRequest, ad: MediationAd) {
        // super runs first, so the ad's listener is this bridge before AppLovin hears that the ad
        // loaded.
        super.handleAdLoaded(request, ad)
        listener.onInterstitialAdLoaded(createCreativeBundle(ad))
    }

    override fun notifyLoadFailed(error: MaxAdapterError) {
        listener.onInterstitialAdLoadFailed(error)
    }

    override fun notifyDisplayFailed(error: MaxAdapterError, creativeBundle: Bundle?) {
        listener.onInterstitialAdDisplayFailed(error, creativeBundle)
    }

    override fun onAdDismissed(ad: MediationAd) {
        // Dismissal only reports the ad as hidden and has no reward step.
        listener.onInterstitialAdHidden()
    }

    override fun onAdShowed(ad: MediationAd) {
    }
}
