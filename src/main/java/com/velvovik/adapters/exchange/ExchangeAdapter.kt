package com.velvovik.adapters.exchange

import com.velvovik.adapters.exchange.bridge.ExchangeBannerAd
import com.velvovik.adapters.exchange.bridge.ExchangeInterstitialAd
import com.velvovik.adapters.exchange.bridge.ExchangeNativeAdLoader
import com.velvovik.adapters.exchange.nativead.NativeAdResponse
import com.velvovik.adapters.exchange.rendering.bidding.BidInfo
import com.velvovik.mediation.core.MediationAdLoader
import com.velvovik.mediation.core.MediationAdSignalRequest
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.mediation.core.MediationAdapterBase
import com.velvovik.mediation.core.MediationBannerAdRequest
import com.velvovik.mediation.core.MediationInitAdRequest
import com.velvovik.mediation.core.MediationInterstitialAdRequest
import com.velvovik.mediation.core.MediationNativeAdRequest
import com.velvovik.mediation.core.MediationRewardedAdRequest
import org.json.JSONObject

/**
 * The SDK's own exchange (network 8): its bids come from the bidding round (CasExchangeBidRequest),
 * and the winning bid's markup is rendered here, in a banner or a full-screen view.
 */
class ExchangeAdapter : MediationAdapterBase() {

    override fun getSDKVersion(): String = "1.0"

    override fun getAdapterVersion(): String = "1.0.0"

    // Full-screen ads show in a dialog over the app's activity.
    override fun getActivityClass(): Class<*> = throw ClassNotFoundException()

    // Bids on banners (1), interstitials (2), rewarded (4), native (16) and medium rectangles (32),
    // through the bidding round (0x400).
    override fun supportBidding(): Int = 0x400 or 1 or 2 or 4 or 16 or 32

    override fun initAds(request: MediationInitAdRequest) {
        request.onSuccess()
    }

    // The exchange needs no network token: its bid request is built by the SDK itself.
    override fun collectSignals(request: MediationAdSignalRequest) {
        request.onSuccess("")
    }

    override fun loadAd(request: MediationBannerAdRequest): MediationAdLoader = ExchangeBannerAd(request, bidInfo(request))

    override fun loadAd(request: MediationInterstitialAdRequest): MediationAdLoader = ExchangeInterstitialAd(request, bidInfo(request))

    override fun loadAd(request: MediationRewardedAdRequest): MediationAdLoader = ExchangeInterstitialAd(request, bidInfo(request))

    /** A native bid's markup is an OpenRTB native response; its remote assets are fetched while loading. */
    override fun loadAd(request: MediationNativeAdRequest): MediationAdLoader =
        ExchangeNativeAdLoader(request, NativeAdResponse(JSONObject(request.bidResponse ?: "")))

    /** The won bid: its markup and the size CasExchangeBidRequest stored as cas_exchange_w/h. */
    private fun bidInfo(request: MediationAdUnitRequest): BidInfo {
        val markup = request.bidResponse ?: ""
        return BidInfo(
            markup,
            request.getInt("cas_exchange_w", 0),
            request.getInt("cas_exchange_h", 0),
            markup.trimStart().startsWith("<VAST") || markup.trimStart().startsWith("<?xml")
        )
    }
}
