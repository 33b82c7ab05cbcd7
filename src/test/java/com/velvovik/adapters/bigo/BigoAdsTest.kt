package com.velvovik.adapters.bigo

import com.velvovik.adapters.AdapterAdsTestBase
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** S8 Bigo: the SDK's banner and interstitial come from the Bigo stand-in through the Bigo adapter. */
@RunWith(RobolectricTestRunner::class)
class BigoAdsTest : AdapterAdsTestBase() {

    @Test
    fun bannerAndInterstitialComeFromBigo() {
        assertEquals("Bigo banner bigo-banner-1", loadAndClickBanner("BIGO_ADS"))
        assertEquals("Bigo ad bigo-interstitial-1", loadAndShowInterstitial("BIGO_ADS"))
    }

    @Test
    fun anEmptySlotIdFailsTheLoad() {
        assertEquals(listOf("failed 10", "failed 10"), failedLoadCodes("BIGO_EMPTY"))
    }
}
