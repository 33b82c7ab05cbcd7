/*
 * Interstitial controller that enforces a minimum gap between ads by delaying the next load.
 * Closing an ad stores the close time in idCounter. loadDelay then waits out the rest of the
 * interval, taken from the remote override, a default, or the global setting.
 */
package com.velvovik.internal.content.screen

import android.content.Context
import android.util.Log
import com.velvovik.internal.main.MainAdAdapter
import com.velvovik.internal.services.ServiceLocator
import com.velvovik.mediation.core.MediationAd
import com.velvovik.sdk.AdFormat
import com.cleversolutions.ads.android.CAS
import kotlin.math.max

internal class InterstitialAdUnit(
    context: Context?,
    casId: String
) : ScreenAdController(context, casId, AdFormat.INTERSTITIAL) {

    @JvmField
    var minIntervalOverride = -1
    @JvmField
    var defaultInterval = -1

    override fun onAdClosed(ad: MediationAd) {
        // The close time becomes the start of the interval that loadDelay measures from.
        idCounter.set(System.currentTimeMillis())
        super.onAdClosed(ad)
    }

    override val loadDelay: Int get() {
        var result = ServiceLocator.loadDelay
        // The override wins when it is 0 or more, so an override of 0 disables the wait. Otherwise
        // defaultInterval applies unless it is -1, and the global setting is used last.
        val loadInterval = minIntervalOverride.takeIf { it > -1 }
            ?: defaultInterval.takeIf { it != -1 }
            ?: CAS.settings.interstitialInterval

        if (loadInterval > 0) {
            // For example, a 30 s interval with the ad closed 10 s ago leaves 20000 ms, and the
            // delay becomes the larger of that and the base delay.
            val time = idCounter.get() + (loadInterval * 1000L) - System.currentTimeMillis()
            if (time > 0) {
                result = max(result, time.toInt())
            }
        }
        return result
    }

    override fun selectLoader(mainAdapter: MainAdAdapter) {
        super.selectLoader(mainAdapter)

        if (mainAdapter.isInitialized) {
            // The override is taken from the queue settings only once the adapter is initialized.
            minIntervalOverride = mainAdapter.sourceQueue.settings.interstitialInterval
            if (minIntervalOverride > 0 && CAS.settings.debugMode) {
                Log.println(
                    Log.DEBUG, "CAS.AI",
                    "$logTag: Min interval locked to $minIntervalOverride by remote configuration"
                )
            }
        }
    }
}
