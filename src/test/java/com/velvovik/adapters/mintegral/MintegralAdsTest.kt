package com.velvovik.adapters.mintegral

import com.velvovik.adapters.AdapterAdsTestBase
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The SDK's banner, interstitial, rewarded, app-open and native ads come from the Mintegral stand-in through the Mintegral adapter. */
@RunWith(RobolectricTestRunner::class)
class MintegralAdsTest : AdapterAdsTestBase() {

    /** In the app's order, the screen resumed before the manager is built: the full-screen ads show in it. */
    @Test
    fun eachFormatComesFromMintegral() {
        resumeOnce()
        assertEquals("Mintegral banner mintegral-banner-1", loadAndClickBanner("MINTEGRAL_ADS"))
        assertEquals("Mintegral ad mintegral-interstitial-1", loadAndShowInterstitial("MINTEGRAL_ADS"))
        assertEquals("Mintegral ad mintegral-rewarded-1", loadAndWatchRewarded("MINTEGRAL_ADS"))
        assertEquals("Mintegral splash mintegral-splash-1", loadAndShowAppOpen("MINTEGRAL_ADS"))
        assertEquals("Mintegral ad mintegral-native-1", loadAndClickNative("MINTEGRAL_ADS"))
    }

    /** Client RTB: Mintegral's bid beats the waterfall, though its unit's own price is below it. */
    @Test
    fun aMintegralBidAboveTheWaterfallWinsTheBanner() {
        assertEquals("Mintegral banner mintegral-banner-bid", loadAndClickBanner("MINTEGRAL_BIDS"))
    }

    @Test
    fun anEmptyUnitIdFailsTheLoad() {
        assertEquals(listOf("failed 10", "failed 10"), failedLoadCodes("MINTEGRAL_EMPTY"))
    }
}
