/*
 * Map of named parameters with lowercased keys, guarded by lock. When the map is null, readers and
 * setParameter call ensureLoaded first, which subclasses can override to fill parameters; the base
 * version does nothing. getInt accepts ints, other numbers and numeric strings, and isEnabled and
 * getBoolean build on it, treating negative or missing values as unset.
 */
package com.velvovik.internal.content

import com.velvovik.mediation.core.MediationParameters
import java.util.Locale

internal abstract class ParameterStore(internal var parameters: HashMap<String, Any?>?)
    : MediationParameters {

    internal val lock = Any()

    open fun ensureLoaded() {}

    fun removeParameter(key: String): Any? {
        return synchronized(lock) {
            parameters?.remove(key.lowercase(Locale.ROOT))
        }
    }

    /**
     * A missing or negative value counts as enabled, and only 0 disables: "2" gives true, "0"
     * gives false.
     */
    fun isEnabled(key: String): Boolean {
        val int = getInt(key, -1)
        return if (int < 0) true else int != 0
    }

    /**
     * Returns null for missing, unparsable or negative values.
     */
    fun getBoolean(key: String): Boolean? {
        val int = getInt(key, -1)
        return if (int < 0) null else int != 0
    }

    override fun getParameterKeys(): Set<String> {
        return synchronized(lock) {
            // ensureLoaded runs inside the lock, before the keys are copied into the returned set.
            if (parameters == null) ensureLoaded()
            parameters?.keys?.toSet() ?: emptySet()
        }
    }

    override fun getParameter(key: String): Any? {
        return synchronized(lock) {
            if (parameters == null) ensureLoaded()
            parameters?.get(key.lowercase())
        }
    }

    /**
     * Strings are parsed as a double and then truncated: "3.9" gives 3, and "abc" gives the
     * fallback.
     */
    final override fun getInt(key: String, fallback: Int): Int {
        return when (val value = getParameter(key)) {
            is Int -> value
            is Number -> value.toInt()
            is String -> try {
                value.toDouble().toInt()
            } catch (e: NumberFormatException) {
                fallback
            }
            else -> fallback
        }
    }

    final override fun getString(key: String): String? = getParameter(key)?.toString()

    final override fun setParameter(key: String, value: Any?) {
        val keyLower = key.lowercase(Locale.ROOT)
        synchronized(lock) {
            // A null value only removes the key; it neither calls ensureLoaded nor creates the
            // map.
            if (value == null) {
                parameters?.remove(keyLower)
                return
            } else {
                if (parameters == null) ensureLoaded()
                if (parameters == null) parameters = HashMap()
                parameters?.put(keyLower, value)
            }
        }
    }
}
