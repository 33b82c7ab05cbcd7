/*
 * Holds the reported details of one loaded mediation ad: source, impression and creative ids,
 * revenue and price token, read from the MediationAd and its extras. Construction computes
 * revenue, reads the extras, tracks the ad and schedules an event with the registry manager for
 * casId. onShown, onClick and processRevenueUpdate each report once, guarded by markFlag. onShown
 * refreshes the fields only if no revenue update has been processed yet, and it runs
 * processRevenueUpdate when the source setting irld_on_show is 1. Revenue changes go to the
 * manager, to an error event when revenue fell or is undisclosed, and to the revenue tracker.
 */
package com.velvovik.internal.content

import android.util.Log
import com.velvovik.internal.main.AdAdapterRegistry
import com.velvovik.internal.mediation.MediationSource
import com.velvovik.internal.services.AdErrorEvent
import com.velvovik.internal.services.ServiceLocator
import com.velvovik.mediation.DebugUnit
import com.velvovik.mediation.core.MediationAd
import com.velvovik.sdk.AdContentInfo
import com.velvovik.sdk.AdFormat
import com.velvovik.sdk.base.CASHandler
import com.cleversolutions.ads.AdNetwork
import com.cleversolutions.ads.AdStatusHandler
import com.cleversolutions.ads.android.CAS
import org.json.JSONArray

