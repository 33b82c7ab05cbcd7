package com.velvovik.mediation.core

/** A request a network may move to another network or format. */
interface MediationMutableAdUnitRequest : MediationAdUnitRequest {
    fun setNetworkId(id: Int)
}
