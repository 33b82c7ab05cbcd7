package com.velvovik.adapters.google

import android.app.Activity
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import com.cleversolutions.ads.AdError
import com.cleversolutions.ads.AdSize
import com.cleversolutions.ads.android.CASBannerView
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.mediation.MediationInterstitialAdConfiguration
import com.velvovik.adapters.google.core.AdRequestManager
import com.velvovik.adapters.google.core.LoaderHandle
import com.velvovik.internal.mediation.MediationInfoItem
import com.velvovik.internal.mediation.MediationSource
import com.velvovik.mediation.api.MediationAdFactory
import com.velvovik.mediation.core.MediationScreenAdRequest
import com.velvovik.sdk.AdFormat
import com.velvovik.internal.main.AdAdapterRegistry
import java.time.Duration
import android.widget.Button
import android.widget.TextView
import com.velvovik.internal.content.screen.ScreenAdRequest
import com.velvovik.sdk.nativead.CASNativeLoader
import com.velvovik.sdk.nativead.CASNativeView
import com.velvovik.sdk.nativead.NativeAdContent
import com.velvovik.sdk.nativead.NativeAdContentCallback
import com.velvovik.sdk.screen.CASAppOpen
import com.velvovik.adapters.AdapterAdsTestBase
import com.velvovik.sdk.screen.CASInterstitial
import org.robolectric.shadows.ShadowDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The SDK's ad formats loaded from a Google unit of the settings stand-in, through the Google adapter. */
@RunWith(RobolectricTestRunner::class)
class GoogleAdsTest : AdapterAdsTestBase() {

    @Test
    fun bannerShowsTheGoogleAdAndReportsItsEvents() {
        initialize("YOUR_CAS_ID")
        val listener = BannerEvents()
        // The banner is in the layout of an activity that then shows.
        val screen = Robolectric.buildActivity(Activity::class.java).create()
        // The banner takes the new activity's context, so it lives in that activity's window
        // rather than the base class's activity.
        val banner = CASBannerView(screen.get(), "YOUR_CAS_ID")
        banner.setAdListener(listener)
        banner.setSize(AdSize.BANNER)
        screen.get().setContentView(banner)
        screen.start().resume().visible()
        banner.load()

        // Loading is asynchronous; the wait ends once the ad is presented, before the click.
        awaitMain { "presented" in listener.events }
        val adView = findView(banner, AdView::class.java)!!
        assertEquals("google-banner-1", adView.adUnitId)
        // The click goes to the Google view's first child, which makes the listener record
        // "clicked".
        adView.getChildAt(0).performClick()
        // Idling runs the posted click callback before the list is compared.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("loaded", "presented", "clicked"), listener.events)

        // The settings' refresh interval (30 s) of visible time brings the next ad. (Robolectric
        // keeps the window's visibility GONE: the window shows as it does on a device.)
        banner.dispatchWindowVisibilityChanged(View.VISIBLE)
        // Kept to tell the refreshed ad from the first one.
        val firstResponse = adView.responseInfo!!.responseId
        // More than four events means the refresh's "loaded" and "presented" have followed the
        // first three.
        awaitMain { listener.events.size > 4 }
        assertEquals(listOf("loaded", "presented", "clicked", "loaded", "presented"), listener.events)
        val nextAdView = findView(banner, AdView::class.java)!!
        // A different response id shows a new ad was fetched, not the first one presented again.
        assertTrue(nextAdView.responseInfo!!.responseId != firstResponse)

        banner.destroy()
        shadowOf(Looper.getMainLooper()).idle()
        // After destroy and an idle pass, the ad view of the refreshed ad holds no children.
        assertEquals(0, nextAdView.childCount)
    }

    /** The shown full-screen ad: the Google stand-in's dialog. */
    private fun clickAndClose(events: List<String>) {
        awaitMain { "showed" in events }
        val dialog = ShadowDialog.getLatestDialog()
        // The dialog's content view holds the ad's label as its first child and the close button
        // as its second.
        val content = dialog.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as ViewGroup
        (content.getChildAt(0) as TextView).performClick()
        (content.getChildAt(1) as Button).performClick()
        awaitMain { "dismissed" in events }
    }

