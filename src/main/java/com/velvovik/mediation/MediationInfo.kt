package com.velvovik.mediation

/** One entry of the mediation settings: a network and its unit label. */
interface MediationInfo {
    val label: String
    val networkId: Int
    val fullLabel: String
    val networkName: String
}
