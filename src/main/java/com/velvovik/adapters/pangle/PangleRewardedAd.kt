package com.velvovik.adapters.pangle

import com.bytedance.sdk.openadsdk.api.reward.PAGRewardItem
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAd
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAdInteractionListener
import com.velvovik.mediation.api.MediationAdListener
import com.velvovik.mediation.core.MediationAdBase
import com.velvovik.mediation.core.MediationScreenAd

/**
 * Rewarded ad being shown. Interaction callbacks go to the d0() listener and are dropped when it
 * is null.
 */
internal class PangleRewardedAd(
    private val rewardedAd: PAGRewardedAd,
    placementId: String
) : MediationAdBase(24, placementId),
    MediationScreenAd, PAGRewardedAdInteractionListener {

    override fun b0(listener: MediationAdListener) {
        // The listener is attached just before show so that callbacks raised while showing reach
        // this object.
        rewardedAd.setAdInteractionListener(this)
        rewardedAd.show(listener.contextService.c())
    }

    override fun onAdDismissed() {
        d0()?.Z(this)
    }

    override fun onAdShowed() {
        d0()?.H(this)
    }

    /**
     * The reward item is not read; only the event is forwarded.
     */
    override fun onUserEarnedReward(item: PAGRewardItem?) {
        d0()?.W(this)
    }

    override fun onAdClicked() {
        d0()?.y(this)
    }

    override fun onUserEarnedRewardFail(code: Int, message: String?) {
    }
}
