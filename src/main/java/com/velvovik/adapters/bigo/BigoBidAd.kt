/*
 * Adapts Bigo ad loads to the mediation bid flow. The Bigo SDK calls onAdLoaded or onError, and
 * the result either goes as a bid to a MediationAdBidRequest or is delivered straight to a plain
 * request. A bid result is kept in bid and wrappedAd until the auction ends. Then loadContent
 * sends a win notice and delivers the ad, or notifyLoss sends a loss notice. The pending request
 * is cleared after the first load result, so later callbacks reach nobody. Subclasses start the
 * load and supply createAd and deliverAd.
 */
package com.velvovik.adapters.bigo

import android.util.Log
import com.velvovik.mediation.core.MediationAd
import com.velvovik.mediation.core.MediationAdBase
import com.velvovik.mediation.core.MediationAdBid
import com.velvovik.mediation.core.MediationAdBidRequest
import com.velvovik.mediation.core.MediationAdContentRequest
import com.velvovik.mediation.core.MediationAdLoader
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.cleversolutions.ads.AdError
import com.cleversolutions.ads.AdNetwork
import sg.bigo.ads.api.Ad
import sg.bigo.ads.api.AdBid
import sg.bigo.ads.api.AdLoadListener

abstract class BigoBidAd<T : Ad, A : MediationAd>(request: MediationAdUnitRequest) : MediationAdBase(),
    AdLoadListener<T>, MediationAdBid, MediationAdLoader {

    /**
     * Set to a fixed placeholder once an ad is accepted; otherwise it stays null.
     */
    private var bidResponse: String? = null
    /**
     * Pending request, set to null after the first success or error.
     */
    private var request: MediationAdUnitRequest? = request
    private var bid: AdBid? = null
    /**
     * Wrapper built by createAd; destroy also destroys it.
     */
    private var wrappedAd: A? = null

    abstract fun createAd(ad: T): A

    abstract fun deliverAd(request: MediationAdUnitRequest, ad: A)

    final override fun getBidResponse(): String? = bidResponse

    override fun getReadyAd(): MediationAd? = wrappedAd

    override fun destroy() {
        super.destroy()
        bid = null
        wrappedAd?.destroy()
        wrappedAd = null
    }

    /**
     * With no wrapped ad the null-safe comparison is true, so the ad counts as expired until
     * onAdLoaded sets one.
     */
    final override fun isExpired(): Boolean {
        return super.isExpired() || wrappedAd?.isExpired() != false
    }

    final override fun onAdLoaded(ad: T) {
        val request = request
        val pricePoint = ad.bid?.price
        // A missing request, or a bid request whose ad has no price, is rejected. The ad is
        // destroyed, and only a bid request gets onFailed.
        if (request == null || (pricePoint == null && request is MediationAdBidRequest)) {
            try {
                ad.destroy()
            } catch (e: Throwable) {
                if (request is MediationAdBidRequest) {
                    Log.println(
                        Log.WARN, "CAS.AI",
                        request.logTag + ": Destroy ad failed" + ": " + Log.getStackTraceString(e)
                    )
                }
            }
            if (request is MediationAdBidRequest) {
                request.onFailed(AdError(10, "Not bidding placement"))
            }
            return
        }
        bidResponse = "Not used"
        bid = ad.bid
        val wrappedAd = createAd(ad)
        this.wrappedAd = wrappedAd
        // The Bigo price wins when present: a price of 1.5 gives cpm 1.5 with precision 1.
        // Otherwise the request's own bidPrice is used with precision 2.
        if (pricePoint != null) {
            revenuePrecision = 1
            cpm = pricePoint
        } else {
            revenuePrecision = 2
            cpm = request.bidPrice
        }
        creativeId = ad.creativeId
        // The wrapper gets the same creative id, precision and cpm as this bid object.
        wrappedAd.creativeId = creativeId
        wrappedAd.revenuePrecision = revenuePrecision
        wrappedAd.cpm = cpm

        if (request is MediationAdBidRequest) {
            request.onAdBidLoaded(this)
        } else {
            deliverAd(request, wrappedAd)
        }
        this.request = null
    }

    final override fun onError(error: sg.bigo.ads.api.AdError) {
        request?.onFailed(BigoAdapterUtils.toCasError(error))
        request = null
    }

    final override fun loadContent(
        request: MediationAdContentRequest,
        winPrice: Double,
        auctionNetworkId: Int
    ) {
        // Both bid and wrappedAd exist only after onAdLoaded accepted an ad; without them the
        // content request fails with code 0.
        val client = bid
        if (client == null) {
            request.onFailed(AdError(0, "Bid client is null"))
            return
        }
        val ad = wrappedAd
        if (ad == null) {
            request.onFailed(AdError(0, "Bid Ad is null"))
            return
        }
        // The win is reported before delivery, with the auction price and the winner's network
        // name.
        client.notifyWin(winPrice, getNetworkName(auctionNetworkId))
        deliverAd(request, ad)
    }

    final override fun notifyLoss(
        reason: Int,
        winningBidPrice: Double,
        auctionNetworkId: Int
    ) {
        val client = bid
        if (client == null) {
            Log.e("CAS.AI", "Bigo Bid client is null")
            return
        }

        // Reason 100 passes through, 101 to 103 collapse to 101, and any other value becomes 1
        // before it reaches Bigo.
        val lossReason: Int = when (reason) {
            100 -> 100
            101,
            102,
            103 -> 101
            else -> 1
        }
        client.notifyLoss(winningBidPrice, getNetworkName(auctionNetworkId), lossReason)
    }

    companion object {
        /**
         * A few ids get fixed names and 32 sends no name. Every other id falls back to
         * AdNetwork.getName.
         */
        private fun getNetworkName(networkId: Int): String? {
            return when (networkId) {
                1 -> "Liftoff"
                5 -> "Applovin"
                14 -> "ironSource"
                32 -> null
                else -> AdNetwork.getName(networkId)
            }
        }
    }
}
