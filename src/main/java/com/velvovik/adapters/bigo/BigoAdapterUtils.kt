/*
 * Translates Bigo SDK errors into the mediation AdError type and builds the extension JSON that
 * every Bigo loader passes with `withExt`. The JSON is built once and kept in a process-wide
 * field. A request's own "mediation_ext" parameter always takes precedence and is never cached.
 */
package com.velvovik.adapters.bigo

import com.velvovik.mediation.core.MediationAdUnitRequest
import com.cleversolutions.ads.AdError
import com.cleversolutions.ads.android.CAS
import org.json.JSONStringer

object BigoAdapterUtils {

    /**
     * Empty until the first buildMediationExt call that has no request override; after that it
     * holds the JSON for the rest of the process.
     */
    private var cachedExtras = ""

    /**
     * Listed codes map to fixed results. Any other code falls through to code 0 with the Bigo code
     * appended, so code 1234 with message "x" becomes "x (Bigo code 1234)".
     */
    fun toCasError(error: sg.bigo.ads.api.AdError): AdError {
        when (error.code) {
            1001,
            1002,
            1007,
            1100,
            1013,
            1014,
            1015,
            1016,
            1018,
            1019 -> return AdError(10, error.message)

            1003 -> return AdError.NO_CONNECTION
            1004 -> return AdError.NO_FILL
            1017 -> return AdError(0, error.message)
            2000 -> return AdError.EXPIRED
            // 1011 and 1025 return the same AdError.NO_CONNECTION as 1003.
            1011, 1025 -> return AdError.NO_CONNECTION
        }
        return AdError(0, error.message + " (Bigo code " + error.code + ")")
    }

    fun buildMediationExt(request: MediationAdUnitRequest): String {
        val extParam = request.getParameter("mediation_ext")
        // An override is returned as its string form and does not fill the cache, so later
        // requests without it still get the built JSON.
        if (extParam != null) return extParam.toString()
        if (cachedExtras.isEmpty()) {
            val writer = JSONStringer()
                .`object`()
                .key("mediationName").value("cas")
                .key("mediationVersion").value(CAS.getSDKVersion())
                .key("adapterVersion").value("5.5.2.0")
                .endObject()
            cachedExtras = writer.toString()
        }
        return cachedExtras
    }
}
