/*
 * Adapts mediation rewarded events to MaxRewardedAdapterListener. A flag records whether a reward
 * was earned since the last load, and dismissal uses it to decide whether to report a reward
 * before hiding. For example, load, show, reward, dismiss gives onUserRewarded and then
 * onRewardedAdHidden, while load, show, dismiss gives only onRewardedAdHidden.
 */
package com.velvovik.adapters.applovin.wrapper

import android.os.Bundle
import com.applovin.mediation.adapter.MaxAdapterError
import com.applovin.mediation.adapter.listeners.MaxRewardedAdapterListener
import com.velvovik.adapters.applovin.core.CoreAdapterCache
import com.velvovik.mediation.core.MediationAd
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.sdk.AdFormat

internal class RewardedAdapterBridge(
    private val listener: MaxRewardedAdapterListener,
) : BaseAdapterBridge(AdFormat.REWARDED) {

    /**
     * Set by onUserEarnedReward and cleared on every load. It is read only in onAdDismissed.
     */
    private var rewardGranted = false

    override fun onAdImpression(ad: MediationAd) {
        listener.onRewardedAdDisplayed(createCreativeBundle(ad))
    }

    override fun onUserEarnedReward(ad: MediationAd) {
        rewardGranted = true
    }

    override fun onAdClicked(ad: MediationAd) {
        listener.onRewardedAdClicked()
    }

    override fun handleAdLoaded(request: MediationAdUnitRequest, ad: MediationAd) {
        super.handleAdLoaded(request, ad)
        // Cleared before onRewardedAdLoaded, so a reward from an earlier show cannot make the next
        // dismissal report one.
        rewardGranted = false
        listener.onRewardedAdLoaded(createCreativeBundle(ad))
    }

    override fun notifyLoadFailed(error: MaxAdapterError) {
        listener.onRewardedAdLoadFailed(error)
    }

    override fun notifyDisplayFailed(error: MaxAdapterError, creativeBundle: Bundle?) {
        listener.onRewardedAdDisplayFailed(error, creativeBundle)
    }

    /**
     * onUserRewarded, with the default reward, fires only if onUserEarnedReward came after the last
     * load, and always before onRewardedAdHidden.
     */
    override fun onAdDismissed(ad: MediationAd) {
        if (rewardGranted) {
            // The reward is always the cached default; nothing from the ad is used.
            listener.onUserRewarded(CoreAdapterCache.getDefaultReward())
        }
        listener.onRewardedAdHidden()
    }
}
