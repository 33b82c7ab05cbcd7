/*
 * Runs one SDK id's mediation. initAds starts the consent flow or the initializer, and
 * loadRemoteSettings later fetches and applies the settings, then posts the result to config and
 * to the waiting listeners. Load requests of each format go to a loader controller that is built
 * from those settings on first use and cached by format index. sourceQueue holds the settings that
 * every later step reads, and settingsLoaded turns true only after they are stored.
 */
package com.velvovik.internal.main

import android.util.Log
import com.velvovik.internal.ErrorFormatter
import com.velvovik.internal.content.AdLoadQueue
import com.velvovik.internal.content.MediationAdContent
import com.velvovik.internal.http.readBodyString
import com.velvovik.internal.mediation.AdLoaderController
import com.velvovik.internal.mediation.AdUnitBuilder
import com.velvovik.internal.mediation.MediationSourceRegistry
import com.velvovik.internal.mediation.MediationManagerImpl
import com.velvovik.internal.services.ServiceLocator
import com.velvovik.mediation.core.MediationAdLoader
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.mediation.core.MediationAppOpenAdRequest
import com.velvovik.mediation.core.MediationAdapterBase
import com.velvovik.mediation.core.MediationBannerAdRequest
import com.velvovik.mediation.core.MediationInitAdRequest
import com.velvovik.mediation.core.MediationInterstitialAdRequest
import com.velvovik.mediation.core.MediationNativeAdRequest
import com.velvovik.mediation.core.MediationRewardedAdRequest
import com.velvovik.sdk.android.R
import com.velvovik.sdk.base.CASHandler
import com.cleversolutions.ads.AdError
import com.cleversolutions.ads.InitialConfiguration
import com.cleversolutions.ads.InitializationListener
import com.cleversolutions.ads.android.CAS
import okhttp3.Request
import org.json.JSONObject

/**
 * The SDK id's own adapter: it reads the mediation settings from the ad service and loads each
 * format through the waterfall and bidding built from them.
 */
internal class MainAdAdapter(private val casId: String) : MediationAdapterBase() {

    @JvmField
    var mManager: MediationManagerImpl? = null

    /**
     * Listeners waiting for the initialization result; notifyListeners empties it, so each one is
     * called once.
     */
    @JvmField
    var listeners: ArrayList<InitializationListener>? = null

    val sourceQueue = SourceQueue()

    /**
     * Indexed by format index, one slot for each of the 7 formats the settings arrays cover.
     */
    val loadQueues = arrayOfNulls<AdLoadQueue>(7)

    val loaderControllers = arrayOfNulls<AdLoaderController>(7)

    /**
     * Set in applySettings only after the settings are stored, so isInitialized doesn't report
     * true while the defaults are still in place.
     */
    @Volatile
    private var settingsLoaded = false

    override fun getSDKVersion(): String = CAS.getSDKVersion()

    override fun getAdapterVersion(): String = CAS.getSDKVersion()

    override fun getActivityClass(): Class<*> = throw ClassNotFoundException()

    override fun isInitialized(): Boolean = settingsLoaded

    /** Initialization begins with the consent flow; the settings are read once it ends. */
    override fun initAds(request: MediationInitAdRequest) {
        if (!ServiceLocator.consentManager.showAutomatically()) {
            CASHandler.execute(ServiceLocator.initializer)
        }
    }

    /** Reads the mediation settings of this SDK id from the ad service (a blocking call). */
    fun loadRemoteSettings() {
        val base = ServiceLocator.contextService.appContext.getString(R.string.cas_settings_url)
        // Each failure becomes an AdError: 404 gives code 10, any other non-success status gives
        // code 0 with the status, an IOException gives code 9, and any other Throwable gives code
        // 0. Success gives null.
        val error = try {
            val request = Request.Builder().url(base + "mediation/" + casId).build()
            ServiceLocator.httpClient.newCall(request).execute().use { response ->
                when {
                    response.code() == 404 -> AdError(10, "Not registered ID")
                    !response.isSuccessful -> AdError(0, "Server error " + response.code())
                    else -> {
                        // A missing body parses as an empty object, so every setting takes its
                        // default.
                        val json = JSONObject(response.readBodyString() ?: "{}")
                        applySettings(AdapterSettings.fromJson(json), json)
                        null
                    }
                }
            }
        } catch (e: java.io.IOException) {
            AdError(9, ErrorFormatter.format(e, StringBuilder()))
        } catch (e: Throwable) {
            AdError(0, ErrorFormatter.format(e, StringBuilder()))
        }
        // The result reaches config and the listeners through CASHandler, not on the blocking
        // caller's thread.
        CASHandler.post {
            if (error == null) config.onSuccess() else config.onInitError(error)
            notifyListeners(error)
        }
    }

