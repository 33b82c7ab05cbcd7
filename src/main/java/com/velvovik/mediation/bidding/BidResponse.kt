/*
 * Holds one parsed bid and builds its win, billing and loss notice URLs from templates in the bid
 * JSON, filling in the auction macros.
 */
package com.velvovik.mediation.bidding

import org.json.JSONObject

/**
 * One OpenRTB bid: price, markup and the notice URLs, whose ${AUCTION_*} macros are filled in
 * when they are sent.
 */
class BidResponse(
    @JvmField val bidJson: JSONObject?,
    val price: Double,
    val currency: String,
    val adMarkup: String,
    val creativeId: String?,
    private val auctionId: String,
    private val seatId: String?
) {
    fun getWinUrl(clearingPrice: Double): String? = getTrackingUrl("nurl", clearingPrice, price, "")

    fun getBillingUrl(clearingPrice: Double): String? = getTrackingUrl("burl", clearingPrice, price, "")

    /**
     * For a loss, the winning price fills the AUCTION_PRICE slot and the reason code fills
     * AUCTION_LOSS as plain digits.
     */
    fun getLossUrl(reason: Int, winningPrice: Double): String? =
        getTrackingUrl("lurl", winningPrice, price, reason.toString())

    /**
     * Null when there is no bid JSON or the key is missing or empty.
     */
    fun getTrackingUrl(key: String, clearingPrice: Double, bidPrice: Double, lossReason: String): String? {
        val url = bidJson?.optString(key).orEmpty()
        if (url.isEmpty()) return null
        return replaceMacros(url, bidPrice, clearingPrice, lossReason)
    }

    /**
     * Each macro is replaced everywhere it appears; a null seat id becomes empty text.
     */
    fun replaceMacros(text: String, bidPrice: Double, clearingPrice: Double, lossReason: String): String {
        return text
            .replace("\${AUCTION_PRICE}", clearingPrice.toString())
            .replace("\${AUCTION_BID_PRICE}", bidPrice.toString())
            .replace("\${AUCTION_LOSS}", lossReason)
            .replace("\${AUCTION_ID}", auctionId)
            .replace("\${AUCTION_SEAT_ID}", seatId.orEmpty())
            .replace("\${AUCTION_CURRENCY}", currency)
    }
}
