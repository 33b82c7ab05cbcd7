/*
 * Loads an IronSource bidding rewarded ad from the constructor and hands itself to the request as
 * the screen ad once loaded, clearing the request after the first load result. Showing needs a
 * ready SDK ad and an activity from the caller's listener; only then is this object set as the
 * ad's listener, forwarding clicks, dismissal, show failures, impressions and rewards. Expiry also
 * depends on the SDK ad still being ready.
 */
package com.velvovik.adapters.ironsource

import com.velvovik.mediation.api.MediationAdListener
import com.velvovik.mediation.core.MediationAdBase
import com.velvovik.mediation.core.MediationAdLoader
import com.velvovik.mediation.core.MediationScreenAd
import com.velvovik.mediation.core.MediationScreenAdRequest
import com.cleversolutions.ads.AdError
import com.ironsource.mediationsdk.logger.IronSourceError
import com.unity3d.ironsourceads.rewarded.RewardedAd
import com.unity3d.ironsourceads.rewarded.RewardedAdListener
import com.unity3d.ironsourceads.rewarded.RewardedAdLoader
import com.unity3d.ironsourceads.rewarded.RewardedAdLoaderListener
import com.unity3d.ironsourceads.rewarded.RewardedAdRequest

internal class BiddingRewardedAd(
    request: MediationScreenAdRequest,
    bidResponse: String
) : MediationAdBase(),
    MediationScreenAd,
    MediationAdLoader,
    RewardedAdLoaderListener,
    RewardedAdListener {

    private var request: MediationScreenAdRequest? = request

    private var rewardedAd: RewardedAd? = null

    init {
        RewardedAdLoader.loadAd(
            RewardedAdRequest.Builder(request.unitId, bidResponse).build(),
            this
        )
    }

    override fun show(listener: MediationAdListener) {
        val wrappedAd = rewardedAd
        if (wrappedAd == null || !wrappedAd.isReadyToShow) {
            listener.onAdFailedToShow(this, AdError.NOT_READY)
            return
        }
        // A missing activity ends the call without notifying the listener.
        val activity = listener.getActivityForAd(this) ?: return
        wrappedAd.setListener(this)
        wrappedAd.show(activity)
        // Reported as showed immediately after the show call; the impression comes later from
        // onRewardedAdShown.
        listener.onAdShowed(this)
    }

    override fun onRewardedAdLoadFailed(error: IronSourceError) {
        request?.onFailed(IronSourceMapper.mapIronSourceError(error))
        request = null
    }

    override fun onRewardedAdLoaded(rewardedAd: RewardedAd) {
        this.rewardedAd = rewardedAd
        // The creative ID is recorded before the request receives this ad.
        creativeId = rewardedAd.getAdInfo().adId
        request?.setScreenAd(this)
        request = null
    }

    override fun isExpired(): Boolean {
        // The != true check counts a null ad as expired: before load or after destroy, null !=
        // true gives true, as does a loaded ad that is no longer ready.
        return super.isExpired() || rewardedAd?.isReadyToShow != true
    }

    override fun onRewardedAdClicked(rewardedAd: RewardedAd) {
        listener?.onAdClicked(this)
    }

    override fun onRewardedAdDismissed(rewardedAd: RewardedAd) {
        listener?.onAdDismissed(this)
    }

    override fun onRewardedAdFailedToShow(
        rewardedAd: RewardedAd,
        error: IronSourceError
    ) {
        listener?.onAdFailedToShow(this, IronSourceMapper.mapIronSourceError(error))
    }

    override fun onRewardedAdShown(rewardedAd: RewardedAd) {
        listener?.onAdImpression(this)
    }

    override fun onUserEarnedReward(rewardedAd: RewardedAd) {
        // Reward, click and show events are dropped when the listener is null.
        listener?.onUserEarnedReward(this)
    }

    override fun destroy() {
        super.destroy()
        val wrappedAd = rewardedAd
        if (wrappedAd != null) {
            // Clearing the field first also makes isExpired report true afterwards.
            rewardedAd = null
            wrappedAd.setListener(null)
        }
    }
}
