/*
 * Wraps a loaded Bigo rewarded video for the mediation layer. show refuses an expired ad with
 * NOT_READY; otherwise it attaches this object as the interaction listener and shows on the
 * current activity. SDK events map to mediation callbacks: opened becomes showed, closed becomes
 * dismissed, and rewarded becomes earned reward. Clicks and impressions pass through, and errors
 * become show failures.
 */
package com.velvovik.adapters.bigo

import com.velvovik.mediation.api.MediationAdListener
import com.velvovik.mediation.core.MediationAdBase
import com.velvovik.mediation.core.MediationScreenAd
import com.cleversolutions.ads.AdError
import sg.bigo.ads.api.RewardAdInteractionListener
import sg.bigo.ads.api.RewardVideoAd

class BigoRewardedAd(private val rewardVideoAd: RewardVideoAd, id: String) :
    MediationAdBase(19, id), RewardAdInteractionListener, MediationScreenAd {

    override fun show(listener: MediationAdListener) {
        // The check runs before the listener is attached, so an expired ad reports only to the
        // listener passed in.
        if (rewardVideoAd.isExpired) {
            listener.onAdFailedToShow(this, AdError.NOT_READY)
            return
        }
        rewardVideoAd.setAdInteractionListener(this)
        rewardVideoAd.show(listener.getContextService().getActivityOrNull())
    }

    override fun destroy() {
        super.destroy()
        rewardVideoAd.destroy()
    }

    override fun isExpired(): Boolean {
        // The ad counts as expired if either the mediation base or the SDK reports it.
        return super.isExpired() || rewardVideoAd.isExpired
    }

    override fun onAdClicked() {
        listener?.onAdClicked(this)
    }

    override fun onAdClosed() {
        listener?.onAdDismissed(this)
    }

    override fun onAdError(error: sg.bigo.ads.api.AdError) {
        listener?.onAdFailedToShow(this, BigoAdapterUtils.toCasError(error))
    }

    override fun onAdImpression() {
        listener?.onAdImpression(this)
    }

    override fun onAdOpened() {
        listener?.onAdShowed(this)
    }

    override fun onAdRewarded() {
        // The reward goes to the stored listener and is separate from onAdClosed, so dismissal and
        // reward are reported independently.
        listener?.onUserEarnedReward(this)
    }
}
