/*
 * Holds an interstitial ad unit and a rewarded ad unit for one manager id. Both units are given
 * the same CASEvent of load callbacks through setEventChain during construction.
 */
package com.velvovik.internal.mediation

import com.velvovik.internal.content.screen.InterstitialAdUnit
import com.velvovik.internal.content.screen.RewardedAdUnit
import com.velvovik.sdk.base.CASEvent
import com.cleversolutions.ads.AdLoadCallback
import com.cleversolutions.ads.MediationManager

internal class MediationManagerImpl(var level: Int, override val managerId: String) : MediationManager {

    val screenAdContainer = InterstitialAdUnit(null, managerId)
    val screenAdLoader = RewardedAdUnit(null, managerId)
    val event = CASEvent<AdLoadCallback>()

    init {
        screenAdContainer.setEventChain(event)
        screenAdLoader.setEventChain(event)
    }
}
