/*
 * Holds one network's initialization state and resolves its settings, reading each parameter from
 * the request first and then from the mediation source that init attaches.
 */
package com.velvovik.internal.mediation

import com.velvovik.internal.content.BaseAdRequest
import com.velvovik.internal.content.MediationEntryIterator
import com.velvovik.internal.main.AdapterSettings
import com.velvovik.mediation.MediationInfo
import com.cleversolutions.ads.AdError

internal abstract class InitRequestBase : BaseAdRequest("") {

    @Volatile
    var state = 1
    var error: AdError? = null
    var networkId: Int = 33
    @JvmField
    var appId: String = ""
    var hybridFlow: Boolean = true

    final override fun getLogTag(): String {
        // The default id 33 logs as Main, and other ids log as the registered source name plus
        // Adapter. While state is 10 the tag ends with > Initialization.
        val name = if (networkId == 33) "Main"
        else MediationSourceRegistry.getById(networkId).name + "Adapter"
        val postfix = if (state == 10)
            " > Initialization"
        else ""
        return "$name$postfix"
    }

    override fun getParameter(key: String): Any? {
        return super.getParameter(key) ?: source?.getParameter(key)
    }

    fun getAppId(): String {
        return appId
    }

    fun updateHybridFlow() {
        // This is only re-evaluated while the flag is true, so once false it stays false. An int
        // hybrid_flow parameter of 1 keeps it, and any other value clears it.
        if (hybridFlow) {
            // Networks using the hybrid flow unless the parameter overrides it
            hybridFlow = getInt("hybrid_flow",
                when (networkId) {
                    0, 1, 3, 10, 11, 14, 15, 19, 24, 27 -> 1
                    else -> 0
                }
            ) == 1
        }
    }

    fun init(settings: AdapterSettings?, info: MediationInfo?) {
        if (source == null) {
            source = info as MediationInfoItem? ?: MediationEntryIterator(settings, networkId).current
        }
        // This is filled only once, from a network-specific setting or key, then the appid
        // parameter, then an empty string.
        if (appId.isEmpty()) {
            appId = when (networkId) {
                0 -> settings?.gameId
                1 -> getString("ApplicationID")
                4 -> getString("GameID")
                5 -> settings?.appId
                10 -> getString("AccountID")
                else -> null
            } ?: getString("appid") ?: ""
        }
    }
}
