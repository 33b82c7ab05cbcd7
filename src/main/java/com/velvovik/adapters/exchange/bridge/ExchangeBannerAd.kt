package com.velvovik.adapters.exchange.bridge

import android.util.Size
import android.view.View
import android.view.ViewGroup
import com.velvovik.adapters.exchange.api.data.AdType2
import com.velvovik.adapters.exchange.api.exceptions.AdException
import com.velvovik.adapters.exchange.api.rendering.BannerView2
import com.velvovik.adapters.exchange.configuration.AdConfiguration
import com.velvovik.adapters.exchange.rendering.bidding.BannerBidListener
import com.velvovik.adapters.exchange.rendering.bidding.BidInfo
import com.velvovik.adapters.exchange.rendering.utils.helpers.DisplayUtils
import com.velvovik.mediation.api.MediationAdListener
import com.velvovik.mediation.core.MediationAdBase
import com.velvovik.mediation.core.MediationAdLoaderUI
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.mediation.core.MediationBannerAd
import com.velvovik.mediation.core.MediationBannerAdRequest

/**
 * Bridges BannerView2 to the mediation banner API. The bid size is in dp and is used for both
 * layout and config.
 */
class ExchangeBannerAd(request: MediationBannerAdRequest, private val bid: BidInfo) : MediationAdBase(), MediationBannerAd, MediationAdLoaderUI, BannerBidListener {

    private val config = AdConfiguration()

    private val bannerView = BannerView2(request.context, config)

    private var bannerRequest: MediationBannerAdRequest? = request

    init {
        // Only a bid of 0 x 0 takes the requested size. A bid with one non-zero dimension is kept
        // as is.
        if (bid.width == 0 && bid.height == 0) {
            bid.width = request.k0().c()
            bid.height = request.k0().b()
        }
        val context = request.context
        // The layout gets pixels and config gets dp, e.g. 320 x 50 dp at density 2 gives 640 x 100
        // px.
        val width = DisplayUtils.dpToPx(bid.width, context)
        val height = DisplayUtils.dpToPx(bid.height, context)
        bannerView.setLayoutParams(ViewGroup.LayoutParams(width, height))
        config.size = Size(bid.width, bid.height)
        config.setAdFormat(AdType2.BANNER)
    }

    override fun onAdLoaded() {
        // Cleared after the first load result, so later loaded or failed callbacks are ignored.
        bannerRequest?.l0(this)
        bannerRequest = null
    }

    override fun c0(request: MediationAdUnitRequest) {
        bannerRequest = request.M()
        // An activity for video is set only when P returns one.
        request.P()?.let {
            bannerView.setActivityForVideo(it)
        }
        bannerView.loadAd(bid, this, null)
    }

    override fun destroy() {
        super.destroy()
        bannerView.destroy()
    }

    override fun r(adUnit: MediationBannerAdRequest, listener: MediationAdListener): View {
        // H is reported on every call, before the view is returned.
        listener.H(this)
        return bannerView
    }

    override fun onAdClosed() {

    }

    override fun onAdClicked() {
        d0()?.y(this)
    }

    override fun onAdDisplayed() {

    }

    override fun onAdFailed(exception: AdException) {
        bannerRequest?.applyError(exception)
        bannerRequest = null
    }
}
