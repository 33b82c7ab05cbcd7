package com.velvovik.adapters.mintegral

import android.app.Activity
import android.os.Looper
import com.velvovik.adapters.NetworkAdsTestBase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** S8 Mintegral: the SDK's banner and interstitial come from the Mintegral stand-in through the Mintegral adapter. */
@RunWith(RobolectricTestRunner::class)
class MintegralAdsTest : NetworkAdsTestBase() {

    @Test
    fun bannerAndInterstitialComeFromMintegral() {
        initialize("MINTEGRAL_ADS")
        val events = BannerEvents()
        val label = findText(loadBanner("MINTEGRAL_ADS", events))!!
        assertEquals("Mintegral banner mintegral-banner-1", label.text)
        label.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("loaded", "presented", "clicked"), events.events)

        // Mintegral shows full-screen ads in the activity in front, which it learns once one resumes.
        assertShownAndClicked(loadAndShowInterstitial("MINTEGRAL_ADS") {
            activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        })
    }

    @Test
    fun anEmptyUnitIdFailsTheLoad() {
        initialize("MINTEGRAL_EMPTY")
        val events = BannerEvents()
        loadBanner("MINTEGRAL_EMPTY", events)
        assertTrue(events.events.single().startsWith("failed"))
    }
}
