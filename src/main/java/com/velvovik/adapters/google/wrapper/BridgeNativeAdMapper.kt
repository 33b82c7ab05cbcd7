package com.velvovik.adapters.google.wrapper

import android.content.Context
import com.velvovik.mediation.MediationNativeAdContent
import com.google.android.gms.ads.mediation.NativeAdMapper

/**
 * Copies the fields of a MediationNativeAdContent into the Google mapper. The cast throws if the
 * bridged ad is not native content.
 */
class BridgeNativeAdMapper(context: Context, wrapper: GoogleAdBridge) : NativeAdMapper() {
    init {
        val ad = wrapper.getAd() as MediationNativeAdContent

        ad.J()?.let { setHeadline(it) }
        ad.E()?.let { setAdvertiser(it) }
        ad.F()?.let { setBody(it) }
        ad.G()?.let { setCallToAction(it) }
        ad.R()?.let { setPrice(it) }
        ad.U()?.let { setStarRating(it.toDouble()) }
        ad.V()?.let { setStore(it) }

        // The icon is set when either source is present. The other is passed as null, with a fixed
        // scale of 1.0.
        if (ad.L() != null || ad.K() != null) {
            setIcon(NativeAdImage(ad.L(), ad.K(), 1.0))
        }

        // The mapper reports clicks and impressions itself instead of the Google SDK tracking
        // them.
        overrideClickHandling = true
        overrideImpressionRecording = true

        mediaContentAspectRatio = ad.M()
        setHasVideoContent(ad.I())

        ad.B(context)?.let { setMediaView(it) }
    }
}
