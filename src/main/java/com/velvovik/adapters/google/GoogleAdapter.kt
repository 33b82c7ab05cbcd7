/*
 * Entry point the mediation core calls for this network. initAds starts the Mobile Ads SDK and
 * reports success from its completion callback, collectSignals passes the request to a query-info
 * loader, and each loadAd builds a loader for one format from its request.
 */
package com.velvovik.adapters.google

import com.velvovik.mediation.core.MediationAdLoader
import com.velvovik.mediation.core.MediationAdSignalRequest
import com.velvovik.mediation.core.MediationAdapterBase
import com.velvovik.mediation.core.MediationAppOpenAdRequest
import com.velvovik.mediation.core.MediationBannerAdRequest
import com.velvovik.mediation.core.MediationInitAdRequest
import com.velvovik.mediation.core.MediationInterstitialAdRequest
import com.velvovik.mediation.core.MediationNativeAdRequest
import com.velvovik.mediation.core.MediationRewardedAdRequest
import com.google.android.gms.ads.MobileAds

/** The Google Mobile Ads network (AdMob, Ad Manager): starts the SDK and loads each format. */
class GoogleAdapter : MediationAdapterBase() {

    override fun getSDKVersion(): String = MobileAds.getVersion().toString()

    override fun getAdapterVersion(): String = "24.7.0.0"

    // The network's full-screen ads show in its own dialog, not in an activity of the app.
    override fun getActivityClass(): Class<*> = throw ClassNotFoundException()

    override fun initAds(request: MediationInitAdRequest) {
        // The request is answered only when the SDK's completion callback runs.
        MobileAds.initialize(request.getContext()) { request.onSuccess() }
    }

    override fun collectSignals(request: MediationAdSignalRequest) {
        QueryInfoLoader(request).requestQueryInfo()
    }

    override fun loadAd(request: MediationBannerAdRequest): MediationAdLoader = BannerAdLoader(request)

    override fun loadAd(request: MediationInterstitialAdRequest): MediationAdLoader = InterstitialAdLoader(request)

    override fun loadAd(request: MediationRewardedAdRequest): MediationAdLoader = RewardedAdLoader(request)

    override fun loadAd(request: MediationAppOpenAdRequest): MediationAdLoader = AppOpenAdLoader(request)

    /**
     * NativeAdLoader starts its load in its constructor and answers through the request, so
     * building it is enough and no loader object is returned.
     */
    override fun loadAd(request: MediationNativeAdRequest): MediationAdLoader? {
        NativeAdLoader(request)
        return null
    }
}
