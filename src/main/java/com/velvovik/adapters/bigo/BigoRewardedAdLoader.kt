/*
 * Starts a Bigo rewarded video load at construction, using the unit id as the slot id and passing
 * the shared extension JSON. It adds the bid response only when the response is non-empty. The
 * loaded ad is wrapped in a BigoRewardedAd and set as the request's screen ad.
 */
package com.velvovik.adapters.bigo

import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.mediation.core.MediationScreenAdRequest
import sg.bigo.ads.api.RewardVideoAd
import sg.bigo.ads.api.RewardVideoAdLoader
import sg.bigo.ads.api.RewardVideoAdRequest

class BigoRewardedAdLoader(request: MediationScreenAdRequest) :
    BigoBidAd<RewardVideoAd, BigoRewardedAd>(request) {

    init {
        val adRequestBuilder = RewardVideoAdRequest.Builder()
            .withSlotId(request.unitId)
        // A null or empty bid response gives a request without a bid.
        if (!request.bidResponse.isNullOrEmpty()) {
            adRequestBuilder.withBid(request.bidResponse)
        }

        RewardVideoAdLoader.Builder()
            .withAdLoadListener(this)
            .withExt(BigoAdapterUtils.buildMediationExt(request))
            .build()
            .loadAd(adRequestBuilder.build())
    }

    override fun createAd(ad: RewardVideoAd): BigoRewardedAd {
        // The wrapped ad takes this loader's unit id.
        return BigoRewardedAd(ad, unitId)
    }

    override fun deliverAd(request: MediationAdUnitRequest, ad: BigoRewardedAd) {
        // The wrapper is delivered as the request's screen ad.
        request.asScreenRequest().setScreenAd(ad)
    }
}
