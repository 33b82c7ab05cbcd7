package com.velvovik.adapters.pangle

import com.velvovik.adapters.NetworkAdsTestBase
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** S8 Pangle: the SDK's banner and interstitial come from the Pangle stand-in through the Pangle adapter. */
@RunWith(RobolectricTestRunner::class)
class PangleAdsTest : NetworkAdsTestBase() {

    @Test
    fun bannerAndInterstitialComeFromPangle() {
        initialize("PANGLE_ADS")
        val events = BannerEvents()
        val label = findText(loadBanner("PANGLE_ADS", events))!!
        assertEquals("Pangle banner pangle-banner-1", label.text)
        label.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("loaded", "presented", "clicked"), events.events)

        assertShownAndClicked(loadAndShowInterstitial("PANGLE_ADS"))
    }

    @Test
    fun anEmptySlotIdFailsTheLoad() {
        initialize("PANGLE_EMPTY")
        val events = BannerEvents()
        loadBanner("PANGLE_EMPTY", events)
        assertTrue(events.events.single().startsWith("failed"))
    }
}
