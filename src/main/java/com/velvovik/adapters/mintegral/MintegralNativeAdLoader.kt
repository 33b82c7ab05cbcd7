/*
 * Loads one Mintegral native campaign when run is invoked. run creates either a bid handler or a
 * regular handler, depending on whether the request has a bid response. Both handlers are set up
 * for a single ad with video support, use this object as listener, and start loading. On success
 * the first campaign is wrapped in a MintegralNativeAd, which is given cpm, creative id and
 * revenue precision. Its icon or media image is then loaded, or it is completed directly. Errors
 * are reported to the request, and both handlers are released. Impression and click events are
 * relayed through the wrapped ad's listener.
 */
package com.velvovik.adapters.mintegral

import com.velvovik.mediation.core.MediationAdLoader
import com.velvovik.mediation.core.MediationNativeAdRequest
import com.mbridge.msdk.out.Campaign
import com.mbridge.msdk.out.Frame
import com.mbridge.msdk.out.MBBidNativeHandler
import com.mbridge.msdk.out.MBNativeHandler
import com.mbridge.msdk.out.NativeListener

class MintegralNativeAdLoader(
    request: MediationNativeAdRequest
) : MediationAdLoader, NativeListener.NativeAdListener, Runnable {

    /**
     * Cleared on the first outcome; run and onAdLoaded return early once it is null.
     */
    private var request: MediationNativeAdRequest? = request
    private var nativeAd: MintegralNativeAd? = null

    private var bidNativeHandler: MBBidNativeHandler? = null
    private var nativeHandler: MBNativeHandler? = null

    private fun loadBidNative(request: MediationNativeAdRequest) {
        val properties = MBBidNativeHandler.getNativeProperties(
            request.getPlacementId(), request.unitId
        )
        // Exactly one ad is requested, which is why onAdLoaded uses only the first list element.
        properties["ad_num"] = 1
        properties["videoSupport"] = true
        val handler = MBBidNativeHandler(properties, request.getContext())
        // Stored before loading, so onAdLoaded can hand the handler to the native ad and read its
        // creative id.
        bidNativeHandler = handler
        applyWatermark(request, handler)
        handler.setAdListener(this)
        handler.bidLoad(request.bidResponse)
    }

    private fun loadNative(request: MediationNativeAdRequest) {
        val properties = MBNativeHandler.getNativeProperties(
            request.getPlacementId(), request.unitId
        )
        properties["ad_num"] = 1
        properties["videoSupport"] = true
        val handler = MBNativeHandler(properties, request.getContext())
        this.nativeHandler = handler
        applyWatermark(request, handler)
        handler.setAdListener(this)
        handler.load()
    }

    override fun run() {
        val request = request ?: return
        if (request.bidResponse != null) {
            loadBidNative(request)
        } else {
            loadNative(request)
        }
    }

    override fun onLoggingImpression(adSourceType: Int) {
        // Before a successful load nativeAd is null, so impressions and clicks that arrive earlier
        // are dropped.
        nativeAd?.listener?.onAdImpression(nativeAd!!)
    }

    override fun onAdClick(campaign: Campaign?) {
        nativeAd?.listener?.onAdClicked(nativeAd!!)
    }

    override fun onAdFramesLoaded(frames: MutableList<Frame>?) {}

    /**
     * The error reaches the request only once, and the handlers are released on every call.
     */
    override fun onAdLoadError(message: String?) {
        request?.onFailed(message.toAdError())
        request = null
        nativeHandler?.release()
        nativeHandler = null
        bidNativeHandler?.bidRelease()
        bidNativeHandler = null
    }

    override fun onAdLoaded(list: MutableList<*>?, templateType: Int) {
        // A null or empty result goes through the error path, so the handlers are released as
        // well.
        if (list.isNullOrEmpty()) {
            onAdLoadError("Loaded zero campaigns")
            return
        }
        // The request is cleared before the ad is built, so a repeated onAdLoaded returns here.
        val request = request ?: return
        this.request = null

        val campaign = list[0] as Campaign
        val ad = MintegralNativeAd(
            campaign, request, nativeHandler, bidNativeHandler
        )
        ad.cpm = request.bidPrice
        nativeAd = ad

        // run creates only one handler, so exactly one of these blocks applies: the bid path sets
        // precision 1 and the regular path sets 2.
        bidNativeHandler?.let {
            ad.creativeId = it.creativeIdWithUnitId
            ad.revenuePrecision = 1
        }

        nativeHandler?.let {
            ad.creativeId = it.creativeIdWithUnitId
            ad.revenuePrecision = 2
        }

        // At most one async image load starts, with the ad as its callback. The icon takes
        // priority when its URI is known but not yet loaded, then the media image. With neither,
        // the ad completes at once.
        if (ad.iconUri != null && ad.icon == null) {
            campaign.loadIconUrlAsyncWithBlock(ad)
        } else if (ad.mediaImageUri != null && ad.mediaImage == null) {
            campaign.loadImageUrlAsyncWithBlock(ad)
        } else ad.loadSuccess(null, 2)
    }
}
