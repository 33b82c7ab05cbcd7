/*
 * Loads an IronSource bidding interstitial from the constructor and, once it loads, hands itself
 * to the request as the screen ad to show later. The request is cleared after the first load
 * result, so success or failure reaches it at most once. Showing checks readiness, fetches an
 * activity from the caller's listener and only then attaches this object to the SDK ad, whose
 * callbacks go to the inherited listener.
 */
package com.velvovik.adapters.ironsource

import com.velvovik.mediation.api.MediationAdListener
import com.velvovik.mediation.core.MediationAdBase
import com.velvovik.mediation.core.MediationAdLoader
import com.velvovik.mediation.core.MediationScreenAd
import com.velvovik.mediation.core.MediationScreenAdRequest
import com.cleversolutions.ads.AdError
import com.ironsource.mediationsdk.logger.IronSourceError
import com.unity3d.ironsourceads.interstitial.InterstitialAd
import com.unity3d.ironsourceads.interstitial.InterstitialAdListener
import com.unity3d.ironsourceads.interstitial.InterstitialAdLoader
import com.unity3d.ironsourceads.interstitial.InterstitialAdLoaderListener
import com.unity3d.ironsourceads.interstitial.InterstitialAdRequest

internal class BiddingInterstitialAd(
    request: MediationScreenAdRequest,
    bidResponse: String
) : MediationAdBase(),
    MediationScreenAd,
    MediationAdLoader,
    InterstitialAdLoaderListener,
    InterstitialAdListener {

    private var request: MediationScreenAdRequest? = request

    private var interstitialAd: InterstitialAd? = null

    init {
        InterstitialAdLoader.loadAd(
            InterstitialAdRequest.Builder(request.unitId, bidResponse).build(),
            this
        )
    }

    override fun show(listener: MediationAdListener) {
        val wrappedAd = interstitialAd
        // Not yet loaded, or loaded but no longer ready per the SDK: reported as NOT_READY without
        // showing.
        if (wrappedAd == null || !wrappedAd.isReadyToShow) {
            listener.onAdFailedToShow(this, AdError.NOT_READY)
            return
        }
        // With no activity the call returns with no callback at all.
        val activity = listener.getActivityForAd(this) ?: return
        // This class gives the SDK ad its listener only here, so click, dismiss and shown events
        // are forwarded only once a show has begun.
        wrappedAd.setListener(this)
        wrappedAd.show(activity)
        // onAdShowed is sent right after the show call, separately from onAdImpression, which
        // waits for the SDK's shown callback.
        listener.onAdShowed(this)
    }

    override fun onInterstitialAdLoadFailed(error: IronSourceError) {
        request?.onFailed(IronSourceMapper.mapIronSourceError(error))
        request = null
    }

    override fun onInterstitialAdLoaded(interstitialAd: InterstitialAd) {
        this.interstitialAd = interstitialAd
        creativeId = interstitialAd.getAdInfo().adId
        request?.setScreenAd(this)
        request = null
    }

    override fun onInterstitialAdClicked(interstitialAd: InterstitialAd) {
        // The listener may be null, and then the event is dropped.
        listener?.onAdClicked(this)
    }

    override fun onInterstitialAdDismissed(interstitialAd: InterstitialAd) {
        listener?.onAdDismissed(this)
    }

    override fun onInterstitialAdFailedToShow(
        interstitialAd: InterstitialAd,
        error: IronSourceError
    ) {
        listener?.onAdFailedToShow(this, IronSourceMapper.mapIronSourceError(error))
    }

    override fun onInterstitialAdShown(interstitialAd: InterstitialAd) {
        listener?.onAdImpression(this)
    }

    override fun destroy() {
        super.destroy()
        // The listener is detached so later SDK events no longer reach this object.
        val wrappedAd = interstitialAd
        if (wrappedAd != null) {
            interstitialAd = null
            wrappedAd.setListener(null)
        }
    }
}
