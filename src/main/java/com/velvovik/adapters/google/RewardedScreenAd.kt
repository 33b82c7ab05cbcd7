/*
 * Wraps a loaded rewarded ad as a mediation screen ad. show installs one RewardedAdCallback as
 * content, paid-event and reward listener and shows the ad in immersive mode on the listener's
 * activity. destroy detaches the content callback and releases the bridge. wrapper must be set
 * before show.
 */
package com.velvovik.adapters.google

import com.velvovik.adapters.google.wrapper.GoogleAdBridge
import com.velvovik.mediation.api.MediationAdListener
import com.velvovik.mediation.core.MediationAdBase
import com.velvovik.mediation.core.MediationScreenAd
import com.google.android.gms.ads.rewarded.RewardedAd

internal class RewardedScreenAd(private val rewardedAd: RewardedAd) :
    MediationAdBase(), MediationScreenAd {

    var wrapper: GoogleAdBridge? = null

    override fun show(listener: MediationAdListener) {
        val activity = listener.getActivityForAd(this) ?: return

        // The callback keeps the wrapper value from this moment, so later changes to wrapper do
        // not reach it.
        val callback = RewardedAdCallback(this, wrapper)
        rewardedAd.apply {
            fullScreenContentCallback = callback
            onPaidEventListener = callback
            setImmersiveMode(true)
            // Passing the same callback routes onUserEarnedReward to the listener too.
            show(activity, callback)
        }
    }

    override fun destroy() {
        super.destroy()

        rewardedAd.setFullScreenContentCallback(null)
        wrapper?.destroyAd()
        wrapper = null
    }
}
