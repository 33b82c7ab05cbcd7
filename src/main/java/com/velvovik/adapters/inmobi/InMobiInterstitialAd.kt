package com.velvovik.adapters.inmobi

import com.velvovik.mediation.api.MediationAdListener
import com.velvovik.mediation.core.MediationAdBase
import com.velvovik.mediation.core.MediationScreenAd
import com.cleversolutions.ads.AdError
import com.inmobi.ads.InMobiInterstitial

internal class InMobiInterstitialAd(
    private val interstitial: InMobiInterstitial
) : MediationAdBase(), MediationScreenAd {

    override fun show(listener: MediationAdListener) {
        // An interstitial that is not ready is never shown; the listener gets onAdFailedToShow with NOT_READY
        // instead.
        if (interstitial.isReady) {
            interstitial.show()
        } else listener.onAdFailedToShow(this, AdError.NOT_READY)
    }

}
