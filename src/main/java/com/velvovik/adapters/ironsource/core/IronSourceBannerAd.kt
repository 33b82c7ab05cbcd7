/*
 * Wraps a LevelPlay banner view as a mediation banner that starts loading as soon as it is
 * constructed. It is both the view's listener and an impression data listener. The first load
 * result completes the request through onBannerAdReady or onFailed, and the request is dropped
 * after that. Load and display callbacks record the auction id, which applyImpressionData uses to
 * accept only impressions from the current auction. The impression listener is registered when
 * createView hands out the view and removed in destroy.
 */
package com.velvovik.adapters.ironsource.core

import android.view.View

import com.velvovik.adapters.ironsource.IronSourceMapper
import com.velvovik.mediation.api.MediationAdListener
import com.velvovik.mediation.core.MediationAdBase
import com.velvovik.mediation.core.MediationAdLoader
import com.velvovik.mediation.core.MediationBannerAd
import com.velvovik.mediation.core.MediationBannerAdRequest
import com.unity3d.mediation.LevelPlay
import com.unity3d.mediation.LevelPlayAdError
import com.unity3d.mediation.LevelPlayAdInfo
import com.unity3d.mediation.LevelPlayAdSize
import com.unity3d.mediation.banner.LevelPlayBannerAdView
import com.unity3d.mediation.banner.LevelPlayBannerAdViewListener
import com.unity3d.mediation.impression.LevelPlayImpressionData
import com.unity3d.mediation.impression.LevelPlayImpressionDataListener

internal class IronSourceBannerAd(
    request: MediationBannerAdRequest, adSize: LevelPlayAdSize
) : MediationAdBase(), MediationBannerAd, MediationAdLoader,
    LevelPlayBannerAdViewListener, LevelPlayImpressionDataListener {

    /**
     * Nullable so it can be cleared after the first load result, which makes later load callbacks
     * no-ops for the request.
     */
    private var request: MediationBannerAdRequest? = request
    private val bannerView: LevelPlayBannerAdView

    /**
     * Most recent auction id from a load or display, compared against incoming impression data.
     */
    private var auctionId: String? = ""

    init {
        val context = request.context
        val config = LevelPlayBannerAdView.Config.Builder()
            .setAdSize(adSize)
        // The bid floor is added only when the bid price is positive.
        if (request.bidPrice > 0.0) {
            config.setBidFloor(request.bidPrice)
        }
        // The view is built with the request's unit id and a config carrying the size and an
        // optional floor.
        bannerView = LevelPlayBannerAdView(context, request.unitId, config.build())
        bannerView.setBannerListener(this)
        bannerView.loadAd()
        // Auto-refresh is paused right after the load is started.
        bannerView.pauseAutoRefresh()
    }

    override fun createView(
        request: MediationBannerAdRequest,
        listener: MediationAdListener
    ): View {
        // Impressions count only from this point, since the listener is added when the view is
        // handed out rather than in the constructor.
        LevelPlay.addImpressionDataListener(this)
        return bannerView
    }

    override fun destroy() {
        super.destroy()
        LevelPlay.removeImpressionDataListener(this)
        // The view is destroyed after the global impression listener is removed.
        bannerView.destroy()
    }

    override fun onAdClicked(adInfo: LevelPlayAdInfo) {
        listener?.onAdClicked(this)
    }

    override fun onAdDisplayFailed(adInfo: LevelPlayAdInfo, error: LevelPlayAdError) {
        listener?.onAdFailedToShow(this, IronSourceMapper.mapLevelPlayError(error))
    }

    override fun onAdDisplayed(adInfo: LevelPlayAdInfo) {
        auctionId = adInfo.auctionId
        // No request is passed, so display can refresh network and revenue but never creates
        // extras; no listener event is sent on display.
        IronSourceMapper.applyAdInfo(this, adInfo, null)
    }

    override fun onAdLoadFailed(error: LevelPlayAdError) {
        // Cleared after the first result, so only one of loaded or failed reaches the request.
        request?.onFailed(IronSourceMapper.mapLevelPlayError(error))
        request = null
    }

    override fun onAdLoaded(adInfo: LevelPlayAdInfo) {
        auctionId = adInfo.auctionId
        // Ad info is applied first, so the ad carries network and revenue when the request
        // completes.
        IronSourceMapper.applyAdInfo(this, adInfo, request)
        request?.onBannerAdReady(this)
        request = null
    }

    override fun onImpressionSuccess(impressionData: LevelPlayImpressionData) {
        IronSourceMapper.applyImpressionData(this, impressionData, auctionId)
    }
}
