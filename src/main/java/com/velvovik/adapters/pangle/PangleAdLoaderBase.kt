package com.velvovik.adapters.pangle

import android.util.Log
import com.bytedance.sdk.openadsdk.api.PAGClientBidding
import com.bytedance.sdk.openadsdk.api.PAGLoadListener
import com.bytedance.sdk.openadsdk.api.PangleAd
import com.velvovik.mediation.core.MediationAd
import com.velvovik.mediation.core.MediationAdBase
import com.velvovik.mediation.core.MediationAdBid
import com.velvovik.mediation.core.MediationAdBidRequest
import com.velvovik.mediation.core.MediationAdContentRequest
import com.velvovik.mediation.core.MediationAdLoaderWork
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.cleversolutions.ads.AdError
import com.cleversolutions.ads.AdNetwork
import java.util.Locale

/**
 * Shared Pangle loader. It holds the request until the load callback, then publishes the ad
 * directly or offers itself to a bid request as the bid.
 */
internal abstract class PangleAdLoaderBase<T : PangleAd, Ad : MediationAd>(
    placementId: String
) : MediationAdBase(24, placementId),
    MediationAdLoaderWork, PAGLoadListener<T>, MediationAdBid {

    abstract fun publishAd(request: MediationAdUnitRequest, ad: Ad)
    abstract fun createAd(ad: T): Ad

    /**
     * Set in load and cleared after an error or after a loaded ad is handed on. Callbacks that arrive
     * while it is null are ignored.
     */
    private var pendingRequest: MediationAdUnitRequest? = null
    private var bidResponse: String? = null
    private var bidClient: PAGClientBidding? = null
    private var loadedAd: Ad? = null

    final override fun getBidResponse(): String? {
        return bidResponse
    }

    override fun getReadyAd(): MediationAd? = loadedAd

    final override fun isExpired(): Boolean {
        // Expired until an ad has loaded; afterwards expired when either this loader or the loaded
        // ad is.
        return super.isExpired() || loadedAd?.isExpired() ?: true
    }

    override fun load(request: MediationAdUnitRequest) {
        pendingRequest = request
        PangleUtils.applyUserData(request)
    }

    override fun destroy() {
        super.destroy()
        bidClient = null
        loadedAd?.destroy()
        loadedAd = null
    }

    override fun onAdLoaded(ad: T?) {
        handleLoadedAd(ad)
    }

    final override fun onError(code: Int, message: String?) {
        // The error is delivered once, and clearing the request makes later callbacks no-ops.
        pendingRequest?.onFailed(PangleUtils.toAdError(code, message))
        pendingRequest = null
    }

    /**
     * Reports the win price to Pangle before publishing to the winner. Fails the winner when no
     * bid client or ad was kept.
     */
    final override fun loadContent(winnerRequest: MediationAdContentRequest, winPrice: Double, auctionNetworkId: Int) {
        val bidClient = bidClient
        if (bidClient == null) {
            winnerRequest.onFailed(AdError(0, "Bid client is null"))
            return
        }
        val ad = loadedAd
        if (ad == null) {
            winnerRequest.onFailed(AdError(0, "Bid Ad is null"))
        } else {
            bidClient.win(winPrice)
            publishAd(winnerRequest, ad)
        }
    }

    final override fun notifyLoss(lossReason: Int, lossPrice: Double, winningNetwork: Int) {
        val bidClient = bidClient
        if (bidClient == null) {
            Log.e("CAS.AI", "Pangle Bid client is null")
            return
        }
        // Some networks use fixed names. Others use the network's name lowercased in the English locale,
        // so the name does not depend on the device locale.
        val winnerNetwork = when (winningNetwork) {
            5 -> "applovin"
            14 -> "is"
            0 -> "admob"
            9 -> "fan"
            else -> AdNetwork.getName(winningNetwork).lowercase(Locale.ENGLISH)
        }
        // Reasons 102 and 103 both report as 102, and any unlisted reason reports as 1.
        val reason = when (lossReason) {
            2 -> "2"
            102, 103 -> "102"
            100 -> "100"
            else -> "1"
        }
        bidClient.loss(lossPrice, reason, winnerNetwork)
    }

    fun handleLoadedAd(ad: T?) {
        val request = pendingRequest ?: return
        // A null ad fails the request without clearing it.
        if (ad == null) {
            request.onFailed(AdError.NO_FILL)
            return
        }
        // A price is only reported for bidding placements
        val price = (ad.getExtraInfo("price") as? Number)?.toDouble()
        val precision: Int
        // A priced ad bids its price with mode 1. An unpriced ad on a bid request fails with code
        // 10. Otherwise the request's bidPrice is used with mode 2.
        if (price != null) {
            cpm = price
            precision = 1
        } else if (request is MediationAdBidRequest) {
            request.onFailed(AdError(10, "Not bidding placement"))
            return
        } else {
            cpm = request.bidPrice
            precision = 2
        }
        revenuePrecision = precision
        // A fixed placeholder, so getBidResponse is non-null once an ad has loaded.
        bidResponse = "Not used"
        // Null when the ad does not support client bidding; loadContent then fails the winner and
        // notifyLoss returns early.
        bidClient = ad as? PAGClientBidding

        val loadedAd = createAd(ad)
        this.loadedAd = loadedAd
        creativeId = ad.getExtraInfo("tag_id")?.toString()
        loadedAd.creativeId = creativeId
        loadedAd.revenuePrecision = revenuePrecision
        loadedAd.cpm = cpm

        // A bid request gets this loader and publishes only through loadContent on a win. Other requests
        // get the ad directly.
        if (request is MediationAdBidRequest) {
            request.onAdBidLoaded(this)
        } else {
            publishAd(request, loadedAd)
        }
        this.pendingRequest = null
    }
}
