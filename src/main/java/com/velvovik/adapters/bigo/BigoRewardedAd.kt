package com.velvovik.adapters.bigo

import com.velvovik.mediation.api.MediationAdListener
import com.velvovik.mediation.core.MediationAdBase
import com.velvovik.mediation.core.MediationScreenAd
import com.cleversolutions.ads.AdError
import sg.bigo.ads.api.RewardAdInteractionListener
import sg.bigo.ads.api.RewardVideoAd

class BigoRewardedAd(view: RewardVideoAd, id: String) :
    MediationAdBase(19, id), RewardAdInteractionListener, MediationScreenAd {

    private val rewardVideoAd = view

    override fun b0(listener: MediationAdListener) {
        // An expired ad goes to the listener and is never shown, so no interaction listener is
        // attached to it.
        if (rewardVideoAd.isExpired) {
            listener.V(this, AdError.h)
            return
        }
        // Attached right before show so every SDK callback for this showing reaches this instance.
        rewardVideoAd.setAdInteractionListener(this)
        rewardVideoAd.show(listener.getContextService().c())
    }

    override fun destroy() {
        super.destroy()
        rewardVideoAd.destroy()
    }

    override fun isExpired(): Boolean {
        // Expired when either the mediation base or the SDK reports it.
        return super.isExpired() || rewardVideoAd.isExpired
    }

    override fun onAdClicked() {
        d0()?.y(this)
    }

    override fun onAdClosed() {
        d0()?.Z(this)
    }

    override fun onAdError(error: sg.bigo.ads.api.AdError) {
        d0()?.V(this, BigoAdapterUtils.toCasError(error))
    }

    override fun onAdImpression() {
        d0()?.H(this)
    }

    override fun onAdOpened() {
        d0()?.a(this)
    }

    override fun onAdRewarded() {
        d0()?.W(this)
    }
}
