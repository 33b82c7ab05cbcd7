/*
 * Translates DT Exchange error codes into AdError values and copies impression data onto a
 * mediation ad. Both the banner ad and the screen ad call it.
 */
package com.velvovik.adapters.dtexchange

import com.velvovik.mediation.core.MediationAd
import com.cleversolutions.ads.AdError
import com.fyber.inneractive.sdk.external.ImpressionData
import com.fyber.inneractive.sdk.external.InneractiveErrorCode

object DtExchangeErrors {

    fun toAdError(code: InneractiveErrorCode?): AdError {
        // Null and NO_FILL map to NO_FILL, and network and timeout codes map to NO_CONNECTION.
        // Setup and spot codes map to code 10, init codes to NOT_INITIALIZED, and anything else to
        // code 0 with the code's name.
        return when (code) {
            null,
            InneractiveErrorCode.NO_FILL -> AdError.NO_FILL
            InneractiveErrorCode.CONNECTION_TIMEOUT,
            InneractiveErrorCode.CONNECTION_ERROR,
            InneractiveErrorCode.LOAD_TIMEOUT,
            InneractiveErrorCode.IN_FLIGHT_TIMEOUT -> AdError.NO_CONNECTION

            InneractiveErrorCode.UNKNOWN_APP_ID,
            InneractiveErrorCode.INVALID_INPUT,
            InneractiveErrorCode.ERROR_CONFIGURATION_MISMATCH,
            InneractiveErrorCode.ERROR_CONFIGURATION_NO_SUCH_SPOT,
            InneractiveErrorCode.SPOT_DISABLED,
            InneractiveErrorCode.UNSUPPORTED_SPOT -> {
                AdError(10, code.toString())
            }

            InneractiveErrorCode.SDK_NOT_INITIALIZED,
            InneractiveErrorCode.SDK_NOT_INITIALIZED_OR_CONFIG_ERROR -> AdError.NOT_INITIALIZED
            else -> {
                AdError(0, code.toString())
            }
        }
    }

    fun reportImpression(ad: MediationAd, data: ImpressionData) {
        data.creativeId?.let { ad.creativeId = it }
        // The price is taken only when its currency is USD. Other currencies leave cpm as it was,
        // but the impression is still reported.
        if (data.pricing?.currency == "USD") {
            ad.cpm = data.pricing.value
        }
        ad.listener?.onAdImpression(ad)
    }
}
