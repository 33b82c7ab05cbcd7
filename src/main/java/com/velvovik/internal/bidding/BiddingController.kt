/*
 * Runs one bidding round over a fixed set of bid units for an owning AdLoaderController and hands
 * each answered unit back to it. The constructor makes the controller every unit's response
 * handler, run starts the auctions, and handleResponse collects the replies. Once the round is not
 * running and no unit is in state 10, the owner is told to start loading. findBestUnit and
 * resolveWinner pick winners by bid price alone and report losses to the others.
 */
package com.velvovik.internal.bidding

import android.util.Log
import com.velvovik.internal.mediation.AdLoaderController
import com.velvovik.internal.mediation.AdUnitGroup
import com.velvovik.internal.mediation.AdLoadController
import com.velvovik.internal.services.ServiceLocator
import com.velvovik.mediation.core.MediationBannerAdRequest
import com.velvovik.sdk.base.CASHandler
import com.cleversolutions.ads.AdNetwork
import com.cleversolutions.ads.android.CAS
import java.util.UUID

internal class BiddingController(
    val units: Array<BidAdBase>,
    var priority: Int
) : Runnable, AdUnitGroup {

    /**
     * isReady reports false while this is true; run clears it on every path except the postponed
     * one.
     */
    var running = false
    var owner: AdLoaderController? = null

    init {
        units.forEach {
            it.setResponseHandler(this)
        }
    }

    override fun getUnitCount(): Int {
        return units.size
    }

    override fun getLogTag(): String {
        return (owner?.getLogTag() ?: "Unlinked") + " > Bidding"
    }

    /**
     * Returns false while running or while any unit is in state 10, so callers wait until every
     * unit has answered.
     */
    fun isReady(): Boolean {
        if (running)
            return false

        units.forEach {
            if (it.state == 10)
                return false
        }
        return true
    }

    fun findBestUnit(): AdLoadController? {
        var leader: AdLoadController? = null
        units.forEach {
            // Because the comparison is <=, ties go to the last ready unit in array order.
            // isAdReady can destroy an expired ad, so this loop may change unit state.
            if (it.isAdReady() && (leader == null || leader!!.request.bidPrice <= it.request.bidPrice)) {
                leader = it
            }
        }
        return leader
    }

    override fun getUnit(index: Int): AdLoadController = units[index]

    /**
     * Starts from other's bid, or 0.0 and network 33 without one, and keeps the highest price
     * among the other ready units. For example, other at 1.2 and ready units at 0.8 and 1.5 give
     * wins 1.5 with the network of the 1.5 unit. Each ready loser is sent reason 102 with the
     * winner's own price.
     */
    override fun resolveWinner(winner: AdLoadController, other: AdLoadController?) {
        val winnerUnit = winner as BidAdBase
        var price = other?.request?.bidPrice ?: 0.0
        var winnerNetwork = other?.ad?.getNetworkId() ?: 33

        units.forEach {
            if (it !== winner && it.isAdReady()) {
                val otherPrice = it.request.bidPrice
                if (price < otherPrice) {
                    price = otherPrice
                    winnerNetwork = it.getNetworkId()
                }
                it.notifyLoss(102, winnerUnit.request.bidPrice, winnerUnit.getNetworkId())
            }
        }
        winnerUnit.winnerNetwork = winnerNetwork
        winnerUnit.wins = price
    }

    override fun sendWinNotice(winner: AdLoadController) {
        val price = winner.request.bidPrice
        val winnerNetwork = winner.getNetworkId()
        // Every unit, the winner included, receives reason 103 with the winning price and network.
        units.forEach {
            it.notifyLoss(103, price, winnerNetwork)
        }
    }

    override fun run() {
        val owner = owner ?: return
        val request = owner.request
        // Each skip branch clears running and starts the owner's load at once, so the owner loads
        // without waiting for bids.
        if (request == null) {
            if (CAS.settings.debugMode) {
                Log.println(Log.DEBUG, "CAS.AI", "${getLogTag()}: Skipped with no load params")
            }
            running = false
            owner.startLoading()
            return
        }
        if (units.isEmpty()) {
            if (CAS.settings.debugMode) {
                Log.println(Log.VERBOSE, "CAS.AI", "${getLogTag()}: Skip empty request")
            }
            running = false
            owner.startLoading()
            return
        }
        if (priority != owner.priority) {
            if (CAS.settings.debugMode) {
                Log.println(Log.VERBOSE, "CAS.AI", "${getLogTag()}: Skip low priority request")
            }
            running = false
            owner.startLoading()
            return
        }
        if (request is MediationBannerAdRequest
            && request.getSizeType() == 3) {
            if (CAS.settings.debugMode) {
                Log.d("CAS.AI", "${getLogTag()}: Skipped with no support THIN size banner")
            }
            running = false
            owner.startLoading()
            return
        }
        // When postponed, the method returns without changing running or calling startLoading.
        if (ServiceLocator.isPostponed(this)) {
            if (CAS.settings.debugMode) {
                Log.println(Log.VERBOSE, "CAS.AI", "${getLogTag()}: Flow was postponed")
            }
            return
        }
        val sessionId = UUID.randomUUID().toString()
        units.forEach {
            // Units with canPresent set are left alone. A ready cached bid is reused only if the
            // main request accepts the unit's request, and its price is then raised into the
            // floor. Otherwise the ad is destroyed and a new auction starts at the owner's floor.
            if (!it.canPresent) {
                val wasCached = it.isAdReady()
                if (wasCached) {
                    val canUseCache = request.isRequestReady(it.request)
                    if (canUseCache) {
                        val ad = it.ad
                        if (CAS.settings.debugMode) {
                            val source = if (ad == null) "null"
                            else if (ad.getNetworkId() == 32) ad.getSourceName()
                            else AdNetwork.getName(ad.getNetworkId())
                            Log.d("CAS.AI", "${it.getLogTag()} > $source: " +
                                    "Cached Bid $${ServiceLocator.priceFormat.format(it.request.bidPrice)}")
                        }
                        owner.releaseAdUnit(it, this)
                        owner.applyFloor(it.request.bidPrice)
                        return@forEach
                    }
                    if (CAS.settings.debugMode) {
                        Log.d("CAS.AI", "${it.getLogTag()}: The ad will be destroyed due to a change in the requested ad size.")
                    }
                    it.destroyAd()
                }
                it.startAuction(request, sessionId, owner.floor)
                owner.releaseAdUnit(it, this)
            }
        }

        // startLoading runs here only if no unit is still in state 10; otherwise the last
        // handleResponse triggers it.
        running = false
        if (isReady()) {
            owner.startLoading()
        }
    }

    /**
     * Each answer, success or not, returns the unit to the owner and feeds its price into the
     * floor. After the last unit answers, finishBid is posted to CASHandler rather than run
     * inline.
     */
    override fun handleResponse(unit: AdLoadController, success: Boolean) {
        val owner = owner
        if (owner != null) {
            owner.releaseAdUnit(unit, this)
            owner.applyFloor(unit.request.bidPrice)
            if (isReady()) {
                CASHandler.post {
                    finishBid(owner, unit)
                }
            }
        }
    }

    companion object {
        fun finishBid(owner: AdLoaderController, unit: AdLoadController) {
            owner.applyFloor(unit.request.bidPrice)
            owner.startLoading()
        }
    }
}
