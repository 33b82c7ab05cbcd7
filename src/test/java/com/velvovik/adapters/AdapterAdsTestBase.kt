package com.velvovik.adapters

import android.app.Activity
import android.app.Dialog
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.cleversolutions.ads.AdError
import com.cleversolutions.ads.AdSize
import com.cleversolutions.ads.AdStatusHandler
import com.cleversolutions.ads.AdType
import com.cleversolutions.ads.AdViewListener
import com.cleversolutions.ads.InitialConfiguration
import com.cleversolutions.ads.android.CAS
import com.cleversolutions.ads.android.CASBannerView
import com.velvovik.internal.content.screen.ScreenAdRequest
import com.velvovik.internal.main.AdAdapterRegistry
import com.velvovik.internal.mediation.AdUnitBuilder
import com.velvovik.mediation.api.MediationAdSignalCallback
import com.velvovik.sdk.AdContentInfo
import com.velvovik.sdk.AdFormat
import com.velvovik.sdk.nativead.CASNativeLoader
import com.velvovik.sdk.nativead.CASNativeView
import com.velvovik.sdk.nativead.NativeAdContent
import com.velvovik.sdk.nativead.NativeAdContentCallback
import com.velvovik.sdk.screen.CASAppOpen
import com.velvovik.sdk.screen.CASInterstitial
import com.velvovik.sdk.screen.ScreenAdContentCallback
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import server.BackendServer

/**
 * What each network's test does through the SDK's public classes: the settings stand-in names one
 * unit of the network (its SDK id), the banner and the interstitial load it through the network's
 * adapter and its stand-in, the interstitial shows in the stand-in's dialog.
 */
abstract class AdapterAdsTestBase {
    private val controller = Robolectric.buildActivity(Activity::class.java)
    protected lateinit var activity: Activity
    private var resumed = false

    /** The SDK starts in the activity's onCreate, as the app starts it, before the activity resumes. */
    @Before
    fun start() {
        BackendServer.start()
        activity = controller.create().get()
    }

    @After
    fun stop() {
        BackendServer.stop()
    }

