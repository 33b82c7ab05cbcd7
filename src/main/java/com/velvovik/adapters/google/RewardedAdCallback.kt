/*
 * Turns Google's full-screen content, paid-event and reward callbacks into calls on the wrapped
 * ad's listener, for both rewarded and app-open ads. Impressions and revenue go through
 * trackImpression and applyRevenue with the bridge given at construction. Each listener call is
 * skipped when the ad has no listener.
 */
package com.velvovik.adapters.google

import com.velvovik.adapters.google.wrapper.GoogleAdBridge
import com.velvovik.mediation.core.MediationAdBase
import com.cleversolutions.ads.AdError as CasAdError
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.rewarded.RewardItem

internal class RewardedAdCallback(
    private val ad: MediationAdBase,
    private val wrapper: GoogleAdBridge?
) : FullScreenContentCallback(), OnPaidEventListener, OnUserEarnedRewardListener {

    override fun onAdClicked() {
        ad.getListener()?.onAdClicked(ad)
    }

    override fun onAdDismissedFullScreenContent() {
        ad.getListener()?.onAdDismissed(ad)
    }

    override fun onAdFailedToShowFullScreenContent(error: AdError) {
        // Errors from the "com.velvovik" domain keep their code and message; Google codes 1 and 2
        // map to NOT_READY, code 3 to code 13, and any other code to code 0 with its message.
        val adError = when {
            error.domain == "com.velvovik" -> {
                CasAdError(error.code, error.message)
            }
            error.code == 1
                    || error.code == 2 -> CasAdError.NOT_READY
            error.code == 3 -> CasAdError(13)
            else -> CasAdError(0, error.message)
        }
        ad.getListener()?.onAdFailedToShow(ad, adError)
    }

    override fun onAdImpression() {
        ad.trackImpression(wrapper)
    }

    override fun onAdShowedFullScreenContent() {
        ad.getListener()?.onAdShowed(ad)
    }

    override fun onPaidEvent(value: AdValue) {
        // applyRevenue ends with onAdImpression, so each paid event also notifies an impression.
        ad.applyRevenue(value, wrapper)
    }

    override fun onUserEarnedReward(reward: RewardItem) {
        ad.getListener()?.onUserEarnedReward(ad)
    }
}
