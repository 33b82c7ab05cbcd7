package com.velvovik.adapters

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.cleversolutions.ads.AdError
import com.cleversolutions.ads.AdStatusHandler
import com.cleversolutions.ads.AdType
import com.cleversolutions.ads.AdViewListener
import com.cleversolutions.ads.InitialConfiguration
import com.cleversolutions.ads.android.CAS
import com.cleversolutions.ads.android.CASBannerView
import com.velvovik.internal.main.AdAdapterRegistry
import com.velvovik.sdk.AdContentInfo
import com.velvovik.sdk.AdFormat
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

/** What the network tests share: the SDK started for an id of the settings stand-in, and its ads' events. */
abstract class NetworkAdsTestBase {
    protected lateinit var activity: Activity

    @Before
    fun start() {
        BackendServer.start()
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    @After
    fun stop() {
        BackendServer.stop()
    }

    protected fun awaitMain(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!condition()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            Thread.sleep(10)
        }
    }

    protected fun initialize(casId: String) {
        if (AdAdapterRegistry.findAdapter(casId)?.isInitialized == true) return
        var configuration: InitialConfiguration? = null
        CAS.buildManager().withCasId(casId)
            .withAdTypes(AdType.Banner, AdType.Interstitial)
            .withInitListener { configuration = it }
            .build(activity)
        awaitMain { configuration != null }
        assertNull(configuration!!.error)
    }

    protected class BannerEvents : AdViewListener {
        val events = ArrayList<String>()
        override fun onAdViewLoaded(view: CASBannerView) { events.add("loaded") }
        override fun onAdViewFailed(view: CASBannerView, error: AdError) { events.add("failed ${error.code}") }
        override fun onAdViewPresented(view: CASBannerView, info: AdStatusHandler) { events.add("presented") }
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
    }

    /** Loads the SDK's banner and waits for it to be presented; returns the text of the view the network made. */
    protected fun loadBanner(casId: String, events: BannerEvents): CASBannerView {
        val banner = CASBannerView(activity, casId)
        banner.setAdListener(events)
        activity.setContentView(banner)
        banner.load()
        awaitMain { "presented" in events.events || events.events.any { it.startsWith("failed") } }
        return banner
    }

    protected fun findText(view: View): TextView? = when (view) {
        is TextView -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findText(view.getChildAt(it)) }
        else -> null
    }

    /** Loads and shows the SDK's interstitial, taps the network's full-screen ad and closes it. */
    protected fun loadAndShowInterstitial(casId: String, beforeShow: () -> Unit = {}): ScreenEvents {
        val callback = ScreenEvents()
        val interstitial = CASInterstitial(casId)
        interstitial.contentCallback = callback
        interstitial.setAutoloadEnabled(false)
        interstitial.load(activity)
        awaitMain { callback.events.isNotEmpty() }
        if (callback.events != listOf("loaded")) return callback
        beforeShow()
        interstitial.show(activity)
        awaitMain { "showed" in callback.events }
        val dialog = ShadowDialog.getLatestDialog()
        val content = dialog.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as ViewGroup
        (content.getChildAt(0) as TextView).performClick()
        (content.getChildAt(1) as Button).performClick()
        awaitMain { "dismissed" in callback.events }
        return callback
    }

    protected fun assertShownAndClicked(callback: ScreenEvents) {
        assertEquals(listOf("loaded", "showed", "clicked", "dismissed"), callback.events)
    }
}
