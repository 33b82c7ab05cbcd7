package com.velvovik.adapters.dtexchange

import android.os.Looper
import com.velvovik.adapters.AdapterAdsTestBase
import com.velvovik.mediation.core.MediationAdapterBase
import com.velvovik.mediation.core.MediationInitAdRequest
import java.time.Duration
import java.util.concurrent.CountDownLatch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** DT Exchange units of the settings stand-in load and show through the DT Exchange adapter and its stand-in. */
@RunWith(RobolectricTestRunner::class)
class DtExchangeAdsTest : AdapterAdsTestBase() {

    @Test
    fun bannerAndInterstitialComeFromTheirSpots() {
        assertTrue(loadAndClickBanner("DTEXCHANGE").contains("dtexchange-banner-1"))
        assertTrue(loadAndShowInterstitial("DTEXCHANGE").contains("dtexchange-interstitial-1"))
    }

    @Test
    fun rewardedComesFromItsSpotAndRewards() {
        assertTrue(loadAndWatchRewarded("DTEXCHANGE").contains("dtexchange-rewarded-1"))
    }

    @Test
    fun anEmptySpotFailsAsAConfigurationError() {
        assertEquals(listOf("failed 10", "failed 10"), failedLoadCodes("DTEXCHANGE_FAIL"))
    }

    /** A network whose start call returns once the test lets it; the test gives its answer. */
    private class HeldStart : MediationAdapterBase() {
        val called = CountDownLatch(1)
        val released = CountDownLatch(1)
        @Volatile
        var worker: Thread? = null
        @Volatile
        var returned = false

        override fun getSDKVersion() = "1.0"
        override fun getAdapterVersion() = "1.0"
        override fun getActivityClass(): Class<*> = throw ClassNotFoundException()
        override fun initAds(request: MediationInitAdRequest) {
            worker = Thread.currentThread()
            called.countDown()
            released.await()
            returned = true
        }
    }

    /**
     * A start answered at once on the main looper once the SDK's worker is back from the start call:
     * the main queue is held until the worker stops (waiting for the queue, or done), so the answer
     * comes before anything the worker posts after the call. The network stays started past the
     * start's 5 s timeout.
     */
    @Test
    fun aStartAnsweredAtOnceStaysStarted() {
        resumeOnce()
        initialize("DTEXCHANGE")
        val network = HeldStart()
        network.config.requestInit("DTEXCHANGE", null)!!.initAdapterIfNeeded()
        network.called.await()
        val worker = network.worker!!
        synchronized(Looper.getMainLooper().queue) {
            network.released.countDown()
            while (!network.returned || worker.state == Thread.State.RUNNABLE) Thread.yield()
            network.config.onSuccess()
        }
        // What the worker posts is queued before the clock moves on.
        while (worker.state == Thread.State.RUNNABLE || worker.state == Thread.State.BLOCKED) Thread.yield()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))
        assertTrue(network.isInitialized)
    }
}
