package com.velvovik.adapters.google

import com.velvovik.adapters.google.core.AdRequestManager
import com.velvovik.adapters.google.core.GoogleAdBridge
import com.velvovik.adapters.google.core.GoogleAdCallbacks
import com.velvovik.mediation.core.MediationAdLoaderUI
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.mediation.core.MediationScreenAdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd

/**
 * Acts as its own load callback. The request is held only until the first load outcome.
 */
class AppOpenAdLoader(
    request: MediationScreenAdRequest
) : AppOpenAd.AppOpenAdLoadCallback(), GoogleAdCallbacks, MediationAdLoaderUI {

    /**
     * Cleared after the first outcome, so any later success or failure callback reports nothing.
     */
    private var request: MediationScreenAdRequest? = request

    override var controller: GoogleAdBridge? = null

    override fun c0(request: MediationAdUnitRequest) {
        AppOpenAd.load(
            request.getContext(),
            request.h(),
            AdMobUtils.createAdRequest(request, this),
            this
        )
    }

    override fun onAdFailedToLoad(error: LoadAdError) {
        request?.B(AdMobUtils.toAdError(error))
        request = null
    }

    override fun onAdLoaded(ad: AppOpenAd) {
        val request = request ?: return
        // Cleared before the content is built, so a repeated onAdLoaded returns early.
        this.request = null
        val adContent = AppOpenScreenAd(ad)
        adContent.setWrapper(
            AdRequestManager.instance.fillAdInfo(adContent, this, ad.responseInfo, request)
        )
        request.J(adContent)
    }
}
