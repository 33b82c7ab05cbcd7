package com.velvovik.adapters.pangle

import com.velvovik.adapters.AdapterAdsTestBase
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** S8 Pangle: the SDK's banner and interstitial come from the Pangle stand-in through the Pangle adapter. */
@RunWith(RobolectricTestRunner::class)
class PangleAdsTest : AdapterAdsTestBase() {

    @Test
    fun bannerAndInterstitialComeFromPangle() {
        assertEquals("Pangle banner pangle-banner-1", loadAndClickBanner("PANGLE_ADS"))
        assertEquals("Pangle ad pangle-interstitial-1", loadAndShowInterstitial("PANGLE_ADS"))
    }

    @Test
    fun anEmptySlotIdFailsTheLoad() {
        assertEquals(listOf("failed 10", "failed 10"), failedLoadCodes("PANGLE_EMPTY"))
    }
}
