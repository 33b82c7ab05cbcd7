package com.velvovik.mediation.core

import com.velvovik.mediation.MediationNativeAdContent

/** A native request. */
interface MediationNativeAdRequest : MediationAdUnitRequest {
    fun isEnabled(): Boolean
    fun setEnabled(value: Boolean)
    fun getAdCount(): Int
    fun setAdCount(count: Int)
    fun onNativeAdLoaded(ad: MediationNativeAdContent)
    /** Where the network puts its ad-choices icon (0 top left, 1 top right, 2 bottom right, 3 bottom left). */
    var adChoicesPlacement: Int
    var isStartMuted: Boolean
}
