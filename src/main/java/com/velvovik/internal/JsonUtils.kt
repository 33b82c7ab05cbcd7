package com.velvovik.internal

import org.json.JSONObject
import java.util.Locale

/** JSON object to a map with lower-case keys, the form parameter look-ups use. */
internal object JsonUtils {
    @JvmStatic
    fun toStringMap(o: JSONObject): HashMap<String, Any?> {
        val map = HashMap<String, Any?>()
        for (key in o.keys()) {
            map[key.lowercase(Locale.ROOT)] = o.get(key)
        }
        return map
    }
}
