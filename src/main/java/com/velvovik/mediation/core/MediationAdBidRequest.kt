package com.velvovik.mediation.core

/** A request for a network's own bid. */
interface MediationAdBidRequest : MediationAdUnitRequest {
    fun onAdBidLoaded(bid: MediationAdBid)
}
