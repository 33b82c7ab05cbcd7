/*
 * Maps SDK error text to mediation errors, reads the placement id stored for each ad format, and
 * passes a watermark parameter into an SDK handler's extra info.
 */
package com.velvovik.adapters.mintegral

import android.util.Log

import com.velvovik.mediation.core.MediationAdUnitRequest
import com.cleversolutions.ads.AdError
import com.cleversolutions.ads.android.CAS
import com.mbridge.msdk.out.BaseExtraInterfaceForHandler

import org.json.JSONException
import org.json.JSONObject

fun String?.toAdError(): AdError {
    // A missing message is treated as no fill.
    if (this == null) {
        return AdError.NO_FILL
    }

    return when (this) {
        "EXCEPTION_UNIT_NOT_FOUND", "unit not found app",
        "EXCEPTION_UNIT_NOT_FOUND_IN_APP" -> {
            AdError(10, "The unitID not found for the App")
        }
        "EXCEPTION_UNIT_BIDDING_TYPE_ERROR" -> {
            AdError(10, "AdUnit created with wrong Bidding type")
        }
        "EXCEPTION_FILTER_BY_PLACEMENTID_INCONSISTENT" -> {
            AdError(10, "PlacementId is invalid")
        }
        "EXCEPTION_APP_NOT_FOUND" -> {
            AdError(10, "The appId not registered")
        }
        "EXCEPTION_RETURN_EMPTY" -> {
            AdError.NO_FILL
        }
        "EXCEPTION_UNIT_ADTYPE_ERROR" -> {
            AdError(10, "The ad type of the unitID is invalid")
        }
        "EXCEPTION_SIGN_ERROR" -> {
            AdError(10, "AppID and appKey do not match correctly")
        }
        "APP ALREADY INSTALLED" -> {
            AdError(2, "App already installed")
        }
        "init error", "EXCEPTION_IV_RECALLNET_INVALIDATE" -> {
            AdError.NOT_INITIALIZED
        }
        "has no bid" -> {
            AdError.NO_FILL
        }
        else -> {
            // Unmatched text is checked by case-sensitive substrings: for example "load no ad in
            // cache" gives NO_FILL and "Network error 404" gives NO_CONNECTION, while "network
            // exception" must match as a whole, ignoring case. Anything else keeps the text as an
            // error with code 0.
            if (contains("no ads available can show") || contains("no ads available")
                    || contains("no server ads available") || contains("no ads source")
                    || contains("load no ad")) {
                AdError.NO_FILL
            } else if (contains("Network error")
                    || "network exception".equals(this, ignoreCase = true)) {
                AdError.NO_CONNECTION
            } else {
                AdError(0, this)
            }
        }
    }
}

fun MediationAdUnitRequest.getPlacementId(): String? {
    // Reads the key written by MintegralBidAd.loadContent, built from the ad format key plus
    // "_placement".
    return getString(format.key + "_placement")
}

fun MediationAdUnitRequest.applyWatermark(handler: BaseExtraInterfaceForHandler) {
    try {
        // Without the parameter nothing is set; with it, the value's string form is sent as a JSON
        // field named watermark.
        getParameter("google_watermark")?.let {
            handler.setExtraInfo(JSONObject().put("watermark", it.toString()))
        }
    } catch (e: JSONException) {
        if (CAS.settings.debugMode) {
            Log.println(Log.DEBUG, "CAS.AI", logTag + ": Failed to apply watermark")
        }
    }
}

/** The same, called with the request first. */
@JvmName("applyWatermarkTo")
fun applyWatermark(request: MediationAdUnitRequest, handler: BaseExtraInterfaceForHandler) = request.applyWatermark(handler)
