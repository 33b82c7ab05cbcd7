package com.cleversolutions.ads

/** The manager built for one SDK id. */
interface MediationManager {
    val managerId: String
}
