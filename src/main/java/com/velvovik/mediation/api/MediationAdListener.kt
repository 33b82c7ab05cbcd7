/*
 * Declares the show-time events a network adapter reports for one of its loaded ads, each carrying
 * that ad, plus lookups it needs while showing.
 */
package com.velvovik.mediation.api

import android.app.Activity
import com.velvovik.mediation.ContextService
import com.velvovik.mediation.DebugUnit
import com.velvovik.mediation.core.MediationAd
import com.cleversolutions.ads.AdError

/** A network ad's show events. */
interface MediationAdListener : DebugUnit {
    fun onAdShowed(ad: MediationAd)
    fun onAdFailedToShow(ad: MediationAd, error: AdError)
    fun onAdImpression(ad: MediationAd)
    fun onAdClicked(ad: MediationAd)
    fun onUserEarnedReward(ad: MediationAd)
    fun onAdDismissed(ad: MediationAd)
    fun onAdExpired(ad: MediationAd)
    fun getContextService(): ContextService
    /**
     * Nullable, so callers must handle having no activity to show the ad in.
     */
    fun getActivityForAd(ad: MediationAd): Activity?
}
