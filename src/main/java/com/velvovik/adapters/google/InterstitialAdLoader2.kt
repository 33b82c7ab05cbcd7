package com.velvovik.adapters.google

import com.velvovik.adapters.google.core.AdRequestManager
import com.velvovik.adapters.google.core.GoogleAdBridge
import com.velvovik.adapters.google.core.GoogleAdCallbacks
import com.velvovik.mediation.core.MediationAdLoaderUI
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.mediation.core.MediationScreenAdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback

class InterstitialAdLoader2(
    request: MediationScreenAdRequest
) : InterstitialAdLoadCallback(), GoogleAdCallbacks, MediationAdLoaderUI {

    /**
     * Held only until the SDK reports the first load result.
     */
    private var request: MediationScreenAdRequest? = request

    override var controller: GoogleAdBridge? = null

    override fun c0(request: MediationAdUnitRequest) {
        InterstitialAd.load(
            request.getContext(),
            request.h(),
            AdMobUtils.createAdRequest(request, this),
            this
        )
    }

    override fun onAdFailedToLoad(error: LoadAdError) {
        request?.B(AdMobUtils.toAdError(error))
        // A failure after a success has no effect, because the request is already null.
        request = null
    }

    override fun onAdLoaded(ad: InterstitialAd) {
        val request = request ?: return
        // Nulled before the wrapper is built, so a duplicate onAdLoaded delivers nothing.
        this.request = null
        val adContent = InterstitialAdWrapper(ad)
        adContent.setWrapper(
            AdRequestManager.instance.fillAdInfo(adContent, this, ad.responseInfo, request)
        )
        request.J(adContent)
    }
}
