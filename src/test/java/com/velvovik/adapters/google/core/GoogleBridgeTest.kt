package com.velvovik.adapters.google.core

import android.app.Activity
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.applovin.sdk.AppLovinSdk
import com.google.android.gms.ads.AdRequest
import com.velvovik.adapters.AdapterAdsTestBase
import com.velvovik.internal.main.AdAdapterRegistry
import com.velvovik.mediation.api.MediationAdFactory
import com.velvovik.sdk.AdFormat
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** The SDK serves its ads to Google's mediation as a custom event (the host's part in GoogleHostExample). */
@RunWith(RobolectricTestRunner::class)
class GoogleBridgeTest : AdapterAdsTestBase() {

    /**
     * The app starts the SDK for its id, whose ads come from AppLovin zones; a Google "Core" unit's
     * ad request carries the SDK's loader for the custom event, as the Google adapter builds it.
     */
    private fun startHost(): Pair<GoogleHostExample, AdRequest> {
        initialize("APPLOVIN_ZONES")
        // AppLovin's SDK starts with the app's process; the SDK's own start outlives a test's app.
        AppLovinSdk.getInstance(activity)
        AdAdapterRegistry.getOrCreate("APPLOVIN_ZONES")
        val builder = AdRequest.Builder()
        AdRequestManager.createLoader(MediationAdFactory.createRequest(AdFormat.INTERSTITIAL), builder)
        val host = GoogleHostExample(activity, "com.velvovik.adapters.google.core.CASBridge")
        host.initialize()
        assertEquals(listOf("initialized"), host.events)
        host.events.clear()
        return host to builder.build()
    }

    @Test
    fun interstitialLoadsAndShowsForGoogle() {
        val (host, request) = startHost()
        host.loadInterstitial(request, "0")
        awaitMain { host.events.isNotEmpty() }
        assertEquals(listOf("loaded"), host.events)

        host.showInterstitial(Robolectric.buildActivity(Activity::class.java).setup().get())
        awaitMain { "opened" in host.events || host.events.size > 1 }
        assertEquals(listOf("loaded", "opened"), host.events.take(2))
        val content = ShadowDialog.getLatestDialog().findViewById<ViewGroup>(android.R.id.content)!!
            .getChildAt(0) as ViewGroup
        val label = content.getChildAt(0) as TextView
        assertEquals("AppLovin ad zone-interstitial-1", label.text)
        label.performClick()
        (content.getChildAt(1) as Button).performClick()
        awaitMain { "closed" in host.events }
        assertEquals(listOf("loaded", "opened", "impression", "clicked", "closed"), host.events)
    }

    @Test
    fun aFloorAboveTheSdksPriceIsNoFillAndARequestWithoutTheLoaderIsRefused() {
        val (host, request) = startHost()
        host.loadInterstitial(request, "100")
        awaitMain { host.events.isNotEmpty() }
        host.loadInterstitial(AdRequest.Builder().build(), "0")
        assertEquals(listOf("load failed 0", "load failed 10"), host.events)
    }
}
