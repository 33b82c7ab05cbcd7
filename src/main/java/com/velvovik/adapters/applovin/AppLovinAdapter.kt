package com.velvovik.adapters.applovin

import com.applovin.mediation.MaxAdFormat
import com.applovin.sdk.AppLovinSdk
import com.velvovik.adapters.applovin.core.BannerCoreAd
import com.velvovik.adapters.applovin.core.CoreAdapterCache
import com.velvovik.adapters.applovin.core.FullscreenCoreAd
import com.velvovik.adapters.applovin.core.NativeCoreAdLoader
import com.velvovik.adapters.applovin.core.RewardedCoreAd
import com.velvovik.mediation.core.MediationAdLoader
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.mediation.core.MediationAdapterBase
import com.velvovik.mediation.core.MediationAppOpenAdRequest
import com.velvovik.mediation.core.MediationBannerAdRequest
import com.velvovik.mediation.core.MediationInitAdRequest
import com.velvovik.mediation.core.MediationInterstitialAdRequest
import com.velvovik.mediation.core.MediationNativeAdRequest
import com.velvovik.mediation.core.MediationRewardedAdRequest

/**
 * The AppLovin network: starts the SDK and loads each format. A unit set by zone id
 * ("<format>_zoneID") loads through the classic API, any other unit id is a MAX ad unit.
 */
class AppLovinAdapter : MediationAdapterBase() {

    override fun getSDKVersion(): String = "13.0.0"

    override fun getAdapterVersion(): String = "13.0.0.0"

    // Full-screen ads show in the network's own dialog, not in an activity of the app.
    override fun getActivityClass(): Class<*> = throw ClassNotFoundException()

    override fun initAds(request: MediationInitAdRequest) {
        CoreAdapterCache.sdk = AppLovinSdk.getInstance(request.getContext())
        AppLovinSettings.applyStartupSettings()
        request.onSuccess()
    }

    private fun isZone(request: MediationAdUnitRequest): Boolean =
        request.getString(request.format.key + "_zoneID") != null

    /** A classic ad reports this network and its zone. */
    private fun <T : AppLovinAdBase> T.forZone(request: MediationAdUnitRequest): T = apply {
        networkId = 5
        unitId = request.unitId
    }

    override fun loadAd(request: MediationBannerAdRequest): MediationAdLoader =
        if (isZone(request)) AppLovinBannerAd().forZone(request) else BannerCoreAd(request.unitId)

    override fun loadAd(request: MediationInterstitialAdRequest): MediationAdLoader =
        if (isZone(request)) AppLovinAdBase().forZone(request) else FullscreenCoreAd(request.unitId, MaxAdFormat.INTERSTITIAL)

    override fun loadAd(request: MediationRewardedAdRequest): MediationAdLoader =
        if (isZone(request)) AppLovinRewardedAd().forZone(request) else RewardedCoreAd(request.unitId)

    override fun loadAd(request: MediationAppOpenAdRequest): MediationAdLoader =
        FullscreenCoreAd(request.unitId, MaxAdFormat.APP_OPEN)

    override fun loadAd(request: MediationNativeAdRequest): MediationAdLoader = NativeCoreAdLoader(request)
}
