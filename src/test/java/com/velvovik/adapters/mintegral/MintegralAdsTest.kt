package com.velvovik.adapters.mintegral

import android.app.Activity
import com.velvovik.adapters.AdapterAdsTestBase
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** S8 Mintegral: the SDK's banner, interstitial, rewarded, app-open and native ads come from the Mintegral stand-in through the Mintegral adapter. */
@RunWith(RobolectricTestRunner::class)
class MintegralAdsTest : AdapterAdsTestBase() {

    @Test
    fun eachFormatComesFromMintegral() {
        assertEquals("Mintegral banner mintegral-banner-1", loadAndClickBanner("MINTEGRAL_ADS"))
        // Mintegral shows full-screen ads in the activity in front, which it learns once one resumes.
        assertEquals("Mintegral ad mintegral-interstitial-1", loadAndShowInterstitial("MINTEGRAL_ADS") {
            activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        })
        assertEquals("Mintegral ad mintegral-rewarded-1", loadAndWatchRewarded("MINTEGRAL_ADS"))
        assertEquals("Mintegral splash mintegral-splash-1", loadAndShowAppOpen("MINTEGRAL_ADS"))
        assertEquals("Mintegral ad mintegral-native-1", loadAndClickNative("MINTEGRAL_ADS"))
    }

    /** S7 client RTB: Mintegral's bid beats the waterfall, though its unit's own price is below it. */
    @Test
    fun aMintegralBidAboveTheWaterfallWinsTheBanner() {
        assertEquals("Mintegral banner mintegral-banner-bid", loadAndClickBanner("MINTEGRAL_BIDS"))
    }

    @Test
    fun anEmptyUnitIdFailsTheLoad() {
        assertEquals(listOf("failed 10", "failed 10"), failedLoadCodes("MINTEGRAL_EMPTY"))
    }
}
