/*
 * Connects Google Mobile Ads types to the mediation layer: it maps load errors to mediation error
 * codes, builds the AdRequest from the unit request and the global targeting, and reports
 * impressions and revenue to the ad's listener. trackImpression either reports at once through
 * applyRevenue or schedules an impression after the AdRequestManager timeout. The scheduled report
 * holds the ad only through a weak reference. applyRevenue ends by calling onAdImpression in every
 * branch, so both paths reach the listener.
 */
package com.velvovik.adapters.google

import android.os.Bundle
import android.util.Log
import com.velvovik.adapters.google.core.AdRequestManager
import com.velvovik.adapters.google.core.GoogleAdCallbacks
import com.velvovik.adapters.google.wrapper.GoogleAdBridge
import com.velvovik.mediation.api.MediationAdFactory
import com.velvovik.mediation.core.MediationAd
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.mediation.core.MediationBannerAdRequest
import com.velvovik.sdk.base.CASHandler
import com.cleversolutions.ads.AdError
import com.cleversolutions.ads.android.CAS
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.LoadAdError
import java.lang.ref.WeakReference

internal fun LoadAdError.toAdError(): AdError {
    val cause = cause
    // Errors from the "com.velvovik" domain use the cause's code: 3 maps to no-fill and 9 to
    // no-connection, while any other cause keeps the outer code and message.
    if (cause != null && cause.domain == "com.velvovik") {
        return when (cause.code) {
            3 -> AdError.NO_FILL
            9 -> AdError.NO_CONNECTION
            else -> AdError(code, message)
        }
    }

    // A network error maps to NO_CONNECTION and both no-fill codes to NO_FILL. An invalid request,
    // a missing app id and the raw codes 10 and 11 map to code 10; anything else maps to code 0.
    return when (code) {
        AdRequest.ERROR_CODE_NETWORK_ERROR -> AdError.NO_CONNECTION
        AdRequest.ERROR_CODE_NO_FILL -> AdError.NO_FILL
        AdRequest.ERROR_CODE_MEDIATION_NO_FILL -> AdError.NO_FILL
        AdRequest.ERROR_CODE_INVALID_REQUEST,
        AdRequest.ERROR_CODE_APP_ID_MISSING,
        10,
        11 -> AdError(10, message)
        else -> AdError(0, message)
    }
}

internal fun MediationAdUnitRequest.createAdRequest(callbacks: GoogleAdCallbacks?): AdRequest {
    val builder = AdRequest.Builder()
    val extras = Bundle(6)
    val bidResponse = bidResponse
    // Bidding extras and the ad string are added when there are no callbacks, as in signal
    // generation from QueryInfoLoader, or when a bid response exists.
    if (callbacks == null || bidResponse != null) {
        getString("query_info_type")?.let { extras.putString("query_info_type", it) }

        // Adaptive sizes are checked before inline ones; any other banner size adds no size
        // extras.
        if (format.isBanner() && this is MediationBannerAdRequest) {
            if (getAdSize().isAdaptive()) {
                extras.putInt("adaptive_banner_w", getAdSize().getWidth())
                extras.putInt("adaptive_banner_h", getAdSize().getHeight())
            } else if (getAdSize().isInline()) {
                extras.putInt("inlined_adaptive_banner_w", getAdSize().getWidth())
                extras.putInt("inlined_adaptive_banner_h", getAdSize().getHeight())
            }
        }

        // An empty bid response is not set as the ad string.
        if (bidResponse != null && bidResponse.isNotEmpty()) {
            builder.setAdString(bidResponse)
        }
    }
    getString("gad_request_agent")?.let { builder.setRequestAgent(it) }
    getString("placement_req_id")?.let { extras.putString("placement_req_id", it) }

    // Privacy status 2 adds "npa"="1". The opt-out check compares with true, so a null answer
    // counts as not opted out.
    if (privacy.status == 2) {
        extras.putString("npa", "1")
    }

    if (privacy.isOptOutSale() == true) {
        extras.putInt("rdp", 1)
    }

    CAS.targetingOptions.getKeywords()?.let { keywords ->
        keywords.forEach(builder::addKeyword)
    }

    // The content URL is set only when it has 1 to 511 characters.
    CAS.targetingOptions.getContentUrl()?.takeIf { it.isNotEmpty() && it.length < 512 }?.let { url ->
        builder.setContentUrl(url)
    }

    // The network extras bundle is attached only when at least one extra was added.
    if (extras.size() > 0) {
        builder.addNetworkExtrasBundle(AdMobAdapter::class.java, extras)
    }

    // For units labelled "Core" that have callbacks, a loader is created from the unbuilt builder
    // and given to the callbacks, and the 15-second timeout is not applied.
    if (getUnitLabel().contains("Core") && callbacks != null) {
        callbacks.setLoader(AdRequestManager.createLoader(this, builder))
    } else {
        // Set max timeout to 15 sec
        builder.setHttpTimeoutMillis(15000)
    }

    return builder.build()
}

