/*
 * Turns remote adapter settings and per-item prebid prices into an AdLoaderController for one ad
 * format. Priced items become requests sorted by price. Each request may then be handed to another
 * mediation, turned into a bidding unit, or left for the waterfall. Endless and last-page units
 * may be appended to the waterfall. Finally a BiddingController and a WaterfallController are
 * built and linked back to the loader that owns them.
 */
package com.velvovik.internal.mediation

import android.util.Log
import com.velvovik.internal.ErrorFormatter
import com.velvovik.internal.bidding.BidAdBase
import com.velvovik.internal.bidding.BidUnitFactory
import com.velvovik.internal.bidding.BiddingController
import com.velvovik.internal.content.MediationRequestBase
import com.velvovik.internal.main.AdAdapterRegistry
import com.velvovik.internal.main.AdapterSettings
import com.velvovik.internal.services.ServiceLocator
import com.velvovik.sdk.AdFormat
import com.cleversolutions.ads.android.CAS

internal object AdUnitBuilder {

    // Higher bid price goes first
    fun comparePrebids(a: MediationRequestBase?, b: MediationRequestBase?): Int {
        // For prices 1.5 and 2.0 this returns a positive value, so 2.0 sorts first; a null on
        // either side counts as equal.
        if (a != null && b != null) return b.bidPrice.compareTo(a.bidPrice)
        return 0
    }

    fun createCandidate(
        format: AdFormat,
        item: MediationInfoItem,
        bidPrice: Double,
        casId: String
    ): MediationRequestBase {
        val request = AdAdapterRegistry.createRequest(format, casId)
        request.bidPrice = bidPrice

        // When the source has no usable adapter, source and adapter are not assigned here, and
        // buildAdUnits skips any request whose source or adapter is null.
        val adapter = item.source.getAdapter(true)
        if (adapter !== InvalidMediationAdapter) {
            request.source = item
            request.adapter = adapter
        }
        return request
    }

