package com.velvovik.adapters.vungle

import com.velvovik.adapters.AdapterAdsTestBase
import com.velvovik.sdk.AdFormat
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Vungle units of the settings stand-in load and show through the Vungle adapter and its stand-in. */
@RunWith(RobolectricTestRunner::class)
class VungleAdsTest : AdapterAdsTestBase() {

    @Test
    fun bannerAndInterstitialComeFromTheirPlacements() {
        assertTrue(loadAndClickBanner("VUNGLE").contains("vungle-banner-1"))
        assertTrue(loadAndShowInterstitial("VUNGLE").contains("vungle-interstitial-1"))
    }

    @Test
    fun rewardedNativeAndBidTokenComeFromTheirPlacements() {
        assertTrue(loadAndWatchRewarded("VUNGLE").contains("vungle-rewarded-1"))
        assertTrue(loadAndClickNative("VUNGLE").contains("vungle-native-1"))
        assertEquals("vungle-token:" + activity.packageName, collectToken("VUNGLE", AdFormat.BANNER))
    }

    /** Remote bid: Vungle's bid beats the waterfall, though its unit's own price is below it. */
    @Test
    fun aVungleBidAboveTheWaterfallWinsTheBanner() {
        assertTrue(loadAndClickBanner("VUNGLE_BIDS").contains("vungle-banner-bid"))
    }

    @Test
    fun anEmptyPlacementFailsAsAConfigurationError() {
        assertEquals(listOf("failed 10", "failed 10"), failedLoadCodes("VUNGLE_FAIL"))
    }
}
