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

    /**
     * Attaches the listener and returns Pangle's view with the request's layout params, replacing
     * any the view already had.
     */
    override fun r(
        request: MediationBannerAdRequest, listener: MediationAdListener
    ): View {
        bannerAd.setAdInteractionListener(this)
        val view = bannerAd.bannerView
        view.layoutParams = request.m()
        return view
    }

    override fun onAdDismissed() {
        // Ignore
    }

    override fun onAdShowed() {
        // Show and click are forwarded to d0() only when it is non-null.
        d0()?.H(this)
    }

    override fun onAdClicked() {
        d0()?.y(this)
    }

    override fun destroy() {
        // Base cleanup runs first, then the Pangle banner is destroyed.
        super.destroy()
        bannerAd.destroy()
    }
}
