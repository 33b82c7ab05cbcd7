/*
 * Loads one InMobi native ad as soon as it is built, using the bid response bytes when present,
 * and serves as that ad's event listener. The request receives at most one result and is then
 * cleared. After a success, impression, click and full-screen events go to the created content's
 * listener.
 */
package com.velvovik.adapters.inmobi

import com.velvovik.mediation.core.MediationAdLoader
import com.velvovik.mediation.core.MediationNativeAdRequest
import com.inmobi.ads.AdMetaInfo
import com.inmobi.ads.InMobiAdRequestStatus
import com.inmobi.ads.InMobiNative
import com.inmobi.ads.listeners.NativeAdEventListener

internal class InMobiNativeAdLoader(
    request: MediationNativeAdRequest,
    placementId: Long
) : NativeAdEventListener(), MediationAdLoader {

    private var request: MediationNativeAdRequest? = request
    /**
     * The loader passes itself as the listener, so InMobi's callbacks reach the overrides below.
     */
    private val nativeAd = InMobiNative(request.context, placementId, this)

    private var content: InMobiNativeAdContent? = null

    init {
        nativeAd.setExtras(InMobiAdUtils.buildExtras(request))
        val bidResponse = request.bidResponse
        if (bidResponse != null) nativeAd.load(bidResponse.toByteArray())
        else nativeAd.load()
    }

    override fun onAdLoadSucceeded(inMobiNative: InMobiNative, info: AdMetaInfo) {
        // A null request means a result was already delivered, so a later success is dropped.
        val request = request ?: return
        this.request = null
        val ad = InMobiNativeAdContent(inMobiNative)
        InMobiAdUtils.applyAdInfo(info, ad, request)
        content = ad
        request.onNativeAdLoaded(ad)
    }

    override fun onAdLoadFailed(inMobiNative: InMobiNative, status: InMobiAdRequestStatus) {
        request?.onFailed(status.toAdError())
        request = null
    }

    /**
     * Before a successful load, content is null and these events are dropped.
     */
    override fun onAdImpression(inMobiNative: InMobiNative) {
        content?.listener?.onAdImpression(content!!)
    }

    override fun onAdClicked(inMobiNative: InMobiNative) {
        content?.listener?.onAdClicked(content!!)
    }

    override fun onAdFullScreenDismissed(inMobiNative: InMobiNative) {
        content?.listener?.onAdDismissed(content!!)
    }

    override fun onAdFullScreenWillDisplay(inMobiNative: InMobiNative) {
        content?.listener?.onAdShowed(content!!)
    }
}
