package com.velvovik.mediation.core

import com.cleversolutions.ads.AdError
import com.velvovik.mediation.MediationInfo

/** A network adapter's initialization: its app id and the result. */
interface MediationInitAdRequest : MediationAdRequest {
    val callbacksIterable: Iterable<MediationInfo>
    fun getAppId(): String
    fun getValidAppId(): String?
    fun isInitAllowed(): Boolean
    fun onSuccess()
    fun onInitError(error: AdError)
}
