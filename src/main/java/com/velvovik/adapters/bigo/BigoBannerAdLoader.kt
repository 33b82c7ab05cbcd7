/*
 * Starts a Bigo banner load as soon as it is constructed, registering itself as the load listener
 * and passing the shared extension JSON. createAd wraps the loaded BannerAd in a BigoBannerAd
 * under this loader's unitId. deliverAd passes that wrapper to the banner request.
 */
package com.velvovik.adapters.bigo

import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.mediation.core.MediationBannerAdRequest
import sg.bigo.ads.api.AdSize
import sg.bigo.ads.api.BannerAd
import sg.bigo.ads.api.BannerAdLoader
import sg.bigo.ads.api.BannerAdRequest

class BigoBannerAdLoader(request: MediationBannerAdRequest) :
    BigoBidAd<BannerAd, BigoBannerAd>(request) {

    init {
        // Size type 2 requests a medium rectangle, and any other value requests a standard banner.
        val adRequestBuilder = BannerAdRequest.Builder()
            .withSlotId(request.unitId)
            .withAdSizes(
                if (request.getSizeType() == 2) AdSize.MEDIUM_RECTANGLE
                else AdSize.BANNER
            )
        // A null or empty bid response leaves the request without a bid.
        if (!request.bidResponse.isNullOrEmpty()) {
            adRequestBuilder.withBid(request.bidResponse)
        }

        // The load begins inside init, during construction.
        BannerAdLoader.Builder()
            .withAdLoadListener(this)
            .withExt(BigoAdapterUtils.buildMediationExt(request))
            .build()
            .loadAd(adRequestBuilder.build())
    }

    override fun createAd(ad: BannerAd): BigoBannerAd {
        return BigoBannerAd(ad, unitId)
    }

    override fun deliverAd(request: MediationAdUnitRequest, ad: BigoBannerAd) {
        // Unlike screen ads, this is delivered through onBannerAdReady rather than setScreenAd.
        request.asBannerRequest().onBannerAdReady(ad)
    }
}
