package com.velvovik.adapters.applovin

import android.util.Log
import com.applovin.impl.o3
import com.applovin.impl.v4
import com.applovin.sdk.AppLovinSdk
import com.velvovik.adapters.applovin.core.CoreAdapterCache

object AppLovinSettings {

    fun applyStartupSettings() {
        // Does nothing until the cache holds an SDK instance.
        val sdk = CoreAdapterCache.sdk ?: return
        applySettingValue("saf", "", sdk)
        applySettingValue("saui", "", sdk)
    }

    fun applyMediationSettings() {
        val cache = CoreAdapterCache
        val sdk = cache.sdk ?: return
        applySettingValue("mra_af", "", sdk)
        applySettingValue("mra", -1, sdk)
        applySettingValue("teouauiidb", false, sdk)
        applySettingValue("susaode", false, sdk)

        applySettingValue("auto_init_mediation_debugger", false, sdk)
        // Startup settings are reapplied here only while the cache is not yet initialised.
        if (!cache.isEnabled()) {
            applyStartupSettings()
        }
    }

    fun getInternalProperty(key: String): v4? {
        // Class.forName loads and initialises o3 before the key lookup through v4.a.
        Class.forName(o3::class.java.name)
        v4.a(key)?.let {
            return it
        }
        Log.w("CAS.AI_C", "Internal property '$key' not found")
        return null
    }

    private fun applySettingValue(key: String, value: Any, sdk: AppLovinSdk) {
        try {
            // An unknown key is skipped after the warning. Any throwable is logged, so one failing
            // key does not stop the others.
            val property = getInternalProperty(key) ?: return
            sdk.getSdkServices().a(property, value)
        } catch (e: Throwable) {
            Log.w("CAS.AI_C", "Internal settings failed", e)
        }
    }
}
