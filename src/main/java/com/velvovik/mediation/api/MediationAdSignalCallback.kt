package com.velvovik.mediation.api

import com.cleversolutions.ads.AdError

/** Told a network's bid signals, or why there are none. */
interface MediationAdSignalCallback {
    fun onSignalsCollected(signals: String)
    fun onSignalsFailed(error: AdError)
}
