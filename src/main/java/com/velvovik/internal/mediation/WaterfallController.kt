/*
 * Tries an ordered array of load units one at a time through CASHandler posts, acting as every
 * unit's response handler. start links an AdLoaderController and posts run. run skips low-priority
 * units, stops at the price floor, reuses a ready ad that still fits, or starts a load and waits.
 * handleResponse moves on after the current unit fails and reposts run, and finish ends the pass.
 * An index equal to units.size means no pass is running.
 */
package com.velvovik.internal.mediation

import android.util.Log
import com.velvovik.internal.services.ServiceLocator
import com.velvovik.mediation.core.MediationAdBid
import com.velvovik.sdk.base.CASHandler
import com.cleversolutions.ads.AdError
import com.cleversolutions.ads.AdNetwork
import com.cleversolutions.ads.android.CAS

internal class WaterfallController(
    val units: Array<AdLoadController>,
    startAtFirst: Boolean
) : Runnable, AdUnitGroup {
    var controller: AdLoaderController? = null
    var index: Int = units.size
    /**
     * A value of -1 turns win tracking off. Otherwise it remembers the last reused position and
     * decides where the next pass begins.
     */
    var winIndex = if (startAtFirst) 0 else -1

    init {
        for (unit in units) {
            unit.setResponseHandler(this)
        }
    }

    override fun getUnit(position: Int): AdLoadController {
        return units[position]
    }

    override fun getLogTag(): String {
        val controller = controller
        return (controller?.logTag ?: "Unlinked") + " > Waterfall"
    }

    override fun getUnitCount(): Int {
        return units.size
    }

    override fun sendWinNotice(winner: AdLoadController) {

    }

    override fun resolveWinner(winner: AdLoadController, previous: AdLoadController?) {

    }

    fun findReadyUnit(): AdLoadController? {
        for (unit in units) {
            if (unit.isAdReady()) return unit
        }
        return null
    }

    fun start(controller: AdLoaderController) {
        this.controller = controller
        if (index >= units.size) {
            // A new pass starts at half the remembered win position, so 5 gives 2, while -1 gives
            // 0 because integer division truncates toward zero.
            index = winIndex / 2
            if (CAS.settings.debugMode) {
                Log.println(Log.VERBOSE, "CAS.AI", "$logTag: Begin request from place $index")
            }
        }
        CASHandler.post(this)
    }

    override fun run() {
        val controller = controller
        if (controller == null) return

        // A postponed run returns without finishing and keeps index for a later post.
        if (ServiceLocator.isPostponed(this)) {
            if (CAS.settings.debugMode) {
                Log.println(Log.VERBOSE, "CAS.AI", "$logTag: Request was postponed")
            }
            return
        }

        val request = controller.request
        if (request == null) {
            if (CAS.settings.debugMode) {
                Log.println(Log.DEBUG, "CAS.AI", "$logTag: Skipped with no load params")
            }
            finish(controller)
            return
        }

        while (index < units.size) {
            val i = index
            val currentUnit = units[i]

            if (currentUnit.data.priority < controller.priority) {
                index = i + 1
                continue
            }

            val floor = controller.floor
            // Only a positive floor applies. The first unit bidding under it, such as 1.2 under
            // 1.5, ends the pass without trying later units.
            if (floor > 0.0 && currentUnit.request.bidPrice < floor) {
                if (CAS.settings.debugMode) {
                    Log.println(Log.DEBUG, "CAS.AI", "$logTag: Skipped with floor $floor")
                }
                break
            }

            // A unit that is already loading is awaited, and its response reposts run.
            if (currentUnit.state == 10) return

            if (currentUnit.canPresent()) {
                index += 1
                continue
            }

            if (currentUnit.isAdReady()) {
                if (request.isRequestReady(currentUnit.request)) {
                    // The loaded ad still fits the request: use it and raise the floor
                    controller.releaseAdUnit(currentUnit, this)
                    controller.applyFloor(currentUnit.request.bidPrice)
                    if (winIndex >= 0) {
                        winIndex = index
                    }
                    break
                } else {
                    if (CAS.settings.debugMode) {
                        Log.println(
                            Log.DEBUG,
                            "CAS.AI",
                            currentUnit.logTag + ": The ad will be destroyed due to a change in the requested ad size."
                        )
                    }
                    // The stale ad is destroyed, and the unit falls through to a fresh load below.
                    currentUnit.destroyAd()
                }
            }

            if (currentUnit.state != 10) {
                currentUnit.error = null
                currentUnit.ad = null
                // Marking state 10 before loading lets later runs recognise the unit as in
                // progress.
                currentUnit.state = 10
                currentUnit.request.copyStateFrom(request)
                currentUnit.request.setLoadCallback(currentUnit)
                currentUnit.request.validateAndLoad()
            }
            // Returns after handing the unit over, and the pass continues only when that unit's
            // response arrives.
            controller.releaseAdUnit(currentUnit, this)
            return
        }

        // Passing every unit resets the win position to the start, unless tracking is off.
        if (winIndex >= 0 && index >= units.size) {
            winIndex = 0
        }
        finish(controller)
    }


    override fun handleResponse(unit: AdLoadController, success: Boolean) {
        val controller = controller
        if (controller == null) return

        // The position is read before any change, so a late response can be matched against the
        // unit currently being tried.
        val position = index
        if (success) {
            if (unit.ad is MediationAdBid) {
                val error = AdError(10, "Bid Ad not supported in the processing")
                val ad = unit.ad
                // Custom sources report their own name
                val sourceName = if (ad == null) "null"
                else if (ad.networkId == 32) ad.sourceName
                else AdNetwork.getName(ad.networkId)
                Log.println(
                    Log.ERROR,
                    "CAS.AI",
                    unit.logTag + " > " + sourceName + ": " + error.toString()
                )
                unit.destroyAd()
                unit.applyLoadError(error, true)
                controller.releaseAdUnit(unit, this)
            } else {
                // A plain success raises the floor to its bid. Index stays the same, so the repost
                // re-examines this unit.
                controller.applyFloor(unit.request.bidPrice)
            }
        } else if (position < units.size && units[position] === unit) {
            index = position + 1
            controller.releaseAdUnit(unit, this)
        }
        // Reposts only while a pass is active, so responses after finish do not restart it.
        if (position < units.size) {
            CASHandler.post(this)
        }
    }

    fun finish(controller: AdLoaderController) {
        index = units.size
        if (CAS.settings.debugMode) {
            val result = StringBuilder()
            result.append(logTag).append(": ")
            if (units.isNotEmpty()) {
                // One character per unit describing its state
                val states = StringBuilder()
                units.forEach { unit ->
                    val state = when (unit.state) {
                        // States 1 and 15 show _, loading shows ~ and 16 shows >. Other units show
                        // + if ready, * if they have no error, and - otherwise, so ready, loading
                        // and failed units log +~-.
                        1, 15 -> '_'
                        10 -> '~'
                        16 -> '>'
                        else -> if (unit.isAdReady()) '+' else if (unit.error == null) '*' else '-'
                    }
                    states.append(state)
                }
                result.append(states).append("")
                Log.println(Log.VERBOSE, "CAS.AI", result.toString())
            }
        }
        controller.onLoadComplete()
    }
}
