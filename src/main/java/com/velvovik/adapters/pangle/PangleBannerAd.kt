/*
 * Wraps a loaded Pangle banner as a mediation banner and forwards its interaction events.
 * createView registers this object as the SDK's interaction listener, so it must run before any
 * show or click event can arrive. It then returns the SDK's own banner view, sized by the
 * request's layout params. destroy releases both the base state and the SDK banner.
 */
package com.velvovik.adapters.pangle

import android.view.View
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAd
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAdInteractionListener
import com.velvovik.mediation.api.MediationAdListener
import com.velvovik.mediation.core.MediationAdBase
import com.velvovik.mediation.core.MediationBannerAd
import com.velvovik.mediation.core.MediationBannerAdRequest

internal class PangleBannerAd(
    private val bannerAd: PAGBannerAd,
    placementId: String
) : MediationAdBase(24, placementId),
    MediationBannerAd, PAGBannerAdInteractionListener {

    override fun createView(
        request: MediationBannerAdRequest, listener: MediationAdListener
    ): View {
        bannerAd.setAdInteractionListener(this)
        val view = bannerAd.bannerView
        // The view is reused as is, so these params replace any the SDK set.
        view.layoutParams = request.createLayoutParams()
        return view
    }

    override fun onAdDismissed() {
        // Ignore
    }

    override fun onAdShowed() {
        // Show and click are forwarded to the listener only when it is non-null.
        listener?.onAdImpression(this)
    }

    override fun onAdClicked() {
        listener?.onAdClicked(this)
    }

    override fun destroy() {
        super.destroy()
        bannerAd.destroy()
    }
}
