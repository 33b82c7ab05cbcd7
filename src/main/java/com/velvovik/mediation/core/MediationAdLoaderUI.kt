package com.velvovik.mediation.core

/** A loader run on the UI thread. */
interface MediationAdLoaderUI : MediationAdLoader {
    fun loadOnUiThread(request: MediationAdUnitRequest)
}
