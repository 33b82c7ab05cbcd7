/*
 * Starts LevelPlay with the app key and picks one loader per request. A request with a bid
 * response always goes to the bidding classes. Otherwise the levelPlayMediation flag chooses
 * between the LevelPlay ad classes and the demand-only agents keyed by unit id. The flag starts
 * false, and only connectToOwnMediation writes it, always to true, so every non-bidding load after
 * that call goes through LevelPlay.
 */
package com.velvovik.adapters.ironsource

import com.cleversolutions.ads.AdError
import com.unity3d.mediation.LevelPlay
import com.unity3d.mediation.LevelPlayAdSize
import com.unity3d.mediation.LevelPlayConfiguration
import com.unity3d.mediation.LevelPlayInitError
import com.unity3d.mediation.LevelPlayInitListener
import com.unity3d.mediation.LevelPlayInitRequest
import com.velvovik.adapters.ironsource.core.IronSourceBannerAd
import com.velvovik.adapters.ironsource.core.IronSourceInterstitialAd
import com.velvovik.adapters.ironsource.core.IronSourceRewardedAd
import com.velvovik.mediation.MediationInfo
import com.velvovik.mediation.core.MediationAdLoader
import com.velvovik.mediation.core.MediationAdapterBase
import com.velvovik.mediation.core.MediationBannerAdRequest
import com.velvovik.mediation.core.MediationInitAdRequest
import com.velvovik.mediation.core.MediationInterstitialAdRequest
import com.velvovik.mediation.core.MediationRewardedAdRequest

/**
 * The IronSource (Unity LevelPlay) network (id 14): starts the SDK with the app key. A unit with a
 * bid response loads through the bidding loaders; a waterfall unit through the demand-only agent of
 * its instance id, or through LevelPlay once units of other networks are served by its mediation.
 */
class IronSourceAdapter : MediationAdapterBase() {
    /**
     * Marked volatile so that a write by connectToOwnMediation is visible to loadAd calls running
     * on other threads.
     */
    @Volatile
    private var levelPlayMediation = false

    override fun getSDKVersion(): String = LevelPlay.getSdkVersion()

    override fun getAdapterVersion(): String = "8.5.0.0"

    // The network's full-screen ads show in a dialog over the app's activity.
    override fun getActivityClass(): Class<*> = throw ClassNotFoundException()

    override fun initAds(request: MediationInitAdRequest) {
        // When getValidAppId returns null, LevelPlay.init is never called, so neither listener
        // callback below reaches the request.
        val appKey = request.getValidAppId() ?: return
        LevelPlay.init(request.getContext(), LevelPlayInitRequest.Builder(appKey).build(), object : LevelPlayInitListener {
            override fun onInitSuccess(configuration: LevelPlayConfiguration) = request.onSuccess()

            // An init failure reaches the request as code 10 with LevelPlay's error message.
            override fun onInitFailed(error: LevelPlayInitError) = request.onInitError(AdError(10, error.errorMessage))
        })
    }

    /**
     * The item is not read; any call is enough to switch later non-bidding loads to LevelPlay.
     */
    override fun connectToOwnMediation(item: MediationInfo) {
        levelPlayMediation = true
    }

    override fun loadAd(request: MediationBannerAdRequest): MediationAdLoader {
        val bidResponse = request.bidResponse
        return when {
            bidResponse != null -> BiddingBannerAd(request, bidResponse)
            // Size type 1 maps to LARGE and 2 to MEDIUM_RECTANGLE, and any other value, such as 0,
            // gets BANNER. BiddingBannerAd uses the same mapping.
            levelPlayMediation -> IronSourceBannerAd(request, when (request.getSizeType()) {
                1 -> LevelPlayAdSize.LARGE
                2 -> LevelPlayAdSize.MEDIUM_RECTANGLE
                else -> LevelPlayAdSize.BANNER
            })
            else -> DemandOnlyBannerProvider.createAgent(request.unitId)
        }
    }

    override fun loadAd(request: MediationInterstitialAdRequest): MediationAdLoader {
        val bidResponse = request.bidResponse
        return when {
            bidResponse != null -> BiddingInterstitialAd(request, bidResponse)
            levelPlayMediation -> IronSourceInterstitialAd(request)
            else -> DemandOnlyInterstitial.createAgent(request.unitId)
        }
    }

    override fun loadAd(request: MediationRewardedAdRequest): MediationAdLoader {
        val bidResponse = request.bidResponse
        return when {
            bidResponse != null -> BiddingRewardedAd(request, bidResponse)
            levelPlayMediation -> IronSourceRewardedAd(request)
            else -> DemandOnlyRewarded.createAgent(request.unitId)
        }
    }
}
