package com.velvovik.adapters.dtexchange

import com.velvovik.adapters.AdapterAdsTestBase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** DT Exchange units of the settings stand-in load and show through the DT Exchange adapter and its stand-in. */
@RunWith(RobolectricTestRunner::class)
class DtExchangeAdsTest : AdapterAdsTestBase() {

    @Test
    fun bannerAndInterstitialComeFromTheirSpots() {
        assertTrue(loadAndClickBanner("DTEXCHANGE").contains("dtexchange-banner-1"))
        assertTrue(loadAndShowInterstitial("DTEXCHANGE").contains("dtexchange-interstitial-1"))
    }

    @Test
    fun anEmptySpotFailsAsAConfigurationError() {
        assertEquals(listOf("failed 10", "failed 10"), failedLoadCodes("DTEXCHANGE_FAIL"))
    }
}

/**
 * The rewarded ad in a process of its own: twice, a full run that had it before the other two saw their
 * next loads fail at once with TIMEOUT (code 4); the cause was not found (see the closing note).
 */
@RunWith(RobolectricTestRunner::class)
class DtExchangeRewardedTest : AdapterAdsTestBase() {

    @Test
    fun rewardedComesFromItsSpotAndRewards() {
        assertTrue(loadAndWatchRewarded("DTEXCHANGE").contains("dtexchange-rewarded-1"))
    }
}
