package com.velvovik.adapters.inmobi

import com.cleversolutions.ads.AdError
import com.inmobi.sdk.InMobiSdk
import com.velvovik.mediation.core.MediationAdBidRequest
import com.velvovik.mediation.core.MediationAdLoader
import com.velvovik.mediation.core.MediationAdapterBase
import com.velvovik.mediation.core.MediationBannerAdRequest
import com.velvovik.mediation.core.MediationInitAdRequest
import com.velvovik.mediation.core.MediationInterstitialAdRequest
import com.velvovik.mediation.core.MediationNativeAdRequest
import com.velvovik.mediation.core.MediationRewardedAdRequest
import com.velvovik.mediation.core.MediationRtbAdapter
import com.velvovik.mediation.core.MediationScreenAdRequest
import com.velvovik.sdk.AdFormat

/**
 * The InMobi network (id 10): starts the SDK with the account id and loads each format by placement
 * id; banners and full-screen ads also bid on the device (a preload that the win finishes).
 */
class InMobiAdapter : MediationAdapterBase(), MediationRtbAdapter {

    override var isClientRtbDisabled = false

    override fun getSDKVersion(): String = InMobiSdk.getVersion()

    override fun getAdapterVersion(): String = "10.8.0.0"

    // The network's full-screen ads show in the activity in front, not in an activity of their own.
    override fun getActivityClass(): Class<*> = throw ClassNotFoundException()

    // Bids on the device (0x400) for banners (1), interstitials (2), rewarded (4) and medium
    // rectangles (32).
    override fun supportBidding(): Int = 0x400 or 1 or 2 or 4 or 32

    override fun fetchAdBid(request: MediationAdBidRequest): MediationAdLoader = when (request.format) {
        AdFormat.INTERSTITIAL, AdFormat.REWARDED -> loadScreenAd(request.asScreenRequest())
        else -> InMobiBannerAd(request.asBannerRequest(), placementId(request.unitId))
    }

    override fun initAds(request: MediationInitAdRequest) {
        val accountId = request.getValidAppId() ?: return
        // The activity in front, when there is one: InMobi shows its interstitials over it.
        InMobiSdk.init(request.activity ?: request.getContext(), accountId, null) { error ->
            if (error == null) request.onSuccess() else request.onInitError(AdError(10, error.message))
        }
    }

    override fun loadAd(request: MediationBannerAdRequest): MediationAdLoader =
        InMobiBannerAd(request, placementId(request.unitId))

    override fun loadAd(request: MediationInterstitialAdRequest): MediationAdLoader = loadScreenAd(request)

    override fun loadAd(request: MediationRewardedAdRequest): MediationAdLoader = loadScreenAd(request)

    override fun loadAd(request: MediationNativeAdRequest): MediationAdLoader =
        InMobiNativeAdLoader(request, placementId(request.unitId))

    private fun loadScreenAd(request: MediationScreenAdRequest): MediationAdLoader =
        InMobiInterstitialLoader(request, placementId(request.unitId))

    // A unit id that is no number is placement 0, which InMobi refuses as invalid.
    private fun placementId(unitId: String): Long = unitId.toLongOrNull() ?: 0L
}
