/*
 * Receives an interstitial's events, each with the view that raised it. InterstitialView reports
 * loaded or failed from loadAd, displayed once its dialog shows, clicks on the web view, and
 * completed then closed when Close is pressed.
 */
package com.velvovik.adapters.exchange.rendering.bidding

import com.velvovik.adapters.exchange.api.exceptions.AdException
import com.velvovik.adapters.exchange.api.rendering.InterstitialView
import com.velvovik.adapters.exchange.rendering.models.AdDetails

/** Events of an interstitial view. */
interface InterstitialBidListener {
    fun onAdLoaded(view: InterstitialView, adDetails: AdDetails)
    fun onAdDisplayed(view: InterstitialView)
    fun onAdClicked(view: InterstitialView)
    fun onAdClosed(view: InterstitialView)
    fun onAdClickThroughClosed(view: InterstitialView)
    fun onAdCompleted(view: InterstitialView)
    fun onAdFailed(view: InterstitialView, exception: AdException)
}
