/*
 * Starts loading a Vungle native ad as soon as it is built and waits for the SDK's result. On
 * success it wraps the ad in VungleNativeAdContent, sets the price fields, moves the SDK listener
 * to the content and delivers it to the request. On failure it reports the error. Both paths clear
 * the request and the ad, so the request gets at most one result. All other callbacks are ignored
 * here, since the content handles them after the handover.
 */
package com.velvovik.adapters.vungle

import com.velvovik.mediation.core.MediationAdLoader
import com.velvovik.mediation.core.MediationNativeAdRequest
import com.vungle.ads.BaseAd
import com.vungle.ads.BaseAdListener
import com.vungle.ads.NativeAd
import com.vungle.ads.VungleError

@Suppress("DEPRECATION")
internal class VungleNativeAdLoader(
    request: MediationNativeAdRequest
) : MediationAdLoader, BaseAdListener {

    private var nativeAd: NativeAd? = null
    private var adRequest: MediationNativeAdRequest? = request

    init {
        // Uses the activity when there is one, otherwise the request context.
        val ad = NativeAd(
            request.activity ?: request.getContext(),
            request.unitId
        )

        ad.setAdListener(this)
        // The request's ad-choices placement is passed to the SDK before load.
        ad.setAdOptionsPosition(request.adChoicesPlacement)
        ad.load(request.bidResponse)
        nativeAd = ad
    }

    override fun onAdLoaded(baseAd: BaseAd) {
        val request = adRequest
        val ad = nativeAd
        // A second result callback finds the fields cleared and does nothing.
        if (request == null || ad == null) return

        adRequest = null
        nativeAd = null

        val content = VungleNativeAdContent(ad, request.unitId)
        content.cpm = request.bidPrice
        // Precision is 1 when a bid response exists and 2 otherwise.
        content.revenuePrecision = (if (request.bidResponse != null) 1 else 2)
        content.creativeId = ad.creativeId
        // The listener is switched before delivery, so clicks and impressions after handover reach
        // the content.
        ad.setAdListener(content)
        request.onNativeAdLoaded(content)
    }

    override fun onAdFailedToLoad(baseAd: BaseAd, adError: VungleError) {
        adRequest?.onFailed(adError.toAdError())
        adRequest = null
        nativeAd = null
    }

    override fun onAdClicked(baseAd: BaseAd) {
        // Ignore
    }

    override fun onAdStart(baseAd: BaseAd) {
        // Ignore
    }

    override fun onAdImpression(baseAd: BaseAd) {
        // Ignore
    }

    override fun onAdEnd(baseAd: BaseAd) {
        // Ignore
    }

    override fun onAdLeftApplication(baseAd: BaseAd) {
        // Ignore
    }

    override fun onAdFailedToPlay(baseAd: BaseAd, adError: VungleError) {
        // Ignore
    }
}
