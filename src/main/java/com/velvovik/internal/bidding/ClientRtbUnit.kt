/*
 * Wraps a client-side RTB bid in a bid unit with its own BidRequestBuilder, copied from the main
 * request. startAuction starts a bid load, and onAdLoaded prices the result and keeps it for
 * 300,000 ms. loadContent turns a won bid into content on the main request, while notifyLoss and
 * expiry discard the bid. bidPrice, bidResponse and expiresAt move together and are reset in
 * destroyAd.
 */
package com.velvovik.internal.bidding

import android.util.Log
import com.velvovik.internal.ErrorFormatter
import com.velvovik.internal.content.LoadFailureError
import com.velvovik.internal.content.MediationRequestBase
import com.velvovik.internal.main.AdAdapterRegistry
import com.velvovik.internal.mediation.MediationInfoItem
import com.velvovik.internal.mediation.MediationSource
import com.velvovik.internal.services.ServiceLocator
import com.velvovik.mediation.core.MediationAd
import com.velvovik.mediation.core.MediationAdBid
import com.velvovik.mediation.core.MediationAdContentRequest
import com.velvovik.mediation.core.MediationAdLoader
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.mediation.core.MediationSingleAd
import com.velvovik.sdk.base.CASHandler
import com.cleversolutions.ads.AdError
import com.cleversolutions.ads.AdNetwork
import com.cleversolutions.ads.android.CAS

