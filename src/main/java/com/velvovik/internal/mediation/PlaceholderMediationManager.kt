package com.velvovik.internal.mediation

import com.velvovik.sdk.base.CASEvent
import com.cleversolutions.ads.MediationManager

/**
 * Minimal MediationManager that only keeps its ID and an event, returned when build cannot create
 * a real manager.
 */
internal class PlaceholderMediationManager(managerID: String) : MediationManager {

    override val managerId: String = managerID

    @JvmField
    val event: CASEvent<Any?> = CASEvent()

}
