/*
 * Presents an existing InMobiBanner as a mediation banner ad, and each createView call returns
 * that same view.
 */
package com.velvovik.adapters.inmobi

import android.view.View
import android.widget.FrameLayout
import com.velvovik.mediation.api.MediationAdListener
import com.velvovik.mediation.core.MediationAdBase
import com.velvovik.mediation.core.MediationBannerAd
import com.velvovik.mediation.core.MediationBannerAdRequest
import com.inmobi.ads.InMobiBanner

internal class InMobiBannerContent(
    private val banner: InMobiBanner
) : MediationAdBase(), MediationBannerAd {

    /**
     * The banner is first removed from a FrameLayout parent so a new container can take it; other
     * parent types stay attached.
     */
    override fun createView(
        request: MediationBannerAdRequest,
        listener: MediationAdListener
    ): View {
        (banner.parent as? FrameLayout)?.removeView(banner)

        return banner
    }

}
