/*
 * Adapts a mediation view ad to AppLovin's MaxAdViewAdapterListener. On load, the base step makes
 * this bridge the ad's listener, and then view creation is posted. The posted step builds the
 * view, works out its size in dp, makes it visible and passes it with a size and creative bundle
 * to onAdViewAdLoaded. Impressions, clicks and failures are forwarded straight to the matching
 * listener callbacks.
 */
package com.velvovik.adapters.applovin.wrapper

import android.os.Bundle
import android.util.Log
import android.view.View
import com.applovin.mediation.adapter.MaxAdapterError
import com.applovin.mediation.adapter.listeners.MaxAdViewAdapterListener
import com.applovin.sdk.AppLovinSdkUtils
import com.velvovik.mediation.core.MediationAd
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.mediation.core.MediationBannerAd
import com.velvovik.mediation.core.MediationBannerAdRequest
import com.velvovik.sdk.AdFormat
import com.velvovik.sdk.base.CASHandler
import com.cleversolutions.ads.AdNetwork

/**
 * The format comes from the caller, so one bridge class serves each view format; the base class
 * uses it only for the log tag label.
 */
internal class BannerAdapterBridge(private val listener: MaxAdViewAdapterListener,
    format: AdFormat,
) : BaseAdapterBridge(format) {

    override fun onAdImpression(ad: MediationAd) {
        // No creative bundle is passed here, unlike the full-screen bridges.
        listener.onAdViewAdDisplayed()
    }

    override fun onAdClicked(ad: MediationAd) {
        listener.onAdViewAdClicked()
    }

    override fun handleAdLoaded(request: MediationAdUnitRequest, ad: MediationAd) {
        // The banner request is taken here, and only its result is captured by the posted block.
        val bannerRequest = request as MediationBannerAdRequest
        super.handleAdLoaded(request, ad)
        // View creation is posted through CASHandler.post. Any failure inside it is reported as a
        // load failure, not thrown.
        CASHandler.post {
            createAdView(ad, this, bannerRequest)
        }
    }

    override fun notifyLoadFailed(error: MaxAdapterError) {
        listener.onAdViewAdLoadFailed(error)
    }

    override fun notifyDisplayFailed(error: MaxAdapterError, creativeBundle: Bundle?) {
        listener.onAdViewAdDisplayFailed(error, creativeBundle)
    }

    companion object {

        /**
         * Runs inside the posted block, so it sees the ad and request as they were captured at
         * load time.
         */
        private fun createAdView(
            ad: MediationAd,
            bridge: BannerAdapterBridge,
            request: MediationBannerAdRequest
        ) {
            try {
                // Set again inside the posted block, so the bridge is the ad's listener before
                // createView runs.
                ad.listener = bridge

                // For an ad that is not a MediationBannerAd the cast throws, and the catch below
                // turns that into an INTERNAL_ERROR load failure.
                val view = (ad as MediationBannerAd).createView(request, bridge)
                val layoutParams = view.layoutParams
                val width: Int
                val height: Int
                // Prefers the view's own layout size, converted from px to dp; for example, 150 px
                // at density 3.0 gives 50 dp. MATCH_PARENT and WRAP_CONTENT are negative, so they
                // fall back to the size from request.getAdSize(), as zero does.
                if (layoutParams != null &&
                    layoutParams.width > 0 && layoutParams.height > 0
                ) {
                    width = AppLovinSdkUtils.pxToDp(view.context, layoutParams.width)
                    height = AppLovinSdkUtils.pxToDp(view.context, layoutParams.height)
                } else {
                    width = request.getAdSize().width
                    height = request.getAdSize().height
                }
                if (view.visibility != View.VISIBLE) view.visibility = View.VISIBLE
                // Sized for three keys; creative_id is added only when the ad reports one.
                val extraInfo = Bundle(3)
                extraInfo.putInt("ad_width", width)
                extraInfo.putInt("ad_height", height)
                ad.getCreativeId()?.let { creativeId ->
                    extraInfo.putString("creative_id", creativeId)
                }
                bridge.listener.onAdViewAdLoaded(view, extraInfo)
            } catch (e: Throwable) {
                val source = if (ad == null) {
                    "null"
                } else if (ad.networkId == 32) {
                    ad.getSourceName()
                } else {
                    AdNetwork.getName(ad.networkId)
                }
                Log.e("CAS.AI", "${bridge.logTag} > $source: " +
                        "Create ad view failed: ${Log.getStackTraceString(e)}")
                // Any throw in the try block ends here, whether it comes from the cast,
                // createView, sizing or the loaded callback; the ad is destroyed after the failure
                // is reported.
                bridge.notifyLoadFailed(MaxAdapterError.INTERNAL_ERROR)
                ad.destroy()
            }
        }
    }
}
