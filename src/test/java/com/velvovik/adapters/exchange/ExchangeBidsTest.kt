package com.velvovik.adapters.exchange

import android.view.ViewGroup
import android.widget.Button
import com.velvovik.adapters.AdapterAdsTestBase
import com.velvovik.adapters.exchange.api.rendering.AdView
import com.velvovik.adapters.exchange.nativead.NativeAdResponse
import com.velvovik.sdk.screen.CASInterstitial
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.json.JSONObject
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import server.BackendServer

/** The exchange: bidding rounds joined to public loads, the bids' notices, and the exchange's rendering. */
@RunWith(RobolectricTestRunner::class)
class ExchangeBidsTest : AdapterAdsTestBase() {

    /** The notices the bid stand-in received on a path, as unit -> its query parameters. */
    private fun notices(kind: String): Map<String?, Map<String, String>> {
        awaitMain { BackendServer.start().received("/bid/notice/$kind").isNotEmpty() }
        return BackendServer.start().received("/bid/notice/$kind").map { it.params() }.associateBy { it["unit"] }
    }

    @Test
    fun theHigherOfTwoBidsShowsItsMarkupAndTheOtherHearsItLost() {
        initialize("EXCHANGE_BIDS")
        val events = BannerEvents()
        val banner = loadBanner("EXCHANGE_BIDS", events)
        assertEquals(listOf("loaded", "presented"), events.events)
        assertNotNull(findView(banner, AdView::class.java))

        val bids = BackendServer.start().received("/bid/exchange")
        assertEquals(listOf("gzip", "gzip"), bids.map { it.headers["content-encoding"] })
        // The winner pays the second price; the loser hears reason 102 (outbid) and the winning price.
        assertEquals("0.5", notices("win")["exchange-banner-1"]!!["price"])
        assertEquals("0.5", notices("bill")["exchange-banner-1"]!!["price"])
        val loss = notices("loss")["exchange-banner-low"]!!
        assertEquals("102", loss["reason"])
        assertEquals("4.0", loss["price"])
    }

    /** The won bid's impression reports the price it clears at: the best other bid (Bigo's), as its notices do. */
    @Test
    fun aWonBidsImpressionReportsItsClearingPrice() {
        val events = BannerEvents()
        loadBanner("EXCHANGE_CLEARING", events)
        assertEquals("3.0", notices("bill")["exchange-banner-1"]!!["price"])
        assertEquals(3.0, events.revenue, 0.0)
    }

    @Test
    fun aWinningInterstitialBidShowsFullScreen() {
        initialize("EXCHANGE_BIDS")
        val callback = ScreenEvents()
        val interstitial = CASInterstitial("EXCHANGE_BIDS")
        interstitial.contentCallback = callback
        interstitial.setAutoloadEnabled(false)
        interstitial.load(activity)
        awaitMain { callback.events.isNotEmpty() }
        interstitial.show(activity)
        awaitMain { "showed" in callback.events }
        val content = ShadowDialog.getLatestDialog().findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as ViewGroup
        findView(content, AdView::class.java)!!.performClick()
        (content.getChildAt(0) as Button).performClick()
        awaitMain { "dismissed" in callback.events }
        assertEquals(listOf("loaded", "showed", "clicked", "dismissed"), callback.events)
        assertEquals("exchange-interstitial-1", notices("win").keys.single())
    }

    @Test
    fun aWinningNativeBidShowsItsFetchedAssetsAndSendsEachTrackerOnce() {
        assertEquals("Exchange native", loadAndClickNative("EXCHANGE_BIDS"))
        val server = BackendServer.start()
        assertEquals("exchange-native-1", notices("win").keys.single())
        // The bid's markup names its assets' address; the icon and the main image come from there.
        awaitMain { listOf("/exchange/native-assets", "/exchange/icon.png", "/exchange/main.png").all { server.received(it).isNotEmpty() } }
        // The tap opened the bid's link and sent its click tracker.
        assertEquals("http://127.0.0.1:18089/exchange/landing", shadowOf(activity).nextStartedActivity.dataString)
        awaitMain { server.received("/bid/notice/click").isNotEmpty() }
        // Once the ad has been seen for half a second, its impression trackers go out one after the other.
        awaitMain { server.received("/bid/notice/impression").size >= 2 }
        assertEquals(listOf("1", "2"), server.received("/bid/notice/impression").map { it.params()["n"] })
    }

    /** Assets fetched from the bid's assetsurl bring their video tag and fallback link. */
    @Test
    fun fetchedAssetsBringTheirVideoAndFallbackLink() {
        val native = NativeAdResponse(JSONObject("""{"native":{"assetsurl":"http://127.0.0.1:18089/a"}}"""))
        native.merge(NativeAdResponse(JSONObject(
            """{"native":{"link":{"url":"http://u","fallback":"http://f"},"assets":[{"video":{"vasttag":"<VAST/>"}}]}}""")))
        assertEquals("http://f", native.fallbackUrl)
        assertEquals("<VAST/>", native.vastTag)
    }

    @Test
    fun theWaterfallWinsOverALowerBidAndWhenNoBidComes() {
        initialize("EXCHANGE_LOW")
        val banner = loadBanner("EXCHANGE_LOW", BannerEvents())
        assertNull(findView(banner, AdView::class.java))
        assertEquals("google-banner-1", findView(banner, com.google.android.gms.ads.AdView::class.java)!!.adUnitId)
        assertEquals("103", notices("loss")["exchange-banner-low"]!!["reason"])

        // No bid for the interstitial's unit: the Google interstitial of the waterfall shows.
        loadAndShowInterstitial("EXCHANGE_LOW")
        assertEquals(2, BackendServer.start().received("/bid/exchange").size)
        assertNull(BackendServer.start().received("/bid/notice/win").firstOrNull())
    }
}
