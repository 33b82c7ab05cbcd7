package com.velvovik.adapters.bigo

import com.velvovik.adapters.AdapterAdsTestBase
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import sg.bigo.ads.api.SplashAdInteractionListener

/** The SDK's banner, interstitial, rewarded, app-open and native ads come from the Bigo stand-in through the Bigo adapter. */
@RunWith(RobolectricTestRunner::class)
class BigoAdsTest : AdapterAdsTestBase() {

    @Test
    fun eachFormatComesFromBigo() {
        assertEquals("Bigo banner bigo-banner-1", loadAndClickBanner("BIGO_ADS"))
        assertEquals("Bigo ad bigo-interstitial-1", loadAndShowInterstitial("BIGO_ADS"))
        assertEquals("Bigo ad bigo-rewarded-1", loadAndWatchRewarded("BIGO_ADS"))
        assertEquals("Bigo ad bigo-splash-1", loadAndShowAppOpen("BIGO_ADS"))
        assertEquals("Bigo ad bigo-native-1", loadAndClickNative("BIGO_ADS"))
    }

    /**
     * Client RTB: a Bigo bid above the waterfall's price shows Bigo's ad, though the unit's own
     * price is below it; a bid below the waterfall's price loses to Google's ad.
     */
    @Test
    fun aHigherBigoBidWinsAndALowerOneLosesToTheWaterfall() {
        assertEquals("Bigo banner bigo-banner-bid", loadAndClickBanner("BIGO_BIDS"))
        assertEquals("Ad", loadAndShowInterstitial("BIGO_BIDS"))
    }

    /** A splash that plays out its countdown without a skip is dismissed as well (the SDK calls onAdFinished). */
    @Test
    fun aSplashThatPlaysOutIsDismissed() {
        val callback = ScreenEvents()
        val appOpen = loadAppOpen("BIGO_ADS", callback)
        val splash = appOpen.unit.currentAd as SplashAdInteractionListener
        appOpen.show(activity)
        awaitMain { "showed" in callback.events }
        splash.onAdFinished()
        awaitMain { "dismissed" in callback.events }
    }

    @Test
    fun anEmptySlotIdFailsTheLoad() {
        assertEquals(listOf("failed 10", "failed 10"), failedLoadCodes("BIGO_EMPTY"))
    }
}
