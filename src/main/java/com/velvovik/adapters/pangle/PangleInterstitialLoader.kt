/*
 * Loads a Pangle interstitial for a mediation request, passing the request's bid response as the
 * ad string. The SDK calls back into the base class. It wraps the ad with createAd and, for a
 * non-bid request, passes it straight to publishAd, which sets it as the request's screen ad.
 */
package com.velvovik.adapters.pangle

import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAd
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAdLoadListener
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialRequest
import com.velvovik.mediation.core.MediationAdUnitRequest

internal class PangleInterstitialLoader(
    placementId: String
) : PangleAdLoaderBase<PAGInterstitialAd, PangleInterstitialAd>(placementId), PAGInterstitialAdLoadListener {

    override fun createAd(ad: PAGInterstitialAd): PangleInterstitialAd {
        return PangleInterstitialAd(ad, unitId)
    }

    override fun publishAd(request: MediationAdUnitRequest, ad: PangleInterstitialAd) {
        request.asScreenRequest().setScreenAd(ad)
    }

    override fun load(request: MediationAdUnitRequest) {
        // super.load must run first: it stores the request that load callbacks report to and applies
        // user data before the load.
        super.load(request)
        val pgRequest = PAGInterstitialRequest()
        pgRequest.setAdString(request.bidResponse)
        PAGInterstitialAd.loadAd(request.unitId, pgRequest, this)
    }
}
