package com.velvovik.adapters.inmobi

import com.cleversolutions.ads.AdError
import com.inmobi.sdk.InMobiSdk
import com.velvovik.mediation.core.MediationAdLoader
import com.velvovik.mediation.core.MediationAdapterBase
import com.velvovik.mediation.core.MediationBannerAdRequest
import com.velvovik.mediation.core.MediationInitAdRequest
import com.velvovik.mediation.core.MediationInterstitialAdRequest
import com.velvovik.mediation.core.MediationNativeAdRequest
import com.velvovik.mediation.core.MediationRewardedAdRequest
import com.velvovik.mediation.core.MediationScreenAdRequest

/** The InMobi network (id 10): starts the SDK with the account id and loads each format by placement id. */
class InMobiAdapter : MediationAdapterBase() {

    override fun getSDKVersion(): String = InMobiSdk.getVersion()

    override fun getAdapterVersion(): String = "10.8.0.0"

    // The network's full-screen ads show in the activity in front, not in an activity of their own.
    override fun getActivityClass(): Class<*> = throw ClassNotFoundException()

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
