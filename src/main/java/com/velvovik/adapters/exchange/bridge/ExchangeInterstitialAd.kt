/*
 * Wraps an exchange full-screen view as a mediation interstitial or rewarded ad. The constructor
 * fixes the configuration from the request format and the bid. loadOnUiThread then hands it to the
 * view with this object as listener, and show renders it in the activity supplied by the listener.
 * Load results go once to the pending adRequest. Display, close, click and completion callbacks go
 * to the base class listener as impression, dismissal, click and reward.
 */
package com.velvovik.adapters.exchange.bridge

import com.velvovik.adapters.exchange.api.data.CreativeType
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
import com.cleversolutions.ads.android.CAS

class ExchangeInterstitialAd(
    request: MediationScreenAdRequest,
    private val bid: BidInfo
) : MediationAdBase(), MediationScreenAd, MediationAdLoaderUI, InterstitialBidListener {

    private val config = AdConfiguration()

    /**
     * Set in loadOnUiThread and cleared after the first load result, so a later loaded or failed callback is
     * ignored instead of being reported twice.
     */
    private var adRequest: MediationScreenAdRequest? = null

    private val interstitialView = InterstitialView(request.getContext())

    init {
        // Only a REWARDED request format marks the configuration rewarded, and this flag later
        // gates the reward in onAdCompleted.
        config.setRewarded(request.format == AdFormat.REWARDED)
        // Video bids load as VAST creatives and all other bids as interstitial creatives; show
        // picks showVideo or show by the same flag.
        config.setAdFormat(if (bid.isVideo) CreativeType.VAST else CreativeType.INTERSTITIAL)
        // Sound follows the global mute setting at construction time, and show copies this value
        // into the render settings.
        config.enableSound = !CAS.settings.isMutedAdSounds
    }

    override fun loadOnUiThread(request: MediationAdUnitRequest) {
        adRequest = request.asScreenRequest()
        // The listener is attached before loadAd, so that a result reported during that call still
        // reaches onAdLoaded or onAdFailed.
        interstitialView.setInterstitialViewListener(this)
        interstitialView.setPubBackGroundOpacity(1f)
        interstitialView.loadAd(config, bid)
    }

    override fun destroy() {
        super.destroy()
        interstitialView.destroy()
    }

    override fun show(listener: MediationAdListener) {
        // Without an activity, nothing is shown and no callback fires.
        val activity = listener.getActivityForAd(this) ?: return
        interstitialView.adView.setActivity(activity)
        // Video ads get the short close delay; other ads do not.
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
        listener?.onAdImpression(this)
    }

    override fun onAdClickThroughClosed(view: InterstitialView) {
    }

    override fun onAdLoaded(view: InterstitialView, adDetails: AdDetails) {
        adRequest?.setScreenAd(this)
        adRequest = null
    }

    override fun onAdFailed(view: InterstitialView, exception: AdException) {
        adRequest?.applyError(exception)
        adRequest = null
    }

    override fun onAdClosed(view: InterstitialView) {
        listener?.onAdDismissed(this)
    }

    override fun onAdClicked(view: InterstitialView) {
        listener?.onAdClicked(this)
    }

    override fun onAdCompleted(view: InterstitialView) {
        // The reward is earned once the creative has played to its end, for rewarded ads only.
        if (config.isRewarded) listener?.onUserEarnedReward(this)
    }
}
