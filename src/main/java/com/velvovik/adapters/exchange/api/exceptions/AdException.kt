package com.velvovik.adapters.exchange.api.exceptions

/** A rendering failure; its loss reason is the OpenRTB loss code sent with the loss notice. */
class AdException(message: String?, private val lossReason: Int = 0) : Exception(message) {
    fun getLossReason(): Int = lossReason
}
