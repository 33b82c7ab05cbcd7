/*
 * Wraps a loaded Bigo interstitial for the mediation layer. show refuses an expired ad; otherwise
 * it registers this object as the interaction listener and shows the ad on the current activity.
 * SDK events then map to mediation callbacks: opened becomes showed, closed becomes dismissed, and
 * clicks and impressions pass through. Errors are reported as show failures.
 */
package com.velvovik.adapters.bigo

import com.velvovik.mediation.api.MediationAdListener
import com.velvovik.mediation.core.MediationAdBase
import com.velvovik.mediation.core.MediationScreenAd
import com.cleversolutions.ads.AdError
import sg.bigo.ads.api.AdInteractionListener
import sg.bigo.ads.api.InterstitialAd

class BigoInterstitialAd(private val interstitialAd: InterstitialAd, id: String) :
    MediationAdBase(19, id), AdInteractionListener, MediationScreenAd {

    override fun show(listener: MediationAdListener) {
        // The expiry check runs before the listener is attached. An expired ad therefore produces
        // only NOT_READY, sent to the listener passed in.
        if (interstitialAd.isExpired) {
            listener.onAdFailedToShow(this, AdError.NOT_READY)
            return
        }
        interstitialAd.setAdInteractionListener(this)
        // getActivityOrNull can yield null, and that value is passed to the SDK unchanged.
        interstitialAd.show(listener.getContextService().getActivityOrNull())
    }

    override fun destroy() {
        super.destroy()
        interstitialAd.destroy()
    }

    override fun isExpired(): Boolean {
        // The ad counts as expired if either the mediation base or the SDK reports it.
        return super.isExpired() || interstitialAd.isExpired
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

}
