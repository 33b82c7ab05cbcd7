package com.velvovik.internal.content

import com.velvovik.mediation.core.MediationAd

/** The network id under the other names the SDK's own code reads it by. */
internal val MediationAd.networkID: Int get() = networkId
internal val MediationAd.sourceId: Int get() = networkId