    private fun applySettings(settings: AdapterSettings, json: JSONObject) {
        // Stored first, because the consent manager and later loads read the settings from
        // sourceQueue.
        sourceQueue.settings = settings
        ServiceLocator.location.countryCode = settings.countryCode
        MediationSourceRegistry.configureAdapters(json.optJSONArray("adapters"))
        ServiceLocator.consentManager.applySettings(sourceQueue)
        settingsLoaded = true
        ServiceLocator.markInitialized()
        if (CAS.settings.debugMode) {
            Log.println(Log.DEBUG, "CAS.AI", "${getLogTag()}: Settings of ${settings.items.size} units read")
        }
    }

    /** A later build for this SDK id: unless the initialization is still running, its listeners get the result now. */
    fun onBuiltAgain() {
        // State 10 is the one InitRequestBase logs as initialization. In that state the listeners
        // are told when loadRemoteSettings posts its result.
        if (config.state != 10) CASHandler.post { notifyListeners(config.error) }
    }

    private fun notifyListeners(error: AdError?) {
        // Without a manager or waiting listeners nothing is sent. listeners is cleared before the
        // loop, so a second call finds none.
        val manager = mManager ?: return
        val all = listeners ?: return
        listeners = null
        val configuration = InitialConfiguration(
            error?.message, manager, ServiceLocator.location.countryCode,
            ServiceLocator.consentState.isConsentRequired(), ServiceLocator.consentManager.status
        )
        for (listener in all) listener.onInitialized(configuration)
    }

    /**
     * The loader of the request's format, built from the settings on first use. Without a unit of the
     * format there is none, and the request fails here as an empty waterfall ends.
     */
    private fun loaderFor(request: MediationAdUnitRequest): MediationAdLoader? {
        val index = request.format.index
        val settings = sourceQueue.settings
        // A built controller is cached, but a null build isn't, so a later request of that format
        // tries building again. Example: with no unit serving banners, every banner request fails
        // with NO_FILL and gets null.
        return loaderControllers[index]
            ?: AdUnitBuilder.buildAdUnits(request.format, casId, settings, settings.formatPrices[index])
                ?.also { loaderControllers[index] = it }
            ?: run { request.onFailed(AdError.NO_FILL); null }
    }

    override fun loadAd(request: MediationBannerAdRequest): MediationAdLoader? = loaderFor(request)

    override fun loadAd(request: MediationInterstitialAdRequest): MediationAdLoader? = loaderFor(request)

    override fun loadAd(request: MediationRewardedAdRequest): MediationAdLoader? = loaderFor(request)

    override fun loadAd(request: MediationAppOpenAdRequest): MediationAdLoader? = loaderFor(request)

    override fun loadAd(request: MediationNativeAdRequest): MediationAdLoader? = loaderFor(request)

    fun createEvent(code: Int): EventJob? = AdAdapterRegistry.createEvent(code, casId)

    /**
     * Read from the current settings on each access, so it follows the settings last applied.
     */
    val revenueConfig: AdapterSettings.RevenueConfig get() = sourceQueue.settings.revenue

    fun onRevenueUpdated(content: MediationAdContent, oldRevenue: Double) {
        // Logs only when the revenue has actually changed.
        if (CAS.settings.debugMode && content.revenue != oldRevenue) {
            Log.println(Log.DEBUG, "CAS.AI", "${getLogTag()}: Revenue of ${content.network} now ${content.revenue}")
        }
    }
}
