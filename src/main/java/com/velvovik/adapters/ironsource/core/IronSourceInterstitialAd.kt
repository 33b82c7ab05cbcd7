/*
 * Loads a LevelPlay interstitial as soon as it is constructed and exposes it as a mediation screen
 * ad. The first load result completes the request through setScreenAd or onFailed, and the request
 * is then dropped. show checks readiness and an activity, registers for impression data and starts
 * display. Display and info-change callbacks refresh the auction id and ad info, so later
 * impressions are matched to the auction being shown.
 */
package com.velvovik.adapters.ironsource.core

import com.velvovik.adapters.ironsource.IronSourceMapper
import com.velvovik.mediation.api.MediationAdListener
import com.velvovik.mediation.core.MediationAdBase
import com.velvovik.mediation.core.MediationAdLoader
import com.velvovik.mediation.core.MediationScreenAd
import com.velvovik.mediation.core.MediationScreenAdRequest
import com.cleversolutions.ads.AdError
import com.unity3d.mediation.LevelPlay
import com.unity3d.mediation.LevelPlayAdError
import com.unity3d.mediation.LevelPlayAdInfo
import com.unity3d.mediation.impression.LevelPlayImpressionData
import com.unity3d.mediation.impression.LevelPlayImpressionDataListener
import com.unity3d.mediation.interstitial.LevelPlayInterstitialAd
import com.unity3d.mediation.interstitial.LevelPlayInterstitialAdListener

internal class IronSourceInterstitialAd(
    request: MediationScreenAdRequest
) : MediationAdBase(), MediationScreenAd, MediationAdLoader, LevelPlayInterstitialAdListener,
    LevelPlayImpressionDataListener {

    /**
     * Kept only until the first load result and cleared afterwards.
     */
    private var request: MediationScreenAdRequest? = request
    private val interstitialAd: LevelPlayInterstitialAd
    private var auctionId: String? = ""

    init {
        // A bid floor is set only when bidPrice is above zero; otherwise the unit-id-only
        // constructor is used.
        interstitialAd = if (request.bidPrice > 0.0) {
            LevelPlayInterstitialAd(
                request.unitId,
                LevelPlayInterstitialAd.Config.Builder()
                    .setBidFloor(request.bidPrice)
                    .build()
            )
        } else LevelPlayInterstitialAd(request.unitId)
        // The listener is set before loadAd, so no load callback is missed.
        interstitialAd.setListener(this)
        interstitialAd.loadAd()
    }

    override fun show(listener: MediationAdListener) {
        if (!interstitialAd.isAdReady) {
            // Returns at once with NOT_READY when the SDK reports no ad ready, so nothing is
            // registered or shown.
            return listener.onAdFailedToShow(this, AdError.NOT_READY)
        }
        // With no activity available the method returns without any callback to the listener.
        val activity = listener.getActivityForAd(this) ?: return
        // Registration happens only when the ad is shown, and only destroy removes it.
        LevelPlay.addImpressionDataListener(this)
        // The listener is set again just before showAd.
        interstitialAd.setListener(this)
        interstitialAd.showAd(activity)
    }

    override fun destroy() {
        super.destroy()
        // Only the global impression listener is removed here.
        LevelPlay.removeImpressionDataListener(this)
    }

    override fun onAdClicked(adInfo: LevelPlayAdInfo) {
        listener?.onAdClicked(this)
    }

    override fun onAdClosed(adInfo: LevelPlayAdInfo) {
        listener?.onAdDismissed(this)
    }

    override fun onAdDisplayFailed(error: LevelPlayAdError, adInfo: LevelPlayAdInfo) {
        listener?.onAdFailedToShow(this, IronSourceMapper.mapLevelPlayError(error))
    }

    override fun onAdDisplayed(adInfo: LevelPlayAdInfo) {
        auctionId = adInfo.auctionId
        IronSourceMapper.applyAdInfo(this, adInfo, null)
        // Ad info is applied before onAdShowed, so the listener sees updated network and revenue.
        listener?.onAdShowed(this)
    }

    override fun onAdInfoChanged(adInfo: LevelPlayAdInfo) {
        // A changed auction id moves the impression filter to the new auction.
        auctionId = adInfo.auctionId
        IronSourceMapper.applyAdInfo(this, adInfo, null)
    }

    /**
     * Both load callbacks clear the request, so only the first one reaches it.
     */
    override fun onAdLoadFailed(error: LevelPlayAdError) {
        request?.onFailed(IronSourceMapper.mapLevelPlayError(error))
        request = null
    }

    override fun onAdLoaded(adInfo: LevelPlayAdInfo) {
        auctionId = adInfo.auctionId
        // Ad info is applied before setScreenAd, so the ad already carries network and revenue when the
        // request completes.
        IronSourceMapper.applyAdInfo(this, adInfo, request)
        request?.setScreenAd(this)
        request = null
    }

    override fun onImpressionSuccess(impressionData: LevelPlayImpressionData) {
        // Impressions from a different auction than the last recorded one are dropped inside the
        // mapper.
        IronSourceMapper.applyImpressionData(this, impressionData, auctionId)
    }
}
