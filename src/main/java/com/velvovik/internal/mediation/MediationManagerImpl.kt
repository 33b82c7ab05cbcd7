package com.velvovik.internal.mediation

import com.velvovik.internal.content.screen.InterstitialAdUnit
import com.velvovik.internal.content.screen.RewardedAdUnit
import com.velvovik.sdk.base.CASEvent
import com.cleversolutions.ads.MediationManager

internal class MediationManagerImpl(var level: Int, override val managerID: String) : MediationManager {

    val screenAdContainer = InterstitialAdUnit(null, managerID)
    val screenAdLoader = RewardedAdUnit(null, managerID)
    val event = CASEvent<Any>()

    /**
     * Both ad units are given the same event instance as their event chain.
     */
    init {
        screenAdContainer.setEventChain(event)
        screenAdLoader.setEventChain(event)
    }
}
