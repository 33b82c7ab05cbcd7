package com.velvovik.adapters.pangle

import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAd
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAdInteractionListener
import com.velvovik.mediation.api.MediationAdListener
import com.velvovik.mediation.core.MediationAdBase
import com.velvovik.mediation.core.MediationScreenAd

/**
 * Interstitial being shown. Dismiss, show and click go to d0() only when it is non-null.
 */
internal class PangleInterstitialAd(
    private val interstitialAd: PAGInterstitialAd,
    placementId: String
) : MediationAdBase(24, placementId),
    MediationScreenAd, PAGInterstitialAdInteractionListener {

    override fun b0(listener: MediationAdListener) {
        // The listener is attached before show so that callbacks raised while showing are not
        // missed.
        interstitialAd.setAdInteractionListener(this)
        interstitialAd.show(listener.contextService.c())
    }

    override fun onAdDismissed() {
        d0()?.Z(this)
    }

    override fun onAdShowed() {
        d0()?.H(this)
    }

    override fun onAdClicked() {
        d0()?.y(this)
    }
}
