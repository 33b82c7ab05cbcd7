/*
 * Generates a bidding signal for a request. It picks the Google ad format from the request format
 * and builds the AdRequest with no callbacks, so bidding extras are added and no loader is
 * created. The query string or the error message is then passed back to the request. An
 * unsupported format fails at once, without calling QueryInfo.generate.
 */
package com.velvovik.adapters.google

import com.velvovik.mediation.core.MediationAdSignalRequest
import com.cleversolutions.ads.AdError
import com.google.android.gms.ads.AdFormat
import com.google.android.gms.ads.query.QueryInfo
import com.google.android.gms.ads.query.QueryInfoGenerationCallback

internal class QueryInfoLoader(private val request: MediationAdSignalRequest) : QueryInfoGenerationCallback() {

    fun requestQueryInfo() {
        // Banner formats are checked first; format indexes 1 to 4 map to interstitial, rewarded,
        // app open and native.
        val adFormat = when {
            request.format.isBanner() -> AdFormat.BANNER
            else -> when (request.format.index) {
                1 -> AdFormat.INTERSTITIAL
                2 -> AdFormat.REWARDED
                3 -> AdFormat.APP_OPEN_AD
                4 -> AdFormat.NATIVE
                else -> {
                    // Uses code 10, the same code toAdError gives to invalid requests.
                    request.onFailed(AdError(10, "Unsupported ad format"))
                    return
                }
            }
        }
        QueryInfo.generate(
            request.getContext(),
            adFormat,
            request.createAdRequest(null),
            this)
    }

    override fun onFailure(errorMessage: String) {
        request.onFailed(AdError(0, errorMessage))
    }

    override fun onSuccess(queryInfo: QueryInfo) {
        request.onSuccess(queryInfo.getQuery())
    }
}
