package com.velvovik.internal.bidding.source

import com.velvovik.internal.bidding.OpenRtbRequest
import com.velvovik.internal.content.InitAdRequest
import com.velvovik.internal.content.MediationRequestBase
import com.velvovik.internal.mediation.MediationInfoItem

/** A network's server-side bid: an OpenRTB 2.5 request to the endpoint its unit's (or network's) settings give. */
internal class VungleBidRequest(
    data: MediationInfoItem,
    request: MediationRequestBase,
    config: InitAdRequest
) : OpenRtbRequest(data, request, (data.getString("endpoint") ?: config.getString("endpoint")).orEmpty(), 5)
