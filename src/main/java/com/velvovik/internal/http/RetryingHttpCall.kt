/*
 * Sends one HTTP request, retries it after network failures, and then tells an optional tracking
 * callback that the URL is finished. run starts the call with this object as the OkHttp Callback.
 * onFailure rebuilds the builder from the failed request, then either reschedules itself with a
 * delay that grows fourfold or passes itself to the retry scheduler. onResponse ends the cycle on
 * any HTTP status. requestBuilder is the shared state: run clears it and onFailure refills it.
 */
package com.velvovik.internal.http

import android.util.Log
import com.velvovik.internal.services.ServiceLocator
import com.velvovik.mediation.DebugUnit
import com.velvovik.mediation.api.MediationTrackingURLCallback
import com.velvovik.sdk.base.CASHandler
import com.cleversolutions.ads.android.CAS
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response
import java.io.IOException

internal class RetryingHttpCall : Runnable, Callback {

    /**
     * Callback is null here, so no completion is reported. A retryDelay of 0 or less turns retries
     * off, since onFailure retries only for delays from 1 to 150000 ms.
     */
    constructor(
        requestBuilder: Request.Builder?,
        logger: DebugUnit,
        retryDelay: Int
    ) {
        this.requestBuilder = requestBuilder
        this.logger = logger
        this.retryDelay = retryDelay
        this.callback = null
    }

    /**
     * Tracking form: a GET of url with the device User-Agent, a first delay of 2000 ms, and
     * ServiceLocator as the log source.
     */
    constructor(
        url: String,
        callback: MediationTrackingURLCallback?
    ) {
        requestBuilder = Request.Builder().url(url).applyUserAgent()
        logger = ServiceLocator
        retryDelay = 2000
        this.callback = callback
    }

    var requestBuilder: Request.Builder?
    val logger: DebugUnit
    var retryDelay: Int = 2000
    val callback: MediationTrackingURLCallback?

    override fun onFailure(call: Call, e: IOException) {
        val url = call.request().url()
        if (CAS.settings.debugMode) {
            Log.println(
                Log.VERBOSE,
                "CAS.AI",
                "${logger.getLogTag()}: Http response error from ${url.host()}: ${Log.getStackTraceString(e)}",
            )
        }

        // Traced from 2000 ms on the delayed path, retries wait 2000, 8000, 32000 and 128000 ms.
        // retryDelay then becomes 512000, so the next failure reports the URL as finished. The
        // delay grows only on the delayed path, not when the scheduler takes the call.
        if (retryDelay in 1..150000) {
            requestBuilder = call.request().newBuilder()

            if (ServiceLocator.retryScheduler.isBusy()) {
                CASHandler.main(retryDelay, this)
                // Next retryDelay will be so greater
                retryDelay *= 4
            } else {
                ServiceLocator.retryScheduler.enqueue(this)
            }
        } else {
            // When retries are exhausted or disabled, the URL counts as finished even though no
            // response arrived.
            callback?.onTrackingFinished(url.toString())
        }
    }

    override fun onResponse(call: Call, response: Response) {
        val url = call.request().url()
        if (CAS.settings.debugMode) {
            Log.println(
                Log.VERBOSE,
                "CAS.AI",
                "${logger.getLogTag()}: Http response ${response.code()} from ${url.host()}",
            )
        }
        // Any HTTP status, including error codes, ends tracking; the response is closed unread to
        // release its connection.
        callback?.onTrackingFinished(url.toString())
        response.close()
    }

    override fun run() {
        // Taking and clearing the builder makes a second run without a new failure do nothing.
        val request = requestBuilder ?: return
        requestBuilder = null
        request.enqueueRequest(this, logger)
    }

}
