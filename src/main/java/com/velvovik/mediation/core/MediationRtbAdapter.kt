package com.velvovik.mediation.core

/** An adapter whose network bids on the device. */
interface MediationRtbAdapter {
    var isClientRtbDisabled: Boolean
    fun fetchAdBid(request: MediationAdBidRequest): MediationAdLoader?
}
