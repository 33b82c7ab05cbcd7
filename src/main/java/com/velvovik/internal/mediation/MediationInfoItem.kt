/*
 * Describes one mediation source entry: its source, an optional label, raw settings text and a
 * priority level. It is built directly or from a JSON object. ensureLoaded turns the settings text
 * into the string parameters held by ParameterStore.
 */
package com.velvovik.internal.mediation

import android.util.Log
import com.velvovik.internal.ErrorFormatter
import com.velvovik.internal.JsonUtils
import com.velvovik.internal.content.ParameterStore
import com.velvovik.mediation.MediationInfo
import org.json.JSONException
import org.json.JSONObject
import org.json.JSONTokener

internal class MediationInfoItem(
    val source: MediationSource,
    override val label: String = "",
    val settings: String = "",
    val priority: Int = 0
) : ParameterStore(null), MediationInfo {

    /**
     * A missing label or settings becomes an empty string, and a missing lvl becomes 0.
     */
    constructor(json: JSONObject) : this(
        MediationSourceRegistry.fromJson(json),
        json.optString("label"),
        json.optString("settings"),
        json.optInt("lvl", 0)
    )

    override val networkId: Int
        get() = source.id

    /**
     * Source name A with label b gives A_b; with an empty label it is just A.
     */
    override val fullLabel: String
        get() = if (label.isEmpty()) source.name else "${source.name}_$label"

    override val networkName: String
        get() = source.name

    /**
     * Empty settings set parameters to null. Text that is not a JSON object is rejected and
     * logged, and on any failure parameters keep their previous value.
     */
    override fun ensureLoaded() {
        val logMessage = "Invalid json $fullLabel: $settings"
        try {
            parameters = if (settings.isNotEmpty()) {
                val value = JSONTokener(settings).nextValue()
                if (value !is JSONObject) {
                    throw JSONException("Unterminated object")
                }
                JsonUtils.toStringMap(value)
            } else null
        } catch (error: Throwable) {
            Log.println(
                Log.ERROR,
                "CAS.AI",
                "Service: " + logMessage + ErrorFormatter.format(error, StringBuilder(": ")),
            )
        }
    }

    override fun getUnitLabel(): String = label

    override fun toString() = fullLabel
}
