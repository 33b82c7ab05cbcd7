package com.velvovik.mediation.api

/** Told when a tracking URL has been sent (or given up). */
interface MediationTrackingURLCallback {
    fun onTrackingFinished(url: String)
}
