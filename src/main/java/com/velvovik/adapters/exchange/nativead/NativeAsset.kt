package com.velvovik.adapters.exchange.nativead

import org.json.JSONObject

/** An OpenRTB native image asset: its address, image type (1 icon, 3 main) and size. */
class NativeAsset(json: JSONObject) {
    val url: String = json.optString("url")
    val type: Int = json.optInt("type")
    val width: Int = json.optInt("w")
    val height: Int? = if (json.has("h")) json.optInt("h") else null
}
