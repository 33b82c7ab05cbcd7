/*
 * A Runnable that holds one ad unit's error, so it can be posted to a thread; running it logs the
 * error only when debug mode is on.
 */
package com.velvovik.internal.services

import android.util.Log
import com.velvovik.internal.mediation.MediationInfoItem
import com.velvovik.sdk.AdFormat
import com.cleversolutions.ads.AdError
import com.cleversolutions.ads.android.CAS

/** Reports an ad error of one unit (in the debug log). */
internal class AdErrorEvent(
    private val type: Int,
    private val casId: String,
    private val error: AdError?,
    private val networkId: Int,
    private val format: AdFormat,
    private val source: MediationInfoItem?
) : Runnable {
    override fun run() {
        if (CAS.settings.debugMode) {
            // Prints the source item when known, else the bare network id.
            Log.println(
                Log.DEBUG, "CAS.AI",
                "Service: Error event $type of $format ${source ?: networkId} [$casId]: $error"
            )
        }
    }
}
