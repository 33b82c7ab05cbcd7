/*
 * Drives each format through the AdapterAdsTestBase helpers, keyed by the UNITY or UNITY_FAIL
 * settings id, and checks that the returned text names the expected placement. One test also
 * collects the bid token for an interstitial.
 */
package com.velvovik.adapters.unity

import com.velvovik.adapters.AdapterAdsTestBase
import com.velvovik.sdk.AdFormat
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Unity Ads units of the settings stand-in load and show through the Unity Ads adapter and its stand-in. */
@RunWith(RobolectricTestRunner::class)
class UnityAdsTest : AdapterAdsTestBase() {

    @Test
    fun bannerAndInterstitialComeFromTheirPlacements() {
        assertTrue(loadAndClickBanner("UNITY").contains("unity-banner-1"))
        assertTrue(loadAndShowInterstitial("UNITY").contains("unity-interstitial-1"))
    }

    @Test
    fun rewardedAndBidTokenComeFromThePlacementAndGame() {
        assertTrue(loadAndWatchRewarded("UNITY").contains("unity-rewarded-1"))
        // The expected token is the game id unity-game-1 placed after the prefix unity-token-.
        assertEquals("unity-token-unity-game-1", collectToken("UNITY", AdFormat.INTERSTITIAL))
    }

    @Test
    fun anEmptyPlacementFails() {
        // Unlike the fail cases of the other networks, the first entry here is "failed 0" and only
        // the second is "failed 10".
        assertEquals(listOf("failed 0", "failed 10"), failedLoadCodes("UNITY_FAIL"))
    }
}
