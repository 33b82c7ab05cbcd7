/*
 * Starts Unity Ads with the game id, asks for bidding tokens through UnityTokenListener, and hands
 * out banner and full-screen loaders. Interstitial and rewarded requests both get a
 * UnityInterstitialAd, and none of the loaders is given the request.
 */
package com.velvovik.adapters.unity

import com.cleversolutions.ads.AdError
import com.unity3d.ads.IUnityAdsInitializationListener
import com.unity3d.ads.UnityAds
import com.velvovik.mediation.core.MediationAdLoader
import com.velvovik.mediation.core.MediationAdSignalRequest
import com.velvovik.mediation.core.MediationAdapterBase
import com.velvovik.mediation.core.MediationBannerAdRequest
import com.velvovik.mediation.core.MediationInitAdRequest
import com.velvovik.mediation.core.MediationInterstitialAdRequest
import com.velvovik.mediation.core.MediationRewardedAdRequest

/** The Unity Ads network (id 4): starts the SDK with the game id, loads banners and full-screen ads, bids by token. */
class UnityAdapter : MediationAdapterBase() {

    override fun getSDKVersion(): String = UnityAds.getVersion()

    override fun getAdapterVersion(): String = "4.12.0.0"

    // The network's full-screen ads show in a dialog over the app's activity.
    override fun getActivityClass(): Class<*> = throw ClassNotFoundException()

    override fun initAds(request: MediationInitAdRequest) {
        // A null game id skips UnityAds.initialize, so neither callback below reaches the request
        // from here.
        val gameId = request.getValidAppId() ?: return
        // The false argument is the test-mode flag, so live ads are requested.
        UnityAds.initialize(request.getContext(), gameId, false, object : IUnityAdsInitializationListener {
            override fun onInitializationComplete() = request.onSuccess()

            // The error kind is dropped, and only the message goes out, under code 10.
            override fun onInitializationFailed(error: UnityAds.UnityAdsInitializationError?, message: String?) =
                request.onInitError(AdError(10, message))
        })
    }

    override fun collectSignals(request: MediationAdSignalRequest) {
        // The token comes back through UnityTokenListener, which holds the request.
        UnityAds.getToken(UnityTokenListener(request))
    }

    override fun loadAd(request: MediationBannerAdRequest): MediationAdLoader = UnityBannerAd()

    override fun loadAd(request: MediationInterstitialAdRequest): MediationAdLoader = UnityInterstitialAd()

    override fun loadAd(request: MediationRewardedAdRequest): MediationAdLoader = UnityInterstitialAd()
}
