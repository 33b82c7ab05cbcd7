/*
 * Shows a loaded Pangle rewarded ad and forwards its lifecycle, including reward grants, to the
 * mediation listener. show registers this object as the SDK interaction listener before showing
 * the ad in the activity from the listener's context service.
 */
package com.velvovik.adapters.pangle

import com.bytedance.sdk.openadsdk.api.reward.PAGRewardItem
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAd
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAdInteractionListener
import com.velvovik.mediation.api.MediationAdListener
import com.velvovik.mediation.core.MediationAdBase
import com.velvovik.mediation.core.MediationScreenAd

/**
 * Rewarded ad being shown. Interaction callbacks go to the listener and are dropped when it
 * is null.
 */
internal class PangleRewardedAd(
    private val rewardedAd: PAGRewardedAd,
    placementId: String
) : MediationAdBase(24, placementId),
    MediationScreenAd, PAGRewardedAdInteractionListener {

    override fun show(listener: MediationAdListener) {
        rewardedAd.setAdInteractionListener(this)
        rewardedAd.show(listener.getContextService().getActivityOrNull())
    }

    override fun onAdDismissed() {
        listener?.onAdDismissed(this)
    }

    override fun onAdShowed() {
        listener?.onAdImpression(this)
    }

    /**
     * The reward item's details are not passed on. The listener only learns that a reward was
     * earned.
     */
    override fun onUserEarnedReward(item: PAGRewardItem?) {
        listener?.onUserEarnedReward(this)
    }

    override fun onAdClicked() {
        listener?.onAdClicked(this)
    }

    /**
     * A failed reward is not reported to the listener.
     */
    override fun onUserEarnedRewardFail(code: Int, message: String?) {
    }
}
