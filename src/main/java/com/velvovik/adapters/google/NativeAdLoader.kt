/*
 * Starts a Google native ad load as soon as it is constructed. The load is configured with the
 * request's AdChoices placement and video mute setting, and, for banner requests only, the
 * multiple-images flag. The loader acts as both the native-ad listener and the ad listener. On
 * success it wraps the ad in GoogleNativeAdContent, records the load through AdapterAdListener,
 * attaches the loaded wrapper and delivers the content to the request.
 */
package com.velvovik.adapters.google

import com.velvovik.mediation.core.MediationBannerAdRequest
import com.velvovik.mediation.core.MediationNativeAdRequest
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.VideoOptions
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions

internal class NativeAdLoader(request: MediationNativeAdRequest) : AdapterAdListener(request),
    NativeAd.OnNativeAdLoadedListener {

    init {
        val adOptions = NativeAdOptions.Builder()
        val videoOptions = VideoOptions.Builder()
        adOptions.setAdChoicesPlacement(request.adChoicesPlacement)
        videoOptions.setStartMuted(request.isStartMuted)
        // For other request types setRequestMultipleImages is never called, so the SDK default
        // applies.
        if (request is MediationBannerAdRequest) {
            // Multiple images are requested only for banner requests of size type 2 (medium rectangle).
            adOptions.setRequestMultipleImages(request.getSizeType() == 2)
        }

        // Set Video options
        adOptions.setVideoOptions(videoOptions.build())

        // The load is issued from init, so constructing this loader is what starts the request.
        AdLoader.Builder(request.getContext(), request.unitId)
            .withNativeAdOptions(adOptions.build())
            .forNativeAd(this)
            .withAdListener(this)
            .build()
            .loadAd(request.createAdRequest(this))
    }

    override fun onNativeAdLoaded(nativeAd: NativeAd) {
        // When the request is gone, the loaded ad is not delivered.
        val request = getRequest() as? MediationNativeAdRequest ?: return
        val adContent = GoogleNativeAdContent(nativeAd)
        setLoadedAd(adContent, nativeAd.responseInfo)
        // This reads getLoadedWrapper after setLoadedAd has run for this ad. setWrapper then
        // replaces the content's media and label fields with those of the wrapped content, if
        // there is one.
        adContent.setWrapper(getLoadedWrapper())
        // Paid events from the loaded ad are routed to this loader.
        nativeAd.setOnPaidEventListener(this)
        request.onNativeAdLoaded(adContent)
    }
}
