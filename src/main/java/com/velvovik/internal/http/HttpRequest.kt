/*
 * Extensions on OkHttp builders and responses that shape each service request: an optional
 * User-Agent, fixed language and charset headers, a forced network fetch, JSON POST bodies that
 * may be gzipped, and reading the response text with manual gzip inflation. A builder is set up
 * with applyUserAgent and setJsonBody. It is then finished by enqueueRequest, which is
 * asynchronous and reports to a Callback, or by executeRequest, which blocks. readBodyString then
 * turns the Response into text.
 */
package com.velvovik.internal.http

import android.util.Log
import com.velvovik.internal.ErrorFormatter
import com.velvovik.internal.services.ServiceLocator
import com.velvovik.mediation.DebugUnit
import com.velvovik.mediation.api.MediationAdFactory
import com.cleversolutions.ads.android.CAS
import okhttp3.CacheControl
import okhttp3.Callback
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import java.nio.charset.StandardCharsets
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.nio.charset.Charset
import java.util.zip.GZIPInputStream

/**
 * Adds the header only when the device reports a user agent; otherwise the builder is returned
 * unchanged, so calls chain either way.
 */
internal fun Request.Builder.applyUserAgent(): Request.Builder {
    ServiceLocator.device.userAgent?.let {
        header("User-Agent", it)
    }
    return this
}

internal fun Request.Builder.prepareRequest() {
}

/**
 * Builds the request from this builder and hands it to the shared client asynchronously, so the
 * outcome reaches callback.onFailure or onResponse. The URL is logged only when detailed logging
 * and debug mode are both on.
 */
internal fun Request.Builder.enqueueRequest(callback: Callback, logger: DebugUnit) {
    header("Accept-Language", "en-US")
    header("Accept-Charset", "UTF-8")
    // FORCE_NETWORK keeps the client from answering from its cache, so the call always reaches the
    // server.
    cacheControl(CacheControl.FORCE_NETWORK)
    val request = build()
    if (MediationAdFactory.Companion.isDetailedLogging() && CAS.settings.debugMode) {
        Log.println(
            Log.VERBOSE,
            "CAS.AI",
            "${logger.getLogTag()}: (D) Request: ${request.url()}",
        )
    }
    ServiceLocator.httpClient.newCall(request).enqueue(callback)
}

/**
 * Does the same preparation as enqueueRequest, but runs the call on the calling thread and blocks
 * until a Response arrives or an IOException is thrown. The caller must close the returned
 * Response.
 */
internal fun Request.Builder.executeRequest(logger: DebugUnit): Response {
    header("Accept-Language", "en-US")
    header("Accept-Charset", "UTF-8")
    cacheControl(CacheControl.FORCE_NETWORK)
    val request = build()
    if (MediationAdFactory.Companion.isDetailedLogging() && CAS.settings.debugMode) {
        Log.println(
            Log.VERBOSE,
            "CAS.AI",
            "${logger.getLogTag()}: (D) Request: ${request.url()}",
        )
    }
    return ServiceLocator.httpClient.newCall(request).execute()
}

/**
 * Encodes body as UTF-8 and attaches it as a POST body; with gzipCompression the bytes are
 * compressed first.
 */
internal fun Request.Builder.setJsonBody(body: String, gzipCompression: Boolean) {
    var bytes = body.toByteArray()

    if (gzipCompression) {
        try {
            val uncompressed = bytes.size
            bytes = bytes.gzipCompress()
            // Set only after compression succeeds. If gzipCompress throws, the catch logs it and
            // the original bytes are sent without this header, so the header never claims gzip for
            // plain bytes.
            header("Content-Encoding", "gzip")
        } catch (error: Throwable) {
            Log.println(
                Log.ERROR,
                "CAS.AI",
                "Service: GZip body" + ErrorFormatter.format(error, StringBuilder(": ")),
            )
        }
    }
    header("Content-Type", "application/json; charset=utf-8")
    header("Accept", "application/json")
    // The body is created with no media type, so the Content-Type header set above is what
    // describes it.
    post(
        RequestBody.create(null, bytes)
    )
}

/**
 * In debug mode, logs the status and the time elapsed since the request was sent, then returns
 * null when there is no body. The body is consumed here, so it can be read only once.
 */
internal fun Response.readBodyString(): String? {
    if (CAS.settings.debugMode) {
        Log.println(
            Log.VERBOSE,
            "CAS.AI",
            "Service: " + StringBuilder("Http response ").append(code())
                .append(" from ").append(request().url().host())
                .append(" [").append(System.currentTimeMillis() - sentRequestAtMillis())
                .append(" ms]")
                .toString(),
        )
    }
    val body = this.body() ?: return null

    // A gzip Content-Encoding leads to manual inflation. Bytes without the gzip signature are kept
    // as they are and decoded as plain text.
    if (header("content-encoding") == "gzip") {
        var bytes = body.bytes()
        if (bytes.size >= 2 &&
            bytes[0] == 31.toByte() && // 31 is first gzip byte
            bytes[1] == 139.toByte() // 139 is second gzip byte
        ) {
            if (bytes.size >= 2 &&
                bytes[0] == 31.toByte() && // 31 is first gzip byte
                bytes[1] == 139.toByte() // 139 is second gzip byte
            ) {
                // Inflates into memory through a 1 KB buffer; read returns -1 at the end of the
                // stream, which ends the loop.
                val output = ByteArrayOutputStream()
                java.util.zip.GZIPInputStream(ByteArrayInputStream(bytes)).use { gzip ->
                    val tempBuffer = ByteArray(1024)
                    var bytesRead: Int
                    while ((gzip.read(tempBuffer).also { bytesRead = it }) > 0) {
                        output.write(tempBuffer, 0, bytesRead)
                    }
                    bytes = output.toByteArray()
                }
                output.close()
            }
        }

        val type = body.contentType()
        // Uses the charset from Content-Type, falling back to UTF-8 when the type or its charset
        // is absent.
        val charset: Charset = type?.charset(StandardCharsets.UTF_8) ?: StandardCharsets.UTF_8
        return String(bytes, charset)
    }
    // Without gzip encoding, OkHttp's string() reads the body and picks the charset itself.
    return body.string()
}
