/*
 * Loads a Pangle rewarded ad for a mediation request and adds the targeting user id when one is
 * set. After the base class stores the request, load builds the SDK request, attaches any extra
 * info and the bid response as the ad string, and starts the load. The base class later wraps and
 * publishes the result through createAd and publishAd.
 */
package com.velvovik.adapters.pangle

import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAd
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAdLoadListener
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedRequest
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.cleversolutions.ads.android.CAS

internal class PangleRewardedLoader(
    placementId: String
) : PangleAdLoaderBase<PAGRewardedAd, PangleRewardedAd>(placementId), PAGRewardedAdLoadListener {

    override fun createAd(ad: PAGRewardedAd): PangleRewardedAd {
        return PangleRewardedAd(ad, unitId)
    }

    override fun publishAd(request: MediationAdUnitRequest, ad: PangleRewardedAd) {
        request.asScreenRequest().setScreenAd(ad)
    }

    override fun load(request: MediationAdUnitRequest) {
        // super.load stores the pending request first, so load callbacks have a request to report to.
        super.load(request)
        val rewardedRequest = PAGRewardedRequest()
        val userId = CAS.targetingOptions.userIdAttNotShared
        // Without a user id, no extra info map is set on the request.
        if (userId != null) {
            val extraInfo = HashMap<String, Any>()
            extraInfo["user_id"] = userId
            rewardedRequest.setExtraInfo(extraInfo)
        }
        rewardedRequest.setAdString(request.bidResponse)
        PAGRewardedAd.loadAd(request.unitId, rewardedRequest, this)
    }
}
