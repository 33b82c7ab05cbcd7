/*
 * Reads and updates the shared MediationSource tables. fromJson returns the source already at the
 * JSON id, or one found by name, or builds and registers a new one. configureAdapters first clears
 * every adapter's overrides and then merges the per-id JSON entries, so each call replaces what
 * the previous call set.
 */
package com.velvovik.internal.mediation

import android.util.Log
import com.velvovik.internal.ErrorFormatter
import com.velvovik.internal.JsonUtils
import com.velvovik.internal.ServiceLogger
import com.cleversolutions.ads.android.CAS
import org.json.JSONArray
import org.json.JSONObject

/** The mediation sources: found by id or network name, read from the settings, their adapters switched. */
internal abstract class MediationSourceRegistry {
    companion object {

        fun getUnknown(): MediationSource {
            return MediationSource.unknown
        }

        fun getById(id: Int): MediationSource {
            // Negative, out-of-range and empty ids all resolve to the unknown source, so the
            // result is never null.
            return MediationSource.sourcesById.getOrNull(id) ?: MediationSource.unknown
        }

        fun findByName(name: String): MediationSource? {
            // This is a linear scan of sourceList that skips empty slots, and the first exact name
            // match wins.
            MediationSource.sourceList.forEach { source ->
                if (source != null && source.name == name) return source
            }
            return null
        }

        fun fromJson(json: JSONObject): MediationSource {
            val id = json.optInt("id", -1)
            return synchronized(MediationSource.lock) {
                // An existing entry at the id is returned unchanged, whatever the rest of the JSON
                // says. A missing id reads as -1 and matches nothing here.
                MediationSource.sourceList.getOrNull(id)
                    ?: run {
                        val name = json.opt("net")?.toString()
                        // The name lookup applies only without an id, and a match leaves the
                        // synchronized block directly.
                        if (id < 0 && name != null) {
                            findByName(name)?.let { return@synchronized it }
                        }
                        (if (name == "AdMob") {
                            MediationSource(30, id, "DSPExchange")
                        } else {
                            MediationSource(32, id, name ?: "Custom")
                        }).also { source ->
                            if (id >= 0) {
                                val list = MediationSource.sourceList
                                while (list.size <= id) {
                                    list.add(null)
                                }
                                list[id] = source
                            }
                        }
                    }
            }
        }

        fun disableAdapters(classNames: List<String>, disabledBy: String) {
            synchronized(MediationSource.lock) {
                for (className in classNames) {
                    findByName(className)?.let {
                        if (CAS.settings.debugMode) {
                            Log.println(Log.DEBUG, "CAS.AI", "Service: ${it.name} Adapter disabled by $disabledBy")
                        }
                        it.adapter = InvalidMediationAdapter
                    }
                }
            }
        }

        fun configureAdapters(array: JSONArray?) {
            synchronized(MediationSource.lock) {
                // This clearing happens before the null check, so a null array leaves every
                // adapter with no overrides.
                for (source in MediationSource.sourcesById) {
                    source?.adapter?.config?.overrides = null
                }
            }
            if (array == null) return

            val count = array.length()
            for (i in 0 until count) {
                try {
                    val adapterJson = array.optJSONObject(i) ?: continue
                    val id = adapterJson.optInt("id", -1)

                    // An unknown id resolves to the unknown source. Entries whose adapter is
                    // InvalidMediationAdapter are ignored.
                    val adapter = getById(id).getAdapter(false)
                    if (adapter !== InvalidMediationAdapter) {
                        synchronized(adapter.config.lock) {
                            val overrides = adapter.config.overrides
                            // A second entry for the same adapter merges into the existing map,
                            // lowercasing its keys and overwriting earlier values.
                            if (overrides != null) {
                                for (key in adapterJson.keys()) {
                                    overrides[key.lowercase()] = adapterJson.get(key)
                                }
                            } else {
                                adapter.config.overrides = JsonUtils.toStringMap(adapterJson)
                            }
                        }
                    }
                } catch (e: Throwable) {
                    ServiceLogger.log(
                        "Service: Configure adapter",
                        ErrorFormatter.format(e, StringBuilder(": ")),
                        Log.ERROR,
                        "CAS.AI"
                    )
                }
            }
        }
    }
}