    fun buildAdUnits(
        format: AdFormat,
        casId: String,
        remoteData: AdapterSettings,
        prebidPrices: FloatArray?
    ): AdLoaderController? {
        val items = remoteData.items
        val candidates = ArrayList<MediationRequestBase?>(items.size / 2)
        prebidPrices?.let {
            var i = 0
            var j = 0
            // prebidPrices[i] is the price for items[i]; j advances even for skipped entries so the
            // two stay aligned, and prices beyond items.size are ignored.
            while (i < it.size) {
                val price = it[i ++]
                // Zero or negative prices, indexes past the end of the item list and items whose
                // label contains "Core" get no candidate; for example, prices [0.5, 0, 1.2] give
                // candidates for items 0 and 2.
                if (price > 0f && j < items.size && !items[j].label.contains("Core")) {
                    val item = items[j]
                    candidates.add(createCandidate(format, item, price.toDouble(), casId))
                }
                j ++
            }
        }
        // With no priced candidate the build stops, unless last page is enabled; then it goes on
        // and may produce a loader holding only trailing units.
        if (candidates.size > 1) candidates.sortWith { a, b -> comparePrebids(a, b) }
        else if (candidates.isEmpty() && !ServiceLocator.isLastPageEnabled()) return null

        val bidUnits = ArrayList<BidAdBase>()
        val units = ArrayList<AdLoadController>()
        val formatMask = format.biddingFlag()

        // Init Bidding Units
        for (i in candidates.indices) {
            // A null slot means the candidate was consumed by migration or bidding, and the
            // waterfall loop below skips it the same way.
            val request = candidates[i] ?: continue
            val item = request.source ?: continue
            val adapter = request.adapter ?: continue
            val supportBidding = adapter.supportBidding()
            // The adapter must support every bit of the format's bidding flag, and a medium
            // rectangle may pass with the banner flag instead; a candidate failing this stays for
            // the waterfall.
            if (supportBidding and formatMask != formatMask) {
                if (format != AdFormat.MEDIUM_RECTANGLE) continue
                val bannerMask = AdFormat.BANNER.biddingFlag()
                if (supportBidding and bannerMask != bannerMask) continue
            }

            val mediationName = item.getString("mediation")
            val mediation = if (mediationName.isNullOrEmpty()) null else when (mediationName.lowercase()) {
                "max" -> MediationSource.MAX
                "is" -> MediationSource.IS
                "admob", "gad" -> MediationSource.ADMOB
                else -> null
            }

            // An item whose "mediation" value names a source other than its own is handed to that
            // mediation and dropped from both bidding and waterfall, even when migrating or
            // connecting throws and is only logged.
            if (mediation != null && mediation != item.source) {
                if (ServiceLocator.isVerboseLogging() && CAS.settings.debugMode) {
                    Log.println(
                        Log.VERBOSE, "CAS.AI",
                        adapter.logTag + ": " + "${format.label} > Migrate to '$mediationName' mediation"
                    )
                }
                try {
                    adapter.migrateToMediation(mediation.id)
                } catch (e: Throwable) {
                    Log.println(
                        Log.WARN, "CAS.AI",
                        adapter.logTag + ": " + "${format.label} > Migrate failed" +
                                ErrorFormatter.format(e, StringBuilder(": "))
                    )
                }
                try {
                    val mediationAdapter = mediation.getAdapter(true)
                    mediationAdapter.connectToOwnMediation(item)
                } catch (e: Throwable) {
                    Log.println(
                        Log.WARN, "CAS.AI",
                        adapter.logTag + ": " + "${format.label} > Connect failed" +
                                ErrorFormatter.format(e, StringBuilder(": "))
                    )
                }
                adapter.config.onRemovedFromWaterfall()
                candidates[i] = null
                continue
            }

            // Only adapters with bit 0x400 set try to build a bid unit; if the factory returns
            // null or throws, the candidate stays in the waterfall.
            if (supportBidding and 0x400 == 0x400) try {
                BidUnitFactory.createUnit(request, remoteData, item, adapter)?.let { unit ->
                    bidUnits.add(unit)
                    adapter.config.onRemovedFromWaterfall()
                    candidates[i] = null
                }
            } catch (e: Throwable) {
                Log.println(
                    Log.ERROR, "CAS.AI",
                    adapter.logTag + ": " + format.label + ErrorFormatter.format(e, StringBuilder(": "))
                )
            }
        }

        // Init Mediation Units
        val isEndlessValue = remoteData.endlessEnabled != 0
        // Starts true when endless is enabled and turns false once a waterfall item has source id
        // 13, so the Endless unit below is appended only when such an item is present.
        var menuHasEndless = isEndlessValue

        for (i in candidates.indices) {
            val request = candidates[i] ?: continue
            val item = request.source ?: continue
            val adapter = request.adapter
            if (adapter == null || !adapter.config.isEnabled) continue

            if (menuHasEndless && item.source.id == 13) menuHasEndless = false

            units.add(AdLoadController(item, request))
        }

        if (isEndlessValue && !menuHasEndless && MediationSource.LAST_PAGE.getAdapter(false) != InvalidMediationAdapter) {
            val mediation = MediationInfoItem(MediationSource.ENDLESS, "Endless")
            val request = createCandidate(format, mediation, -1.0, casId)
            request.unitId = mediation.label
            units.add(AdLoadController(mediation, request))
        }
        // The last-page unit is appended after any Endless unit; both trailing units carry a bid
        // price of -1.
        if (isEndlessValue || ServiceLocator.isLastPageEnabled()) if (MediationSource.LAST_PAGE.getAdapter(false) != InvalidMediationAdapter) {
            val mediation = MediationInfoItem(MediationSource.LAST_PAGE)
            val request = createCandidate(format, mediation, -1.0, casId)
            request.unitId = "LastPage"
            units.add(AdLoadController(mediation, request))
        }

        var maxBidPriority = 0
        var fallbackPriority = 0
        val flags = remoteData.flags[format.index]
        // Both priorities stay 0 unless the format is not rewarded, there are at least 10
        // waterfall units and bit 1 is clear; for example, bid priorities 3 and 5 with unit
        // priorities 4 and 7 give 5 and 7.
        if (format != AdFormat.REWARDED && units.size >= 10 && (flags and 1) != 1) {
            for (bu in bidUnits) {
                val priority = bu.data.priority
                if (priority > maxBidPriority) maxBidPriority = priority
            }
            fallbackPriority = maxBidPriority
            for (unit in units) {
                val priority = unit.data.priority
                if (priority > fallbackPriority) fallbackPriority = priority
            }
        }

        // The back-links are set only after the loader exists, because its constructor takes both
        // controllers.
        val controller = WaterfallController(units.toTypedArray(), (flags and 2) == 2)
        val bidManager = BiddingController(bidUnits.toTypedArray(), maxBidPriority)
        val loader = AdLoaderController(format, bidManager, controller, fallbackPriority, (flags and 8) == 8)
        controller.controller = loader
        bidManager.owner = loader

        if (bidUnits.isNotEmpty() && CAS.settings.debugMode) {
            Log.println(Log.DEBUG, "CAS.AI", bidManager.logTag + ": " + "Init ${bidUnits.size} ad units")
        }
        if (CAS.settings.debugMode) {
            Log.println(Log.DEBUG, "CAS.AI", controller.logTag + ": " + "Init ${units.size} ad units")
        }
        return loader
    }
}
