package com.velvovik.internal.main

import com.velvovik.internal.mediation.MediationInfoItem
import org.json.JSONObject

/**
 * The mediation settings the ad service gives an SDK id: the network units, each format's price
 * per unit, and the service's options.
 */
internal class AdapterSettings(
    val items: List<MediationInfoItem> = emptyList(),
    /** Per format index: the price of each unit, 0 where the unit doesn't serve the format. */
    val formatPrices: Array<FloatArray?> = arrayOfNulls(7),
    /** Per format index: bit 1 no priority cap, 2 waterfall from the first unit, 8 waterfall beside bidding. */
    val flags: IntArray = IntArray(7),
    val endlessEnabled: Int = 0,
    val appId: String? = null,
    val gameId: String? = null,
    val countryCode: String? = null,
    val interstitialInterval: Int = 0,
    val bannerRefresh: Int = 0,
    val extras: JSONObject? = null,
    val revenue: RevenueConfig = RevenueConfig(0, 1f)
) {
    /** Bit 0x200 of flags scales reported revenue by revenueDecreaser. */
    class RevenueConfig(val flags: Int, val revenueDecreaser: Float)

    companion object {
        fun fromJson(json: JSONObject): AdapterSettings {
            val itemsJson = json.optJSONArray("items")
            val items = ArrayList<MediationInfoItem>()
            if (itemsJson != null) {
                for (i in 0 until itemsJson.length()) items.add(MediationInfoItem(itemsJson.getJSONObject(i)))
            }
            val prices = arrayOfNulls<FloatArray>(7)
            json.optJSONArray("prices")?.let { rows ->
                for (f in 0 until minOf(7, rows.length())) {
                    val row = rows.optJSONArray(f) ?: continue
                    prices[f] = FloatArray(row.length()) { row.optDouble(it, 0.0).toFloat() }
                }
            }
            val flags = IntArray(7)
            json.optJSONArray("flags")?.let { row ->
                for (f in 0 until minOf(7, row.length())) flags[f] = row.optInt(f)
            }
            return AdapterSettings(
                items, prices, flags,
                json.optInt("endless", 0),
                json.optString("appId").ifEmpty { null },
                json.optString("gameId").ifEmpty { null },
                json.optString("country").ifEmpty { null },
                json.optInt("interstitialInterval", 0),
                json.optInt("bannerRefresh", 0),
                json.optJSONObject("extras"),
                RevenueConfig(json.optInt("revenueFlags", 0), json.optDouble("revenueDecreaser", 1.0).toFloat())
            )
        }
    }
}
