package com.velvovik.adapters.applovin

import com.applovin.adview.AppLovinIncentivizedInterstitial
import com.applovin.sdk.AppLovinAd
import com.applovin.sdk.AppLovinAdRewardListener
import com.applovin.sdk.AppLovinAdVideoPlaybackListener
import com.velvovik.mediation.api.MediationAdListener
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.cleversolutions.ads.AdError

internal class AppLovinRewardedAd : AppLovinAdBase(), AppLovinAdRewardListener, AppLovinAdVideoPlaybackListener {

    private var incentivizedAd: AppLovinIncentivizedInterstitial? = null
    private var rewardGranted: Boolean = false

    override fun load(request: MediationAdUnitRequest) {
        // Bid responses load through the ad service in the base class. Zone loads preload into an
        // incentivized interstitial.
        if (request.bidResponse != null) {
            super.load(request)
            return
        }
        this.request = request
        AppLovinIncentivizedInterstitial(request.unitId).also {
            incentivizedAd = it
        }.preload(this)
    }

    override fun adHidden(ad: AppLovinAd) {
        // The reward is reported before super reports the hide.
        if (rewardGranted) {
            listener?.onUserEarnedReward(this)
        }
        super.adHidden(ad)
    }

    override fun show(listener: MediationAdListener) {
        val ad = ad
        if (ad == null) {
            listener.onAdFailedToShow(this, AdError.NOT_READY)
            return
        }
        // The flag is reset on every show, so a previous show cannot grant the reward.
        rewardGranted = false
        val incentivizedAd = incentivizedAd
        if (incentivizedAd == null) {
            // On the bid path no interstitial exists yet, so one is created and the stored ad is
            // passed explicitly.
            AppLovinIncentivizedInterstitial(unitId).also {
                this.incentivizedAd = it
            }.show(ad,
                this,
                this,
                this,
                this
            )
        } else {
            // The ad came through this instance's preload, so no ad object is passed.
            incentivizedAd.show(
                null as AppLovinAd?,
                this,
                this,
                this,
                this
            )
        }
    }

    override fun userRewardRejected(ad: AppLovinAd, map: MutableMap<*, *>?) {
    }

    override fun userOverQuota(ad: AppLovinAd, map: MutableMap<*, *>?) {
    }

    override fun userRewardVerified(ad: AppLovinAd, map: MutableMap<*, *>?) {
    }

    override fun validationRequestFailed(ad: AppLovinAd, responseCode: Int) {
    }

    override fun videoPlaybackBegan(ad: AppLovinAd) {
    }

    override fun videoPlaybackEnded(ad: AppLovinAd, percentViewed: Double, fullyWatched: Boolean) {
        // The reward depends only on fullyWatched. The verification callbacks above ignore their
        // results.
        rewardGranted = fullyWatched
    }

    override fun destroy() {
        super.destroy()
        incentivizedAd = null
    }
}
