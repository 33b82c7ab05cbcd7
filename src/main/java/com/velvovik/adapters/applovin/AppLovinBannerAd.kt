package com.velvovik.adapters.applovin

import android.view.View
import com.applovin.adview.AppLovinAdView
import com.applovin.adview.AppLovinAdViewDisplayErrorCode
import com.applovin.adview.AppLovinAdViewEventListener
import com.applovin.sdk.AppLovinAd
import com.applovin.sdk.AppLovinAdSize
import com.velvovik.mediation.api.MediationAdListener
import com.velvovik.mediation.core.MediationBannerAd
import com.velvovik.mediation.core.MediationBannerAdRequest

internal class AppLovinBannerAd : AppLovinAdBase(), MediationBannerAd, AppLovinAdViewEventListener {

    private var bannerView: AppLovinAdView? = null

    override fun createView(
        request: MediationBannerAdRequest,
        listener: MediationAdListener
    ): View {
        // Only sizes 0, 1 and 2 are supported. Any other value throws before a view is created.
        val size = when(request.getSizeType()) {
            0 -> AppLovinAdSize.BANNER
            1 -> AppLovinAdSize.LEADER
            2 -> AppLovinAdSize.MREC
            else -> throw Exception("Not supported size")
        }
        val bannerView = AppLovinAdView(size).apply {
            setAdClickListener(this@AppLovinBannerAd)
            setAdDisplayListener(this@AppLovinBannerAd)
            setAdViewEventListener(this@AppLovinBannerAd)
            setLayoutParams(request.createLayoutParams())
            // Renders the ad stored by adReceived. It is null if no load succeeded.
            renderAd(ad)
        }
        // The impression is reported once, by adDisplayed when the ad is first shown.
        this.bannerView = bannerView
        return bannerView
    }

    override fun adReceived(ad: AppLovinAd) {
        this.ad = ad

        // Banners report success through onBannerAdReady, not the setScreenAd path of the base class.
        (request as? MediationBannerAdRequest)?.onBannerAdReady(this)
        request = null
    }

    /**
     * Left empty so a banner does not report a dismiss on hide; that comes from adClosedFullscreen.
     */
    override fun adHidden(ad: AppLovinAd) {
    }

    override fun adClosedFullscreen(ad: AppLovinAd, adView: AppLovinAdView) {
        listener?.onAdDismissed(this)
    }

    override fun adOpenedFullscreen(ad: AppLovinAd, adView: AppLovinAdView) {
        listener?.onAdShowed(this)
    }

    override fun adFailedToDisplay(
        ad: AppLovinAd,
        adView: AppLovinAdView,
        status: AppLovinAdViewDisplayErrorCode
    ) {
    }

    override fun adLeftApplication(ad: AppLovinAd, view: AppLovinAdView) {
    }

    override fun destroy() {
        super.destroy()
        // The view is destroyed after super.destroy() has cleared ad and request.
        bannerView?.destroy()
        bannerView = null
    }
}
