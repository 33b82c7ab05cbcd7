/*
 * Wraps a loaded Bigo splash ad for the mediation layer. show refuses an expired ad with
 * NOT_READY; otherwise it attaches this object as the splash interaction listener and shows on the
 * current activity. Opened becomes showed, and clicks and impressions pass through. Both skip and
 * finish become dismissed, close is ignored, and errors become show failures.
 */
package com.velvovik.adapters.bigo

import com.velvovik.mediation.api.MediationAdListener
import com.velvovik.mediation.core.MediationAdBase
import com.velvovik.mediation.core.MediationScreenAd
import com.cleversolutions.ads.AdError
import sg.bigo.ads.api.SplashAd
import sg.bigo.ads.api.SplashAdInteractionListener

class BigoSplashAd(private val splashAd: SplashAd, placementId: String) :
    MediationAdBase(19, placementId), MediationScreenAd, SplashAdInteractionListener {

    override fun show(listener: MediationAdListener) {
        // The check runs before the listener is attached, so an expired splash reports only
        // NOT_READY, to the listener passed in.
        if (splashAd.isExpired) {
            listener.onAdFailedToShow(this, AdError.NOT_READY)
            return
        }
        splashAd.setAdInteractionListener(this)
        splashAd.show(listener.getContextService().getActivityOrNull())
    }

    override fun destroy() {
        super.destroy()
        splashAd.destroy()
    }

    override fun isExpired(): Boolean {
        // The splash counts as expired if either the mediation base or the SDK reports it.
        return super.isExpired() || splashAd.isExpired
    }

    override fun onAdClicked() {
        listener?.onAdClicked(this)
    }

    /**
     * Closing forwards nothing; a splash ends through onAdSkipped or onAdFinished.
     */
    override fun onAdClosed() {
    }

    override fun onAdError(error: sg.bigo.ads.api.AdError) {
        // An SDK error is reported as a show failure, with the code mapped through toCasError.
        listener?.onAdFailedToShow(this, BigoAdapterUtils.toCasError(error))
    }

    /**
     * The countdown ended without a skip: the splash is dismissed as well.
     */
    override fun onAdFinished() {
        listener?.onAdDismissed(this)
    }

    override fun onAdImpression() {
        listener?.onAdImpression(this)
    }

    override fun onAdOpened() {
        listener?.onAdShowed(this)
    }

    /**
     * A user skip dismisses the splash in the same way as onAdFinished.
     */
    override fun onAdSkipped() {
        listener?.onAdDismissed(this)
    }

}
