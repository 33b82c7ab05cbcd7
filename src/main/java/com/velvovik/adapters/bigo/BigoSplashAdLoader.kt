/*
 * Starts a Bigo splash load at construction, adding the app's logo and name to the request. It
 * adds the bid response only when non-empty and passes the shared extension JSON. createAd wraps
 * the loaded ad in a BigoSplashAd, and deliverAd sets it as the request's screen ad.
 */
package com.velvovik.adapters.bigo

import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.mediation.core.MediationScreenAdRequest
import sg.bigo.ads.api.SplashAd
import sg.bigo.ads.api.SplashAdLoader
import sg.bigo.ads.api.SplashAdRequest

class BigoSplashAdLoader(request: MediationScreenAdRequest) :
    BigoBidAd<SplashAd, BigoSplashAd>(request) {

    init {
        // applicationInfo.logo is a resource id and is 0 when the app declares no logo. The name
        // is the app label loaded through the package manager.
        val adRequestBuilder = SplashAdRequest.Builder()
            .withSlotId(request.unitId)
            .withAppLogo(request.getContext().applicationInfo.logo)
            .withAppName(request.getContext().let { it.applicationInfo.loadLabel(it.packageManager).toString() })
        // A null or empty bid response leaves the request without a bid.
        if (!request.bidResponse.isNullOrEmpty()) {
            adRequestBuilder.withBid(request.bidResponse)
        }

        SplashAdLoader.Builder()
            .withAdLoadListener(this)
            .withExt(BigoAdapterUtils.buildMediationExt(request))
            .build()
            .loadAd(adRequestBuilder.build())
    }

    override fun createAd(ad: SplashAd): BigoSplashAd {
        return BigoSplashAd(ad, unitId)
    }

    override fun deliverAd(request: MediationAdUnitRequest, ad: BigoSplashAd) {
        // The wrapper is delivered as the request's screen ad, as for the interstitial and
        // rewarded loaders.
        request.asScreenRequest().setScreenAd(ad)
    }
}
