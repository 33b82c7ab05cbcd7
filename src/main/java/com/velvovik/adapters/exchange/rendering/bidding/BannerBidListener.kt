/*
 * Receives a banner's events; BannerView calls all of them except onAdClosed.
 */
package com.velvovik.adapters.exchange.rendering.bidding

import com.velvovik.adapters.exchange.api.exceptions.AdException

/** Events of a banner view. */
interface BannerBidListener {
    fun onAdLoaded()
    fun onAdDisplayed()
    fun onAdClicked()
    fun onAdClosed()
    fun onAdFailed(exception: AdException)
}
