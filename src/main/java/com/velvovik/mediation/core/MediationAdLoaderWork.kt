package com.velvovik.mediation.core

/** A loader run off the UI thread. */
interface MediationAdLoaderWork : MediationAdLoader {
    fun load(request: MediationAdUnitRequest)
}
