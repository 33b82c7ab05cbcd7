package com.velvovik.adapters.pangle

import com.velvovik.adapters.AdapterAdsTestBase
import java.util.zip.GZIPInputStream
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import server.BackendServer

/** The SDK's banner, interstitial, rewarded, app-open and native ads come from the Pangle stand-in through the Pangle adapter. */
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

    /**
     * Remote bid: Pangle's bid token goes with the bid request to its bidder; the bid beats the
     * waterfall, though the unit's own price is below it, and the banner loads from Pangle.
     */
    @Test
    fun aPangleBidWithItsTokenWinsTheBanner() {
        assertEquals("Pangle banner pangle-banner-bid", loadAndClickBanner("PANGLE_BIDS"))
        val bid = BackendServer.start().received("/bid/pangle").first()
        val body = JSONObject(GZIPInputStream(bid.body.inputStream()).bufferedReader().readText())
        assertEquals("pangle-token:pangle-banner-bid", body.getJSONObject("user").getString("buyeruid"))
    }

    @Test
    fun anEmptySlotIdFailsTheLoad() {
        assertEquals(listOf("failed 10", "failed 10"), failedLoadCodes("PANGLE_EMPTY"))
    }
}