    /**
     * Runs the main looper until the condition holds. Its clock runs about five times as fast as the
     * real one: faster, and the SDK's load timeouts could beat the stand-ins' real network calls on a
     * busy machine.
     */
    protected fun awaitMain(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!condition()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(10)
        }
    }

    protected fun initialize(casId: String) {
        if (AdAdapterRegistry.findAdapter(casId)?.isInitialized != true) {
            var configuration: InitialConfiguration? = null
            CAS.buildManager().withCasId(casId)
                .withAdTypes(AdType.Banner, AdType.Interstitial)
                .withInitListener { configuration = it }
                .build(activity)
            awaitMain { configuration != null }
            assertNull(configuration!!.error)
        }
    }

    /** The activity comes to the front once its first ads are asked for, as in the app's onCreate. */
    protected fun resumeOnce() {
        if (!resumed) controller.start().resume().visible()
        resumed = true
    }

    protected class BannerEvents : AdViewListener {
        val events = ArrayList<String>()
        var revenue = 0.0
        override fun onAdViewLoaded(view: CASBannerView) { events.add("loaded") }
        override fun onAdViewFailed(view: CASBannerView, error: AdError) { events.add("failed ${error.code}") }
        override fun onAdViewPresented(view: CASBannerView, info: AdStatusHandler) {
            events.add("presented")
            revenue = info.revenue
        }
        override fun onAdViewClicked(view: CASBannerView) { events.add("clicked") }
    }

    protected class ScreenEvents : ScreenAdContentCallback() {
        val events = ArrayList<String>()
        override fun onAdLoaded(ad: AdContentInfo) { events.add("loaded") }
        override fun onAdFailedToLoad(format: AdFormat, error: AdError) { events.add("failed ${error.code}") }
        override fun onAdShowed(ad: AdContentInfo) { events.add("showed") }
        override fun onAdFailedToShow(format: AdFormat, error: AdError) { events.add("not shown ${error.code}") }
        override fun onAdClicked(ad: AdContentInfo) { events.add("clicked") }
        override fun onAdDismissed(ad: AdContentInfo) { events.add("dismissed") }
        override fun onUserEarnedReward(ad: AdContentInfo) { events.add("rewarded") }
    }

    private fun findText(view: View): TextView? = findView(view, TextView::class.java)

    protected fun <T : View> findView(view: View, type: Class<T>): T? = when {
        type.isInstance(view) -> type.cast(view)
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findView(view.getChildAt(it), type) }
        else -> null
    }

    /** Loads the SDK id's banner into the activity and waits until it is presented. */
    protected fun loadBanner(casId: String, listener: BannerEvents): CASBannerView {
        initialize(casId)
        val banner = CASBannerView(activity, casId)
        banner.setAdListener(listener)
        activity.setContentView(banner)
        banner.load()
        resumeOnce()
        awaitMain { "presented" in listener.events }
        return banner
    }

    /** Loads the SDK id's banner and taps it; returns the text of the network's ad in it. */
    protected fun loadAndClickBanner(casId: String): String {
        val listener = BannerEvents()
        val banner = loadBanner(casId, listener)
        val label = findText(banner)!!
        label.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("loaded", "presented", "clicked"), listener.events)
        banner.destroy()
        return label.text.toString()
    }

    /** Loads the SDK id's interstitial, shows it, taps and closes it; returns the text of the network's ad. */
    protected fun loadAndShowInterstitial(casId: String): String {
        initialize(casId)
        val callback = ScreenEvents()
        val interstitial = CASInterstitial(casId)
        interstitial.contentCallback = callback
        interstitial.setAutoloadEnabled(false)
        interstitial.load(activity)
        resumeOnce()
        awaitMain { "loaded" in callback.events }
        interstitial.show(activity)
        awaitMain { callback.events.size > 1 }
        assertEquals(listOf("loaded", "showed"), callback.events)
        val text = clickAndClose(callback.events)
        assertEquals(listOf("loaded", "showed", "clicked", "dismissed"), callback.events)
        return text
    }

    /** The stand-in's dialog once it is up (some networks report "showed" before it is). */
    private fun shownDialog(): Dialog {
        awaitMain { ShadowDialog.getLatestDialog()?.isShowing == true }
        return ShadowDialog.getLatestDialog()
    }

    /** Taps the shown full-screen ad (the stand-in's dialog) and closes it; returns its text. */
    private fun clickAndClose(events: List<String>): String {
        val content = shownDialog().findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as ViewGroup
        val label = content.getChildAt(0) as TextView
        label.performClick()
        (content.getChildAt(1) as Button).performClick()
        awaitMain { "dismissed" in events }
        return label.text.toString()
    }

    /**
     * Loads the manager's rewarded ad of the SDK id, shows it and closes it once played: the reward
     * comes before the dismissal. Returns the text of the network's ad.
     */
    protected fun loadAndWatchRewarded(casId: String): String {
        initialize(casId)
        val rewarded = AdAdapterRegistry.findAdapter(casId)!!.mManager!!.screenAdLoader
        val callback = ScreenEvents()
        (rewarded.request as ScreenAdRequest).callback = callback
        rewarded.autoReloadEnabled = false
        rewarded.startLoad(activity, 0)
        resumeOnce()
        awaitMain { "loaded" in callback.events }
        rewarded.show(activity, false)
        awaitMain { callback.events.size > 1 }
        assertEquals(listOf("loaded", "showed"), callback.events)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))
        val content = ShadowDialog.getLatestDialog().findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as ViewGroup
        (content.getChildAt(1) as Button).performClick()
        awaitMain { "dismissed" in callback.events }
        assertEquals(listOf("loaded", "showed", "rewarded", "dismissed"), callback.events)
        return (content.getChildAt(0) as TextView).text.toString()
    }

    /**
     * Loads the SDK id's app-open ad and shows it; taps it, then closes it with its close button or
     * lets it end by itself. Returns the text of the network's ad.
     */
    protected fun loadAndShowAppOpen(casId: String): String {
        val callback = ScreenEvents()
        val appOpen = loadAppOpen(casId, callback)
        appOpen.show(activity)
        awaitMain { callback.events.size > 1 }
        assertEquals(listOf("loaded", "showed"), callback.events)
        val window = shownDialog().window!!.decorView
        val label = findText(window)!!
        label.performClick()
        findView(window, Button::class.java)?.performClick()
        awaitMain { "dismissed" in callback.events }
        assertEquals(listOf("loaded", "showed", "clicked", "dismissed"), callback.events)
        return label.text.toString()
    }

    /** Loads the SDK id's app-open ad, its events going to the callback, and waits until it has loaded. */
    protected fun loadAppOpen(casId: String, callback: ScreenEvents): CASAppOpen {
        initialize(casId)
        val appOpen = CASAppOpen(casId)
        appOpen.contentCallback = callback
        appOpen.load(activity)
        resumeOnce()
        awaitMain { "loaded" in callback.events }
        return appOpen
    }

    /** Loads the SDK id's native ad, renders it in a CASNativeView and taps its call to action; returns its headline. */
    protected fun loadAndClickNative(casId: String): String {
        initialize(casId)
        val events = ArrayList<String>()
        var loaded: NativeAdContent? = null
        CASNativeLoader(activity, casId, object : NativeAdContentCallback() {
            override fun onNativeAdLoaded(ad: NativeAdContent) { loaded = ad }
            override fun onNativeAdFailedToLoad(error: AdError) { events.add("failed ${error.code}") }
            override fun onAdClicked(ad: NativeAdContent) { events.add("clicked") }
        }).load()
        resumeOnce()
        awaitMain { loaded != null || events.isNotEmpty() }
        val view = CASNativeView(activity)
        view.setAdTemplateSize(AdSize.getInlineBanner(360, 600))
        view.setNativeAd(loaded!!)
        activity.setContentView(view)
        shadowOf(Looper.getMainLooper()).idle()
        view.callToActionView!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("clicked"), events)
        return view.headlineView!!.text.toString()
    }

    /**
     * The bidding code's signal request for the SDK id's first unit, as a remote bid starts its
     * auction: returns the network's bid token, or the failure's code.
     */
    protected fun collectToken(casId: String, format: AdFormat): String {
        initialize(casId)
        val item = AdAdapterRegistry.findAdapter(casId)!!.sourceQueue.settings.items[0]
        val request = AdUnitBuilder.createCandidate(format, item, 1.0, casId)
        var result: String? = null
        val callback = object : MediationAdSignalCallback {
            override fun onSignalsCollected(signals: String) { result = signals }
            override fun onSignalsFailed(error: AdError) { result = "failed ${error.code}" }
        }
        request.setSignalCallback(callback)
        request.validateAndLoad()
        awaitMain { result != null }
        return result!!
    }

    /** The banner and the interstitial of the SDK id both end in the failed callbacks; returns their codes. */
    protected fun failedLoadCodes(casId: String): List<String> {
        initialize(casId)
        val listener = BannerEvents()
        val banner = CASBannerView(activity, casId)
        banner.setAdListener(listener)
        activity.setContentView(banner)
        banner.load()
        resumeOnce()
        awaitMain { listener.events.isNotEmpty() }

        val callback = ScreenEvents()
        val interstitial = CASInterstitial(casId)
        interstitial.contentCallback = callback
        interstitial.setAutoloadEnabled(false)
        interstitial.load(activity)
        awaitMain { callback.events.isNotEmpty() }
        return listener.events + callback.events
    }
}
