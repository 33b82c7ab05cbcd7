/*
 * Wraps mediation native content in a MaxNativeAd built from the given builder, and keeps the
 * content reachable through casNativeOf. Container clicks are off, and preparation asks for the
 * main thread.
 */
package com.velvovik.adapters.applovin.wrapper

import android.view.View
import android.view.ViewGroup
import com.applovin.mediation.nativeAds.MaxNativeAd
import com.velvovik.mediation.MediationNativeAdContent

internal class NativeAdWrapper(
    val casNative: MediationNativeAdContent,
    builder: MaxNativeAd.Builder
) : MaxNativeAd(builder) {

    @JvmName("casNativeOf") fun getCasNative() = casNative

    override fun isContainerClickable(): Boolean {
        return false
    }

    override fun shouldPrepareViewForInteractionOnMainThread(): Boolean {
        return true
    }

    /**
     * Reports success without registering any of the given views.
     */
    override fun prepareForInteraction(clickableViews: List<View>, container: ViewGroup): Boolean {
        return true
    }
}
