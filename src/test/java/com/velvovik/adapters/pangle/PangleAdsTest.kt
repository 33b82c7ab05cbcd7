package com.velvovik.adapters.pangle

import com.velvovik.adapters.AdapterAdsTestBase
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** S8 Pangle: the SDK's banner, interstitial, rewarded, app-open and native ads come from the Pangle stand-in through the Pangle adapter. */
@RunWith(RobolectricTestRunner::class)
class PangleAdsTest : AdapterAdsTestBase() {

    @Test
    fun eachFormatComesFromPangle() {
        assertEquals("Pangle banner pangle-banner-1", loadAndClickBanner("PANGLE_ADS"))
        assertEquals("Pangle ad pangle-interstitial-1", loadAndShowInterstitial("PANGLE_ADS"))
        assertEquals("Pangle ad pangle-rewarded-1", loadAndWatchRewarded("PANGLE_ADS"))
        assertEquals("Pangle ad pangle-appopen-1", loadAndShowAppOpen("PANGLE_ADS"))
        assertEquals("Pangle ad pangle-native-1", loadAndClickNative("PANGLE_ADS"))
    }

    @Test
    fun anEmptySlotIdFailsTheLoad() {
        assertEquals(listOf("failed 10", "failed 10"), failedLoadCodes("PANGLE_EMPTY"))
    }
}
