package com.velvovik.adapters.applovin

import android.app.Activity
import android.os.Looper
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.applovin.sdk.AppLovinSdk
import com.cleversolutions.ads.AdError
import com.cleversolutions.ads.AdSize
import com.velvovik.adapters.AdapterAdsTestBase
import com.velvovik.internal.content.screen.RewardedAdUnit
import com.velvovik.internal.content.screen.ScreenAdRequest
import com.velvovik.sdk.AdContentInfo
import com.velvovik.sdk.AdFormat
import com.velvovik.sdk.nativead.CASNativeLoader
import com.velvovik.sdk.nativead.CASNativeView
import com.velvovik.sdk.nativead.NativeAdContent
import com.velvovik.sdk.nativead.NativeAdContentCallback
import com.velvovik.sdk.screen.CASAppOpen
import com.velvovik.sdk.screen.CASInterstitial
import com.velvovik.sdk.screen.ScreenAdContentCallback
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** S8 AppLovin: the SDK's formats loaded from AppLovin units (classic zones and MAX ad units). */
@RunWith(RobolectricTestRunner::class)
class AppLovinAdsTest : AdapterAdsTestBase() {

    /** AppLovin's SDK starts with the app's process; the SDK's own start outlives a test's app. */
    @Before
    fun startAppLovin() {
        AppLovinSdk.getInstance(activity)
    }

    @Test
    fun bannerShowsTheZoneAdAndTheAdUnitsAd() {
        assertEquals("AppLovin banner zone-banner-1", loadAndClickBanner("APPLOVIN_ZONES"))
        assertEquals("AppLovin banner max-banner-1", loadAndClickBanner("APPLOVIN_MAX"))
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

    @Test
    fun classicInterstitialLoadsTheZoneAndShows() {
        assertEquals("AppLovin ad zone-interstitial-1", loadAndShowInterstitial("APPLOVIN_ZONES"))
    }

    /** MAX tells the SDK the ad showed before its dialog is up: the dialog is awaited. */
    @Test
    fun maxInterstitialLoadsTheAdUnitAndShows() {
        initialize("APPLOVIN_MAX")
        val callback = ScreenEvents()
        val interstitial = CASInterstitial("APPLOVIN_MAX")
        interstitial.contentCallback = callback
        interstitial.setAutoloadEnabled(false)
        interstitial.load(activity)
        awaitMain { "loaded" in callback.events }
        interstitial.show(openScreen())
        assertEquals("AppLovin ad max-interstitial-1", clickAndClose(callback.events))
        assertEquals(listOf("loaded", "showed", "clicked", "dismissed"), callback.events)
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
        assertEquals("AppLovin ad zone-rewarded-1" to listOf("loaded", "showed", "clicked", "dismissed"),
            showRewarded("APPLOVIN_ZONES"))
    }

    @Test
    fun maxRewardedLoadsTheAdUnitShowsAndRewards() {
        assertEquals("AppLovin ad max-rewarded-1" to listOf("loaded", "showed", "clicked", "dismissed"),
            showRewarded("APPLOVIN_MAX"))
    }

    @Test
    fun maxAppOpenLoadsTheAdUnitAndShows() {
        initialize("APPLOVIN_MAX")
        val callback = ScreenEvents()
        val appOpen = CASAppOpen("APPLOVIN_MAX")
        appOpen.contentCallback = callback
        appOpen.load(activity)
        awaitMain { "loaded" in callback.events }
        appOpen.show(openScreen())
        assertEquals("AppLovin ad max-appopen-1", clickAndClose(callback.events))
        assertEquals(listOf("loaded", "showed", "clicked", "dismissed"), callback.events)
    }

    @Test
    fun maxNativeRendersTheAdUnitsAssetsIntoTheNativeView() {
        initialize("APPLOVIN_MAX")
        val events = ArrayList<String>()
        var loaded: NativeAdContent? = null
        CASNativeLoader(activity, "APPLOVIN_MAX", object : NativeAdContentCallback() {
            override fun onNativeAdLoaded(ad: NativeAdContent) { loaded = ad }
            override fun onNativeAdFailedToLoad(error: AdError) { events.add("failed ${error.code}") }
            override fun onAdClicked(ad: NativeAdContent) { events.add("clicked") }
        }).load()
        awaitMain { loaded != null || events.isNotEmpty() }

        val screen = openScreen()
        val view = CASNativeView(screen)
        view.setAdTemplateSize(AdSize.MEDIUM_RECTANGLE)
        view.setNativeAd(loaded!!)
        screen.setContentView(view)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("AppLovin ad max-native-1", view.headlineView!!.text)
        view.headlineView!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("clicked"), events)
    }
}
