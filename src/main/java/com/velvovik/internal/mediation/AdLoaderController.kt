/*
 * Runs one ad load across two pools, a bidding group and a waterfall group, and hands the
 * higher-priced ad to the pending request. load stores the request, raises the floor and decides
 * on bidding-only mode; requestAds then starts the waterfall and posts the bidding run.
 * onLoadComplete is the meeting point: it returns early until bidding is ready and the waterfall
 * has run out of units. It then compares both candidates, notifies the losing and winning groups,
 * and either delivers the ad or lowers priority and requests again. The request field is cleared
 * before each final success or failure report.
 */
package com.velvovik.internal.mediation

import android.util.Log
import com.velvovik.internal.WeakRefHolder
import com.velvovik.internal.ErrorFormatter
import com.velvovik.internal.bidding.BiddingController
import com.velvovik.internal.content.MediationRequestBase
import com.velvovik.internal.services.ServiceLocator
import com.velvovik.mediation.DebugUnit
import com.velvovik.mediation.core.MediationAdLoaderWork
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.sdk.AdFormat
import com.velvovik.sdk.base.CASHandler
import com.cleversolutions.ads.AdError
import com.cleversolutions.ads.AdNetwork
import com.cleversolutions.ads.android.CAS

/**
 * priority above 0 allows extra rounds after a failed one: each round lowers it by one, 100 drops
 * straight to 0, and at 0 no retry happens.
 */
