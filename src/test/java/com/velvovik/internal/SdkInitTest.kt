package com.velvovik.internal

import android.app.Activity
import android.content.Context
import android.os.Looper
import android.view.View
import com.cleversolutions.ads.AdType
import com.cleversolutions.ads.ConsentFlow
import com.cleversolutions.ads.InitialConfiguration
import com.cleversolutions.ads.android.CAS
import com.cleversolutions.ads.AdError
import com.velvovik.internal.content.AdLoadQueue
import com.velvovik.internal.main.AdAdapterRegistry
import com.velvovik.internal.services.ServiceLocator
import com.velvovik.sdk.AdFormat
import com.velvovik.mediation.api.MediationAdFactory
import com.velvovik.mediation.api.MediationTrackingURLCallback
import com.velvovik.sdk.android.R
import com.velvovik.sdk.screen.CASInterstitial
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import server.BackendServer

/** The SDK's init through the builder the app uses, the consent sheet, and the SDK core's load queue, request parameters and tracking calls. */
@RunWith(RobolectricTestRunner::class)
class SdkInitTest {
    private lateinit var activity: Activity

    @Before
    fun startAdService() {
        // The address the SDK's setting cas_settings_url names.
        BackendServer.start()
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The SDK's state lives as long as the process; each test starts like a fresh one.
        ServiceLocator.consentManager.apply {
            flow = ConsentFlow()
            platformType = 2
            status = 0
        }
    }

    @After
    fun stopAdService() {
        BackendServer.stop()
    }

    /** Runs the main looper until the condition holds (the SDK works on its own threads too). */
    private fun awaitMain(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    @Test
    fun managerInitializesWithTheAdServiceSettings() {
        var configuration: InitialConfiguration? = null
        val manager = CAS.buildManager().withCasId("YOUR_CAS_ID")
            .withAdTypes(AdType.Banner, AdType.Interstitial)
            .withTestMode(false)
            .withInitListener { configuration = it }
            .build(activity)

        awaitMain { configuration != null }
        assertNull(configuration!!.error)
        assertSame(manager, configuration!!.manager)
        assertEquals("US", configuration!!.countryCode)
        // Consent first: the UMP stand-in answers "not required".
        assertEquals(4, configuration!!.consentFlowStatus)
        val settings = AdAdapterRegistry.findAdapter("YOUR_CAS_ID")!!.sourceQueue.settings
        assertEquals(listOf("Banner", "Interstitial"), settings.items.map { it.label })
        assertEquals(4.5f, settings.formatPrices[AdFormat.INTERSTITIAL.index]!![1])

        // An app screen restarted in the same process builds its manager again for the same id.
        var again: InitialConfiguration? = null
        CAS.buildManager().withCasId("YOUR_CAS_ID").withInitListener { again = it }.build(activity)
        awaitMain { again != null }
        assertNull(again!!.error)
        assertSame(manager, again!!.manager)
    }

    @Test
    fun emptyIdGivesNotRegisteredConfiguration() {
        var configuration: InitialConfiguration? = null
        val manager = CAS.buildManager().withCasId("")
            .withAdTypes(AdType.Banner, AdType.Interstitial)
            .withTestMode(false)
            .withInitListener { configuration = it }
            .build(activity)

        assertEquals("Not registered ID", configuration!!.error)
        assertEquals("Invalid", manager.managerId)
    }

    @Test
    fun idUnknownToTheAdServiceGivesNotRegisteredError() {
        var configuration: InitialConfiguration? = null
        CAS.buildManager().withCasId("UNKNOWN_ID").withInitListener { configuration = it }.build(activity)

        awaitMain { configuration != null }
        assertEquals("Not registered ID", configuration!!.error)
        assertEquals(false, AdAdapterRegistry.findAdapter("UNKNOWN_ID")!!.isInitialized)
    }

    @Test
    fun consentSheetRecordsAcceptAndDecline() {
        ServiceLocator.attach(activity)
        // The IAB values a consent platform stores are mirrored; an EU user gets the sheet.
        val prefs = activity.getSharedPreferences(activity.packageName + "_preferences", Context.MODE_PRIVATE)
        prefs.edit().putInt("IABTCF_gdprApplies", 1).putString("IABTCF_TCString", "CPtcf").commit()
        assertEquals(true, ServiceLocator.gpp.gdprApplies)
        assertEquals("CPtcf", ServiceLocator.gpp.tcString)

        val consent = ServiceLocator.consentManager
        // A closed sheet starts the settings of every waiting SDK id, which name the platform: read them first.
        Thread(ServiceLocator.initializer).apply { start(); join() }
        consent.platformType = 1
        for ((button, status, stored) in listOf(Triple(R.id.b, 1, "1"), Triple(R.id.e, 2, "0"))) {
            prefs.edit().remove("cas_gdpr_flag").commit()
            consent.status = 0
            consent.flow = ConsentFlow()
            assertTrue(consent.showAutomatically())
            awaitMain { ShadowDialog.getLatestDialog()?.isShowing == true }
            val dialog = ShadowDialog.getLatestDialog()
            assertNotNull(dialog.findViewById(R.id.d))
            dialog.findViewById<View>(button)!!.performClick()
            awaitMain { consent.status == 3 }
            assertEquals(status, ServiceLocator.consentState.status)
            assertEquals(stored, ServiceLocator.consentState.gdprFlag)
        }
    }

    /** A request that fails while another one loads leaves the loading one and the waiting ones queued. */
    @Test
    fun aFailedRequestNotLoadingLeavesTheQueue() {
        val loading = CASInterstitial("YOUR_CAS_ID").unit
        val waiting = CASInterstitial("YOUR_CAS_ID").unit.request
        val queue = AdLoadQueue()
        loading.request.setLoadCallback(loading)
        queue.currentRequest = loading.request
        queue.pendingRequests.add(waiting)
        queue.onRequestCompleted(CASInterstitial("YOUR_CAS_ID").unit.request, AdError(3))
        assertSame(loading.request, queue.currentRequest)
        assertEquals(listOf(waiting), queue.pendingRequests.toList())
    }

    /** A request's parameters: a key set in any case is removed in any case; its key list is a copy. */
    @Test
    fun requestParametersRemoveInAnyCaseAndListTheirKeys() {
        val request = CASInterstitial("YOUR_CAS_ID").unit.request
        request.setParameter("Floor", 1)
        request.setParameter("Timeout", 2)
        for (key in request.parameterKeys) request.setParameter(key + "_seen", 3)
        assertEquals(1, request.removeParameter("Floor"))
        assertNull(request.getParameter("Floor"))
        assertEquals(setOf("timeout", "floor_seen", "timeout_seen"), request.parameterKeys)
    }

    /** A tracking address answered with a body gives its connection back for the next request. */
    @Test
    fun aSentTrackingUrlReleasesItsConnection() {
        ServiceLocator.attach(activity)
        val pool = ServiceLocator.httpClient.connectionPool()
        pool.evictAll()
        var sent: String? = null
        MediationAdFactory.sendTrackingUrl("http://127.0.0.1:18089/ved", object : MediationTrackingURLCallback {
            override fun onTrackingFinished(url: String) { sent = url }
        })
        awaitMain { sent != null && pool.idleConnectionCount() == 1 }
    }
}
