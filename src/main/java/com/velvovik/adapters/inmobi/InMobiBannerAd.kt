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
        networkId = 10
        cpm = request.bidPrice
        unitId = request.unitId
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
        val params = request.createAdLayoutParams()
        container.layoutParams = params
        // The banner uses the same width and height as the container's layout params.
        container.addView(banner, FrameLayout.LayoutParams(params.width, params.height))

        // With a bid response, that payload is loaded. A bid request only preloads, and loadContent later
        // finishes the load. Anything else loads directly. The revenue precision is 1 for the first two paths and 2
        // for the last.
        val bidResponse = request.bidResponse
        if (bidResponse != null) {
            revenuePrecision = 1
            banner.load(bidResponse.toByteArray())
        } else if (request is MediationAdBidRequest) {
            revenuePrecision = 1
            banner.preloadManager.preload()
        } else {
            revenuePrecision = 2
            banner.load()
        }
    }

    override fun getBidResponse(): String? = "Not used"

    override fun loadContent(
        request: MediationAdContentRequest,
        price: Double,
        networkId: Int
    ) {
        // Rebinds the listener to the request from asBannerRequest(), so the result of the preloaded banner's
        // load reaches it.
        listener.setRequest(request.asBannerRequest())
        CASHandler.runOnUiThread { banner.preloadManager.load() }
    }

    override fun notifyLoss(reason: Int, price: Double, networkId: Int) {
    }
}
