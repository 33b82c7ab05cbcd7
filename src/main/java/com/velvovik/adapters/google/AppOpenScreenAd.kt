/*
 * Wraps a loaded app-open ad as a mediation screen ad. show installs a RewardedAdCallback as
 * content and paid-event listener and shows the ad in immersive mode on the listener's activity.
 * destroy detaches the content callback and releases the bridge. wrapper must be set before show,
 * because the callback captures it at that moment.
 */
package com.velvovik.adapters.google

import com.velvovik.adapters.google.wrapper.GoogleAdBridge
import com.velvovik.mediation.api.MediationAdListener
import com.velvovik.mediation.core.MediationAdBase
import com.velvovik.mediation.core.MediationScreenAd
import com.google.android.gms.ads.appopen.AppOpenAd

internal class AppOpenScreenAd(private val appOpenAd: AppOpenAd) :
    MediationAdBase(), MediationScreenAd {

    var wrapper: GoogleAdBridge? = null

    override fun show(listener: MediationAdListener) {
        // Without an activity, show returns without calling any listener method.
        val activity = listener.getActivityForAd(this) ?: return

        val callback = RewardedAdCallback(this, wrapper)
        appOpenAd.apply {
            fullScreenContentCallback = callback
            onPaidEventListener = callback
            setImmersiveMode(true)
            show(activity)
        }
    }

    override fun destroy() {
        super.destroy()

        appOpenAd.setFullScreenContentCallback(null)
        wrapper?.destroyAd()
        wrapper = null
    }
}
