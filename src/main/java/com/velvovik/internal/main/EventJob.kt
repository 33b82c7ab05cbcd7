/*
 * Collects one analytics event of an SDK id. Callers write named fields through writer and set the
 * format, load mode and content, then schedule hands the event to CASHandler, whose run prints it
 * only in debug mode.
 */
package com.velvovik.internal.main

import android.util.Log
import com.velvovik.internal.JsonWriter
import com.velvovik.internal.content.BaseAdRequest
import com.velvovik.sdk.AdContentInfo
import com.velvovik.sdk.AdFormat
import com.velvovik.sdk.base.CASHandler
import com.cleversolutions.ads.android.CAS

/** One analytics event of an SDK id: its code, format, ad and fields (in the debug log). */
internal class EventJob(private val code: Int, private val casId: String) : Runnable {
    @JvmField
    val writer = JsonWriter().open(3, "{")
    var format: AdFormat? = null
    var loadMode = 0
    var startTime = 0L
    private var content: AdContentInfo? = null

    fun setContent(info: AdContentInfo, details: Any?) {
        content = info
        format = info.format
    }

    fun attach(request: BaseAdRequest) {
        writer.name("unit").value(request.getUnitLabel())
    }

    fun schedule() {
        CASHandler.execute(this)
    }

    override fun run() {
        if (CAS.settings.debugMode) {
            Log.println(
                Log.VERBOSE, "CAS.AI",
                "Service: Event $code $format mode $loadMode ${content?.network ?: ""} [$casId] $writer}"
            )
        }
    }
}
