/*
 * Acts as the request a bidding unit hands to a network adapter. A bid or screen ad from the
 * adapter goes into the inherited onAdLoaded with no nested request. Whether createAdLoader
 * fetches a fresh bid or loads normally depends on bidResponse: ClientRtbUnit sets it after a bid
 * arrives and clears it in startAuction and destroyAd. Auto-show and timeout settings from the
 * adapter are ignored.
 */
package com.velvovik.internal.bidding

import com.velvovik.internal.content.banner.BannerRequest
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

internal class BidRequestBuilder(
    format: AdFormat,
    casId: String
) : BannerRequest(format, casId), MediationAdBidRequest,
    MediationBannerAdRequest,
    MediationNativeAdRequest,
    MediationScreenAdRequest,
    MediationAppOpenAdRequest,
    MediationInterstitialAdRequest,
    MediationRewardedAdRequest {

    /**
     * Auction id written by ClientRtbUnit.startAuction before each load; exposed as a plain field
     * to Java callers.
     */
    @JvmField
    var auctionId = ""

    override val audience: MediationTargeting
        get() = ServiceLocator.targeting

    override fun onAdBidLoaded(bid: MediationAdBid) {
        onAdLoaded(null, bid)
    }

    override fun setScreenAd(content: MediationScreenAd) {
        onAdLoaded(null, content)
    }

    override fun isAutoShowEnabled(): Boolean = false

    override fun setAutoShow(value: Boolean) {}

    override fun setRequestTimeout(milliseconds: Int) {}

    /**
     * With a stored bid response the normal loader path is used. Otherwise only an RTB adapter
     * that still has client RTB enabled supplies a loader, through fetchAdBid. Every other case
     * reports a failure and returns null.
     */
    override fun createAdLoader(adapter: MediationAdapterBase): MediationAdLoader? {
        if (bidResponse != null)
            return super.createAdLoader(adapter)

        if (adapter is MediationRtbAdapter) {
            if (adapter.isClientRtbDisabled) {
                reportFailure(AdError("Client RTB disabled"))
                return null
            }
            return adapter.fetchAdBid(this)
        }
        reportFailure(AdError("Fetch ad bid failed for not RTB adapter"))
        return null
    }
}