internal fun MediationAd.trackImpression(wrapper: GoogleAdBridge?) {
    if (MediationAdFactory.isDetailedLogging()) {
        getListener()?.takeIf { CAS.settings.getDebugMode() }
            ?.logTag?.let { Log.println(Log.VERBOSE, "CAS.AI", "$it: (D) Raw Impression") }
    }
    // When precision is already 1 or a bridge is given, revenue can be applied at once instead of
    // waiting.
    if (revenuePrecision == 1 || wrapper != null) {
        applyRevenue(null, wrapper)
        return
    }
    // Without a listener there is no one to notify, so no delayed task is posted.
    getListener() ?: return
    // Auto report impression after delay
    val reference = WeakReference(this)
    CASHandler.postDelayed(AdRequestManager.getTimeout()) {
        reportDelayedImpression(reference)
    }
}

/**
 * Runs on CASHandler after the delay and returns without action when the ad was collected or has
 * no listener.
 */
private fun reportDelayedImpression(ad: WeakReference<MediationAd>) {
    ad.get()?.let { self ->
        self.getListener()?.let { listener ->
            if (MediationAdFactory.isDetailedLogging() && CAS.settings.getDebugMode()) {
                Log.println(Log.VERBOSE, "CAS.AI", "${listener.logTag}: (D) Auto impression after delay")
            }
            listener.onAdImpression(self)
        }
    }
}

internal fun MediationAd.applyRevenue(value: AdValue?, wrapper: GoogleAdBridge?) {
    // With a bridge, precision, CPM and creative id are copied from the bridge's ad and the value
    // is ignored.
    if (wrapper != null) {
        val mediationAd = wrapper.getAd()
        setRevenuePrecision(mediationAd.getRevenuePrecision())
        setCpm(mediationAd.getCpm())
        setCreativeId(mediationAd.getCreativeId())
    } else if (value != null) {
        // Estimated maps to 3 and precise to 1; unknown and publisher-provided both map to 0,
        // which is then rejected.
        val precision = when (value.precisionType) {
            AdValue.PrecisionType.UNKNOWN -> 0
            AdValue.PrecisionType.ESTIMATED -> 3
            AdValue.PrecisionType.PUBLISHER_PROVIDED -> 0
            AdValue.PrecisionType.PRECISE -> 1
            else -> 0
        }
        // Only USD values with a nonzero precision are applied. CPM is valueMicros / 1000, so 2500
        // micros give a CPM of 2.5.
        if (value.currencyCode == "USD" && precision != 0) {
            setRevenuePrecision(precision)
            setCpm(value.valueMicros / 1000.0)
            if (MediationAdFactory.isDetailedLogging() && CAS.settings.getDebugMode()) {
                getListener()?.logTag?.let {
                    Log.println(Log.VERBOSE, "CAS.AI", "$it: (D) Refresh revenue ${value.valueMicros}")
                }
            }
        } else {
            getListener()?.logTag?.let {
                Log.println(
                    Log.WARN,
                    "CAS.AI",
                    "$it: Invalid Ad value ${value.currencyCode} precision code $precision"
                )
            }
        }
    } else {
        getListener()?.logTag?.let {
            Log.println(Log.WARN, "CAS.AI", "$it: Invalid internal logic: Ad value cannot be null")
        }
    }
    getListener()?.onAdImpression(this)
}
