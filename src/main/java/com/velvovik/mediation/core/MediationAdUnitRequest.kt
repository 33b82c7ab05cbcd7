package com.velvovik.mediation.core

import com.velvovik.sdk.AdFormat

/** A request for one ad of one network unit. */
interface MediationAdUnitRequest : MediationAdRequest {
    var format: AdFormat
    var unitId: String
    var bidResponse: String?
    var bidPrice: Double
    fun asBannerRequest(): MediationBannerAdRequest
    fun asNativeRequest(): MediationNativeAdRequest
    fun asScreenRequest(): MediationScreenAdRequest
}