internal open class ClientRtbUnit(
    data: MediationInfoItem,
    request: MediationRequestBase
) : BidAdBase(data, BidRequestBuilder(request.format, request.casId)) {

    /**
     * The inner request takes the main request's owner, listener and adapter and copies its state,
     * so the bid load runs with them.
     */
    init {
        (this.request as BidRequestBuilder).owner = request.owner
        (this.request as BidRequestBuilder).listener = request.listener
        (this.request as BidRequestBuilder).adapter = request.adapter
        (this.request as BidRequestBuilder).copyStateFrom(request)
        // The unit's settings (its unit id, flows and network parameters) for the bid load.
        (this.request as BidRequestBuilder).source = data
    }

    override fun onAdLoaded(request: MediationAdUnitRequest, ad: MediationAd) {
        val price = ad.getCpm()
        this.request.bidPrice = price
        // The first queue unit that matches supplies the price. A unit matches when it has the
        // same source id, a label containing "Bid" (case-sensitive) and a price for this format.
        // With two matching units whose prices are null and 0.7, the bid becomes 0.7. If no unit
        // matches, the bid fails with code 9.
        if (price <= 0.0) {
            // Encrypted price: fall back to the predefined value of the matching bid unit
            val queue = AdAdapterRegistry.findAdapter(request.casId)?.sourceQueue
            if (queue != null) {
                val sourceId = ad.getNetworkId()
                val format = request.format
                val units = queue.settings.items
                var predefined: Float? = null
                for (i in units.indices) {
                    val unit = units[i]
                    if (unit.source.id == sourceId && unit.label.contains("Bid", ignoreCase = false)) {
                        predefined = queue.settings.formatPrices[format.getIndex()]?.getOrNull(i)
                        if (predefined != null) {
                            break
                        }
                    }
                }
                if (predefined != null) {
                    val source = if (ad.getNetworkId() == 32) ad.getSourceName() else AdNetwork.getName(ad.getNetworkId())
                    Log.println(Log.WARN, "CAS.AI", "${getLogTag()} > $source: " +
                            "Loaded encrypted price so used predefined value $predefined")
                    ad.setCpm(predefined.toDouble())
                    ad.setRevenuePrecision(3)
                    this.request.bidPrice = ad.getCpm()
                    ad.getExtras()?.setParameter("cas_bid_unknown", 1)
                }
            }
            if (this.request.bidPrice <= 0.0) {
                failBid(9)
                return
            }
        }
        // A non-null bidResponse makes BidRequestBuilder.createAdLoader take the normal loader
        // path. "Not Used" keeps it non-null when the ad carries no response.
        this.request.bidResponse = if (ad is MediationAdBid) {
            ad.getBidResponse() ?: "Not Used"
        } else "Not Used"
        expiresAt = System.currentTimeMillis() + 300_000
        super.onAdLoaded(request, ad)
    }

    /**
     * An expiresAt of 0 means the bid never expires. Past expiry this check is not read-only: it
     * tells the ad's listener, sends loss 102 at price 0.0 with network 33, and destroys the ad,
     * so any caller may drop a cached bid.
     */
    final override fun isAdReady(): Boolean {
        if (!super.isAdReady()) {
            return false
        }
        if (expiresAt == 0L || expiresAt > System.currentTimeMillis()) {
            return true
        }

        val ad = ad
        if (ad != null) {
            ad.getListener()?.onAdExpired(ad)
            if (ad is MediationAdBid) {
                try {
                    ad.notifyLoss(102, 0.0, 33)
                } catch (e: Throwable) {
                    Log.println(Log.ERROR, "CAS.AI",
                        "${getLogTag()}: Notice loss on expire${ErrorFormatter.format(e, StringBuilder(": "))}")
                }
            }
            destroyAd()
        }
        return false
    }

    final override fun getRevenuePrecision(): Int {
        return ad?.getRevenuePrecision() ?: 0
    }

    final override fun destroyAd() {
        request.bidResponse = null
        request.bidPrice = 0.0
        expiresAt = 0L
        super.destroyAd()
    }

    final override fun setRevenuePrecision(precision: Int) {
        ad?.setRevenuePrecision(precision)
    }

    /**
     * Refused while busy or with no ad. The clearing price is the higher of the stored wins and
     * the passed price. When neither is above 0.0001, it falls back to 80% of the bid, so a 2.0
     * bid with no rival clears at 1.6.
     */
    final override fun loadContent(request: MediationAdContentRequest, price: Double, networkId: Int) {
        val ad = ad
        if (isBusy || ad == null) {
            request.reportFailure(AdError(0, "Operation Load ad Content not applied"))
            return
        }
        state = 10
        if (wins < price) {
            wins = price
            winnerNetwork = networkId
        }
        if (wins < 0.0001) wins = this.request.bidPrice * 0.8

        if (CAS.settings.debugMode) {
            val source = if (ad.getNetworkId() == 32) ad.getSourceName() else AdNetwork.getName(ad.getNetworkId())
            Log.d("CAS.AI", "${getLogTag()} > $source: " +
                    "Won notice $${ServiceLocator.priceFormat.format(this.request.bidPrice)}, " +
                    "clearing price $${ServiceLocator.priceFormat.format(wins)}" +
                    " from ${MediationSource.byId(winnerNetwork).name}")
        }

        // A MediationSingleAd stays on this unit in state 11. Any other ad is detached from this
        // unit, and destroyAd afterwards resets the bid fields.
        expiresAt = 0L
        this.ad = null
        val useSingleRequest = ad is MediationSingleAd
        if (useSingleRequest) {
            state = 11
            this.ad = ad
        }
        request as MediationRequestBase
        request.source = data
        // A bid ad has its request cancelled and posted with a 50,000 ms delay before its content
        // loads into that request. A thrown error becomes a load failure. A non-bid ad is
        // delivered to the main request as it is.
        if (ad is MediationAdBid) {
            request.cancel()
            CASHandler.postDelayed(50_000, request)
            try {
                (ad as? MediationAdLoader)?.let {
                    request.getLoadCallback()?.onLoaderCreated(request, it)
                }
                ad.loadContent(request, wins, winnerNetwork)
            } catch (e: Throwable) {
                request.reportFailure(LoadFailureError("Load ad content exception", e))
            }
        } else {
            request.onAdLoaded(null, ad)
        }
        if (!useSingleRequest) {
            destroyAd()
        }
    }

    final override fun notifyLoss(reason: Int, price: Double, networkId: Int) {
        val ad = ad as? MediationAdBid ?: return
        if (isBusy) {
            if (CAS.settings.debugMode) {
                Log.println(Log.DEBUG, "CAS.AI", "${getLogTag()}: Operation Notice Loss not applied")
            }
            return
        }
        // Loss notices with reason 100 or above are ignored while the bid is unexpired, except for
        // source ids 8 and 1, so the cached bid survives for a later round.
        if (reason >= 100
            && expiresAt != 0L
            && data.source.id != 8
            && data.source.id != 1
            && expiresAt >= System.currentTimeMillis()) {
            // Keep the bid while it has not expired yet
            return
        }

        if (CAS.settings.debugMode) {
            val source = if (ad.getNetworkId() == 32) ad.getSourceName() else AdNetwork.getName(ad.getNetworkId())
            Log.d("CAS.AI", "${getLogTag()} > $source: " +
                    "Loss notice reason $reason, won " +
                    "${MediationSource.byId(networkId).name}" +
                    ":$${ServiceLocator.priceFormat.format(price)}")
        }
        // An adapter that throws is only logged, and destroyAd still runs.
        try {
            ad.notifyLoss(reason, price, networkId)
        } catch (e: Throwable) {
            Log.println(Log.ERROR, "CAS.AI",
                "${getLogTag()}: Loss notice${ErrorFormatter.format(e, StringBuilder(": "))}")
        }
        destroyAd()
    }

    /**
     * The new auction id, the floor passed as wins and the cleared response are written even when
     * the unit is already in state 10. In that case the load is not restarted.
     */
    override fun startAuction(mainRequest: MediationRequestBase, auctionId: String, wins: Double) {
        val internalRequest = this.request as BidRequestBuilder
        internalRequest.auctionId = auctionId
        internalRequest.bidPrice = wins
        internalRequest.bidResponse = null
        if (state == 10) return

        error = null
        ad = null

        state = 10
        internalRequest.copyStateFrom(mainRequest)
        // Resolves the unit id and starts the network first when it isn't yet, then loads.
        internalRequest.loadAd(this)
    }

}
