/*
 * Prepares native ad data before handing it to the mediation request. The constructor first
 * fetches and merges extra assets when an assets URL is given, then loads a VAST video if the data
 * has a tag, and finally builds ExchangeNativeAdContent from the data. A failed fetch or video
 * load is only logged, so the request still receives content, just without the extra assets or
 * without video. The request is cleared after delivery, so content is delivered at most once.
 */
package com.velvovik.adapters.exchange.bridge

import android.util.Log
import com.velvovik.adapters.exchange.api.data.CreativeType
import com.velvovik.adapters.exchange.api.exceptions.AdException
import com.velvovik.adapters.exchange.api.rendering.NativeRenderer
import com.velvovik.adapters.exchange.configuration.AdConfiguration
import com.velvovik.adapters.exchange.nativead.NativeAdResponse
import com.velvovik.adapters.exchange.rendering.models.AdDetails
import com.velvovik.adapters.exchange.rendering.views.video.VideoViewBase
import com.velvovik.mediation.core.MediationAdLoader
import com.velvovik.mediation.core.MediationNativeAdRequest
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL

class ExchangeNativeAdLoader(
    request: MediationNativeAdRequest,
    private val nativeData: NativeAdResponse
) : VideoViewBase(), MediationAdLoader {

    private var request: MediationNativeAdRequest? = request

    init {
        val assetsUrl = nativeData.assetsUrl
        if (assetsUrl != null) {
            fetchContent(assetsUrl)
        } else {
            loadVideo()
        }
    }

    /**
     * The fetch runs on the constructing thread and waits up to 5000 ms to connect and 5000 ms to
     * read. Any failure, including unparsable JSON, is logged and loading continues with the
     * unmerged data.
     */
    private fun fetchContent(url: String) {
        try {
            val connection = URL(url).openConnection() as HttpURLConnection
            connection.setDoOutput(false)
            connection.setDoInput(true)
            connection.setUseCaches(false)
            connection.requestMethod = "GET"
            connection.connectTimeout = 5000
            connection.readTimeout = 5000
            connection.connect()
            val content = JSONObject(connection.inputStream.bufferedReader().use { it.readText() })
            nativeData.merge(NativeAdResponse(content))
        } catch (e: Throwable) {
            request?.let {
                Log.println(
                    Log.WARN,
                    "CAS.AI",
                    it.logTag + ": Failed to expand native ad content" + ": " + Log.getStackTraceString(e)
                )
            }
        }
        loadVideo()
    }

    private fun loadVideo() {
        // Once content was delivered the request is null, and nothing more is loaded.
        val request = request ?: return
        val tag = nativeData.vastTag
        if (tag.isNullOrBlank()) {
            deliverContent()
        } else {
            val nativeConfig = AdConfiguration().apply {
                setRewarded(false)
                setNativeAd(true)
                enableSound = !request.isStartMuted
                setAdFormat(CreativeType.VAST)
            }
            NativeRenderer(request.context, nativeConfig).let { nativeRenderer ->
                nativeRenderer.setVideoViewListener(this)
                // Autoplay starts off here. ExchangeNativeAdContent.createMediaView turns it on when the view is
                // requested.
                nativeRenderer.setAutoPlay(false)
                nativeRenderer.loadAd(nativeConfig, tag)
                // The renderer is stored in the response so that the content built later finds it
                // as its video view.
                nativeData.renderer = nativeRenderer
            }
        }
    }

    private fun deliverContent() {
        request?.onNativeAdLoaded(ExchangeNativeAdContent(nativeData))
        request = null
    }

    // VideoViewListener
    override fun onLoaded(view: NativeRenderer, adDetails: AdDetails) {
        // The listener is detached before delivery, so the renderer no longer reports to this
        // loader.
        view.setVideoViewListener(null)
        deliverContent()
    }

    override fun onLoadFailed(view: NativeRenderer, exception: AdException) {
        view.setVideoViewListener(null)
        // Dropping the renderer means the delivered content has no video.
        nativeData.renderer = null
        request?.let {
            Log.println(
                Log.WARN,
                "CAS.AI",
                it.logTag + ": Failed to load video content for Native Ad" + ": " + Log.getStackTraceString(exception)
            )
        }

        deliverContent()
    }
}
