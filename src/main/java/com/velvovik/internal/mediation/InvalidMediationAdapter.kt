/*
 * Fallback mediation adapter that reports fixed versions, does nothing in initAds, throws when
 * asked for an activity class, and carries an initialization error with code 0 set at creation.
 */
package com.velvovik.internal.mediation

import com.velvovik.mediation.core.MediationAdapterBase
import com.velvovik.mediation.core.MediationInitAdRequest
import com.cleversolutions.ads.AdError

internal object InvalidMediationAdapter : MediationAdapterBase() {

    override fun getSDKVersion(): String {
        return "1.0.0"
    }

    override fun getAdapterVersion(): String {
        return "1.0.0.0"
    }

    override fun getActivityClass(): Class<*> {
        throw ClassNotFoundException()
    }

    override fun initAds(request: MediationInitAdRequest) {
        // Empty
    }

    init {
        config.error = AdError(0, "Adapter is not valid")
    }

}
