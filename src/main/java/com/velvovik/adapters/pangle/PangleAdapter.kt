package com.velvovik.adapters.pangle

import com.bytedance.sdk.openadsdk.api.init.PAGConfig
import com.bytedance.sdk.openadsdk.api.init.PAGSdk
import com.velvovik.mediation.core.MediationAdLoader
import com.velvovik.mediation.core.MediationAdSignalRequest
import com.velvovik.mediation.core.MediationAdapterBase
import com.velvovik.mediation.core.MediationAppOpenAdRequest
import com.velvovik.mediation.core.MediationBannerAdRequest
import com.velvovik.mediation.core.MediationInitAdRequest
import com.velvovik.mediation.core.MediationInterstitialAdRequest
import com.velvovik.mediation.core.MediationNativeAdRequest
import com.velvovik.mediation.core.MediationRewardedAdRequest

/** The Pangle network (id 24): starts the SDK, collects its bidding tokens and loads each format. */
class PangleAdapter : MediationAdapterBase() {

    override fun getSDKVersion(): String = "7.1.0"

    override fun getAdapterVersion(): String = "7.1.0.0"

    // The network's full-screen ads show in its own dialog, not in an activity of the app.
    override fun getActivityClass(): Class<*> = throw ClassNotFoundException()

    // Bids through the bidding round (0x400) for banners (1), interstitials (2), rewarded (4),
    // app-open (8), native (16) and medium rectangles (32).
    override fun supportBidding(): Int = 0x400 or 1 or 2 or 4 or 8 or 16 or 32

    override fun initAds(request: MediationInitAdRequest) {
        val config = PAGConfig.Builder().appId(request.getValidAppId()).build()
        PAGSdk.init(request.getContext(), config, object : PAGSdk.PAGInitCallback {
            override fun success() = request.onSuccess()

            override fun fail(code: Int, message: String?) = request.onInitError(PangleUtils.toAdError(code, message))
        })
    }

    override fun collectSignals(request: MediationAdSignalRequest) {
        PangleBiddingRequester(request).collect()
    }

    override fun loadAd(request: MediationBannerAdRequest): MediationAdLoader = PangleBannerLoader(request.unitId)

    override fun loadAd(request: MediationInterstitialAdRequest): MediationAdLoader = PangleInterstitialLoader(request.unitId)

    override fun loadAd(request: MediationRewardedAdRequest): MediationAdLoader = PangleRewardedLoader(request.unitId)

    override fun loadAd(request: MediationAppOpenAdRequest): MediationAdLoader = PangleAppOpenLoader(request.unitId)

    override fun loadAd(request: MediationNativeAdRequest): MediationAdLoader = PangleNativeAdLoader(request.unitId)
}
