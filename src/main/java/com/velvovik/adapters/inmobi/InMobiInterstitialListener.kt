/*
 * Receives every InMobi interstitial callback for one loader and routes it either to the pending
 * request or to the current ad's listener. It holds two mutable references. The request is set by
 * the loader, and is set again by loadContent. The ad is the loader itself until a full load
 * replaces it with an InMobiInterstitialAd. A finished preload reports a bid, a finished load
 * hands a screen ad to the request, and a failure reports an error. Each of these clears the
 * request, so it is reported to only once.
 */
package com.velvovik.adapters.inmobi

import com.velvovik.mediation.core.MediationAd
import com.velvovik.mediation.core.MediationScreenAdRequest
import com.cleversolutions.ads.AdError
import com.inmobi.ads.AdMetaInfo
import com.inmobi.ads.InMobiAdRequestStatus
import com.inmobi.ads.InMobiInterstitial
import com.inmobi.ads.listeners.InterstitialAdEventListener

internal class InMobiInterstitialListener : InterstitialAdEventListener() {

    private var adRequest: MediationScreenAdRequest? = null
    private var ad: MediationAd? = null

    fun setAd(ad: MediationAd?) {
        this.ad = ad
    }

    fun setAdRequest(adRequest: MediationScreenAdRequest?) {
        this.adRequest = adRequest
    }

    /**
     * Display callbacks reach a listener only while an ad is held. After a failure or a reported
     * bid, ad is null and these events are dropped.
     */
    override fun onAdDismissed(interstitial: InMobiInterstitial) {
        ad?.apply {
            listener?.onAdDismissed(this)
        }
    }

    override fun onAdDisplayFailed(interstitial: InMobiInterstitial) {
        ad?.apply {
            listener?.onAdFailedToShow(this, AdError(0))
        }
    }

    override fun onAdDisplayed(interstitial: InMobiInterstitial, info: AdMetaInfo) {
        ad?.apply {
            creativeId = info.creativeID
            listener?.onAdShowed(this)
        }
    }

    /**
     * Both references are cleared only when a bid was actually reported. A non-bid request keeps
     * waiting for onAdLoadSucceeded.
     */
    override fun onAdFetchSuccessful(interstitial: InMobiInterstitial, info: AdMetaInfo) {
        if (info.applyBidToAd(ad, adRequest)) {
            adRequest = null
            ad = null
        }
    }

    /**
     * Clearing both references means a repeated failure callback finds no request to report to.
     */
    override fun onAdFetchFailed(interstitial: InMobiInterstitial, status: InMobiAdRequestStatus) {
        adRequest?.onFailed(status.toAdError())
        adRequest = null
        ad = null
    }

    override fun onRewardsUnlocked(interstitial: InMobiInterstitial, rewards: MutableMap<Any, Any>) {
        ad?.apply {
            listener?.onUserEarnedReward(this)
        }
    }

    /**
     * Returns early if the request was already consumed. The request is cleared before
     * setScreenAd, so a second success cannot deliver a second ad.
     */
    override fun onAdLoadSucceeded(interstitial: InMobiInterstitial, info: AdMetaInfo) {
        val request = adRequest ?: return
        adRequest = null
        val loadedAd = InMobiInterstitialAd(interstitial)
        info.applyAdInfo(loadedAd, request)
        ad = loadedAd
        request.setScreenAd(loadedAd)
    }

    override fun onAdLoadFailed(interstitial: InMobiInterstitial, status: InMobiAdRequestStatus) {
        onAdFetchFailed(interstitial, status)
    }

    override fun onAdImpression(interstitial: InMobiInterstitial) {
        ad?.apply {
            listener?.onAdImpression(this)
        }
    }

    override fun onAdClicked(interstitial: InMobiInterstitial, params: MutableMap<Any, Any>) {
        ad?.apply {
            listener?.onAdClicked(this)
        }
    }

}
