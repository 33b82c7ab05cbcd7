package com.velvovik.adapters.mintegral

import com.mbridge.msdk.mbbid.out.CommonBidRequestParams
import com.mbridge.msdk.out.MBridgeSDKFactory
import com.mbridge.msdk.out.SDKInitStatusListener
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
import com.velvovik.sdk.base.CASHandler

/** The Mintegral network (id 23): loads each format, and bids on the device for its units. */
class MintegralAdapter : MediationAdapterBase(), MediationRtbAdapter {

    override var isClientRtbDisabled = false

    override fun getSDKVersion(): String = "16.9.0"

    override fun getAdapterVersion(): String = "16.9.0.0"

    // The network's full-screen ads show in the activity in front, not in one of their own.
    override fun getActivityClass(): Class<*> = throw ClassNotFoundException()

    // Bids on the device (0x400) for banners (1), interstitials (2), rewarded (4), app-open (8),
    // native (16) and medium rectangles (32).
    override fun supportBidding(): Int = 0x400 or 1 or 2 or 4 or 8 or 16 or 32

    // The app key is the network's second setting beside its app id.
    override fun initAds(request: MediationInitAdRequest) {
        val appId = request.getValidAppId() ?: return
        val sdk = MBridgeSDKFactory.getMBridgeSDK()
        val config = sdk.getMBConfigurationMap(appId, request.getString("appkey").orEmpty())
        sdk.init(config, request.getContext(), object : SDKInitStatusListener {
            override fun onInitSuccess() = request.onSuccess()

            override fun onInitFail(message: String?) = request.onInitError(message.toAdError())
        })
    }

    override fun fetchAdBid(request: MediationAdBidRequest): MediationAdLoader {
        val placementId = request.getPlacementId()
        return MintegralBidAd(request, CommonBidRequestParams(placementId, request.unitId), placementId)
    }

    override fun loadAd(request: MediationBannerAdRequest): MediationAdLoader = MintegralBannerAd(request)

    override fun loadAd(request: MediationInterstitialAdRequest): MediationAdLoader = MintegralInterstitialAd(request)

    override fun loadAd(request: MediationRewardedAdRequest): MediationAdLoader = MintegralRewardedAd(request)

    override fun loadAd(request: MediationAppOpenAdRequest): MediationAdLoader = MintegralSplashAd(request)

    // The native loader starts when it runs.
    override fun loadAd(request: MediationNativeAdRequest): MediationAdLoader =
        MintegralNativeAdLoader(request).also { CASHandler.runOnUiThread(it) }
}
