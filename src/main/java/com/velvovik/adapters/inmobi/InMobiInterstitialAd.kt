package com.velvovik.adapters.inmobi

import com.velvovik.mediation.api.MediationAdListener
import com.velvovik.mediation.core.MediationAdBase
import com.velvovik.mediation.core.MediationScreenAd
import com.cleversolutions.ads.AdError
import com.inmobi.ads.InMobiInterstitial

internal class InMobiInterstitialAd(
    private val interstitial: InMobiInterstitial
) : MediationAdBase(), MediationScreenAd {

    override fun b0(listener: MediationAdListener) {
        // An interstitial that is not ready is never shown; the listener gets V with AdError.h
        // instead.
        if (interstitial.isReady) {
            interstitial.show()
        } else listener.V(this, AdError.h)
    }

}
