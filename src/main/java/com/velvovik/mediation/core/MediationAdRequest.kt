package com.velvovik.mediation.core

import android.app.Activity
import com.velvovik.mediation.ContextService
import com.velvovik.mediation.DebugUnit
import com.velvovik.mediation.MediationTargeting
import com.velvovik.mediation.MediationUserPrivacy
import com.cleversolutions.ads.AdError

/** What every request hands a network: the app, the user and the failure path. */
interface MediationAdRequest : MediationParameters, DebugUnit, MediationContextSource {
    val activity: Activity?
    val audience: MediationTargeting
    val privacy: MediationUserPrivacy
    val isInitialized: Boolean
    val casId: String
    fun getContextService(): ContextService
    fun getActivityOrReport(): Activity?
    fun onFailed(error: AdError)
}
