/*
 * Wraps an exchange banner view as a mediation banner. The constructor sizes the view from the
 * bid, loadOnUiThread starts the load, and the banner listener callbacks report the first load
 * result to the pending request. The bid size stays in dp for the configuration and is converted
 * to pixels only for the layout parameters. Clicks go to the base class listener, while closed and
 * displayed callbacks do nothing.
 */
package com.velvovik.adapters.exchange.bridge

import android.util.Size
import android.view.View
import android.view.ViewGroup
import com.velvovik.adapters.exchange.api.data.CreativeType
import com.velvovik.adapters.exchange.api.exceptions.AdException
import com.velvovik.adapters.exchange.api.rendering.BannerView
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
 * Bridges BannerView to the mediation banner API. The bid size is in dp and is used for both
 * layout and config.
 */
class ExchangeBannerAd(request: MediationBannerAdRequest, private val bid: BidInfo) : MediationAdBase(), MediationBannerAd, MediationAdLoaderUI, BannerBidListener {

    private val config = AdConfiguration()

    private val bannerView = BannerView(request.getContext(), config)

    /**
     * Starts as the constructor's request and is replaced in loadOnUiThread. It becomes null once
     * a loaded or failed result was reported, so any later result is a no-op.
     */
    private var bannerRequest: MediationBannerAdRequest? = request

    init {
        // Falls back to the requested ad size only when both sides are zero. For example, a 0x0
        // bid with a 320x50 request becomes 320x50, while a bid of 300x0 is kept as is.
        if (bid.width == 0 && bid.height == 0) {
            bid.width = request.getAdSize().width
            bid.height = request.getAdSize().height
        }
        val context = request.getContext()
        val width = DisplayUtils.dpToPx(bid.width, context)
        val height = DisplayUtils.dpToPx(bid.height, context)
        bannerView.setLayoutParams(ViewGroup.LayoutParams(width, height))
        config.size = Size(bid.width, bid.height)
        config.setAdFormat(CreativeType.BANNER)
    }

    override fun onAdLoaded() {
        bannerRequest?.onBannerAdReady(this)
        bannerRequest = null
    }

    override fun loadOnUiThread(request: MediationAdUnitRequest) {
        bannerRequest = request.asBannerRequest()
        // An activity for video is set only when the request has one.
        request.activity?.let {
            bannerView.setActivityForVideo(it)
        }
        bannerView.loadAd(bid, this, null)
    }

    override fun destroy() {
        super.destroy()
        bannerView.destroy()
    }

    override fun createView(request: MediationBannerAdRequest, listener: MediationAdListener): View {
        // The impression is reported on every call, before the view is returned.
        listener.onAdImpression(this)
        return bannerView
    }

    override fun onAdClosed() {

    }

    override fun onAdClicked() {
        listener?.onAdClicked(this)
    }

    override fun onAdDisplayed() {

    }

    override fun onAdFailed(exception: AdException) {
        bannerRequest?.applyError(exception)
        bannerRequest = null
    }
}
