package com.velvovik.adapters.google

import com.velvovik.mediation.core.MediationBannerAdRequest
import com.velvovik.mediation.core.MediationNativeAdRequest
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.VideoOptions
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions

class NativeAdLoader2(request: MediationNativeAdRequest) : AdapterAdListener(request),
    NativeAd.OnNativeAdLoadedListener {

    /**
     * Options are built and the load starts here in the constructor.
     */
    init {
        val adOptions = NativeAdOptions.Builder()
        val videoOptions = VideoOptions.Builder()
        adOptions.setAdChoicesPlacement(request.t())
        videoOptions.setStartMuted(request.c())
        if (request is MediationBannerAdRequest) {
            // Multiple images are requested only for banner requests where o() is 2.
            adOptions.setRequestMultipleImages(request.o() == 2)
        }

        // Set Video options
        adOptions.setVideoOptions(videoOptions.build())

        AdLoader.Builder(request.getContext(), request.h())
            .withNativeAdOptions(adOptions.build())
            .forNativeAd(this)
            .withAdListener(this)
            .build()
            .loadAd(AdMobUtils.createAdRequest(request, this))
    }

    override fun onNativeAdLoaded(nativeAd: NativeAd) {
        // When f0() gives null, the loaded ad is not delivered.
        val request = request?.f0() ?: return
        val adContent = NativeAdContent2(nativeAd)
        setLoadedAd(adContent, nativeAd.responseInfo)
        // loadedWrapper is read only after setLoadedAd has run for this content.
        adContent.setWrapper(loadedWrapper)
        // Paid events from the native ad go to this listener.
        nativeAd.setOnPaidEventListener(this)
        request.q(adContent)
    }
}
