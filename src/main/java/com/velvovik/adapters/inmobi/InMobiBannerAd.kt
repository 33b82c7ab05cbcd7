package com.velvovik.adapters.inmobi

import android.widget.FrameLayout
import com.velvovik.mediation.core.MediationAdBase
import com.velvovik.mediation.core.MediationAdBid
import com.velvovik.mediation.core.MediationAdBidRequest
import com.velvovik.mediation.core.MediationAdContentRequest
import com.velvovik.mediation.core.MediationAdLoader
import com.velvovik.mediation.core.MediationBannerAdRequest
import com.velvovik.sdk.base.CASHandler
import com.inmobi.ads.InMobiBanner

class InMobiBannerAd(
    request: MediationBannerAdRequest,
    placementId: Long
) : MediationAdBase(), MediationAdBid, MediationAdLoader {

    private val listener = InMobiBannerListener()
    private val banner: InMobiBanner
    private val container: FrameLayout

    init {
        f(10)
        z(request.I())
        unitId = request.h()
        listener.setAd(this)
        listener.setRequest(request)

        val context = request.context
        banner = InMobiBanner(context, placementId)
        banner.setExtras(InMobiAdUtils.buildExtras(request))
        // Auto refresh is off because the listener accepts only one load result per request.
        banner.setEnableAutoRefresh(false)
        banner.setAnimationType(InMobiBanner.AnimationType.ANIMATION_OFF)
        banner.setListener(listener)

        container = FrameLayout(context)
        val params = request.m0()
        container.layoutParams = params
        // The banner uses the same width and height as the container's layout params.
        container.addView(banner, FrameLayout.LayoutParams(params.width, params.height))

        // With a bid response, that payload is loaded. A bid request only preloads, and s later
        // finishes the load. Anything else loads directly. p gets 1 for the first two paths and 2
        // for the last.
        val bidResponse = request.bidResponse
        if (bidResponse != null) {
            p(1)
            banner.load(bidResponse.toByteArray())
        } else if (request is MediationAdBidRequest) {
            p(1)
            banner.preloadManager.preload()
        } else {
            p(2)
            banner.load()
        }
    }

    override val bidResponse: String
        get() = "Not used"

    override fun s(
        request: MediationAdContentRequest,
        price: Double,
        networkId: Int
    ) {
        val banner = banner
        // Rebinds the listener to the request from M(), so the result of the preloaded banner's
        // load reaches it.
        listener.setRequest(request.M())
        CASHandler.g { banner.preloadManager.load() }
    }

    override fun u(currency: Int, price: Double, networkId: Int) {
    }
}