    @Test
    fun interstitialLoadsShowsAndKeepsItsInterval() {
        initialize("YOUR_CAS_ID")
        val callback = ScreenEvents()
        val interstitial = CASInterstitial("YOUR_CAS_ID")
        interstitial.contentCallback = callback
        // Autoload is off, so the second load happens only when the test calls it.
        interstitial.setAutoloadEnabled(false)
        interstitial.load(activity)
        awaitMain { "loaded" in callback.events }

        interstitial.show(activity)
        clickAndClose(callback.events)
        assertEquals(listOf("loaded", "showed", "clicked", "dismissed"), callback.events)

        // The next one loads, but may show only once the settings' interval (30 s) has passed.
        callback.events.clear()
        interstitial.load(activity)
        awaitMain { "loaded" in callback.events }
        // This show comes within the interval, so the callback records a refusal with code 11 in
        // place of "showed".
        interstitial.show(activity)
        awaitMain { callback.events.size > 1 }
        assertEquals(listOf("loaded", "not shown 11"), callback.events)
    }

    /** Closes the shown full-screen ad, after it has played for the given time. */
    private fun watchAndClose(events: List<String>, watched: Duration) {
        awaitMain { "showed" in events }
        // Advances the main looper's clock by the watched time before the close button is pressed.
        shadowOf(Looper.getMainLooper()).idleFor(watched)
        val content = ShadowDialog.getLatestDialog().findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as ViewGroup
        (content.getChildAt(1) as Button).performClick()
        awaitMain { "dismissed" in events }
    }

    @Test
    fun managersRewardedAdRewardsOncePerWatchedImpression() {
        initialize("YOUR_CAS_ID")
        // Reaches the manager's screen loader through the registry; the !! fails the test if the
        // id has no adapter or manager.
        val rewarded = AdAdapterRegistry.findAdapter("YOUR_CAS_ID")!!.mManager!!.screenAdLoader
        val callback = ScreenEvents()
        (rewarded.request as ScreenAdRequest).callback = callback
        // Auto reload is off, so each ad comes only from the test's startLoad calls.
        rewarded.autoReloadEnabled = false
        rewarded.startLoad(activity, 0)
        awaitMain { "loaded" in callback.events }
        rewarded.show(activity, false)
        // Six seconds of play before closing earns "rewarded"; the second ad, closed at once,
        // earns nothing.
        watchAndClose(callback.events, Duration.ofSeconds(6))
        assertEquals(listOf("loaded", "showed", "rewarded", "dismissed"), callback.events)

        // The next ad, closed before its end, earns nothing.
        callback.events.clear()
        rewarded.startLoad(activity, 0)
        awaitMain { "loaded" in callback.events }
        rewarded.show(activity, false)
        watchAndClose(callback.events, Duration.ZERO)
        assertEquals(listOf("loaded", "showed", "dismissed"), callback.events)
    }

    @Test
    fun appOpenAdLoadsAndShowsThroughTheScreenController() {
        initialize("YOUR_CAS_ID")
        val callback = ScreenEvents()
        val appOpen = CASAppOpen("YOUR_CAS_ID")
        appOpen.contentCallback = callback
        appOpen.load(activity)
        awaitMain { "loaded" in callback.events }
        appOpen.show(activity)
        // The app-open ad is closed without play time, and its list has no "rewarded" entry.
        watchAndClose(callback.events, Duration.ZERO)
        assertEquals(listOf("loaded", "showed", "dismissed"), callback.events)
    }

    @Test
    fun nativeAdRendersIntoTheSdkTemplateOfItsSize() {
        initialize("YOUR_CAS_ID")
        val events = ArrayList<String>()
        var loaded: NativeAdContent? = null
        val loader = CASNativeLoader(activity, "YOUR_CAS_ID", object : NativeAdContentCallback() {
            override fun onNativeAdLoaded(ad: NativeAdContent) { loaded = ad }
            override fun onNativeAdFailedToLoad(error: AdError) { events.add("failed ${error.code}") }
            override fun onAdClicked(ad: NativeAdContent) { events.add("clicked") }
        })
        loader.load()
        // The wait also ends on a failure, which then fails the test at loaded!! below.
        awaitMain { loaded != null || events.isNotEmpty() }

        // A tall ad (360 x 600 dp) takes the large portrait template.
        val view = CASNativeView(activity)
        view.setAdTemplateSize(AdSize.getInlineBanner(360, 600))
        view.setNativeAd(loaded!!)
        activity.setContentView(view)
        resumeOnce()
        shadowOf(Looper.getMainLooper()).idle()
        // The headline carries the unit id, so it shows which unit's ad was bound.
        assertEquals("Ad google-native-1", view.headlineView!!.text)
        assertEquals("Open", view.callToActionView!!.text)
        view.callToActionView!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Only clicks and failures go to events, so a single "clicked" shows no load failure
        // happened.
        assertEquals(listOf("clicked"), events)
    }

