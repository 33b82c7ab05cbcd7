package com.velvovik.adapters.ironsource

import com.velvovik.adapters.AdapterAdsTestBase
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * IronSource's LevelPlay route. Its own class: the hand-over to IronSource's mediation lasts as
 * long as the process, and IronSourceAdsTest loads through the demand-only agents.
 */
@RunWith(RobolectricTestRunner::class)
class IronSourceLevelPlayTest : AdapterAdsTestBase() {

    /** A unit the settings hand over to IronSource's mediation moves IronSource's units to LevelPlay. */
    @Test
    fun aUnitHandedOverToIronSourceLoadsItsInterstitialThroughLevelPlay() {
        assertEquals("LevelPlay ad ironsource-interstitial-1", loadAndShowInterstitial("IRONSOURCE_LEVELPLAY"))
    }
}
