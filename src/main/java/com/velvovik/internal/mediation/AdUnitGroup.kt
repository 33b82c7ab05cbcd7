package com.velvovik.internal.mediation

import com.velvovik.mediation.DebugUnit

/** A pool of ad units (the waterfall or the bidding): told each unit's result and the winner. */
internal interface AdUnitGroup : DebugUnit {
    fun getUnitCount(): Int
    fun getUnit(index: Int): AdLoadController
    fun handleResponse(unit: AdLoadController, success: Boolean)
    fun sendWinNotice(winner: AdLoadController)
    fun resolveWinner(winner: AdLoadController, other: AdLoadController?)
}
