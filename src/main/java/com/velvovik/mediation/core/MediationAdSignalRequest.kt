package com.velvovik.mediation.core

/** A request for a network's bid signals. */
interface MediationAdSignalRequest : MediationAdUnitRequest {
    fun onSuccess(signalsData: String)
}
