package com.velvovik.adapters.bigo

import com.velvovik.adapters.NetworkAdsTestBase
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** S8 Bigo: the SDK's banner and interstitial come from the Bigo stand-in through the Bigo adapter. */
@RunWith(RobolectricTestRunner::class)
class BigoAdsTest : NetworkAdsTestBase() {

    @Test
    fun bannerAndInterstitialComeFromBigo() {
        initialize("BIGO_ADS")
        val events = BannerEvents()
        val banner = loadBanner("BIGO_ADS", events)
        val label = findText(banner)!!
        assertEquals("Bigo banner bigo-banner-1", label.text)
        label.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("loaded", "presented", "clicked"), events.events)

        assertShownAndClicked(loadAndShowInterstitial("BIGO_ADS"))
    }

    @Test
    fun anEmptySlotIdFailsTheLoad() {
        initialize("BIGO_EMPTY")
        val events = BannerEvents()
        loadBanner("BIGO_EMPTY", events)
        assertTrue(events.events.single().startsWith("failed"))
    }
}