internal class MediationAdContent(
    ad: MediationAd,
    override val format: AdFormat,
    internal val casId: String,
    startTime: Long,
    priority: Int
) : AdStatusHandler, AdContentInfo, AdContentDetails {

    internal val manager = AdAdapterRegistry.getOrCreate(casId)

    /**
     * updateFromExtras sets this to the source from the extras when its type matches the ad's
     * network id, or else looks it up by that id.
     */
    internal var source = MediationSource.unknown

    private var mediationName = "cas"

    private var revenuePrecision = ad.getRevenuePrecision()

    private var adId = ad.getImpressionId()

    private var creativeId: String = ad.getCreativeId() ?: ""

    /**
     * Cpm scaled by the revenue decreaser and rounded to three decimals; a negative cpm gives 0.
     */
    override var revenue = 0.0

    /**
     * Contains bit flags so that each report happens once:
     *  * 0x01 -> Shown
     *  * 0x02 -> Revenue processed
     *  * 0x08 -> Clicked
     */
    internal var flags = 0

    /**
     * Uppercased letter prefix of the unit label, appended to source.name by network; it is only
     * set for network id 30.
     */
    private var suffix: String? = null

    private var priceToken: String? = null

    init {
        updateRevenue(ad)
        updateFromExtras(ad)
        ServiceLocator.contentTracker.track(ad)
        manager.createEvent(2)?.also { job ->
            job.setContent(this, null)
            job.startTime = startTime
            job.loadMode = priority
            job.schedule()
        }
    }

    override fun getMediationName(): String {
        return mediationName
    }

    override val network: String
        get() {
            val suffix = suffix
            return if (suffix != null) source.name + suffix else source.name
        }


    override fun getSourceUnitId(): String? {
        return priceToken
    }

    /**
     * Extras that are not a LabeledContentRequest, or a source type that differs from the ad's
     * network id, fall back to MediationSource.byId and clear priceToken and suffix, even if they
     * were just set.
     */
    fun updateFromExtras(ad: MediationAd) {
        val param = ad.extras as? LabeledContentRequest
        if (param != null) {
            priceToken = param.unitLabel
            mediationName = param.mediation
            // Example: the label "ab12" gives suffix "AB"; a label that starts with a non-letter
            // gives null; a label of only letters leaves suffix unchanged.
            if (ad.getNetworkId() == 30 && !param.unitLabel.contains('x')) {
                for (index in param.unitLabel.indices) {
                    if (!param.unitLabel[index].isLetter()) {
                        suffix = if (index == 0) null
                        else param.unitLabel.substring(0, index).uppercase()
                        break
                    }
                }
            }
            if (ad.getNetworkId() == param.source.type) {
                source = param.source
                return
            }
        }
        source = MediationSource.byId(ad.getNetworkId())
        priceToken = null
        suffix = null
    }

    override val shownImpressionId: String
        get() = adId

    fun onClick(ad: MediationAd, debugUnit: DebugUnit) {
        if (CAS.settings.debugMode) {
            val name = if (ad.getNetworkId() == 32) ad.getSourceName() else AdNetwork.getName(ad.getNetworkId())
            Log.println(Log.DEBUG, "CAS.AI", "${debugUnit.logTag} > $name: Click")
        }
        // Only the first click posts an event; later clicks are only logged.
        if (!markFlag(0b1000)) {
            manager.createEvent(4)?.also { job ->
                job.setContent(this, null)
                CASHandler.main.post(job)
            }
        }
    }

    override fun getCreativeId(): String = creativeId

    override fun getRevenuePrecision(): Int = revenuePrecision

    override fun getSourceId(): Int = source.id

    /**
     * Returns false and does nothing if revenue was already processed. Otherwise it handles
     * billing and unknown-bid extras, then either puts the old values back on the ad or adopts the
     * new ones, and reports to the manager and trackers.
     */
    fun processRevenueUpdate(ad: MediationAd, debugUnit: DebugUnit): Boolean {
        if (markFlag(0b0010)) return false
        val oldRevenue = revenue
        var reportRevenueFell = 0

        val extras = ad.extras
        if (extras != null) {
            val billing = extras.getParameter("cas_bid_bill")
            if (billing != null) {
                // The billing runnable is removed from the extras before it is posted, so a repeat
                // call cannot post it again.
                extras.setParameter("cas_bid_bill", null)
                if (CAS.settings.debugMode) {
                    val name = if (ad.getNetworkId() == 32) ad.getSourceName() else AdNetwork.getName(ad.getNetworkId())
                    Log.println(Log.VERBOSE, "CAS.AI", "${debugUnit.logTag} > $name: Post billing notice")
                }
                CASHandler.main.postJob(0, billing as Runnable)
            }
            val isUnknown = extras.getParameter("cas_bid_unknown") == 1
            if (isUnknown) {
                val cpm = ad.getCpm().toFloat()
                val networkId = ad.getNetworkId()
                val count = manager.sourceQueue.settings.items.size
                // Each queue item of this network whose label contains "Bid" gets its price for
                // this format replaced by the ad's cpm.
                for (index in 0 until count) {
                    val item = manager.sourceQueue.settings.items[index]
                    if (item.source.type == networkId && item.label.contains("Bid")) {
                        val prices = manager.sourceQueue.settings.formatPrices[format.index]
                        if (prices != null && index < prices.size) {
                            prices[index] = cpm
                        } else {
                            Log.println(
                                Log.ERROR,
                                "CAS.AI",
                                "Service: Invalid CPM update for $format with index $index"
                            )
                        }
                    }
                }
            }
        }

        // A non-empty ignore_fresh_irld_sc array selects by source id, and an entry that cannot be
        // read as an int becomes -2. Without the array, the rule is source type 30 except id 61.
        val ignoreFreshIRLD = manager.config.getParameter("ignore_fresh_irld_sc") as? JSONArray
        val freshIRLDEnabled = if (ignoreFreshIRLD != null && ignoreFreshIRLD.length() > 0) {
            (0 until ignoreFreshIRLD.length())
                .any { source.id == ignoreFreshIRLD.optInt(it, -2) }
        } else {
            source.type == 30 && source.id != 61
        }
        if (freshIRLDEnabled) {
            // The ad gets the previous values back, and this object's fields stay unchanged.
            ad.setCpm(oldRevenue)
            ad.setRevenuePrecision(revenuePrecision)
        } else {
            val newRevenue = ad.getCpm()
            if (newRevenue > 0.0) {
                val config = manager.revenueConfig
                val decreaser = if ((config.flags and 0x200) == 0x200) config.revenueDecreaser else 1F
                // With decreaser 1 the threshold is a 20% drop: old 1.0 and new 0.7 give 0.3 >
                // 0.2, so event 32 is reported. Decreaser 0.9 raises the threshold to 30%.
                if (oldRevenue - newRevenue > (1.0 - decreaser + 0.2) * oldRevenue) {
                    if (CAS.settings.debugMode) {
                        val name = if (ad.getNetworkId() == 32) ad.getSourceName() else AdNetwork.getName(ad.getNetworkId())
                        Log.println(Log.DEBUG, "CAS.AI", "${debugUnit.logTag} > $name: Revenue fell more than 20%")
                    }
                    reportRevenueFell = 32
                }
            } else {
                // A cpm of 0 or less with precision 0 is logged at WARN even outside debug mode
                // and reported as event 64.
                if (ad.getRevenuePrecision() == 0) {
                    val name = if (ad.getNetworkId() == 32) ad.getSourceName() else AdNetwork.getName(ad.getNetworkId())
                    Log.println(Log.WARN, "CAS.AI", "${debugUnit.logTag} > $name: Revenue undisclosed")
                    reportRevenueFell = 64
                }
            }
            adId = ad.getImpressionId()
            creativeId = ad.getCreativeId() ?: ""
            revenuePrecision = ad.getRevenuePrecision()
            // Update values after multiple checks
            updateRevenue(ad)

            updateFromExtras(ad)
        }
        // Runs on both branches and receives the revenue from before this update.
        manager.onRevenueUpdated(this, oldRevenue)
        if (reportRevenueFell != 0) {
            val event = AdErrorEvent(
                reportRevenueFell,
                casId,
                null,
                source.type,
                format,
                null
            )
            CASHandler.main.post(event)
        }
        ServiceLocator.revenueTracker.onAdRevenue(ad)
        return true
    }

    fun updateRevenue(ad: MediationAd) {
        revenue = if (ad.getCpm() < 0.0) 0.0
        else {
            val config = manager.revenueConfig
            val decreaser = if ((config.flags and 0x200) == 0x200) config.revenueDecreaser else 1F
            // Example: cpm 2.34567 with decreaser 1 gives rint(2345.67) / 1000 = 2.346.
            Math.rint(ad.getCpm() * decreaser * 1000.0) / 1000.0
        }
    }

    /**
     * Returns true if every bit of flag was already set; otherwise sets them and returns false.
     */
    fun markFlag(flag: Int): Boolean {
        if ((flags and flag) == flag) return true
        flags = flags or flag
        return false
    }

    fun onShown(ad: MediationAd, debugUnit: DebugUnit): Boolean {
        // Only the first show reports; later calls return false.
        if (markFlag(0b0001)) return false

        // The fields are refreshed only while no revenue update has been processed, so values that
        // processRevenueUpdate already set are kept.
        if ((flags and 0b0010) != 0b0010) {
            adId = ad.getImpressionId()
            creativeId = ad.getCreativeId() ?: ""
            revenuePrecision = ad.getRevenuePrecision()
            updateRevenue(ad)

            updateFromExtras(ad)
        }

        if (CAS.settings.debugMode) {
            val name = if (ad.getNetworkId() == 32) ad.getSourceName() else AdNetwork.getName(ad.getNetworkId())
            Log.println(Log.DEBUG, "CAS.AI", "${debugUnit.logTag} > $name: Shown creative ${ad.getCreativeId()} ")
        }

        if (source.getSettings().getInt("irld_on_show", 0) == 1) {
            processRevenueUpdate(ad, debugUnit)
        }
        return true
    }
}
