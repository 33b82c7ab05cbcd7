/*
 * Routes each ad format to a Bigo loader class, both for waterfall requests through loadAd and for
 * on-device bids through fetchAdBid. Initialization builds an AdConfig with the request's app id
 * and completes the request from the SDK's completion callback.
 */
package com.velvovik.adapters.bigo

import com.velvovik.mediation.core.MediationAdBidRequest
import com.velvovik.mediation.core.MediationAdLoader
import com.velvovik.mediation.core.MediationAdapterBase
import com.velvovik.mediation.core.MediationAppOpenAdRequest
import com.velvovik.mediation.core.MediationBannerAdRequest
import com.velvovik.mediation.core.MediationInitAdRequest
import com.velvovik.mediation.core.MediationInterstitialAdRequest
import com.velvovik.mediation.core.MediationNativeAdRequest
import com.velvovik.mediation.core.MediationRewardedAdRequest
import com.velvovik.mediation.core.MediationRtbAdapter
import com.velvovik.sdk.AdFormat
import sg.bigo.ads.BigoAdSdk
import sg.bigo.ads.api.AdConfig

/** The Bigo Ads network (id 19): starts the SDK and loads each format, also as its own bid. */
class BigoAdapter : MediationAdapterBase(), MediationRtbAdapter {

    /**
     * Starts false. It is a var, so the mediation side can change it later.
     */
    override var isClientRtbDisabled = false

    override fun getSDKVersion(): String = "5.5.2"

    override fun getAdapterVersion(): String = "5.5.2.0"

    // The network's full-screen ads show in its own dialog, not in an activity of the app.
    override fun getActivityClass(): Class<*> = throw ClassNotFoundException()

    // Bids on the device (0x400) for banners (1), interstitials (2), rewarded (4), app-open (8),
    // native (16) and medium rectangles (32).
    override fun supportBidding(): Int = 0x400 or 1 or 2 or 4 or 8 or 16 or 32

    override fun initAds(request: MediationInitAdRequest) {
        val config = AdConfig.Builder().setAppId(request.getValidAppId()).build()
        // Success is reported only when the SDK invokes this callback, not as soon as initialize
        // returns. No error path is handled here.
        BigoAdSdk.initialize(request.getContext(), config) { request.onSuccess() }
    }

    /**
     * Interstitial, rewarded and app-open bids are converted with asScreenRequest, and native with
     * asNativeRequest. Every other format goes to the banner loader, so a MEDIUM_RECTANGLE bid
     * builds a BigoBannerAdLoader.
     */
    override fun fetchAdBid(request: MediationAdBidRequest): MediationAdLoader? = when (request.format) {
        AdFormat.INTERSTITIAL -> BigoInterstitialAdLoader(request.asScreenRequest())
        AdFormat.REWARDED -> BigoRewardedAdLoader(request.asScreenRequest())
        AdFormat.APP_OPEN -> BigoSplashAdLoader(request.asScreenRequest())
        AdFormat.NATIVE -> BigoNativeAd(request.asNativeRequest())
        else -> BigoBannerAdLoader(request.asBannerRequest())
    }

    override fun loadAd(request: MediationBannerAdRequest): MediationAdLoader = BigoBannerAdLoader(request)

    override fun loadAd(request: MediationInterstitialAdRequest): MediationAdLoader = BigoInterstitialAdLoader(request)

    override fun loadAd(request: MediationRewardedAdRequest): MediationAdLoader = BigoRewardedAdLoader(request)

    /**
     * App-open requests use the splash loader, as in fetchAdBid.
     */
    override fun loadAd(request: MediationAppOpenAdRequest): MediationAdLoader = BigoSplashAdLoader(request)

    override fun loadAd(request: MediationNativeAdRequest): MediationAdLoader = BigoNativeAd(request)
}
