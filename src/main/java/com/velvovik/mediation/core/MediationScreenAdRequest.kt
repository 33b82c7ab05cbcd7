/*
 * Declares a full-screen request's settings (auto-show, timeout in milliseconds, size) and
 * setScreenAd, which receives the loaded ad.
 */
package com.velvovik.mediation.core

import com.cleversolutions.ads.AdSize

/** A full-screen request. */
interface MediationScreenAdRequest : MediationAdUnitRequest {
    fun isAutoShowEnabled(): Boolean
    fun setAutoShow(value: Boolean)
    fun setRequestTimeout(milliseconds: Int)
    fun setAdSize(size: AdSize)
    fun setScreenAd(content: MediationScreenAd)
}
