package com.velvovik.adapters.vungle

import com.velvovik.mediation.api.MediationAdListener
import com.velvovik.mediation.core.MediationAdBase
import com.velvovik.mediation.core.MediationAdLoader
import com.velvovik.mediation.core.MediationScreenAd
import com.velvovik.mediation.core.MediationScreenAdRequest
import com.vungle.ads.BaseAd
import com.vungle.ads.BaseFullscreenAd
import com.vungle.ads.InterstitialAd
import com.vungle.ads.RewardedAdListener
import com.vungle.ads.VungleError

@Suppress("DEPRECATION")
internal open class VungleInterstitialAd(
    private val fullscreenAd: BaseFullscreenAd,
    request: MediationScreenAdRequest
) : MediationAdBase(), RewardedAdListener, MediationScreenAd, MediationAdLoader {

    /**
     * Nulled after the first load result, so the request is completed only once whether loading
     * succeeds or fails.
     */
    private var adRequest: MediationScreenAdRequest? = request

    init {
        // The listener is attached before load so every load callback reaches this object.
        fullscreenAd.setAdListener(this)
        fullscreenAd.load(request.bidResponse)
    }

    /**
     * Builds a Vungle InterstitialAd; subclasses can pass another BaseFullscreenAd through the
     * primary constructor.
     */
    constructor(request: MediationScreenAdRequest) : this(
        InterstitialAd(
            request.context,
            request.h()
        ), request
    )

    override fun b0(listener: MediationAdListener) {
        fullscreenAd.play(listener.contextService.c())
    }

    override fun destroy() {
        super.destroy()
        // Detaching after super.destroy() stops later SDK callbacks from reaching this destroyed
        // object.
        fullscreenAd.setAdListener(null)
    }

    override fun onAdLoaded(baseAd: BaseAd) {
        x(baseAd.creativeId)
        adRequest?.J(this)
        adRequest = null
    }

    override fun onAdClicked(baseAd: BaseAd) {
        d0()?.y(this)
    }

    override fun onAdStart(baseAd: BaseAd) {
        d0()?.a(this)
    }

    override fun onAdImpression(baseAd: BaseAd) {
        d0()?.H(this)
    }

    override fun onAdEnd(baseAd: BaseAd) {
        d0()?.Z(this)
    }

    override fun onAdRewarded(baseAd: BaseAd) {
        d0()?.W(this)
    }

    override fun onAdFailedToPlay(baseAd: BaseAd, adError: VungleError) {
        d0()?.V(this, adError.toAdError())
    }

    override fun onAdFailedToLoad(baseAd: BaseAd, adError: VungleError) {
        adRequest?.B(adError.toAdError())
        adRequest = null
    }

    override fun onAdLeftApplication(baseAd: BaseAd) {
        // Ignored
    }
}
