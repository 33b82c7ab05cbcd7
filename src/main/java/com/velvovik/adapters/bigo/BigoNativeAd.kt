package com.velvovik.adapters.bigo

import com.velvovik.mediation.core.MediationAd
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.mediation.core.MediationNativeAdRequest
import sg.bigo.ads.api.Ad
import sg.bigo.ads.api.NativeAd
import sg.bigo.ads.api.NativeAdLoader
import sg.bigo.ads.api.NativeAdRequest

/**
 * Bigo native ad. The constructor starts the load right away and hands the result to BigoBidAd
 * through this listener.
 */
class BigoNativeAd(request: MediationNativeAdRequest) : BigoBidAd(request) {

    init {
        val builder = NativeAdRequest.Builder()
            .withSlotId(request.h())
        val bidResponse = request.getBidResponse()
        // The bid payload is attached only when it is non-empty. Otherwise the load uses the slot
        // id alone.
        if (!bidResponse.isNullOrEmpty()) {
            builder.withBid(request.getBidResponse())
        }
        NativeAdLoader.Builder()
            .withAdLoadListener(this)
            .withExt(BigoAdapterUtils.buildMediationExt(request))
            .build()
            .loadAd(builder.build())
    }

    override fun deliverAd(request: MediationAdUnitRequest, ad: MediationAd) {
        // This cast holds because wrapAd here always returns a BigoNativeAdContent.
        sendNativeAd(request, ad as BigoNativeAdContent)
    }

    fun createNativeAd(ad: NativeAd): BigoNativeAdContent {
        // The wrapper becomes the interaction listener of the same NativeAd it wraps.
        return BigoNativeAdContent(ad, h()).also {
            ad.setAdInteractionListener(it)
        }
    }

    fun sendNativeAd(request: MediationAdUnitRequest, ad: BigoNativeAdContent) {
        request.f0().q(ad)
    }

    override fun wrapAd(ad: Ad): MediationAd {
        return createNativeAd(ad as NativeAd)
    }
}
