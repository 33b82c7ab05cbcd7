/*
 * Builds a Google NativeAdMapper from the native ad held by a GoogleAdBridge. It copies only the
 * non-null text fields, the icon, the media aspect ratio, the video flag and the ad's own media
 * view, then leaves clicks and impressions to the wrapped ad.
 */
package com.velvovik.adapters.google.wrapper

import android.content.Context
import com.velvovik.mediation.MediationNativeAdContent
import com.google.android.gms.ads.mediation.NativeAdMapper

class BridgeNativeAdMapper(context: Context, wrapper: GoogleAdBridge) : NativeAdMapper() {
    init {
        // The bridge must hold a MediationNativeAdContent; any other ad makes this cast throw.
        val ad = wrapper.getAd() as MediationNativeAdContent

        ad.headline?.let { setHeadline(it) }
        ad.advertiser?.let { setAdvertiser(it) }
        ad.body?.let { setBody(it) }
        ad.callToAction?.let { setCallToAction(it) }
        ad.price?.let { setPrice(it) }
        ad.starRating?.let { setStarRating(it.toDouble()) }
        ad.store?.let { setStore(it) }

        if (ad.iconUri != null || ad.icon != null) {
            setIcon(NativeAdImage(ad.iconUri, ad.icon, 1.0))
        }

        // With both overrides set, the Google SDK does not track clicks or impressions itself; the
        // wrapped ad reports them through the bridge.
        overrideClickHandling = true
        overrideImpressionRecording = true

        mediaContentAspectRatio = ad.mediaAspectRatio
        setHasVideoContent(ad.hasVideoContent)

        ad.createMediaView(context)?.let { setMediaView(it) }
    }
}
