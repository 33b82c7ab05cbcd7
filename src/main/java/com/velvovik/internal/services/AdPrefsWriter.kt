package com.velvovik.internal.services

import android.content.SharedPreferences

/** Stores the last requested banner placement and format per SDK id. */
internal object AdPrefsWriter {
    @JvmStatic
    fun writeBannerSettings(prefs: SharedPreferences, flags: Int, casId: String) {
        prefs.edit().putInt("cas_banner_flags_$casId", flags).apply()
    }

    @JvmStatic
    fun writeFormat(prefs: SharedPreferences, formatCode: Int, casId: String) {
        prefs.edit().putInt("cas_format_$casId", formatCode).apply()
    }
}
