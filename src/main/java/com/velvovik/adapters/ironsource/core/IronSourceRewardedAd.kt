/*
 * Adapts a LevelPlay rewarded ad to the mediation screen-ad model, and it is both the SDK listener
 * and an impression data listener. Showing needs a ready ad and an activity, and it registers for
 * impression data before display starts. Display and info-change callbacks record the auction id
 * and apply ad info without a request, so they update network and revenue but never create extras.
 * Clicks, dismissal, display failures and rewards are relayed to the listener held by the base
 * class.
 */
package com.velvovik.adapters.ironsource.core

import com.velvovik.adapters.ironsource.IronSourceMapper
import com.velvovik.mediation.api.MediationAdListener
import com.velvovik.mediation.core.MediationAdBase
import com.velvovik.mediation.core.MediationAdLoader
import com.velvovik.mediation.core.MediationScreenAd
import com.velvovik.mediation.core.MediationScreenAdRequest
import com.cleversolutions.ads.AdError
import com.unity3d.mediation.LevelPlay
import com.unity3d.mediation.LevelPlayAdError
import com.unity3d.mediation.LevelPlayAdInfo
import com.unity3d.mediation.impression.LevelPlayImpressionData
import com.unity3d.mediation.impression.LevelPlayImpressionDataListener
import com.unity3d.mediation.rewarded.LevelPlayReward
import com.unity3d.mediation.rewarded.LevelPlayRewardedAd
import com.unity3d.mediation.rewarded.LevelPlayRewardedAdListener

/**
 * Loading begins on construction. The request receives exactly one of onFailed or setScreenAd, after
 * which it is dropped.
 */
internal class IronSourceRewardedAd(
    request: MediationScreenAdRequest
) : MediationAdBase(), MediationAdLoader, MediationScreenAd, LevelPlayRewardedAdListener,
    LevelPlayImpressionDataListener {

    /**
     * Set to null once a load result has been delivered.
     */
    private var request: MediationScreenAdRequest? = request
    private val rewardedAd: LevelPlayRewardedAd
    /**
     * Auction id from the latest load, display or info change; applyImpressionData compares
     * incoming impressions with it.
     */
    private var auctionId: String? = ""

    init {
        // The floor is applied only when bidPrice is above zero. Otherwise the plain constructor is
        // used.
        rewardedAd = if (request.bidPrice > 0.0) {
            LevelPlayRewardedAd(
                request.unitId, LevelPlayRewardedAd.Config.Builder()
                    .setBidFloor(request.bidPrice)
                    .build()
            )
        } else LevelPlayRewardedAd(request.unitId)
        // The listener is attached before the load starts, so load callbacks reach this object.
        rewardedAd.setListener(this)
        rewardedAd.loadAd()
    }

    override fun show(listener: MediationAdListener) {
        if (!rewardedAd.isAdReady) {
            // When the SDK has no ready ad, the show listener gets NOT_READY and nothing else
            // happens.
            return listener.onAdFailedToShow(this, AdError.NOT_READY)
        }
        // A missing activity ends the call silently, with no failure reported.
        val activity = listener.getActivityForAd(this) ?: return
        // The impression listener is registered on each show and removed only in destroy.
        LevelPlay.addImpressionDataListener(this)
        // The listener is set again just before showAd.
        rewardedAd.setListener(this)
        rewardedAd.showAd(activity)
    }

    override fun destroy() {
        super.destroy()
        // Only the global impression listener is removed here.
        LevelPlay.removeImpressionDataListener(this)
    }

    override fun onAdClicked(adInfo: LevelPlayAdInfo) {
        listener?.onAdClicked(this)
    }

    override fun onAdClosed(adInfo: LevelPlayAdInfo) {
        listener?.onAdDismissed(this)
    }

    override fun onAdDisplayFailed(error: LevelPlayAdError, adInfo: LevelPlayAdInfo) {
        // The SDK error goes through the shared mapper, so codes map the same way they do for load
        // failures.
        listener?.onAdFailedToShow(this, IronSourceMapper.mapLevelPlayError(error))
    }

    override fun onAdDisplayed(adInfo: LevelPlayAdInfo) {
        auctionId = adInfo.auctionId
        IronSourceMapper.applyAdInfo(this, adInfo, null)
        // Ad info is applied before onAdShowed, so the ad already carries network and revenue when
        // the listener hears of the display.
        listener?.onAdShowed(this)
    }

    override fun onAdInfoChanged(adInfo: LevelPlayAdInfo) {
        // The new auction id becomes the one later impressions must match.
        auctionId = adInfo.auctionId
        IronSourceMapper.applyAdInfo(this, adInfo, null)
    }

    override fun onAdLoadFailed(error: LevelPlayAdError) {
        // Clearing the request makes any later load result a no-op for it.
        request?.onFailed(IronSourceMapper.mapLevelPlayError(error))
        request = null
    }

    override fun onAdLoaded(adInfo: LevelPlayAdInfo) {
        auctionId = adInfo.auctionId
        // Network, revenue and extras are applied before setScreenAd reports the ad as loaded.
        IronSourceMapper.applyAdInfo(this, adInfo, request)
        request?.setScreenAd(this)
        request = null
    }

    /**
     * Reward details from the callback are not passed on. Only onUserEarnedReward is called.
     */
    override fun onAdRewarded(reward: LevelPlayReward, adInfo: LevelPlayAdInfo) {
        listener?.onUserEarnedReward(this)
    }

    override fun onImpressionSuccess(impressionData: LevelPlayImpressionData) {
        // An impression is applied only when its auction id equals the last one recorded here.
        IronSourceMapper.applyImpressionData(this, impressionData, auctionId)
    }
}
