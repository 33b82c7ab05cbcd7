package com.velvovik.mediation.core

import com.velvovik.mediation.api.MediationAdLoadCallback
import com.cleversolutions.ads.AdError

/** A request that loads an ad's content and reports it. */
interface MediationAdContentRequest : MediationMutableAdUnitRequest {
    fun beginLoad()
    fun loadAd(callback: MediationAdLoadCallback)
    fun reportFailure(error: AdError)
}
