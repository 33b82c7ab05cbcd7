package com.velvovik.adapters.applovin

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.applovin.adview.AppLovinAdView
import com.applovin.mediation.ads.MaxAdView
import com.applovin.sdk.AppLovinSdk
import com.cleversolutions.ads.AdError
import com.cleversolutions.ads.AdSize
import com.cleversolutions.ads.AdStatusHandler
import com.cleversolutions.ads.AdType
import com.cleversolutions.ads.AdViewListener
import com.cleversolutions.ads.InitialConfiguration
import com.cleversolutions.ads.android.CAS
import com.cleversolutions.ads.android.CASBannerView
import com.velvovik.internal.content.screen.RewardedAdUnit
import com.velvovik.internal.content.screen.ScreenAdRequest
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
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import server.BackendServer

/** S8 AppLovin: the SDK's formats loaded from AppLovin units (classic zones and MAX ad units). */
@RunWith(RobolectricTestRunner::class)
class AppLovinAdsTest {
    private lateinit var activity: Activity

    @Before
    fun start() {
        BackendServer.start()
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // AppLovin's SDK starts with the app's process; the SDK's own start outlives a test's app.
        AppLovinSdk.getInstance(activity)
    }

    @After
    fun stop() {
        BackendServer.stop()
    }

    private fun awaitMain(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!condition()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            Thread.sleep(10)
        }
    }

    private fun initialize(casId: String) {
        if (AdAdapterRegistry.findAdapter(casId)?.isInitialized == true) return
        var configuration: InitialConfiguration? = null
        CAS.buildManager().withCasId(casId)
            .withAdTypes(AdType.Banner, AdType.Interstitial, AdType.Rewarded)
            .withInitListener { configuration = it }
            .build(activity)
        awaitMain { configuration != null }
        assertNull(configuration!!.error)
    }

    private class BannerEvents : AdViewListener {
        val events = ArrayList<String>()
        override fun onAdViewLoaded(view: CASBannerView) { events.add("loaded") }
        override fun onAdViewFailed(view: CASBannerView, error: AdError) { events.add("failed ${error.code}") }
        override fun onAdViewPresented(view: CASBannerView, info: AdStatusHandler) { events.add("presented") }
        override fun onAdViewClicked(view: CASBannerView) { events.add("clicked") }
    }

    private fun <T : View> find(view: View, type: Class<T>): T? = when {
        type.isInstance(view) -> type.cast(view)
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), type) }
        else -> null
    }

    private fun loadBanner(casId: String): Pair<CASBannerView, BannerEvents> {
        initialize(casId)
        val listener = BannerEvents()
        val banner = CASBannerView(activity, casId)
        banner.setAdListener(listener)
        banner.setSize(AdSize.BANNER)
        activity.setContentView(banner)
        banner.load()
        awaitMain { "presented" in listener.events }
        return banner to listener
    }

    @Test
    fun classicBannerShowsTheZoneAd() {
        val (banner, listener) = loadBanner("APPLOVIN_ZONES")
        val label = find(find(banner, AppLovinAdView::class.java)!!, TextView::class.java)!!
        assertEquals("AppLovin banner zone-banner-1", label.text)
        label.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("loaded", "presented", "clicked"), listener.events)
        banner.destroy()
    }

    @Test
    fun maxBannerShowsTheAdUnitsAd() {
        val (banner, listener) = loadBanner("APPLOVIN_MAX")
        val label = find(find(banner, MaxAdView::class.java)!!, TextView::class.java)!!
        assertEquals("AppLovin banner max-banner-1", label.text)
        label.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("loaded", "presented", "clicked"), listener.events)
        banner.destroy()
    }

    private class ScreenEvents : ScreenAdContentCallback() {
        val events = ArrayList<String>()
        override fun onAdLoaded(ad: AdContentInfo) { events.add("loaded") }
        override fun onAdFailedToLoad(format: AdFormat, error: AdError) { events.add("failed ${error.code}") }
        override fun onAdShowed(ad: AdContentInfo) { events.add("showed") }
        override fun onAdFailedToShow(format: AdFormat, error: AdError) { events.add("not shown ${error.code}") }
        override fun onAdClicked(ad: AdContentInfo) { events.add("clicked") }
        override fun onAdDismissed(ad: AdContentInfo) { events.add("dismissed") }
    }

    /** A screen the user opens after the load: full-screen ads show in the activity in front. */
    private fun openScreen(): Activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    /** Clicks the shown full-screen ad (the stand-in's dialog), closes it and gives its text. */
    private fun clickAndClose(events: List<String>): String {
        awaitMain { "showed" in events && ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog()
        val content = dialog.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as ViewGroup
        val label = content.getChildAt(0) as TextView
        label.performClick()
        (content.getChildAt(1) as Button).performClick()
        awaitMain { "dismissed" in events }
        return label.text.toString()
    }

    private fun showInterstitial(casId: String): Pair<String, List<String>> {
        initialize(casId)
        val callback = ScreenEvents()
        val interstitial = CASInterstitial(casId)
        interstitial.contentCallback = callback
        interstitial.setAutoloadEnabled(false)
        interstitial.load(activity)
        awaitMain { "loaded" in callback.events }
        interstitial.show(openScreen())
        return clickAndClose(callback.events) to callback.events
    }

    @Test
    fun classicInterstitialLoadsTheZoneAndShows() {
        val (text, events) = showInterstitial("APPLOVIN_ZONES")
        assertEquals("AppLovin ad zone-interstitial-1", text)
        assertEquals(listOf("loaded", "showed", "clicked", "dismissed"), events)
    }

    @Test
    fun maxInterstitialLoadsTheAdUnitAndShows() {
        val (text, events) = showInterstitial("APPLOVIN_MAX")
        assertEquals("AppLovin ad max-interstitial-1", text)
        assertEquals(listOf("loaded", "showed", "clicked", "dismissed"), events)
    }

    /** The manager's rewarded unit: the ad shows and its reward reaches the unit on close. */
    private fun showRewarded(casId: String): Pair<String, List<String>> {
        initialize(casId)
        val callback = ScreenEvents()
        val unit = RewardedAdUnit(null, casId)
        (unit.request as ScreenAdRequest).callback = callback
        unit.autoReloadEnabled = false
        unit.startLoad(activity, 0)
        awaitMain { "loaded" in callback.events }
        unit.show(openScreen(), false)
        val text = clickAndClose(callback.events)
        assertTrue("rewarded", unit.rewardGiven.get())
        return text to callback.events
    }

    @Test
    fun classicRewardedLoadsTheZoneShowsAndRewards() {
        val (text, events) = showRewarded("APPLOVIN_ZONES")
        assertEquals("AppLovin ad zone-rewarded-1", text)
        assertEquals(listOf("loaded", "showed", "clicked", "dismissed"), events)
    }

    @Test
    fun maxRewardedLoadsTheAdUnitShowsAndRewards() {
        val (text, events) = showRewarded("APPLOVIN_MAX")
        assertEquals("AppLovin ad max-rewarded-1", text)
        assertEquals(listOf("loaded", "showed", "clicked", "dismissed"), events)
    }
}
