/*
 * Loads an interstitial through the SDK and passes the result to the screen request it was built
 * with. The load runs on the UI thread with this object as its callback. The first result, success
 * or failure, answers the request and drops it, so later callbacks answer nothing. On failure, the
 * bridge set through setLoader is removed from AdRequestManager.
 */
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

internal class InterstitialAdLoader(
    request: MediationScreenAdRequest
) : InterstitialAdLoadCallback(), GoogleAdCallbacks, MediationAdLoaderUI {

    /**
     * Held only until the SDK reports the first load result.
     */
    private var request: MediationScreenAdRequest? = request

    private var loader: GoogleAdBridge? = null

    override fun getLoader(): GoogleAdBridge? = loader

    override fun setLoader(loader: GoogleAdBridge?) {
        this.loader = loader
    }

    override fun loadOnUiThread(request: MediationAdUnitRequest) {
        InterstitialAd.load(
            request.getContext(),
            request.unitId,
            request.createAdRequest(this),
            this
        )
    }

    override fun onAdFailedToLoad(error: LoadAdError) {
        // Runs before the request is told of the failure, and only if a bridge was set.
        loader?.let { AdRequestManager.removeLoader(it.getIndex()) }
        request?.onFailed(error.toAdError())
        // A failure after a success has no effect, because the request is already null.
        request = null
    }

    override fun onAdLoaded(ad: InterstitialAd) {
        val request = request ?: return
        // Nulled before the wrapper is built, so a duplicate onAdLoaded delivers nothing.
        this.request = null
        val adContent = InterstitialAdWrapper(ad)
        // fillAdInfo gets the local request, because the field is already null at this point.
        adContent.setWrapper(
            AdRequestManager.fillAdInfo(adContent, this, ad.responseInfo, request)
        )
        request.setScreenAd(adContent)
    }
}
