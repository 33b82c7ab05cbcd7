/*
 * Loads native ads for an SDK id through an AdContentBase unit on a native-format banner request,
 * forwarding load, failure and click events to the app's callback.
 */
package com.velvovik.sdk.nativead

import android.content.Context
import com.cleversolutions.ads.AdError
import com.velvovik.internal.content.AdContentBase
import com.velvovik.internal.content.MediationAdContent
import com.velvovik.internal.content.banner.BannerRequest
import com.velvovik.mediation.core.MediationAd
import com.velvovik.sdk.AdFormat

/** What a native ad load tells the app. */
abstract class NativeAdContentCallback {
    abstract fun onNativeAdLoaded(ad: NativeAdContent)
    abstract fun onNativeAdFailedToLoad(error: AdError)
    /**
     * Optional: clicks are ignored unless this is overridden.
     */
    open fun onAdClicked(ad: NativeAdContent) {}
}

/** Loads the native ads of one SDK id; the app renders each in a CASNativeView. */
class CASNativeLoader(context: Context, casId: String, private val callback: NativeAdContentCallback) {

    internal val unit = object : AdContentBase(context, BannerRequest(AdFormat.NATIVE, casId)) {
        // Each loaded ad is cast to NativeAdContent before it reaches the app.
        override fun onContentLoaded(ad: MediationAd) = callback.onNativeAdLoaded(ad as NativeAdContent)
        override fun onAdFailed(error: AdError) = callback.onNativeAdFailedToLoad(error)
        override fun handleAdClicked(ad: MediationAd) = callback.onAdClicked(ad as NativeAdContent)
        // Impressions are not reported to the app callback.
        override fun handleAdImpression(impression: MediationAdContent) {}
        // A failure of a particular ad is not forwarded to the app; the unit drops its current ad
        // instead.
        override fun handleAdFailed(ad: MediationAd, error: AdError) = clearCurrentAd(false)
    }

    fun load() {
        unit.startLoad(null, 0)
    }
}
