package com.velvovik.mediation.api

import com.cleversolutions.ads.AdError

/** Told how an adapter's initialization ended. */
interface MediationInitAdCallback {
    fun onInitialized()
    fun onInitializationFailed(error: AdError)
}
