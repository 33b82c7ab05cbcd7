/*
 * Shows a loaded Pangle interstitial and forwards its lifecycle to the mediation listener. show
 * registers this object as the SDK's interaction listener and then shows the ad in the activity
 * taken from the listener's context service. The dismiss, show and click callbacks then reach the
 * overrides below.
 */
package com.velvovik.adapters.pangle

import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAd
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAdInteractionListener
import com.velvovik.mediation.api.MediationAdListener
import com.velvovik.mediation.core.MediationAdBase
import com.velvovik.mediation.core.MediationScreenAd

/**
 * Interstitial being shown. Dismiss, show and click go to the listener only when it is non-null.
 */
internal class PangleInterstitialAd(
    private val interstitialAd: PAGInterstitialAd,
    placementId: String
) : MediationAdBase(24, placementId),
    MediationScreenAd, PAGInterstitialAdInteractionListener {

    override fun show(listener: MediationAdListener) {
        // Set before show, so callbacks fired while showing already have a receiver.
        interstitialAd.setAdInteractionListener(this)
        interstitialAd.show(listener.getContextService().getActivityOrNull())
    }

    override fun onAdDismissed() {
        listener?.onAdDismissed(this)
    }

    override fun onAdShowed() {
        listener?.onAdImpression(this)
    }

    override fun onAdClicked() {
        listener?.onAdClicked(this)
    }
}
