package com.velvovik.adapters.applovin

import android.app.Activity
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import com.applovin.sdk.AppLovinSdk
import com.cleversolutions.ads.AdError
import com.velvovik.adapters.AdapterAdsTestBase
import com.velvovik.internal.content.screen.RewardedAdUnit
import com.velvovik.internal.content.screen.ScreenAdRequest
import com.velvovik.internal.main.AdAdapterRegistry
import com.velvovik.mediation.ContextService
import com.velvovik.mediation.MediationNativeAdContent
import com.velvovik.mediation.api.MediationAdFactory
import com.velvovik.mediation.api.MediationAdListener
import com.velvovik.mediation.api.MediationAdLoadCallback
import com.velvovik.mediation.core.MediationAd
import com.velvovik.mediation.core.MediationAdLoader
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.mediation.core.MediationScreenAd
import com.velvovik.sdk.AdContentInfo
import com.velvovik.sdk.AdFormat
import com.velvovik.sdk.nativead.CASNativeView
import com.velvovik.sdk.screen.CASInterstitial
import com.velvovik.sdk.screen.ScreenAdContentCallback
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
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

    /** What the SDK tells a host mediation of an ad it loads and shows (the SDK's mediation API). */
    private class HostEvents : MediationAdLoadCallback, MediationAdListener {
        val events = ArrayList<String>()
        var ad: MediationAd? = null
        override fun getLogTag() = "Host"
        override fun onLoaderCreated(request: MediationAdUnitRequest, loader: MediationAdLoader?) {}
        override fun onAdLoaded(request: MediationAdUnitRequest, ad: MediationAd) { this.ad = ad; events.add("loaded") }
        override fun onAdFailedToLoad(request: MediationAdUnitRequest, error: AdError) { events.add("failed ${error.code}") }
        override fun onAdShowed(ad: MediationAd) { events.add("showed") }
        override fun onAdFailedToShow(ad: MediationAd, error: AdError) { events.add("not shown ${error.code}") }
        override fun onAdImpression(ad: MediationAd) { events.add("impression") }
        override fun onAdClicked(ad: MediationAd) { events.add("clicked") }
        override fun onUserEarnedReward(ad: MediationAd) { events.add("rewarded") }
        override fun onAdDismissed(ad: MediationAd) { events.add("dismissed") }
        override fun onAdExpired(ad: MediationAd) { events.add("expired") }
        override fun getContextService(): ContextService = MediationAdFactory.getContextService()
        override fun getActivityForAd(ad: MediationAd): Activity? = null
    }

    /**
     * App-open and native have no ad class of their own yet: they load as a host mediation asks the
     * SDK, from the SDK id last built and its main adapter (network 33).
     */
    private fun loadForHost(format: AdFormat): HostEvents {
        initialize("APPLOVIN_MAX")
        AdAdapterRegistry.getOrCreate("APPLOVIN_MAX")
        val host = HostEvents()
        val request = MediationAdFactory.createRequest(format)
        request.setNetworkId(33)
        request.loadAd(host)
        awaitMain { host.events.isNotEmpty() }
        assertEquals(listOf("loaded"), host.events)
        host.ad!!.setListener(host)
        return host
    }

    @Test
    fun maxAppOpenLoadsTheAdUnitAndShows() {
        val host = loadForHost(AdFormat.APP_OPEN)
        openScreen()
        (host.ad as MediationScreenAd).show(host)
        assertEquals("AppLovin ad max-appopen-1", clickAndClose(host.events))
        assertEquals(listOf("loaded", "showed", "impression", "clicked", "dismissed"), host.events)
    }

    @Test
    fun maxNativeRendersTheAdUnitsAssetsIntoTheNativeView() {
        val host = loadForHost(AdFormat.NATIVE)
        val content = host.ad as MediationNativeAdContent
        assertEquals("AppLovin ad max-native-1", content.headline)
        val screen = openScreen()
        val view = CASNativeView(screen)
        val container = FrameLayout(screen)
        view.headlineView = TextView(screen).also { container.addView(it) }
        view.addView(container)
        screen.setContentView(view)
        content.registerView(view, container, view, host)
        awaitMain { "impression" in host.events }
        assertEquals("AppLovin ad max-native-1", view.headlineView!!.text)
        view.headlineView!!.performClick()
        assertEquals(listOf("loaded", "impression", "clicked"), host.events)
    }
}
