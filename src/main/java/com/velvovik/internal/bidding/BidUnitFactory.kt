/*
 * Chooses, for one adapter in a mediation request, which bid unit wraps it: a source unit, a
 * client RTB unit, or none. createUnit tries these options in a fixed order and returns the first
 * that applies, and createSourceUnit builds the source unit. Building a source unit marks an RTB
 * adapter as client-RTB-disabled, which changes what later createUnit calls choose for that
 * adapter.
 */
package com.velvovik.internal.bidding

import android.util.Log
import com.velvovik.internal.bidding.source.InMobiBiddingSource
import com.velvovik.internal.bidding.source.KidozBidRequest
import com.velvovik.internal.bidding.source.MaticooBidRequest
import com.velvovik.internal.bidding.source.CasExchangeBidRequest
import com.velvovik.internal.bidding.source.PangleBidRequest
import com.velvovik.internal.bidding.source.VideoRtbUnit
import com.velvovik.internal.bidding.source.VungleBidRequest
import com.velvovik.internal.bidding.source.YandexBidRequest
import com.velvovik.internal.bidding.source.YsoBiddingSource
import com.velvovik.internal.content.MediationRequestBase
import com.velvovik.internal.main.AdapterSettings
import com.velvovik.internal.mediation.MediationInfoItem
import com.velvovik.mediation.core.MediationAdapterBase
import com.velvovik.mediation.core.MediationRtbAdapter

internal object BidUnitFactory {


    fun createUnit(
        request: MediationRequestBase,
        remoteData: AdapterSettings,
        data: MediationInfoItem,
        adapter: MediationAdapterBase
    ): BidAdBase? {
        val networkId = adapter.config.networkId

        // For network ids 10 and 24 with the sbid flow on, a source unit is preferred over a
        // client bid. If that unit comes back null, the adapter has already been flagged
        // client-RTB-disabled, so the client branch below is skipped for an RTB adapter.
        if (networkId == 10 || networkId == 24) {
            if (request.isFlowEnabled(adapter.config, "sbid")) {
                // Source Stream
                val sourceUnit = createSourceUnit(request, remoteData, data, adapter)
                if (sourceUnit != null) {
                    return sourceUnit
                }
            }
        }

        // Try create Client Bid
        val config = adapter.config
        // client_bid_flow defaults to 1 when absent. Network id 23 is gated by the unit flow and
        // all others by the rtb flow.
        val clientUnit = if (adapter is MediationRtbAdapter
            && !adapter.isClientRtbDisabled
            && config.getInt("client_bid_flow", 1) == 1
            && request.isFlowEnabled(config, if (config.networkId == 23) "unit" else "rtb")
        ) {
            ClientRtbUnit(data, request)
        } else null
        if (clientUnit != null) {
            return clientUnit
        }

        // Try create Source Stream
        when (adapter.config.networkId) {
            // This id list is matched against the config's networkId, while createSourceUnit picks
            // its class by data.source.id.
            1, 2, 3, 8, 10, 15, 24, 25, 26, 27 -> {
                if (request.isFlowEnabled(adapter.config, "rtb")) {
                    return createSourceUnit(request, remoteData, data, adapter)
                }
            }
        }
        return null
    }

    fun createSourceUnit(
        request: MediationRequestBase,
        remoteData: AdapterSettings,
        data: MediationInfoItem,
        adapter: MediationAdapterBase
    ): RemoteBidAd? {
        val config = adapter.config
        if (adapter is MediationRtbAdapter) {
            // Set before the id check, so the adapter stays flagged even when no class matches and
            // null is returned.
            adapter.isClientRtbDisabled = true
        }
        config.init(remoteData, data)
        when (data.source.id) {
            1 -> return VungleBidRequest(data, request, config)
            2, 26 -> return KidozBidRequest(data, request, config)
            3 -> return VideoRtbUnit(data, request, config)
            8 -> return CasExchangeBidRequest(data, request, config)
            10 -> return InMobiBiddingSource(data, request, config)
            15 -> return YandexBidRequest(data, request, config)
            24 -> return PangleBidRequest(data, request, config)
            25 -> return YsoBiddingSource(data, request, config)
            27 -> return MaticooBidRequest(data, request, config)
            else -> Log.e("CAS.AI", config.getLogTag() + ": Not implemented Rtb Unit")
        }
        return null
    }


}
