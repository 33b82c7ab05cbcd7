package com.velvovik.mediation.api

import com.velvovik.internal.bidding.BidAdBase
import com.velvovik.internal.content.LabeledContentRequest
import com.velvovik.internal.content.MediationRequestBase
import com.velvovik.internal.http.RetryingHttpCall
import com.velvovik.internal.mediation.MediationSourceRegistry
import com.velvovik.internal.main.AdAdapterRegistry
import com.velvovik.internal.services.ServiceLocator
import com.velvovik.mediation.core.MediationAdBid
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.mediation.core.MediationParameters
import com.velvovik.mediation.ContextService
import com.velvovik.sdk.AdFormat
import com.velvovik.sdk.base.CASHandler

/** Makes the request that loads a winning bid's content. */
class MediationAdFactory private constructor() {

    internal fun createContentRequest(
        bid: MediationAdBid,
        callback: MediationAdLoadCallback,
        request: MediationAdUnitRequest
    ): MediationRequestBase {
        val contentRequest = AdAdapterRegistry.createRequest(request.format, request.casId)
        contentRequest.copyStateFrom(request)
        contentRequest.unitId = bid.getUnitId()
        contentRequest.bidResponse = bid.getBidResponse()
        // The content is worth what the bid clears at, as its notices say: the best other price, else 80% of its own.
        contentRequest.bidPrice = (bid as? BidAdBase)?.wins?.takeIf { it >= 0.0001 } ?: bid.cpm * 0.8
        contentRequest.adapter = (request as? MediationRequestBase)?.adapter
        contentRequest.setLoadCallback(callback)
        return contentRequest
    }

    companion object {
        @JvmStatic
        val instance = MediationAdFactory()

        @JvmStatic
        fun isDetailedLogging(): Boolean = ServiceLocator.isLoggingEnabled()

        @JvmStatic
        fun getContextService(): ContextService = ServiceLocator.contextService

        /** A new request of the format for the SDK id in use, which a network may hand on. */
        internal fun createRequest(format: AdFormat): MediationRequestBase =
            AdAdapterRegistry.createRequest(format, AdAdapterRegistry.currentCasId)

        /**
         * Sends a tracking address (a failure is retried); the callback hears the address as it was
         * given, on the main thread, once it is sent or given up.
         */
        @JvmStatic
        fun sendTrackingUrl(url: String, callback: MediationTrackingURLCallback?) {
            val done = callback?.let {
                object : MediationTrackingURLCallback {
                    override fun onTrackingFinished(sent: String) = CASHandler.post { it.onTrackingFinished(url) }
                }
            }
            RetryingHttpCall(url, done).run()
        }

        /** The extras of an ad a network served under another network's unit: the unit's label. */
        @JvmStatic
        fun createExtras(networkId: Int, label: String, mediation: String): MediationParameters =
            LabeledContentRequest(null, label, mediation, MediationSourceRegistry.getById(networkId))
    }
}
