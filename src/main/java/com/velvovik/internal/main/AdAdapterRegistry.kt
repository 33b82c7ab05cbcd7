package com.velvovik.internal.main

import com.velvovik.internal.content.MediationRequestBase
import com.velvovik.internal.content.banner.BannerRequest
import com.velvovik.internal.content.screen.ScreenAdRequest
import com.velvovik.internal.mediation.MediationInfoItem
import com.velvovik.internal.mediation.MediationSource
import com.velvovik.sdk.AdFormat

/** The main adapter of each SDK id. */
internal object AdAdapterRegistry {

    private val adapters = HashMap<String, MainAdAdapter>()

    @JvmField
    @Volatile
    var currentCasId = ""

    /** The source of ads the main adapter serves itself. */
    val placeholderSource = MediationInfoItem(MediationSource.main, "Main")

    var mrecFallbackDisabled = false

    fun adapters(): List<MainAdAdapter> = synchronized(adapters) { ArrayList(adapters.values) }

    fun findAdapter(casId: String): MainAdAdapter? = synchronized(adapters) { adapters[casId] }

    fun getOrCreate(casId: String): MainAdAdapter = synchronized(adapters) {
        // The SDK id last built is the one a host mediation's requests load through.
        currentCasId = casId
        adapters.getOrPut(casId) { MainAdAdapter(casId) }
    }

    /** A request for the format: banners and native load in banner requests, the rest in screen requests. */
    fun createRequest(format: AdFormat, casId: String): MediationRequestBase {
        return if (format.isAdView) BannerRequest(format, casId) else ScreenAdRequest(format, casId)
    }

    fun createEvent(code: Int, casId: String): EventJob? = EventJob(code, casId)
}