    /** A native view resized while it shows its ad holds the new size's template alone, bound again. */
    @Test
    fun aResizedNativeViewHoldsOnlyTheNewTemplate() {
        initialize("YOUR_CAS_ID")
        var loaded: NativeAdContent? = null
        CASNativeLoader(activity, "YOUR_CAS_ID", object : NativeAdContentCallback() {
            override fun onNativeAdLoaded(ad: NativeAdContent) { loaded = ad }
            override fun onNativeAdFailedToLoad(error: AdError) {}
        }).load()
        awaitMain { loaded != null }
        val view = CASNativeView(activity)
        // Starts from the banner-sized template, which the later resize replaces.
        view.setAdTemplateSize(AdSize.BANNER)
        view.setNativeAd(loaded!!)
        activity.setContentView(view)
        resumeOnce()
        shadowOf(Looper.getMainLooper()).idle()

        view.setAdTemplateSize(AdSize.getInlineBanner(360, 600))
        // The same ad is bound again after resizing; one child in the container shows the old
        // template was removed.
        view.setNativeAd(loaded!!)
        assertEquals(1, view.renderer.container.childCount)
        assertEquals("Ad google-native-1", view.headlineView!!.text)
    }

    /** A banner for settings without a banner unit fails as an empty waterfall does, and the id's native ad still loads after it. */
    @Test
    fun aFormatWithoutUnitFailsAndTheNextLoadGoesOn() {
        // failedLoadCodes gives "failed 3" for the banner without a unit, then "loaded" for the
        // next load.
        assertEquals(listOf("failed 3", "loaded"), failedLoadCodes("GOOGLE_NO_BANNER"))
        assertEquals("Ad google-native-1", loadAndClickNative("GOOGLE_NO_BANNER"))
    }

    @Test
    fun anEmptyUnitIdReachesTheFailedCallbacks() {
        initialize("EMPTY_UNIT_ID")
        val listener = BannerEvents()
        val banner = CASBannerView(activity, "EMPTY_UNIT_ID")
        banner.setAdListener(listener)
        activity.setContentView(banner)
        banner.load()
        awaitMain { listener.events.isNotEmpty() }
        // single() requires exactly one event, so a failed banner must not also report loaded or
        // presented.
        assertTrue(listener.events.single().startsWith("failed"))

        val callback = ScreenEvents()
        val interstitial = CASInterstitial("EMPTY_UNIT_ID")
        interstitial.contentCallback = callback
        interstitial.setAutoloadEnabled(false)
        interstitial.load(activity)
        awaitMain { callback.events.isNotEmpty() }
        // The interstitial of the same id must fail as well, with no other callback before it.
        assertTrue(callback.events.single().startsWith("failed"))
    }

    /** A "Core" unit's load that fails leaves no loader waiting for Google's custom event. */
    @Test
    fun aFailedCoreLoadReleasesItsBridgeLoader() {
        initialize("YOUR_CAS_ID")
        val request = MediationAdFactory.createRequest(AdFormat.INTERSTITIAL)
        // Source id 0 with the "Core" label makes the loader build a bridge loader for Google's
        // custom event.
        request.source = MediationInfoItem(MediationSource.byId(0), "Core")
        val loader = InterstitialAdLoader(request as MediationScreenAdRequest)
        loader.loadOnUiThread(request)
        // The extras as Google's mediation gets them, through a parcel: the loader's id alone.
        val extras = Bundle().apply { putParcelable("", LoaderHandle(loader.getLoader()!!.getIndex(), null)) }
        val configuration = MediationInterstitialAdConfiguration(Bundle(), extras)
        // Right after the load starts, the bridge loader can still be found from the
        // configuration.
        assertNotNull(AdRequestManager.findLoader(configuration))
        shadowOf(Looper.getMainLooper()).idle()
        // Idling lets the failed load finish, after which findLoader no longer returns the loader.
        assertNull(AdRequestManager.findLoader(configuration))
    }
}
