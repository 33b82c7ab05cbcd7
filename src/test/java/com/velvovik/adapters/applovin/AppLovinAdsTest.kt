package com.velvovik.adapters.applovin

import com.velvovik.adapters.AdapterAdsTestBase
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The SDK's formats loaded from AppLovin units (classic zones and MAX ad units). */
@RunWith(RobolectricTestRunner::class)
class AppLovinAdsTest : AdapterAdsTestBase() {

    @Test
    fun bannerShowsTheZoneAdAndTheAdUnitsAd() {
        assertEquals("AppLovin banner zone-banner-1", loadAndClickBanner("APPLOVIN_ZONES"))
        assertEquals("AppLovin banner max-banner-1", loadAndClickBanner("APPLOVIN_MAX"))
    }

    @Test
    fun classicInterstitialLoadsTheZoneAndShows() {
        assertEquals("AppLovin ad zone-interstitial-1", loadAndShowInterstitial("APPLOVIN_ZONES"))
    }

    /** MAX tells the SDK the ad showed before its dialog is up: the base waits for the dialog. */
    @Test
    fun maxInterstitialLoadsTheAdUnitAndShows() {
        assertEquals("AppLovin ad max-interstitial-1", loadAndShowInterstitial("APPLOVIN_MAX"))
    }

    /** In the app's order, the screen resumed before the manager is built: the zone's full-screen ads show in it. */
    @Test
    fun zoneFullScreenAdsShowInTheScreenResumedFirst() {
        resumeOnce()
        assertEquals("AppLovin ad zone-interstitial-1", loadAndShowInterstitial("APPLOVIN_ZONES"))
        assertEquals("AppLovin ad zone-rewarded-1", loadAndWatchRewarded("APPLOVIN_ZONES"))
    }

    @Test
    fun classicRewardedLoadsTheZoneShowsAndRewards() {
        assertEquals("AppLovin ad zone-rewarded-1", loadAndWatchRewarded("APPLOVIN_ZONES"))
    }

    @Test
    fun maxRewardedLoadsTheAdUnitShowsAndRewards() {
        assertEquals("AppLovin ad max-rewarded-1", loadAndWatchRewarded("APPLOVIN_MAX"))
    }

    @Test
    fun maxAppOpenLoadsTheAdUnitAndShows() {
        assertEquals("AppLovin ad max-appopen-1", loadAndShowAppOpen("APPLOVIN_MAX"))
    }

    @Test
    fun maxNativeRendersTheAdUnitsAssetsIntoTheNativeView() {
        assertEquals("AppLovin ad max-native-1", loadAndClickNative("APPLOVIN_MAX"))
    }
}
