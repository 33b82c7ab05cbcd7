/*
 * Keeps one tracker of type b_2 for a native ad view: recycle calls a() on the current tracker and
 * drops it, and render recycles first and then creates a new tracker unless both o0() and p0() on
 * the ad report true.
 */
package com.velvovik.adapters.applovin.core

import android.content.Context
import com.applovin.impl.a3
import com.applovin.impl.mediation.ads.a
import com.applovin.impl.mediation.ads.b_2
import com.applovin.impl.sdk.k
import com.applovin.mediation.nativeAds.MaxNativeAdView
import com.applovin.mediation.nativeAds.MaxNativeAdViewBinder

internal class NativeCoreAdView(
    binder: MaxNativeAdViewBinder,
    context: Context
) : MaxNativeAdView(binder, context) {
    private var adTracker: b_2? = null

    override fun getAdViewTracker(): b_2? {
        return adTracker
    }

    override fun recycle() {
        adTracker?.a()
        adTracker = null
    }

    override fun render(ad: a3, maxAdViewAdListener: a.a_2?, sdk: k?) {
        recycle()
        if (!ad.o0().get() || !ad.p0().get()) adTracker =
            b_2(ad, this, maxAdViewAdListener, sdk)
    }
}
