/*
 * Starts the Inneractive SDK with the app id and reports the result of its callback. Banners go to
 * DtExchangeBannerAd, while interstitial and rewarded requests both go to DtExchangeScreenAd. The
 * SDK version is read from the SDK at run time, but the adapter version is a fixed string.
 */
package com.velvovik.adapters.dtexchange

import com.cleversolutions.ads.AdError
import com.fyber.inneractive.sdk.external.InneractiveAdManager
import com.fyber.inneractive.sdk.external.OnFyberMarketplaceInitializedListener.FyberInitStatus
import com.velvovik.mediation.core.MediationAdLoader
import com.velvovik.mediation.core.MediationAdapterBase
import com.velvovik.mediation.core.MediationBannerAdRequest
import com.velvovik.mediation.core.MediationInitAdRequest
import com.velvovik.mediation.core.MediationInterstitialAdRequest
import com.velvovik.mediation.core.MediationRewardedAdRequest

/** The DT Exchange (Fyber Marketplace) network (id 11): starts the SDK with the app id, loads banners and full-screen ads. */
class DtExchangeAdapter : MediationAdapterBase() {

    override fun getSDKVersion(): String = InneractiveAdManager.getVersion()

    override fun getAdapterVersion(): String = "8.3.1.0"

    // The network's full-screen ads show in a dialog over the app's activity.
    override fun getActivityClass(): Class<*> = throw ClassNotFoundException()

    override fun initAds(request: MediationInitAdRequest) {
        // When getValidAppId gives null, initAds returns without calling either onSuccess or
        // onInitError.
        val appId = request.getValidAppId() ?: return
        // Only SUCCESSFULLY completes the request. Any other status calls onInitError with code 10
        // and the status's own text as the message.
        InneractiveAdManager.initialize(request.getContext(), appId) { status ->
            if (status == FyberInitStatus.SUCCESSFULLY) request.onSuccess()
            else request.onInitError(AdError(10, status.toString()))
        }
    }

    override fun loadAd(request: MediationBannerAdRequest): MediationAdLoader = DtExchangeBannerAd(request)

    override fun loadAd(request: MediationInterstitialAdRequest): MediationAdLoader = DtExchangeScreenAd(request)

    /**
     * Rewarded requests build the same DtExchangeScreenAd class as interstitials, each given its
     * own request.
     */
    override fun loadAd(request: MediationRewardedAdRequest): MediationAdLoader = DtExchangeScreenAd(request)
}
