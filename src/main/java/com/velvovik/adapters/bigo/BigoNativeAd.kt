/*
 * Loads a Bigo native ad as soon as it is constructed, passing itself as load listener so that
 * BigoBidAd handles the result. It then wraps the loaded ad in BigoNativeAdContent and hands it to
 * the native request.
 */
package com.velvovik.adapters.bigo

import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.mediation.core.MediationNativeAdRequest
import sg.bigo.ads.api.NativeAd
import sg.bigo.ads.api.NativeAdLoader
import sg.bigo.ads.api.NativeAdRequest

class BigoNativeAd(request: MediationNativeAdRequest) : BigoBidAd<NativeAd, BigoNativeAdContent>(request) {

    init {
        val builder = NativeAdRequest.Builder()
            .withSlotId(request.unitId)
        val bidResponse = request.bidResponse
        // The bid payload is attached only when it is non-empty; otherwise the load uses the slot
        // id alone.
        if (!bidResponse.isNullOrEmpty()) {
            builder.withBid(request.bidResponse)
        }
        NativeAdLoader.Builder()
            .withAdLoadListener(this)
            .withExt(BigoAdapterUtils.buildMediationExt(request))
            .build()
            .loadAd(builder.build())
    }

    override fun createAd(ad: NativeAd): BigoNativeAdContent {
        return BigoNativeAdContent(ad, unitId).also {
            // The wrapper also receives the ad's interaction events.
            ad.setAdInteractionListener(it)
        }
    }

    override fun deliverAd(request: MediationAdUnitRequest, ad: BigoNativeAdContent) {
        request.asNativeRequest().onNativeAdLoaded(ad)
    }
}