internal class AdLoaderController(
    val format: AdFormat,
    val bidding: BiddingController,
    val waterfall: WaterfallController,
    var priority: Int,
    val useWaterfall: Boolean
) : DebugUnit, MediationAdLoaderWork {

    val listenerHolder = WeakRefHolder<AdLoadController>(null)
    var request: MediationRequestBase? = null
    /**
     * Highest bid price seen for the current request; it only rises through applyFloor and is
     * reset to 0 once candidates are compared.
     */
    var floor = 0.0
    var biddingOnly: Boolean = false

    override fun load(request: MediationAdUnitRequest) {
        // Only MediationRequestBase is accepted; any other implementation fails this cast with
        // ClassCastException.
        request as MediationRequestBase
        applyFloor(request.bidPrice)
        // Bidding-only mode needs at least one bidding unit and the parameter present, whatever
        // its value.
        biddingOnly = bidding.units.size > 0 && request.getParameter("cas_mediation_bid_only") != null
        if (biddingOnly && CAS.settings.debugMode) {
            Log.println(
                Log.DEBUG,
                "CAS.AI",
                "${getLogTag()}: Request use Bidding Only mode",
            )
        }
        this.request = request
        requestAds()
    }

    /**
     * With useWaterfall, requestAds has already started the waterfall, and in bidding-only mode
     * the waterfall is skipped, so both cases go straight to the completion check. Otherwise the
     * waterfall starts here.
     */
    fun startLoading() {
        if (biddingOnly || useWaterfall) {
            onLoadComplete()
        } else {
            waterfall.start(this)
        }
    }

    fun requestAds() {
        // Nothing to do without a pending request
        val request = request ?: return

        if (priority > 0) {
            // Bidding-only mode gives up extra rounds: priority drops to 0 for both this
            // controller and the bidding group.
            if (biddingOnly) {
                bidding.priority = 0
                priority = 0
            } else if (CAS.settings.debugMode) {
                Log.println(
                    Log.VERBOSE,
                    "CAS.AI",
                    "${getLogTag()}: Begin request with priority $priority",
                )
            }
        }
        // Units that are already available lift the floor to their price; for example, a ready
        // bidding unit at 1.2 moves a floor of 0.5 up to 1.2.
        bidding.findBestUnit()?.let { unit ->
            applyFloor(unit.request.bidPrice)
        }
        if (!biddingOnly) {
            waterfall.findReadyUnit()?.let { unit ->
                applyFloor(unit.request.bidPrice)
            }
            if (useWaterfall) {
                waterfall.start(this)
            }
        }

        // The owner is assigned before the post, and the run is posted only when the group reports
        // ready, with running flagged first.
        bidding.owner = this
        if (bidding.isReady()) {
            if (CAS.settings.debugMode) {
                Log.println(
                    Log.VERBOSE,
                    "CAS.AI",
                    "${bidding.getLogTag()}: Begin request",
                )
            }
            bidding.running = true
            CASHandler.post(bidding)
        }
    }

    /**
     * Each early return relies on this method being called again once the pending group finishes.
     * In bidding-only mode the waterfall's progress is ignored.
     */
    fun onLoadComplete() {
        if (!bidding.isReady()) {
            if (CAS.settings.debugMode) {
                Log.println(
                    Log.DEBUG,
                    "CAS.AI",
                    "${bidding.getLogTag()}: Waiting for completion",
                )
            }
            return
        }
        if (!biddingOnly && waterfall.index < waterfall.units.size) {
            if (CAS.settings.debugMode) {
                Log.println(
                    Log.DEBUG,
                    "CAS.AI",
                    "${waterfall.getLogTag()}: Waiting for completion",
                )
            }
            return
        }
        // Drop the request when it has no load callback
        val request = request
        if (request?.getLoadCallback() == null) {
            if (CAS.settings.debugMode) {
                Log.println(
                    Log.DEBUG,
                    "CAS.AI",
                    "${getLogTag()}: Ad Container is not exist",
                )
            }
            // Cleared before the failure is recorded, so a later call finds no request.
            this.request = null
            request?.recordLoadFailure(null)
            return
        }

        // Get best unit from fully completed pools
        val biddingCandidate = bidding.findBestUnit()
        val waterfallCandidate = if (biddingOnly) null else waterfall.findReadyUnit()
        // Waterfall wins when bidding has no unit or a lower price
        val winner: AdLoadController?
        val winFrom: AdUnitGroup
        val loseFrom: AdUnitGroup
        val loser: AdLoadController?
        if (biddingCandidate == null ||
            waterfallCandidate != null && biddingCandidate.request.bidPrice < waterfallCandidate.request.bidPrice
        ) {
            winner = waterfallCandidate
            loser = biddingCandidate
            winFrom = waterfall
            loseFrom = bidding
        } else {
            winner = biddingCandidate
            loser = waterfallCandidate
            winFrom = bidding
            loseFrom = waterfall
        }
        // Reset so the next request starts with no floor.
        floor = .0

        // If winner not exist then try again or finish
        if (winner == null) {
            // Reports the error with the highest code among all units of both groups; when no unit
            // has an error, the report is AdError(0).
            var totalError = AdError(0)
            for (i in 0 until bidding.units.size) {
                val error = bidding.units[i].error
                if (error != null &&
                    totalError.code < error.code
                ) {
                    totalError = error
                }
            }

            for (i in 0 until waterfall.units.size) {
                val error = waterfall.units[i].error
                if (error != null &&
                    totalError.code < error.code
                ) {
                    totalError = error
                }
            }

            // While priority is above 0, a failed round starts another one; for example, priority
            // 3 becomes 2 and requestAds runs again. Priority 1 or 100 becomes 0, so that retry is
            // the last.
            if (tryDecreasePriority(false)) {
                requestAds()
                return
            } else {
                if (CAS.settings.debugMode) {
                    Log.println(
                        Log.DEBUG,
                        "CAS.AI",
                        "${getLogTag()}: Ads status: $totalError",
                    )
                }
                this.request = null
                return request.reportFailure(totalError)
            }
        }

        if (CAS.settings.debugMode) {
            Log.println(
                Log.DEBUG,
                "CAS.AI",
                "${getLogTag()}: Ads status: Loaded",
            )
        }
        // A successful load ends extra rounds by forcing priority to 0.
        tryDecreasePriority(true)

        val winAd = winner.takeAd()
        // When the winner yields no ad, selection runs again from the start; floor and priority
        // have already been reset by then.
        if (winAd == null) {
            Log.println(
                Log.ERROR,
                "CAS.AI",
                "${getLogTag()}: Win unit return null from free ad",
            )
            onLoadComplete()
            return
        }

        // The losing group is told which unit won. The loss is logged with the loser's bid price
        // and the win with the ad's cpm.
        if (loser != null) {
            val loseAd = loser.ad
            if (CAS.settings.debugMode) {
                Log.println(
                    Log.DEBUG,
                    "CAS.AI",
                    "${loseFrom.getLogTag()} > " +
                            "${if (loseAd == null) "null" else (if (loseAd.networkId == 32) loseAd.sourceName else AdNetwork.getName(loseAd.networkId))}: " +
                            "Loss with $${ServiceLocator.priceFormat.format(loser.request.bidPrice)}",
                )
            }
            loseFrom.sendWinNotice(winner)
        }
        if (CAS.settings.debugMode) {
            Log.println(
                Log.DEBUG,
                "CAS.AI",
                "${winFrom.getLogTag()} > " +
                        "${if (winAd.networkId == 32) winAd.sourceName else AdNetwork.getName(winAd.networkId)}: " +
                        "Won with $${ServiceLocator.priceFormat.format(winAd.cpm)}",
            )
        }
        winFrom.resolveWinner(winner, loser)

        // Cleared before the callback, and callback exceptions are caught and logged, so a failing
        // listener neither escapes this method nor leaves the request pending.
        this.request = null
        try {
            request.onAdLoaded(winner.request, winAd)
        } catch (error: Throwable) {
            Log.println(
                Log.ERROR,
                "CAS.AI",
                "${getLogTag()}: On Load success callback failed" + ErrorFormatter.format(error, StringBuilder(": ")),
            )
        }
    }

    /**
     * Only raises the floor: a floor of 0.5 becomes 0.8 for a price of 0.8, while a price of 0.3
     * is ignored.
     */
    fun applyFloor(price: Double): Unit {
        if (floor < price) {
            floor = price
            if (CAS.settings.debugMode) {
                Log.println(
                    Log.DEBUG,
                    "CAS.AI",
                    "${getLogTag()}: Apply request floor $price",
                )
            }
        }
    }

    override fun getLogTag(): String {
        return request?.getLogTag() ?: format.label
    }

    /**
     * Each unit in group whose source id equals network has its adapter released and the error
     * applied. A warning is logged whether or not debug mode is on.
     */
    fun penalizeUnits(group: AdUnitGroup, network: Int, error: AdError) {
        val total = group.getUnitCount()
        for (i in 0 until total) {
            val unit = group.getUnit(i)
            if (unit.data.source.id == network) {
                unit.releaseAdapter()
                unit.applyLoadError(error, true)
                releaseAdUnit(unit, group)
                Log.println(
                    Log.WARN,
                    "CAS.AI",
                    "${unit.getLogTag()}: Ad Unit get penalty with error: $error",
                )
            }
        }
    }

    fun releaseAdUnit(unit: AdLoadController, handler: AdUnitGroup) {
        // Nothing listens for released units: listenerHolder is never set.
    }

    /**
     * Returns false when priority is already 0 or below. Otherwise it lowers priority, to 0 when
     * max is true or priority was 100, and returns true. Reaching 0 resets a non-negative
     * waterfall winIndex to 0 and sets the bidding priority to 0.
     */
    fun tryDecreasePriority(max: Boolean): Boolean {
        val priority = priority
        if (priority <= 0) return false

        if (max || priority == 100) {
            this.priority = 0
        } else {
            this.priority = priority - 1
        }
        if (this.priority == 0) {
            if (waterfall.winIndex >= 0) {
                waterfall.winIndex = 0
            }
            bidding.priority = 0
        }
        return true
    }
}
