/*
 * Receives the outcome of one ad unit request's load; each event names the request it belongs to.
 */
package com.velvovik.mediation.api

import com.velvovik.mediation.DebugUnit
import com.velvovik.mediation.core.MediationAd
import com.velvovik.mediation.core.MediationAdLoader
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.cleversolutions.ads.AdError

/** Told how a request's load ended. */
interface MediationAdLoadCallback : DebugUnit {
    /**
     * The loader is nullable; MediationAdapterBase's loadAd overloads return null for unsupported
     * formats.
     */
    fun onLoaderCreated(request: MediationAdUnitRequest, loader: MediationAdLoader?)
    fun onAdLoaded(request: MediationAdUnitRequest, ad: MediationAd)
    fun onAdFailedToLoad(request: MediationAdUnitRequest, error: AdError)
}
