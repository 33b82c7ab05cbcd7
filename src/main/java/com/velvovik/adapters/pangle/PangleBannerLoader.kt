package com.velvovik.adapters.pangle

import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAd
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAdLoadListener
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerRequest
import com.velvovik.mediation.core.MediationAdUnitRequest

internal class PangleBannerLoader(
    placementId: String
) : PangleAdLoaderBase<PAGBannerAd, PangleBannerAd>(placementId), PAGBannerAdLoadListener {

    override fun createAd(ad: PAGBannerAd): PangleBannerAd {
        return PangleBannerAd(ad, h())
    }

    override fun publishAd(request: MediationAdUnitRequest, ad: PangleBannerAd) {
        // Banners are published through M().l0, while the screen formats go through O().J.
        request.M().l0(ad)
    }

    override fun D(request: MediationAdUnitRequest) {
        super.D(request)
        // The size comes from the same helper the bidding token uses, so a token and its load get
        // the same size from the same request.
        val pgRequest = PAGBannerRequest(PangleUtils.toBannerSize(request.M()))
        pgRequest.setAdString(request.bidResponse)
        PAGBannerAd.loadAd(request.h(), pgRequest, this)
    }
}
