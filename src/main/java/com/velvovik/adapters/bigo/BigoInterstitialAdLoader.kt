/*
 * Starts a Bigo interstitial load at construction, using the unit id as the slot id and passing
 * the shared extension JSON. createAd wraps the loaded ad in a BigoInterstitialAd, and deliverAd
 * sets it as the request's screen ad.
 */
package com.velvovik.adapters.bigo

import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.mediation.core.MediationScreenAdRequest
import sg.bigo.ads.api.InterstitialAd
import sg.bigo.ads.api.InterstitialAdLoader
import sg.bigo.ads.api.InterstitialAdRequest

class BigoInterstitialAdLoader(request: MediationScreenAdRequest) :
    BigoBidAd<InterstitialAd, BigoInterstitialAd>(request) {

    init {
        val adRequestBuilder = InterstitialAdRequest.Builder()
            .withSlotId(request.unitId)
        // A bid is attached only when the response is neither null nor empty.
        if (!request.bidResponse.isNullOrEmpty()) {
            adRequestBuilder.withBid(request.bidResponse)
        }

        InterstitialAdLoader.Builder()
            .withAdLoadListener(this)
            .withExt(BigoAdapterUtils.buildMediationExt(request))
            .build()
            .loadAd(adRequestBuilder.build())
    }

    override fun createAd(ad: InterstitialAd): BigoInterstitialAd {
        return BigoInterstitialAd(ad, unitId)
    }

    override fun deliverAd(request: MediationAdUnitRequest, ad: BigoInterstitialAd) {
        request.asScreenRequest().setScreenAd(ad)
    }
}
