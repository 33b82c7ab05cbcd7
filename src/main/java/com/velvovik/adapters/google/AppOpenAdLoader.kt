/*
 * Loads an app-open ad through the Google Mobile Ads SDK for one screen request and reports the
 * result back to that request. The loader passes itself as the SDK load callback. It keeps the
 * request only until the first callback arrives and then nulls it, so at most one outcome reaches
 * the request. A GoogleAdBridge set through setLoader is used on failure to remove its entry from
 * AdRequestManager.
 */
package com.velvovik.adapters.google

import com.velvovik.adapters.google.core.AdRequestManager
import com.velvovik.adapters.google.core.GoogleAdBridge
import com.velvovik.adapters.google.core.GoogleAdCallbacks
import com.velvovik.mediation.core.MediationAdLoaderUI
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.mediation.core.MediationScreenAdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd

internal class AppOpenAdLoader(
    request: MediationScreenAdRequest
) : AppOpenAd.AppOpenAdLoadCallback(), GoogleAdCallbacks, MediationAdLoaderUI {

    /**
     * Nulled by whichever load callback runs first, so a later callback finds nothing to report
     * to.
     */
    private var request: MediationScreenAdRequest? = request

    private var loader: GoogleAdBridge? = null

    override fun getLoader(): GoogleAdBridge? = loader

    override fun setLoader(loader: GoogleAdBridge?) {
        this.loader = loader
    }

    override fun loadOnUiThread(request: MediationAdUnitRequest) {
        AppOpenAd.load(
            request.getContext(),
            request.unitId,
            request.createAdRequest(this),
            this
        )
    }

    override fun onAdFailedToLoad(error: LoadAdError) {
        // If no bridge was set, nothing is removed here and only the request hears of the error.
        loader?.let { AdRequestManager.removeLoader(it.getIndex()) }
        request?.onFailed(error.toAdError())
        request = null
    }

    override fun onAdLoaded(ad: AppOpenAd) {
        // The request is taken and cleared before the content is built, so a repeated onAdLoaded
        // returns at once.
        val request = request ?: return
        this.request = null
        val adContent = AppOpenScreenAd(ad)
        // The value returned by AdRequestManager.fillAdInfo is stored on the content before the
        // request receives it.
        adContent.wrapper = AdRequestManager.fillAdInfo(adContent, this, ad.responseInfo, request)
        request.setScreenAd(adContent)
    }
}
