package com.velvovik.adapters.inmobi

import com.velvovik.adapters.AdapterAdsTestBase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** InMobi units of the settings stand-in load and show through the InMobi adapter and its stand-in. */
@RunWith(RobolectricTestRunner::class)
class InMobiAdsTest : AdapterAdsTestBase() {

    @Test
    fun bannerAndInterstitialComeFromTheirPlacements() {
        assertEquals("InMobi banner inmobi-1001", loadAndClickBanner("INMOBI"))
        assertEquals("InMobi ad inmobi-1002", loadAndShowInterstitial("INMOBI"))
    }

    @Test
    fun rewardedAndNativeComeFromTheirPlacements() {
        assertEquals("InMobi ad inmobi-1003", loadAndWatchRewarded("INMOBI"))
        assertTrue(loadAndClickNative("INMOBI").contains("1004"))
    }

    /** Client RTB: InMobi's bid beats the waterfall, though its unit's own price is below it. */
    @Test
    fun anInMobiBidAboveTheWaterfallWinsTheBanner() {
        assertEquals("InMobi banner inmobi-2001", loadAndClickBanner("INMOBI_BIDS"))
    }

    @Test
    fun anInvalidPlacementFailsAsAConfigurationError() {
        assertEquals(listOf("failed 10", "failed 10"), failedLoadCodes("INMOBI_FAIL"))
    }
}
