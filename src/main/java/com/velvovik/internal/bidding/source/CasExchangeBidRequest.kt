/*
 * Builds the OpenRTB bid request for an exchange bidder by overriding the JSON-writing hooks of
 * OpenRtbRequest. Each override appends fields to the object the base class has open, so every
 * open call here must be matched by a close. The endpoint comes from the config value "endpoint",
 * with a fixed URL used when that value is missing or empty. The rewarded format selects a video
 * impression and a rewarded flag, while other formats get banner objects. After a bid,
 * addBidParameters copies the winning size and loss URL onto the content request before the base
 * class adds its own parameters.
 */
package com.velvovik.internal.bidding.source

import com.velvovik.internal.JsonWriter
import com.velvovik.internal.bidding.OpenRtbRequest
import com.velvovik.internal.content.InitAdRequest
import com.velvovik.internal.content.MediationRequestBase
import com.velvovik.internal.mediation.MediationInfoItem
import com.velvovik.internal.services.ServiceLocator
import com.velvovik.mediation.core.MediationAdContentRequest
import com.velvovik.mediation.core.MediationBannerAdRequest
import com.velvovik.mediation.core.MediationNativeAdRequest
import com.velvovik.sdk.AdFormat
import com.cleversolutions.ads.android.CAS

// JSON arrays are written with open(1, "[") / close("]", 1, 2), objects with open(3, "{") / close("}", 3, 5)
internal class CasExchangeBidRequest(
    data: MediationInfoItem,
    request: MediationRequestBase,
    config: InitAdRequest
) : OpenRtbRequest(
    data,
    request,
    config.getString("endpoint")?.takeIf { it.isNotEmpty() } ?: "https://ssp-eu.adexchange.example",
    5
) {

    // The advertising id is sent only if the base class allows it and the consent flag agrees. A
    // flag whose first char is '1' allows it. A missing flag allows it only outside the EU region.
    // Any other first char, for example '0' mapping to 2, denies it.
    override fun isAdIdAvailable(): Boolean {
        if (!super.isAdIdAvailable()) return false
        val gdpr = when (ServiceLocator.consentState.gdprFlag?.firstOrNull()) {
            '1' -> 1; null -> 0; else -> 2 // 1 - yes 2 - no 0 - unknown
        }
        return if (gdpr == 0 && !ServiceLocator.consentState.isEuRegion()) true else gdpr == 1
    }

    // Extra fields go after the base impression fields. A rewarded request also nests
    // ext.prebid.is_rewarded_inventory = 1.
    override fun writeImpression(imp: JsonWriter) {
        super.writeImpression(imp)

        imp.name("displaymanager").value("cas")
        // The version field is left out when CAS returns no version.
        CAS.getSDKVersion()?.let { imp.name("displaymanagerver").value(it) }

        imp.name("clickbrowser").value(0)

        // Rewarded
        if (request.format == AdFormat.REWARDED) {
            // Two objects are opened here, so both closes below are needed to return to the
            // impression object.
            imp.name("ext").open(3, "{")
            imp.name("prebid").open(3, "{")
            imp.name("is_rewarded_inventory").value(1)
            imp.close("}", 3, 5)
            imp.close("}", 3, 5)
        }
    }

    /**
     * Rewarded requests get a "video" object. Every other format gets a "banner" object. The
     * portrait flag sizes the main and companion creatives.
     */
    override fun writeVideoImpression(imp: JsonWriter) {
        val portrait = isPortrait()
        if (request.format == AdFormat.REWARDED) {
            imp.name("video").open(3, "{")

            val mimes = arrayOf("video/mp4", "video/3gpp", "video/webm", "video/mkv")
            imp.name("mimes").open(1, "[")
            for (mime in mimes) imp.value(mime)
            imp.close("]", 1, 2)
            val protocols = intArrayOf(2, 5)
            imp.name("protocols").open(1, "[")
            for (protocol in protocols) imp.value(protocol)
            imp.close("]", 1, 2)
            imp.name("pos").value(7)
            imp.name("placement").value(5)
            imp.name("skip").value(0)
            imp.name("playbackend").value(1)
            // Only index 0 is written, so adding values to this array (or to delivery below) also
            // needs a loop.
            val playbackMethods = intArrayOf(1)
            imp.name("playbackmethod").open(1, "[")
            imp.value(playbackMethods[0])
            imp.close("]", 1, 2)
            imp.name("linearity").value(1)
            val delivery = intArrayOf(3)
            imp.name("delivery").open(1, "[")
            imp.value(delivery[0])
            imp.close("]", 1, 2)
            writeScreenSize(portrait, imp)
            imp.name("maxbitrate").value(2500)
            imp.name("minduration").value(5)
            imp.name("maxduration").value(60)

            val videoAttributes = intArrayOf(1, 2, 3, 4, 5, 8, 9, 10, 12, 13, 14, 17, 16)
            imp.name("battr").open(1, "[")
            for (attr in videoAttributes) imp.value(attr)
            imp.close("]", 1, 2)

            val companionTypes = intArrayOf(1, 2, 3)
            imp.name("companiontype").open(1, "[")
            for (type in companionTypes) imp.value(type)
            imp.close("]", 1, 2)
            // companionad is an array holding one object, so the object is closed before the
            // array.
            imp.name("companionad").open(1, "[")
            imp.open(3, "{")
            imp.name("id").value("1")
            imp.name("pos").value(7)
            imp.name("vcm").value(1)
            val companionAttributes = intArrayOf(1, 2, 6, 7)
            imp.name("battr").open(1, "[")
            for (attr in companionAttributes) imp.value(attr)
            imp.close("]", 1, 2)
            writeScreenSize(portrait, imp)
            imp.close("}", 3, 5)
            imp.close("]", 1, 2)

            imp.close("}", 3, 5)
        } else {
            // The non-rewarded branch lists both orientations as format entries, non-portrait then
            // portrait. It then gives top-level w/h for the current orientation.
            imp.name("banner").open(3, "{")
            imp.name("pos").value(7)
            imp.name("format").open(1, "[")
            imp.open(3, "{")
            writeScreenSize(false, imp)
            imp.close("}", 3, 5)
            imp.open(3, "{")
            writeScreenSize(true, imp)
            imp.close("}", 3, 5)
            imp.close("]", 1, 2)
            writeScreenSize(portrait, imp)
            writeApiFrameworks(imp)
            val bannerAttributes = intArrayOf(1, 2, 3, 4, 5, 8, 9, 10, 12, 14, 17)
            imp.name("battr").open(1, "[")
            for (attr in bannerAttributes) imp.value(attr)
            imp.close("]", 1, 2)
            imp.close("}", 3, 5)
        }
    }

    // user.ext.consent is written only when a consent string exists; otherwise no ext object is
    // added.
    override fun writeUser(user: JsonWriter) {
        super.writeUser(user)

        ServiceLocator.consentState.getConsentString()?.let {
            val ext = user.name("ext")
            ext.open(3, "{")
            ext.name("consent").value(it)
            ext.close("}", 3, 5)
        }
    }

    // app.ext.cas is always written, and stays an empty object when the SDK version is null.
    override fun writeApp(app: JsonWriter) {
        super.writeApp(app)
        app.name("ext").open(3, "{")
        app.name("cas").open(3, "{")
        CAS.getSDKVersion()?.let { app.name("ver").value(it) }
        app.close("}", 3, 5)
        app.close("}", 3, 5)
    }

    // An adaptive or inline size with a fallback sends the fallback as primary w/h and lists both
    // sizes. For example, fallback 320x50 and size 360x57 give w=320, h=50 and format
    // [{320,50},{360,57}]. The return skips the fixed-size path below.
    override fun writeBannerFormat(request: MediationBannerAdRequest, banner: JsonWriter) {
        val size = request.getAdSize()
        writeApiFrameworks(banner)
        banner.name("pos").value(1)
        val bannerAttributes = intArrayOf(3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15)
        banner.name("battr").open(1, "[")
        for (attr in bannerAttributes) banner.value(attr)
        banner.close("]", 1, 2)
        if (size.isAdaptive || size.isInline) size.fallbackSize?.let { fallback ->
            banner.name("w").value(fallback.width)
            banner.name("h").value(fallback.height)
            banner.name("format").open(1, "[")
            banner.open(3, "{")
            banner.name("w").value(fallback.width)
            banner.name("h").value(fallback.height)
            banner.close("}", 3, 5)
            banner.open(3, "{")
            banner.name("w").value(size.width)
            banner.name("h").value(size.height)
            banner.close("}", 3, 5)
            banner.close("]", 1, 2)
            return
        }
        // This is reached for fixed sizes, or for adaptive/inline sizes without a fallback. It
        // sends the size itself as w/h and as the single format entry.
        banner.name("w").value(size.width)
        banner.name("h").value(size.height)
        banner.name("format").open(1, "[")
        banner.open(3, "{")
        banner.name("w").value(size.width)
        banner.name("h").value(size.height)
        banner.close("}", 3, 5)
        banner.close("]", 1, 2)
    }

    // The native request is embedded as a pre-serialized JSON string value, not a nested object,
    // so its quotes and slash must stay escaped. The "ver" written next must agree with the "ver"
    // inside the string.
    override fun writeNativeFormat(request: MediationNativeAdRequest, imp: JsonWriter) {
        imp.name("native").open(3, "{")
        imp.name("request").value(
            "{\"native\":{\"ver\":\"1.2\",\"context\":1,\"privacy\":1,\"eventtrackers\":[{\"event\":1,\"methods\":[1,2]}],\"assets\":[{\"id\":1,\"title\":{\"len\":140}},{\"id\":2,\"img\":{\"type\":1,\"hmin\":50,\"wmin\":50}},{\"id\":3,\"img\":{\"type\":3,\"hmin\":200,\"wmin\":200}},{\"id\":4,\"data\":{\"type\":1,\"len\":25}},{\"id\":5,\"data\":{\"type\":2,\"len\":140}},{\"id\":6,\"data\":{\"type\":3}},{\"id\":7,\"data\":{\"type\":4}},{\"id\":8,\"data\":{\"type\":6}},{\"id\":9,\"data\":{\"type\":11,\"len\":25}},{\"id\":10,\"data\":{\"type\":12,\"len\":25}},{\"id\":11,\"video\":{\"mimes\":[\"video\\/mp4\"],\"minduration\":0,\"maxduration\":60,\"protocols\":[2,3]}}]}}"
        )
        imp.name("ver").value("1.2")
        writeApiFrameworks(imp)
        imp.close("}", 3, 5)
    }

    // optInt yields 0 when the bid JSON lacks w or h. The loss URL is resolved with zero prices.
    // Both parameters are skipped when there is no current bid.
    override fun addBidParameters(request: MediationAdContentRequest, price: Double, position: Int) {
        currentBid?.let { response ->
            response.bidJson?.let {
                request.setParameter("cas_exchange_w", it.optInt("w"))
                request.setParameter("cas_exchange_h", it.optInt("h"))
            }
            // The backslash stops Kotlin string templating, so the literal ${AUCTION_LOSS} macro
            // text is passed on.
            response.getTrackingUrl("lurl", 0.0, 0.0, "\${AUCTION_LOSS}")?.let {
                request.setParameter("cas_loss_url", it)
            }
        }
        super.addBidParameters(request, price, position)
    }

    companion object {
        @JvmStatic
        fun writeApiFrameworks(json: JsonWriter) {
            val apiFrameworks = intArrayOf(3, 5, 6, 7)
            json.name("api").open(1, "[")
            for (api in apiFrameworks) json.value(api)
            json.close("]", 1, 2)
        }
    }
}
