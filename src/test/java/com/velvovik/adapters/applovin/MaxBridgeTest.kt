/*
 * Drives the SDK as a custom network inside `MaxHostExample`. `startHost` initializes the SDK for
 * its id and then the host with the bridge adapter's class name. Each test loads a unit and shows
 * it on a freshly set-up activity, then `clickAndClose` taps the ad and its close button in the
 * shown dialog. The host's `events` list records callbacks in order, so every test asserts exact
 * sequences.
 */
package com.velvovik.adapters.applovin

import android.app.Activity
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.velvovik.adapters.AdapterAdsTestBase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** The SDK serves its ads to MAX as a custom network (the host's part in MaxHostExample). */
@RunWith(RobolectricTestRunner::class)
class MaxBridgeTest : AdapterAdsTestBase() {

    /** The app starts the SDK for its id; the SDK's ads then come from its AppLovin units. */
    private fun startHost(): MaxHostExample {
        // The SDK must be initialized first; `initialize` skips the build when its adapter is
        // already set up.
        initialize("APPLOVIN_ZONES")
        // The adapter is named by its fully qualified class name as a string.
        val host = MaxHostExample(activity, "com.applovin.mediation.adapters.CASBridgeMediationAdapter")
        host.initialize()
        assertEquals(listOf("INITIALIZED_SUCCESS"), host.events)
        // Cleared so each test's assertions see only its own load and show events.
        host.events.clear()
        return host
    }

    /** Clicks and closes the shown full-screen ad; gives its text. */
    private fun clickAndClose(host: MaxHostExample): String {
        // Waits for both the displayed event and a showing dialog, because either may come first.
        awaitMain { "displayed" in host.events && ShadowDialog.getLatestDialog()?.isShowing == true }
        // The ad's layout puts its label at child 0 and its close button at child 1.
        val content = ShadowDialog.getLatestDialog().findViewById<ViewGroup>(android.R.id.content)!!
            .getChildAt(0) as ViewGroup
        val label = content.getChildAt(0) as TextView
        label.performClick()
        (content.getChildAt(1) as Button).performClick()
        awaitMain { "hidden" in host.events }
        return label.text.toString()
    }

    @Test
    fun interstitialLoadsAndShowsForMax() {
        val host = startHost()
        host.loadInterstitial("max-unit-interstitial", "0")
        awaitMain { host.events.isNotEmpty() }
        assertEquals(listOf("loaded"), host.events)

        // The ad is shown on a separate, fully set-up activity rather than the base class's
        // activity.
        host.showInterstitial("max-unit-interstitial", Robolectric.buildActivity(Activity::class.java).setup().get())
        assertTrue(clickAndClose(host).startsWith("AppLovin ad "))
        assertEquals(listOf("loaded", "displayed", "clicked", "hidden"), host.events)
        host.destroy()
    }

    @Test
    fun rewardedRewardsBeforeHidden() {
        val host = startHost()
        host.loadRewarded("max-unit-rewarded", "0")
        awaitMain { host.events.isNotEmpty() }
        assertEquals(listOf("loaded"), host.events)

        host.showRewarded("max-unit-rewarded", Robolectric.buildActivity(Activity::class.java).setup().get())
        assertTrue(clickAndClose(host).startsWith("AppLovin ad "))
        // The rewarded event must come before hidden.
        assertEquals(listOf("loaded", "displayed", "clicked", "rewarded", "hidden"), host.events)
        host.destroy()
    }

    @Test
    fun aFloorAboveTheSdksPriceIsNoFill() {
        val host = startHost()
        // A floor of "100", where the other tests pass "0", makes the load end in the failure
        // event with code 204 instead of "loaded".
        host.loadInterstitial("max-unit-floor", "100")
        awaitMain { host.events.isNotEmpty() }
        assertEquals(listOf("load failed 204"), host.events)
    }
}
