/*
 * Mirrors IAB consent values that a consent tool stores in SharedPreferences into in-memory
 * fields. Registered as a preference listener, it reloads only the field tied to a changed key. It
 * ignores keys not starting with "IAB", and resets every field when the key is null.
 * readGppSectionIds can also be called directly for an initial load of section ids. Debug logging
 * happens only when SDK logging and CAS debug mode are both on.
 */
package com.velvovik.internal.consent

import android.content.SharedPreferences
import android.util.Log
import com.velvovik.internal.services.ServiceLocator
import com.cleversolutions.ads.android.CAS

internal class GppConsent : SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Null means unknown, from a missing or negative stored int. A stored 1 gives true and any
     * other non-negative value gives false.
     */
    var gdprApplies: Boolean? = null
    /**
     * This and the other int fields read 0 when unset or after a reset.
     */
    var policyVersion = 0
    var gppSectionIds: IntArray? = null
    var purposeConsents: String? = null
    var uspString: String? = null
    var tcString: String? = null
    var gppString: String? = null
    var cmpSdkVersion = 0
    var cmpSdkId = 0

    /**
     * Splits the underscore-separated list and drops non-numeric pieces, so "2_7_x" gives [2, 7].
     * An empty string gives an empty array, and only a missing key gives null.
     */
    fun readGppSectionIds(preferences: SharedPreferences) {
        val sectionIdsString = preferences.getString(IAB_GPP_GppSID, null)
        if (sectionIdsString != null) {
            logDebug(IAB_GPP_GppSID, sectionIdsString)

            val splitList = sectionIdsString.split('_')
            val result: IntArray
            val list = ArrayList<Int>()
            for (s in splitList) {
                s.toIntOrNull()?.let { list.add(it) }
            }
            result = list.toIntArray()
            gppSectionIds = result
        } else {
            gppSectionIds = null
        }
    }

    override fun onSharedPreferenceChanged(preferences: SharedPreferences, key: String?) {
        // Android passes a null key when the preferences are cleared, so every mirrored value is
        // reset to its default.
        if (key == null) {
            // Clear all consents
            purposeConsents = null
            tcString = null
            uspString = null
            policyVersion = 0
            cmpSdkVersion = 0
            cmpSdkId = 0
            gdprApplies = null
            gppString = null
            gppSectionIds = null
            return
        }
        // Non-IAB keys return early; unknown IAB keys fall through the when unchanged.
        if (!key.startsWith("IAB")) return
        when (key) {
            IAB_TCF_TCString -> {
                tcString = preferences.getString(key, null)
                logDebug(key, tcString)
            }

            IAB_GPP_HDR_GppString -> {
                gppString = preferences.getString(key, null)
                logDebug(key, gppString)
            }

            IAB_USPrivacy_String -> {
                uspString = preferences.getString(key, null)
                logDebug(key, uspString)
            }

            IAB_GPP_GppSID -> readGppSectionIds(preferences)

            IAB_TCF_CmpSdkID -> {
                cmpSdkId = preferences.getInt(key, 0)
                logDebug(key, cmpSdkId)
            }

            IAB_TCF_CmpSdkVersion -> {
                cmpSdkVersion = preferences.getInt(key, 0)
                logDebug(key, cmpSdkVersion)
            }

            IAB_TCF_PolicyVersion -> {
                policyVersion = preferences.getInt(key, 0)
                logDebug(key, policyVersion)
            }

            IAB_TCF_gdprApplies -> {
                // The -1 default separates a missing key from a stored 0.
                val intValue = preferences.getInt(key, -1)
                gdprApplies = if (intValue < 0) null else intValue == 1
                logDebug(key, gdprApplies)
            }

            IAB_TCF_PurposeConsents -> {
                purposeConsents = preferences.getString(key, null)
                logDebug(key, purposeConsents)
            }
        }
    }

    companion object {

        private const val IAB_TCF_TCString = "IABTCF_TCString"
        private const val IAB_TCF_gdprApplies = "IABTCF_gdprApplies"
        private const val IAB_TCF_PolicyVersion = "IABTCF_PolicyVersion"
        private const val IAB_TCF_CmpSdkID = "IABTCF_CmpSdkID"
        private const val IAB_TCF_CmpSdkVersion = "IABTCF_CmpSdkVersion"
        private const val IAB_TCF_PurposeConsents = "IABTCF_PurposeConsents"

        private const val IAB_USPrivacy_String = "IABUSPrivacy_String"

        private const val IAB_GPP_HDR_GppString = "IABGPP_HDR_GppString"

        private const val IAB_GPP_GppSID = "IABGPP_GppSID"

        /**
         * Maps a consent tool SDK id to a display name. Ids not listed produce "Unknown Id: "
         * followed by the id, for example "Unknown Id: 42".
         */
        fun vendorName(vendorId: Int) = when (vendorId) {
            5 -> "Usercentrics"
            28 -> "Onetrust / Cookiepro"
            306 -> "mobile.de"
            348 -> "Outfit7"
            10 -> "Quantcast Choices"
            300 -> "Google UMP"
            171 -> "Viber Media"
            76 -> "Sibbo"
            31 -> "Consentmanager"
            6 -> "Sourcepoint Dialogue"
            21 -> "Traffective"
            35 -> "BurdaForward GmbH"
            3 -> "Liveramp"
            397 -> "Autoscout24"
            90 -> "Commanders Act"
            2 -> "SFBX"
            309 -> "Kleinanzeigen"
            303 -> "Impala"
            123 -> "Iubenda"
            318 -> "Seven.One Entertainment"
            7 -> "Didomi"
            else -> "Unknown Id: $vendorId"
        }

        /**
         * Both the SDK logging switch and CAS debug mode must be on for anything to print.
         */
        private fun logDebug(name: String, value: Any?) {
            if (ServiceLocator.isLoggingEnabled()) {
                if (CAS.settings.debugMode) {
                    Log.println(Log.DEBUG, "AdSdk", "Consent Flow: $name: $value")
                }
            }
        }
    }
}
