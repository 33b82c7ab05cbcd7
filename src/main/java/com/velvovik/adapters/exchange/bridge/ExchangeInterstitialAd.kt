package com.velvovik.adapters.exchange.bridge

import com.velvovik.adapters.exchange.api.data.AdType2
import com.velvovik.adapters.exchange.api.exceptions.AdException
import com.velvovik.adapters.exchange.api.rendering.InterstitialView
import com.velvovik.adapters.exchange.configuration.AdConfiguration
import com.velvovik.adapters.exchange.rendering.bidding.BidInfo
import com.velvovik.adapters.exchange.rendering.bidding.InterstitialBidListener
import com.velvovik.adapters.exchange.rendering.models.AdDetails
import com.velvovik.mediation.api.MediationAdListener
import com.velvovik.mediation.core.MediationAdBase
import com.velvovik.mediation.core.MediationAdLoaderUI
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.mediation.core.MediationScreenAd
import com.velvovik.mediation.core.MediationScreenAdRequest
import com.velvovik.sdk.AdFormat

/**
 * Bridges an InterstitialView to the mediation screen-ad API for both interstitial and rewarded
 * formats. Video bids are rendered as VAST, all others as plain interstitials.
 */
class ExchangeInterstitialAd(
    request: MediationScreenAdRequest,
    private val bid: BidInfo
) : MediationAdBase(), MediationScreenAd, MediationAdLoaderUI, InterstitialBidListener {

    private val config = AdConfiguration()

    /**
     * Set in c0 and cleared after the first load result, so a later loaded or failed callback is
     * ignored instead of being reported twice.
     */
    private var adRequest: MediationScreenAdRequest? = null

    private val interstitialView = InterstitialView(request.context)

    init {
        config.setRewarded(request.format == AdFormat.REWARDED)
        config.setAdFormat(if (bid.isVideo) AdType2.VAST else AdType2.INTERSTITIAL)
        // The sound choice is stored on config and copied into the render settings at show time.
        config.enableSound = request.c()
    }

    override fun c0(request: MediationAdUnitRequest) {
        adRequest = request.O()
        interstitialView.setInterstitialViewListener(this)
        interstitialView.setPubBackGroundOpacity(1f)
        interstitialView.loadAd(config, bid)
    }

    override fun destroy() {
        super.destroy()
        interstitialView.destroy()
    }

    override fun b0(listener: MediationAdListener) {
        // If i0 returns no activity, nothing is shown and no callback fires.
        val activity = listener.i0(this) ?: return
        interstitialView.adView.setActivity(activity)
        // Render settings are applied just before showing, from the bid's video flag and the sound
        // choice made at construction.
        interstitialView.interstitialManager.getRenderSettings().apply {
            closeDelayShort = bid.isVideo
            enableSound = config.enableSound
        }
        if (bid.isVideo) {
            interstitialView.showVideo(activity, config)
        } else {
            interstitialView.show(activity)
        }
    }

    // InterstitialBidListener
    override fun onAdDisplayed(view: InterstitialView) {
        d0()?.H(this)
    }

    override fun onAdClickThroughClosed(view: InterstitialView) {
    }

    override fun onAdLoaded(view: InterstitialView, adDetails: AdDetails) {
        adRequest?.J(this)
        adRequest = null
    }

    override fun onAdFailed(adView: InterstitialView, exception: AdException) {
        adRequest?.applyError(exception)
        adRequest = null
    }

    override fun onAdClosed(view: InterstitialView) {
        // Both notifications are sent on close, W before Z.
        d0()?.W(this)
        d0()?.Z(this)
    }

    override fun onAdClicked(view: InterstitialView) {
        d0()?.y(this)
    }

    override fun onAdCompleted(view: InterstitialView) {
    }
}
