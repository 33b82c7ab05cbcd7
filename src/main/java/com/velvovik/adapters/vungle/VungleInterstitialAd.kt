/*
 * Adapts a Vungle full-screen ad to the mediation screen-ad interfaces. Building the object starts
 * the load at once: init sets this as the ad's listener and then calls load. The secondary
 * constructor supplies an InterstitialAd, while the open primary constructor accepts any
 * BaseFullscreenAd. Load results go once to adRequest; playback events go to listener, where start
 * becomes showed, end becomes dismissed and rewarded becomes earned reward.
 */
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
     * Nullable, so both load callbacks can clear it and report the load result at most once.
     */
    private var adRequest: MediationScreenAdRequest? = request

    init {
        // Must come before load, or callbacks fired during loading would have no listener.
        fullscreenAd.setAdListener(this)
        fullscreenAd.load(request.bidResponse)
    }

    constructor(request: MediationScreenAdRequest) : this(
        InterstitialAd(
            request.context,
            request.unitId
        ), request
    )

    override fun show(listener: MediationAdListener) {
        // The activity may be null when the context service has none; it is passed to play as is.
        fullscreenAd.play(listener.getContextService().getActivityOrNull())
    }

    override fun destroy() {
        super.destroy()
        // Detaching the listener stops SDK callbacks from reaching this destroyed object.
        fullscreenAd.setAdListener(null)
    }

    override fun onAdLoaded(baseAd: BaseAd) {
        creativeId = baseAd.creativeId
        adRequest?.setScreenAd(this)
        adRequest = null
    }

    override fun onAdClicked(baseAd: BaseAd) {
        listener?.onAdClicked(this)
    }

    override fun onAdStart(baseAd: BaseAd) {
        listener?.onAdShowed(this)
    }

    override fun onAdImpression(baseAd: BaseAd) {
        listener?.onAdImpression(this)
    }

    override fun onAdEnd(baseAd: BaseAd) {
        listener?.onAdDismissed(this)
    }

    override fun onAdRewarded(baseAd: BaseAd) {
        listener?.onUserEarnedReward(this)
    }

    override fun onAdFailedToPlay(baseAd: BaseAd, adError: VungleError) {
        listener?.onAdFailedToShow(this, adError.toAdError())
    }

    override fun onAdFailedToLoad(baseAd: BaseAd, adError: VungleError) {
        adRequest?.onFailed(adError.toAdError())
        adRequest = null
    }

    override fun onAdLeftApplication(baseAd: BaseAd) {
        // Ignored
    }
}
