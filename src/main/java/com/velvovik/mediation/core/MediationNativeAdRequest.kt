package com.velvovik.mediation.core

import com.velvovik.mediation.MediationNativeAdContent

/** A native request. */
interface MediationNativeAdRequest : MediationAdUnitRequest {
    fun isEnabled(): Boolean
    fun setEnabled(value: Boolean)
    fun getAdCount(): Int
    fun setAdCount(count: Int)
    fun onNativeAdLoaded(ad: MediationNativeAdContent)
}
