/*
 * Parses a native ad JSON payload into a title, a click link with its trackers, a main image and
 * an icon, a VAST tag and data strings indexed by type, and can fill its own gaps from a second
 * response. The payload may be wrapped under "native" or given directly. The secondary constructor
 * reads the top-level privacy and assets URLs and the link first, then the impression trackers,
 * then walks the assets array. merge keeps this object's values and takes the other's only where
 * they are missing, while both tracker lists become their union without duplicates.
 */
package com.velvovik.adapters.exchange.nativead

import com.velvovik.adapters.exchange.api.rendering.NativeRenderer
import org.json.JSONObject

class NativeAdResponse() {
    var renderer: NativeRenderer? = null
    /**
     * Indexed by a data asset's "type" from 0 to 12; a slot stays null when no asset of that type
     * had a non-blank value.
     */
    val dataValues = arrayOfNulls<String>(13)
    var title: String? = null
        private set
    var clickUrl: String? = null
        private set
    var fallbackUrl: String? = null
        private set
    var clickTrackers: MutableList<String> = ArrayList()
        private set
    var mainImage: NativeAsset? = null
        private set
    var icon: NativeAsset? = null
        private set
    var impressionTrackers: MutableList<String> = ArrayList()
        private set
    var privacyUrl: String? = null
        private set
    var assetsUrl: String? = null
        private set
    var vastTag: String? = null
        private set

    constructor(json: JSONObject) : this() {
        // Falls back to the outer object when there is no "native" key, so wrapped and bare
        // payloads parse the same way.
        var jsonObject = json.optJSONObject("native") ?: json
        privacyUrl = jsonObject.opt("privacy")?.toString()
        assetsUrl = jsonObject.opt("assetsurl")?.toString()
        // The top-level link is read first; an asset's link is read later only while clickUrl is
        // still null.
        parseLink(jsonObject)

        // Null and blank entries are skipped.
        jsonObject.optJSONArray("imptrackers")?.apply {
            for (i in 0 until length())
                (if (isNull(i)) null else getString(i))
                    ?.takeIf { it.isNotBlank() }
                    ?.let(impressionTrackers::add)
        }
        // Event tracker URLs go into the same impression list; entries without a "url" are
        // skipped, but blank URLs are not filtered here.
        jsonObject.optJSONArray("eventtrackers")?.apply {
            for (i in 0 until length())
                optJSONObject(i)
                    ?.opt("url")
                    ?.toString()
                    ?.let(impressionTrackers::add)
        }

        jsonObject.optJSONArray("assets")?.apply {
            // Walks the assets from last to first, so when several assets set the same field the
            // one nearest the start wins; titles "A" at index 0 and "B" at index 1 leave title
            // "A". getJSONObject throws on a non-object entry, which aborts the constructor.
            for (i in length() - 1 downTo 0) {
                jsonObject = getJSONObject(i)
                if (clickUrl == null) {
                    parseLink(jsonObject)
                }
                jsonObject.optJSONObject("title")
                    ?.opt("text")
                    ?.toString()
                    ?.takeIf { it.isNotBlank() }
                    ?.let { title = it }
                jsonObject.optJSONObject("img")
                    ?.let(::NativeAsset)
                    ?.takeIf { it.url.isNotBlank() }?.let {
                        // Only image type 1 becomes the main image; every other type value is
                        // stored as the icon.
                        if (it.type == 1) mainImage = it else icon = it
                    }

                jsonObject.optJSONObject("data")?.apply {
                    val type = optInt("type", -1)
                    val value = opt("value")?.toString()
                    // Types outside 0..12 and blank values are dropped, which keeps the index
                    // inside the 13-slot array; a type of 13 is ignored.
                    if (type in 0..12 && !value.isNullOrBlank()) {
                        dataValues[type] = value
                    }
                }
                jsonObject.optJSONObject("video")?.apply {
                    // optString returns an empty string for a missing key, so the blank check is
                    // what filters out an absent tag.
                    optString("vasttag")?.takeIf { it.isNotBlank() }
                        ?.let { vastTag = it }
                }
            }
        }
    }

    /**
     * Overwrites clickUrl and fallbackUrl whenever a "link" object is present, with null for
     * absent keys, while click trackers accumulate across calls.
     */
    private fun parseLink(obj: JSONObject) {
        obj.optJSONObject("link")?.apply {
            clickUrl = opt("url")?.toString()
            fallbackUrl = opt("fallback")?.toString()
            optJSONArray("clicktrackers")?.let { trackers ->
                for (i in 0 until trackers.length()) {
                    trackers.takeIf { !it.isNull(i) }?.getString(i)
                        ?.takeIf { it.isNotBlank() }
                        ?.let(clickTrackers::add)
                }
            }
        }
    }

    /**
     * Scalar fields are replaced only when null, but data slots also when blank. A blank title
     * therefore survives the merge, while a blank data value is replaced.
     */
    fun merge(other: NativeAdResponse) {
        if (clickUrl == null) clickUrl = other.clickUrl
        if (fallbackUrl == null) fallbackUrl = other.fallbackUrl
        if (privacyUrl == null) privacyUrl = other.privacyUrl
        if (title == null) title = other.title
        if (mainImage == null) mainImage = other.mainImage
        if (icon == null) icon = other.icon
        if (assetsUrl == null) assetsUrl = other.assetsUrl
        if (vastTag == null) vastTag = other.vastTag
        for (i in dataValues.indices) {
            val value = dataValues[i]
            if (value.isNullOrBlank()) {
                dataValues[i] = other.dataValues[i]
            }
        }
        // Concatenation followed by toSet keeps the first-seen order: [a, b] merged with [b, c]
        // gives [a, b, c]. New list objects are assigned, so lists read from this object earlier
        // do not see the result.
        impressionTrackers = (impressionTrackers + other.impressionTrackers).toSet().toMutableList()
        clickTrackers = (clickTrackers + other.clickTrackers).toSet().toMutableList()
    }
}
