/*
 * Loads a Pangle banner for a banner mediation request. load first lets the base class store the
 * request and apply user data. It then builds an SDK banner request whose size comes from
 * PangleUtils.toBannerSize and starts the load with this object as listener. The loaded banner is
 * wrapped by createAd and handed to the request through publishAd.
 */
package com.velvovik.adapters.pangle

import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAd
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAdLoadListener
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerRequest
import com.velvovik.mediation.core.MediationAdUnitRequest

internal class PangleBannerLoader(
    placementId: String
) : PangleAdLoaderBase<PAGBannerAd, PangleBannerAd>(placementId), PAGBannerAdLoadListener {

    override fun createAd(ad: PAGBannerAd): PangleBannerAd {
        return PangleBannerAd(ad, unitId)
    }

    override fun publishAd(request: MediationAdUnitRequest, ad: PangleBannerAd) {
        // Banners are published through onBannerAdReady, while the screen formats go through setScreenAd.
        request.asBannerRequest().onBannerAdReady(ad)
    }

    override fun load(request: MediationAdUnitRequest) {
        super.load(request)
        val pgRequest = PAGBannerRequest(PangleUtils.toBannerSize(request.asBannerRequest()))
        pgRequest.setAdString(request.bidResponse)
        PAGBannerAd.loadAd(request.unitId, pgRequest, this)
    }
}
