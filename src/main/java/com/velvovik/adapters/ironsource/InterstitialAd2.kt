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

/**
 * Starts a bidding interstitial load on construction and reports the outcome to the request once.
 */
internal class InterstitialAd2(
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
            InterstitialAdRequest.Builder(request.h(), bidResponse).build(),
            this
        )
    }

    override fun b0(listener: MediationAdListener) {
        val wrappedAd = interstitialAd
        // A missing or not-ready ad is reported as NOT_READY and is never shown.
        if (wrappedAd == null || !wrappedAd.isReadyToShow) {
            listener.V(this, AdError.NOT_READY)
            return
        }
        // Without an activity the call returns with nothing shown and nothing reported.
        val activity = listener.i0(this) ?: return
        // The ad listener is attached only at show time, so before this no ad callbacks reach this
        // class.
        wrappedAd.setListener(this)
        wrappedAd.show(activity)
        listener.a(this)
    }

    override fun onInterstitialAdLoadFailed(error: IronSourceError) {
        request?.B(error.mapIronSourceError())
        // Cleared after the first result, so a late second callback cannot reach the request.
        request = null
    }

    override fun onInterstitialAdLoaded(interstitialAd: InterstitialAd) {
        this.interstitialAd = interstitialAd
        x(interstitialAd.getAdInfo().adId)
        request?.J(this)
        request = null
    }

    override fun onInterstitialAdClicked(interstitialAd: InterstitialAd) {
        // d0() may be null, and then the event is dropped.
        d0()?.y(this)
    }

    override fun onInterstitialAdDismissed(interstitialAd: InterstitialAd) {
        d0()?.Z(this)
    }

    override fun onInterstitialAdFailedToShow(
        interstitialAd: InterstitialAd,
        error: IronSourceError
    ) {
        d0()?.V(this, error.mapIronSourceError())
    }

    override fun onInterstitialAdShown(interstitialAd: InterstitialAd) {
        d0()?.H(this)
    }

    override fun destroy() {
        super.destroy()
        val wrappedAd = interstitialAd
        if (wrappedAd != null) {
            interstitialAd = null
            wrappedAd.setListener(null)
            destroy()
        }
    }
}
