/*
 * Shows a loaded Google InterstitialAd in the activity that the listener supplies, and releases it
 * on destroy. setWrapper attaches an optional GoogleAdBridge, which is passed to the callback of
 * each show and destroyed together with this ad.
 */
package com.velvovik.adapters.google

import com.velvovik.adapters.google.wrapper.GoogleAdBridge as MediationAdWrapper
import com.velvovik.mediation.api.MediationAdListener
import com.velvovik.mediation.core.MediationAdBase
import com.velvovik.mediation.core.MediationScreenAd
import com.google.android.gms.ads.interstitial.InterstitialAd

class InterstitialAdWrapper(
    private val interstitialAd: InterstitialAd
) : MediationAdBase(),
    MediationScreenAd {

    private var wrapper: MediationAdWrapper? = null

    override fun show(listener: MediationAdListener) {
        // If getActivityForAd gives no activity, show is skipped and no callbacks are attached.
        val activity = listener.getActivityForAd(this) ?: return
        // Each show creates a new callback, which serves as both the full-screen content callback
        // and the paid-event listener.
        val callback = RewardedAdCallback(this, wrapper)

        interstitialAd.fullScreenContentCallback = callback
        interstitialAd.onPaidEventListener = callback
        // The ad is shown in immersive mode.
        interstitialAd.setImmersiveMode(true)
        interstitialAd.show(activity)
    }

    override fun destroy() {
        super.destroy()
        // The content callback is detached, so full-screen events after destroy no longer reach
        // the last callback.
        interstitialAd.fullScreenContentCallback = null
        wrapper?.destroyAd()
        wrapper = null
    }

    fun setWrapper(wrapper: MediationAdWrapper?) {
        this.wrapper = wrapper
    }
}
