/*
 * Turns InMobi banner events into mediation calls for one request and one ad. A load success or a
 * failure clears the request, so it gets at most one result. After a load, ad points to the new
 * banner content, and display, impression, click and dismiss events go to that content's listener.
 */
package com.velvovik.adapters.inmobi

import com.velvovik.mediation.core.MediationAd
import com.velvovik.mediation.core.MediationBannerAdRequest
import com.inmobi.ads.AdMetaInfo
import com.inmobi.ads.InMobiAdRequestStatus
import com.inmobi.ads.InMobiBanner
import com.inmobi.ads.listeners.BannerAdEventListener

class InMobiBannerListener : BannerAdEventListener() {
    private var request: MediationBannerAdRequest? = null
    private var ad: MediationAd? = null

    fun setAd(ad: MediationAd?) {
        this.ad = ad
    }

    fun setRequest(request: MediationBannerAdRequest?) {
        this.request = request
    }

    override fun onAdLoadSucceeded(inMobiBanner: InMobiBanner, info: AdMetaInfo) {
        // A null request means a result was already delivered, so a repeated success is dropped.
        val request = request ?: return
        this.request = null
        val ad = InMobiBannerContent(inMobiBanner)
        InMobiAdUtils.applyAdInfo(info, ad, request)
        // Replaces the ad given by setAd, so later events are reported on the loaded content.
        this.ad = ad
        request.onBannerAdReady(ad)
    }

    override fun onAdFetchFailed(inMobiBanner: InMobiBanner, status: InMobiAdRequestStatus) {
        request?.onFailed(status.toAdError())
        request = null
        ad = null
    }

    override fun onAdLoadFailed(inMobiBanner: InMobiBanner, status: InMobiAdRequestStatus) {
        onAdFetchFailed(inMobiBanner, status)
    }

    override fun onAdFetchSuccessful(inMobiBanner: InMobiBanner, info: AdMetaInfo) {
        // When applyBidToAd returns true, both request and ad are cleared, and any later load
        // result or event is dropped.
        if (InMobiAdUtils.applyBidToAd(info, ad, request)) {
            request = null
            ad = null
        }
    }

    override fun onAdImpression(inMobiBanner: InMobiBanner) {
        ad?.listener?.onAdImpression(ad!!)
    }

    override fun onAdClicked(inMobiBanner: InMobiBanner, params: Map<Any, Any>) {
        ad?.listener?.onAdClicked(ad!!)
    }

    override fun onAdDismissed(inMobiBanner: InMobiBanner) {
        ad?.listener?.onAdDismissed(ad!!)
    }

    override fun onAdDisplayed(inMobiBanner: InMobiBanner) {
        ad?.listener?.onAdShowed(ad!!)
    }
}
