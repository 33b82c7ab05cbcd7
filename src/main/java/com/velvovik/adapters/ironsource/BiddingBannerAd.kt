/*
 * Loads an IronSource bidding banner from the constructor, using the bid response and a size
 * picked from the request, and hands itself to the request once a view arrives. The request is
 * cleared after the first load result, so ready or failure reaches it at most once. The loaded
 * view then reports clicks and impressions back here for the inherited listener, and destroy
 * detaches and destroys it.
 */
package com.velvovik.adapters.ironsource

import android.view.View
import com.velvovik.mediation.api.MediationAdListener
import com.velvovik.mediation.core.MediationAdBase
import com.velvovik.mediation.core.MediationAdLoader
import com.velvovik.mediation.core.MediationBannerAd
import com.velvovik.mediation.core.MediationBannerAdRequest
import com.ironsource.mediationsdk.logger.IronSourceError
import com.unity3d.ironsourceads.AdSize
import com.unity3d.ironsourceads.banner.BannerAdLoader
import com.unity3d.ironsourceads.banner.BannerAdLoaderListener
import com.unity3d.ironsourceads.banner.BannerAdRequest
import com.unity3d.ironsourceads.banner.BannerAdView
import com.unity3d.ironsourceads.banner.BannerAdViewListener

internal class BiddingBannerAd(
    request: MediationBannerAdRequest,
    bidResponse: String
) : MediationAdBase(),
    MediationBannerAd,
    MediationAdLoader,
    BannerAdLoaderListener,
    BannerAdViewListener {

    private var request: MediationBannerAdRequest? = request

    private var bannerAdView: BannerAdView? = null

    init {
        // Size type 2 selects medium rectangle and 1 selects large. Any other value falls back to
        // the standard banner.
        val size = when (request.getSizeType()) {
            2 -> AdSize.mediumRectangle()
            1 -> AdSize.large()
            else -> AdSize.banner()
        }
        BannerAdLoader.loadAd(
            BannerAdRequest.Builder(request.getContext(), request.unitId, bidResponse, size).build(),
            this
        )
    }

    /**
     * Only valid after onBannerAdLoaded and before destroy; otherwise the !! throws
     * NullPointerException.
     */
    override fun createView(
        request: MediationBannerAdRequest,
        listener: MediationAdListener
    ): View = bannerAdView!!

    override fun onBannerAdLoaded(bannerAdView: BannerAdView) {
        this.bannerAdView = bannerAdView
        // Routes the view's click and shown events to this object.
        bannerAdView.setListener(this)
        // The creative ID is set before the request is told the ad is ready.
        creativeId = bannerAdView.getAdInfo().adId
        request?.onBannerAdReady(this)
        request = null
    }

    override fun onBannerAdLoadFailed(error: IronSourceError) {
        request?.onFailed(IronSourceMapper.mapIronSourceError(error))
        request = null
    }

    override fun onBannerAdClicked(bannerAd: BannerAdView) {
        listener?.onAdClicked(this)
    }

    override fun onBannerAdShown(bannerAd: BannerAdView) {
        listener?.onAdImpression(this)
    }

    override fun destroy() {
        super.destroy()
        // The field is cleared before teardown, so a second destroy finds null and does nothing.
        val wrappedView = bannerAdView
        if (wrappedView != null) {
            bannerAdView = null
            wrappedView.setListener(null)
            wrappedView.destroy()
        }
    }
}
