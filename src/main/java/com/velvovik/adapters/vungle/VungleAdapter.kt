package com.velvovik.adapters.vungle

import com.velvovik.mediation.core.MediationAdLoader
import com.velvovik.mediation.core.MediationAdSignalRequest
import com.velvovik.mediation.core.MediationAdapterBase
import com.velvovik.mediation.core.MediationBannerAdRequest
import com.velvovik.mediation.core.MediationInitAdRequest
import com.velvovik.mediation.core.MediationInterstitialAdRequest
import com.velvovik.mediation.core.MediationNativeAdRequest
import com.velvovik.mediation.core.MediationRewardedAdRequest
import com.vungle.ads.InitializationListener
import com.vungle.ads.RewardedAd
import com.vungle.ads.VungleAds
import com.vungle.ads.VungleError

/** The Vungle (Liftoff Monetize) network (id 1): starts the SDK with the app id, loads each format, bids by token. */
class VungleAdapter : MediationAdapterBase() {

    override fun getSDKVersion(): String = VungleAds.getSdkVersion()

    override fun getAdapterVersion(): String = "7.4.2.0"

    // The network's full-screen ads show in a dialog over the app's activity.
    override fun getActivityClass(): Class<*> = throw ClassNotFoundException()

    // Bids through the bidding round (0x400) for banners (1), interstitials (2), rewarded (4),
    // native (16) and medium rectangles (32).
    override fun supportBidding(): Int = 0x400 or 1 or 2 or 4 or 16 or 32

    override fun initAds(request: MediationInitAdRequest) {
        val appId = request.getValidAppId() ?: return
        VungleAds.init(request.getContext(), appId, object : InitializationListener {
            override fun onSuccess() = request.onSuccess()

            override fun onError(error: VungleError) = request.onInitError(error.toAdError())
        })
    }

    override fun collectSignals(request: MediationAdSignalRequest) {
        VungleBidTokenRequest(request).requestBidToken()
    }

    override fun loadAd(request: MediationBannerAdRequest): MediationAdLoader = VungleBannerAd()

    override fun loadAd(request: MediationInterstitialAdRequest): MediationAdLoader = VungleInterstitialAd(request)

    override fun loadAd(request: MediationRewardedAdRequest): MediationAdLoader =
        VungleInterstitialAd(RewardedAd(request.getContext(), request.unitId), request)

    override fun loadAd(request: MediationNativeAdRequest): MediationAdLoader = VungleNativeAdLoader(request)
}
