/*
 * Runs each format through the AdapterAdsTestBase helpers, keyed by the IRONSOURCE or
 * IRONSOURCE_FAIL settings id, and checks the text the shown ad carries. The checks use contains,
 * so any prefix the adapter puts before the instance name still passes.
 */
package com.velvovik.adapters.ironsource

import com.velvovik.adapters.AdapterAdsTestBase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** IronSource units of the settings stand-in load and show through the IronSource adapter and its stand-in. */
@RunWith(RobolectricTestRunner::class)
class IronSourceAdsTest : AdapterAdsTestBase() {

    @Test
    fun bannerAndInterstitialComeFromTheirInstances() {
        assertTrue(loadAndClickBanner("IRONSOURCE").contains("ironsource-banner-1"))
        assertTrue(loadAndShowInterstitial("IRONSOURCE").contains("ironsource-interstitial-1"))
    }

    @Test
    fun rewardedComesFromItsInstanceAndRewards() {
        assertTrue(loadAndWatchRewarded("IRONSOURCE").contains("ironsource-rewarded-1"))
    }

    @Test
    fun anEmptyInstanceFailsAsAConfigurationError() {
        // Both entries the helper returns must read "failed 10"; any other code or count fails the
        // test.
        assertEquals(listOf("failed 10", "failed 10"), failedLoadCodes("IRONSOURCE_FAIL"))
    }
}
