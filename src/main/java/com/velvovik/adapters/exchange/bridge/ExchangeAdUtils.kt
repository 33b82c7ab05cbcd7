/*
 * Helpers that turn an exchange failure into a mediation failure: the loss price is written into
 * the request's loss URL, then the error message is mapped to an AdError.
 */
package com.velvovik.adapters.exchange.bridge

import com.velvovik.adapters.exchange.api.exceptions.AdException
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.cleversolutions.ads.AdError

fun MediationAdUnitRequest.applyLossUrl(price: Int) {
    if (price > 0) {
        getString("cas_loss_url")?.let {
            setParameter("cas_loss_url", it.replace("\${AUCTION_LOSS}", price.toString()))
        }
    }
}

fun MediationAdUnitRequest.applyError(error: AdException) {
    applyLossUrl(error.getLossReason())
    onFailed(error.message.toAdError())
}

/**
 * Checks run in order, so a message such as "Timeout: No bids" maps to NO_FILL.
 */
fun String?.toAdError(): AdError {
    if (this == null) return AdError(0)
    return when {
        contains("No bids") -> AdError.NO_FILL
        contains("Timeout") -> AdError.TIMEOUT
        contains("Network Error") || contains("No internet") -> AdError.NO_CONNECTION
        else -> AdError(0, this)
    }
}
