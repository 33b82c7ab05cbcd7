package com.velvovik.adapters.exchange.api.rendering

import android.app.Activity
import android.content.Context
import android.webkit.WebView

/** The web view a creative is rendered in, with the activity a video or click-through uses. */
class AdView(context: Context) : WebView(context) {
    var activity: Activity? = null
        private set
    private var adModel: AdModel? = null

    fun setActivity(activity: Activity) {
        this.activity = activity
    }

    fun getAdModel(): AdModel? = adModel

    fun showMarkup(markup: String) {
        loadDataWithBaseURL(null, markup, "text/html", "UTF-8", null)
    }

    /** Shows a VAST tag's first media file address as a page that plays it, keeping its size. */
    fun showVideo(vastTag: String) {
        adModel = AdModel(CreativeModel.fromVast(vastTag))
        showMarkup(vastTag)
    }
}

/** A loaded creative. */
class AdModel(private val creativeModel: CreativeModel) {
    fun getCreativeModel(): CreativeModel = creativeModel
}

/** A creative's size, from its VAST media file's width and height attributes (0 when absent). */
class CreativeModel(private val width: Int, private val height: Int) {
    fun getWidth(): Int = width
    fun getHeight(): Int = height

    companion object {
        fun fromVast(vast: String): CreativeModel {
            fun attr(name: String) = Regex("$name=\"(\\d+)\"").find(vast)?.groupValues?.get(1)?.toInt() ?: 0
            return CreativeModel(attr("width"), attr("height"))
        }
    }
}
