/*
 * Builds the JSON body of an OpenRTB 2.x bid request for a remote bid ad, and tags the HTTP
 * request with the matching version header. The final buildRequestBody writes the top-level
 * members in a fixed order: auction settings, one imp, app, user, regs, device, then block lists.
 * Along the way it calls overridable hooks, each of which writes into an object the caller has
 * already opened and will close afterwards. All values are read at build time from shared
 * ServiceLocator state and CAS targeting options. Companion helpers report the screen orientation
 * and write default screen sizes into a given writer.
 */
package com.velvovik.internal.bidding

import android.os.Build
import android.util.Log
import com.velvovik.internal.ErrorFormatter
import com.velvovik.internal.JsonWriter
import com.velvovik.internal.content.MediationRequestBase
import com.velvovik.internal.mediation.MediationInfoItem
import com.velvovik.internal.services.ServiceLocator
import com.velvovik.mediation.core.MediationBannerAdRequest
import com.velvovik.mediation.core.MediationNativeAdRequest
import com.velvovik.sdk.AdFormat
import com.cleversolutions.ads.android.CAS
import java.util.Calendar
import java.util.Locale
import okhttp3.Request

// JSON scope codes used with open/close: 1/2 = empty/non-empty array, 3/5 = empty/non-empty object
internal abstract class OpenRtbRequest(
    data: MediationInfoItem,
    request: MediationRequestBase,
    endpoint: String,
    val openRtbVersion: Int
) : RemoteBidAd(data, request, endpoint) {

    /**
     * Only the minor version is stored, so an openRtbVersion of 5 yields the header value "2.5".
     */
    override fun newRequestBuilder(url: String): Request.Builder {
        return super.newRequestBuilder(url)
            .addHeader("X-OpenRTB-Version", "2.$openRtbVersion")
    }

    /**
     * Returns false only when consentState.status equals 1. The result gates the device ifa field
     * and the adTrackingId fallback in writeUser.
     */
    open fun isAdIdAvailable(): Boolean {
        return ServiceLocator.consentState.status != 1
    }

    /**
     * Writes the members of the single imp object. buildRequestBody opens and closes that object
     * around this call, so overrides must leave the writer at the same nesting depth they found
     * it.
     */
    open fun writeImpression(imp: JsonWriter) {
        auctionId?.let {
            imp.name("id").value(it)
        }
        getUnitId()?.let {
            imp.name("tagid").value(it)
        }
        val bidFloor = getBidFloor()

        // bidfloor is always sent, even when getBidFloor returns zero, and its currency is fixed
        // to USD to match the top-level cur array.
        imp.name("bidfloor").value(bidFloor)
        imp.name("bidfloorcur").value("USD")
        imp.name("secure").value(ServiceLocator.device.isHttpsRequired)
        // exp is the impression expiry in seconds as defined by OpenRTB, so 14400 allows four
        // hours.
        imp.name("exp").value(14400)

        val rewarded = if (request.format == AdFormat.REWARDED) 1 else 0
        imp.name("rwdd").value(rewarded)

        // Banner formats are checked first, then NATIVE, and every other format falls through to
        // video with instl 1. The casts assume the request object's class matches its format; a
        // mismatch throws ClassCastException.
        when {
            request.format.isBanner() -> {
                imp.name("instl").value(0)
                imp.name("banner")
                // For banners this method opens and closes the object around writeBannerFormat.
                // The native and video writers instead open and close their own objects.
                imp.open(3, "{")
                writeBannerFormat(request as MediationBannerAdRequest, imp)
                imp.close("}", 3, 5)
            }

            request.format == AdFormat.NATIVE -> {
                imp.name("instl").value(0)
                writeNativeFormat(request as MediationNativeAdRequest, imp)
            }

            else -> {
                imp.name("instl").value(1)
                writeVideoImpression(imp)
            }
        }
    }

    open fun writeVideoImpression(imp: JsonWriter) {
        val video = imp.name("video")
        video.open(3, "{")
        video.name("mimes")
        video.open(1, "[")
        video.value("video/mp4")
        video.value("video/3gpp")
        video.close("]", 1, 2)
        video.name("pos").value(7)
        video.name("placement").value(5)
        video.name("minduration").value(5)
        video.name("maxduration").value(61)
        video.name("linearity").value(1)

        // REWARDED requests get skip 0 unless consent status equals 1. Every other case is marked
        // skippable, with skipafter set to 5 seconds.
        if (request.format == AdFormat.REWARDED
            && ServiceLocator.consentState.status != 1
        ) {
            video.name("skip").value(0)
        } else {
            video.name("skip").value(1)
            video.name("skipafter").value(5)
        }
        video.close("}", 3, 5)
    }

    /**
     * Hook that is empty by default. buildRequestBody calls it inside regs.ext after gdpr and
     * us_privacy, so overrides can add network keys before that object is closed.
     */
    open fun writeRegulationsExt(regsExt: JsonWriter) {
    }

    /**
     * Each list is written only when it is non-null. A non-null empty list still produces an empty
     * array.
     */
    open fun writeBlockedLists(body: JsonWriter) {
        ServiceLocator.device.blockedCategories?.let {
            body.name("bcat")
            body.open(1, "[")
            for (value in it) {
                body.value(value)
            }
            body.close("]", 1, 2)
        }
        ServiceLocator.device.blockedAdvertisers?.let {
            body.name("badv")
            body.open(1, "[")
            for (value in it) {
                body.value(value)
            }
            body.close("]", 1, 2)
        }
        ServiceLocator.device.blockedApps?.let {
            body.name("bapp")
            body.open(1, "[")
            for (value in it) {
                body.value(value)
            }
            body.close("]", 1, 2)
        }
    }

    open fun writeUser(user: JsonWriter) {
        // The id is the first non-null of: the CAS targeting value, advId, appSetId, adTrackingId
        // (only when isAdIdAvailable is true), then oaId. When all of them are null, id is
        // omitted.
        val userId = CAS.targetingOptions.getUserIdAttNotShared()
            ?: ServiceLocator.device.let {
                it.advId ?: it.appSetId ?: (if (isAdIdAvailable()) it.adTrackingId else null)
                ?: ServiceLocator.oaId
            }

        if (userId != null) {
            user.name("id").value(userId)
        }

        // geo is always written, so if the location export adds nothing, the bidder receives an
        // empty object.
        user.name("geo")
        user.open(3, "{")
        ServiceLocator.location.exportToJson(user)
        user.close("}", 3, 5)

        // Gender codes 1 and 2 map to M and F; any other value leaves gender out.
        if (CAS.targetingOptions.getGender() == 1) {
            user.name("gender").value("M")
        } else if (CAS.targetingOptions.getGender() == 2) {
            user.name("gender").value("F")
        }
        // The year of birth is the calendar year minus the age, so an age of 30 gives the current
        // year minus 30. Any exception is logged, and the rest of the user object is still
        // written.
        if (CAS.targetingOptions.getAge() > 0) {
            runCatching {
                val year = Calendar.getInstance().get(Calendar.YEAR) - CAS.targetingOptions.getAge()
                user.name("yob").value(year)
            }.onFailure {
                Log.println(
                    Log.ERROR,
                    "CAS.AI",
                    "${logTag}: Calculate User year of birth failed" + ErrorFormatter.format(
                        it, StringBuilder(": ")
                    )
                )
            }
        }
        // The bid token the network's adapter collected, for the network's bidder.
        if (signalData.isNotEmpty()) user.name("buyeruid").value(signalData)
    }

    open fun writeApp(app: JsonWriter) {
        val packageName = ServiceLocator.contextService.appContext
            .applicationContext.packageName

        // The package name of the application context is sent as bundle, and privacypolicy is
        // always reported as 1.
        app.name("bundle").value(packageName!!)
        ServiceLocator.device.storeURL?.let {
            app.name("storeurl").value(it)
        }
        app.name("privacypolicy").value(1)

        ServiceLocator.device.appName?.let {
            app.name("name").value(it)
        }
        app.name("ver").value(ServiceLocator.device.appVer)

        CAS.targetingOptions.getKeywords()?.let {
            // joinToString uses its default ", " separator, so the keywords a and b are sent as
            // the single string "a, b".
            app.name("keywords").value(it.joinToString())
        }

        ServiceLocator.device.appCategories?.let {
            app.name("cat")
            app.open(1, "[")
            for (category in it) {
                app.value(category)
            }
            app.close("]", 1, 2)
        }
    }

    /**
     * Size types 0, 1 and 2 map to 320x50, 728x90 and 300x250. Any other size type uses the width
     * and height of the request's own AdSize.
     */
    open fun writeBannerFormat(request: MediationBannerAdRequest, banner: JsonWriter) {
        when (request.getSizeType()) {
            0 -> {
                banner.name("w").value(320)
                banner.name("h").value(50)
            }

            1 -> {
                banner.name("w").value(728)
                banner.name("h").value(90)
            }

            2 -> {
                banner.name("w").value(300)
                banner.name("h").value(250)
            }

            else -> {
                banner.name("w").value(request.getAdSize().getWidth())
                banner.name("h").value(request.getAdSize().getHeight())
            }
        }
    }

    /**
     * The native request travels as an escaped JSON string in request, as OpenRTB Native requires,
     * and the outer ver must equal the ver inside that string.
     */
    open fun writeNativeFormat(
        request: MediationNativeAdRequest,
        imp: JsonWriter
    ) {
        imp.name("native")
        imp.open(3, "{")
        imp.name("request").value(
            "{\"native\":{\"ver\":\"1.2\",\"context\":1,\"privacy\":1,"
                    + "\"eventtrackers\":[{\"event\":1,\"methods\":[1,2]}],"
                    + "\"assets\":[{\"id\":1,\"title\":{\"len\":140}},"
                    + "{\"id\":2,\"img\":{\"type\":1,\"hmin\":50,\"wmin\":50}},"
                    + "{\"id\":3,\"img\":{\"type\":3,\"hmin\":200,\"wmin\":200}},"
                    + "{\"id\":4,\"data\":{\"type\":1,\"len\":25}},"
                    + "{\"id\":5,\"data\":{\"type\":2,\"len\":140}},"
                    + "{\"id\":6,\"data\":{\"type\":3}},"
                    + "{\"id\":7,\"data\":{\"type\":4}},"
                    + "{\"id\":8,\"data\":{\"type\":6}},"
                    + "{\"id\":9,\"data\":{\"type\":11,\"len\":25}},"
                    + "{\"id\":10,\"data\":{\"type\":12,\"len\":25}},"
                    + "{\"id\":11,\"video\":{\"mimes\":[\"video\\/mp4\"],\"minduration\":0,"
                    + "\"maxduration\":60,"
                    + "\"protocols\":[2,3]}}]}}"
        )
        imp.name("ver").value("1.2")
        imp.close("}", 3, 5)
    }

    /**
     * Being final, this method fixes the top-level layout while subclasses change only the hooks.
     * Every open below is paired with a close that uses the same scope codes, so the output stays
     * balanced.
     */
    final override fun buildRequestBody(): String {
        val body = JsonWriter()
        body.open(3, "{")
        body.name("id").value(auctionId)
        body.name("at").value(1) // 1 = First price, 2 = Second price plus
        // tmax is the bidder's response time limit in milliseconds.
        body.name("tmax").value(4000)
        body.name("cur")
        body.open(1, "[")
        body.value("USD")
        body.close("]", 1, 2)
        // test is set to 1 only when ServiceLocator.alwaysOptimal is true; otherwise the field is
        // omitted.
        if (ServiceLocator.alwaysOptimal)
            body.name("test").value(1)

        body.name("imp")
        // imp is an array holding exactly one object, filled by writeImpression.
        body.open(1, "[")
        body.open(3, "{")
        writeImpression(body)
        body.close("}", 3, 5)
        body.close("]", 1, 2)

        val app = body.name("app")
        app.open(3, "{")
        writeApp(app)
        app.close("}", 3, 5)

        val user = body.name("user")
        user.open(3, "{")
        writeUser(user)
        user.close("}", 3, 5)

        val regs = body.name("regs")
        regs.open(3, "{")
        // With a value of 0, you consent that the impression is not
        // subject to COPPA and can be delivered to this user.
        ServiceLocator.consentState.isUserAgeRestricted()?.let { ageRestricted ->
            regs.name("coppa").value(if (ageRestricted) 1 else 0)
        }
        // The same 0/1 value is written to both regs.gdpr and regs.ext.gdpr, so bidders reading
        // either location see the same flag.
        val isEea = if (ServiceLocator.consentState.isConsentRequired()) 1 else 0
        regs.name("gdpr").value(isEea)
        // Check GPP (Global Privacy Platform) specification
        val gpp = ServiceLocator.gpp
        // gpp is written only when a GPP string exists, and gpp_sid only when the section id list
        // is also non-null and non-empty.
        gpp.gppString?.let { header ->
            regs.name("gpp").value(header)
            val sid = gpp.gppSectionIds
            if (sid != null && sid.isNotEmpty()) {
                regs.name("gpp_sid")
                regs.open(1, "[")
                for (value in sid) {
                    regs.value(value)
                }
                regs.close("]", 1, 2)
            }
        }

        // us_privacy is taken only when hasCCPA is true. It is then written both in regs and in
        // regs.ext.
        var usPrivacy: String? = null
        if (ServiceLocator.consentState.hasCCPA())
            usPrivacy = ServiceLocator.consentState.getUSPrivacyString()

        usPrivacy?.let { iab ->
            regs.name("us_privacy").value(iab)
        }

        regs.name("ext")
        regs.open(3, "{")
        regs.name("gdpr").value(isEea)

        if (usPrivacy != null) {
            regs.name("us_privacy").value(usPrivacy)
        }

        writeRegulationsExt(regs)
        regs.close("}", 3, 5)
        // The first close ends regs.ext and the second ends regs; dropping one would nest device
        // inside regs.
        regs.close("}", 3, 5)

        val device = body.name("device")
        device.open(3, "{")
        val geo = device.name("geo")
        geo.open(3, "{")
        ServiceLocator.location.exportToJson(geo)
        geo.close("}", 3, 5)
        device.name("ua").valueOrNull(ServiceLocator.device.userAgent)
        // lmt is 0 only when adTrackingStatus equals 3 and 1 otherwise, while dnt is always sent
        // as 0.
        val limitDeviceTracking =
            if (ServiceLocator.device.adTrackingStatus == 3) 0 else 1
        device.name("dnt").value(0)
        device.name("lmt").value(limitDeviceTracking)
        device.name("js").value(1) // Supports JavaScript
        ServiceLocator.device.ip?.let { ip ->
            device.name("ip").value(ip)
        }
        ServiceLocator.device.ipv6?.let { ipv6 ->
            device.name("ipv6").value(ipv6)
        }
        // ifa requires both isAdIdAvailable to be true and a non-null advId.
        if (isAdIdAvailable()) {
            ServiceLocator.device.advId?.let { advId ->
                device.name("ifa").value(advId)
            }
        }
        device.name("devicetype").value(ServiceLocator.device.deviceType)
        device.name("make").value(Build.MANUFACTURER)
        device.name("model").value(Build.MODEL)
        device.name("os").value("Android")
        device.name("osv").value(Build.VERSION.RELEASE)
        device.name("language").value(Locale.getDefault().language)
        device.name("carrier").value(ServiceLocator.device.carrierName)
        ServiceLocator.device.carrierId?.let { mccMnc ->
            device.name("mccmnc").value(mccMnc)
        }
        device.name("connectiontype").value(ServiceLocator.connectivity.connectionType)
        device.name("hwv").value(Build.DEVICE)

        // w, h and ppi are physical pixel values from the display metrics, and pxratio is the
        // density factor.
        val metrics = ServiceLocator.contextService.appContext.resources.displayMetrics
        device.name("w").value(metrics.widthPixels)
        device.name("h").value(metrics.heightPixels)
        device.name("pxratio").valueOrNull(metrics.density)
        device.name("ppi").value(metrics.densityDpi)
        val deviceExt = device.name("ext")
        deviceExt.open(3, "{")
        // A non-null appSetId is sent twice, as ifv and as appsetid, together with its scope. When
        // it is null, ext stays an empty object.
        ServiceLocator.device.appSetId?.let { appSetId ->
            deviceExt.name("ifv").value(appSetId)
            deviceExt.name("appsetid").value(appSetId)
            deviceExt.name("appsetidscope").value(ServiceLocator.device.appSetIdScope)
        }
        deviceExt.close("}", 3, 5)
        device.close("}", 3, 5)

        writeBlockedLists(body)

        // Closing the root object returns the writer, whose out buffer holds the finished JSON
        // text.
        return body.close("}", 3, 5).out.toString()
    }

    companion object {

        /**
         * Portrait means width strictly less than height, so a square screen counts as landscape.
         */
        @JvmStatic
        fun isPortrait(): Boolean {
            val metrics = ServiceLocator.contextService.appContext.resources.displayMetrics
            return metrics.widthPixels < metrics.heightPixels
        }

        @JvmStatic
        fun writeScreenSize(portrait: Boolean, body: JsonWriter) {
            // Device types 1 and 4 use a 320x480 base size; every other type uses 768x1024.
            val isSmartphone = ServiceLocator.device.deviceType.let {
                it == 1 || it == 4
            }

            var wPx: Int
            var hPx: Int
            if (isSmartphone) {
                // Smartphone
                wPx = 320
                hPx = 480
            } else {
                // Tablet
                wPx = 768
                hPx = 1024
            }

            // Landscape swaps the two values, so a smartphone in landscape gets w 480 and h 320.
            if (portrait) {
                body.name("w").value(wPx)
                body.name("h").value(hPx)
            } else {
                body.name("w").value(hPx)
                body.name("h").value(wPx)
            }
        }
    }
}
