package com.velvovik.internal.bidding

import com.velvovik.internal.content.banner.CASBannerRequest
import com.velvovik.internal.services.ServiceLocator
import com.velvovik.mediation.MediationTargeting
import com.velvovik.mediation.core.MediationAdBid
import com.velvovik.mediation.core.MediationAdBidRequest
import com.velvovik.mediation.core.MediationAdLoader
import com.velvovik.mediation.core.MediationAdapterBase
import com.velvovik.mediation.core.MediationAppOpenAdRequest
import com.velvovik.mediation.core.MediationBannerAdRequest
import com.velvovik.mediation.core.MediationInterstitialAdRequest
import com.velvovik.mediation.core.MediationNativeAdRequest
import com.velvovik.mediation.core.MediationRewardedAdRequest
import com.velvovik.mediation.core.MediationRtbAdapter
import com.velvovik.mediation.core.MediationScreenAd
import com.velvovik.mediation.core.MediationScreenAdRequest
import com.velvovik.sdk.AdFormat
import com.cleversolutions.ads.AdError

/**
 * A single request type implementing every format's request interface, so any adapter can fetch a
 * bid from it whatever the format.
 */
internal class BidRequestBuilder(
    format: AdFormat,
    casId: String
) : CASBannerRequest(format, casId), MediationAdBidRequest,
    MediationBannerAdRequest,
    MediationNativeAdRequest,
    MediationScreenAdRequest,
    MediationAppOpenAdRequest,
    MediationInterstitialAdRequest,
    MediationRewardedAdRequest {

    @JvmField
    var auctionId = ""

    override fun getTargeting(): MediationTargeting = ServiceLocator.targeting

    /**
     * Bids and screen ads both complete the request with no error.
     */
    override fun onAdBidLoaded(bid: MediationAdBid) {
        completeLoad(null, bid)
    }

    override fun onScreenAdLoaded(ad: MediationScreenAd) {
        completeLoad(null, ad)
    }

    /**
     * Once a bid response is set, loading goes through the regular loader. Before that, only an
     * RTB adapter with client RTB enabled may fetch a bid. Otherwise onFailure is reported and
     * null is returned.
     */
    override fun createLoader(adapter: MediationAdapterBase): MediationAdLoader? {
        if (bidResponse != null)
            return super.createLoader(adapter)

        if (adapter is MediationRtbAdapter) {
            if (adapter.isClientRtbDisabled) {
                onFailure(AdError("Client RTB disabled"))
                return null
            }
            return adapter.fetchAdBid(this)
        }
        onFailure(AdError("Fetch ad bid failed for not RTB adapter"))
        return null
    }
}
