package com.velvovik.internal.mediation

import com.velvovik.internal.content.InitAdRequest
import com.velvovik.mediation.core.MediationAdapterBase

/**
 * One ad network the mediation settings name: its type (the network id ads report; 32 for a
 * custom network, 30 for the DSP exchange), its index in the settings and its name.
 */
internal class MediationSource(val type: Int, val id: Int, val name: String) {

    @Volatile
    var adapter: MediationAdapterBase? = null

    val adapterVersion: String
        get() = adapter?.getAdapterVersion() ?: ""

    /** The network's adapter, created on first use; the invalid adapter when it isn't part of the build. */
    fun getAdapter(create: Boolean): MediationAdapterBase {
        adapter?.let { return it }
        val className = adapterClasses[type]
        if (!create || className == null || id < 0) return InvalidMediationAdapter
        return synchronized(lock) {
            adapter ?: (createdAdapters[type] ?: try {
                (Class.forName(className).getDeclaredConstructor().newInstance() as MediationAdapterBase)
                    .also { it.config.setAdapter(type, it) }
            } catch (e: ReflectiveOperationException) {
                InvalidMediationAdapter
            }).also {
                createdAdapters[type] = it
                adapter = it
            }
        }
    }

    /** The network's remote settings: its adapter's configuration. */
    fun getSettings(): InitAdRequest = getAdapter(false).config

    override fun toString(): String = name

    companion object {
        val lock = Any()

        /** The adapter class of each network type, loaded when the build holds it. */
        private val adapterClasses = mapOf(
            0 to "com.velvovik.adapters.google.GoogleAdapter",
            1 to "com.velvovik.adapters.vungle.VungleAdapter",
            4 to "com.velvovik.adapters.unity.UnityAdapter",
            14 to "com.velvovik.adapters.ironsource.IronSourceAdapter",
            10 to "com.velvovik.adapters.inmobi.InMobiAdapter",
            11 to "com.velvovik.adapters.dtexchange.DtExchangeAdapter",
            5 to "com.velvovik.adapters.applovin.AppLovinAdapter",
            8 to "com.velvovik.adapters.exchange.ExchangeAdapter",
            19 to "com.velvovik.adapters.bigo.BigoAdapter",
            23 to "com.velvovik.adapters.mintegral.MintegralAdapter",
            24 to "com.velvovik.adapters.pangle.PangleAdapter"
        )
        private val createdAdapters = HashMap<Int, MediationAdapterBase>()

        /** Sources by id; the settings register theirs here (MediationSourceRegistry.fromJson). */
        val sourceList = ArrayList<MediationSource?>()

        val sourcesById: List<MediationSource?> get() = sourceList

        val unknown = MediationSource(0, -1, "Unknown")

        /** The SDK's own source: ads its main adapter serves. */
        val main = MediationSource(33, 33, "CAS")

        val ADMOB = builtIn(0, "AdMob")
        val MAX = builtIn(5, "AppLovin")
        val IS = builtIn(14, "IronSource")
        val EXCHANGE = builtIn(8, "CASExchange")
        val ENDLESS = builtIn(13, "Endless")
        val LAST_PAGE = builtIn(6, "LastPage")
        val BIGO = builtIn(19, "Bigo")
        val MINTEGRAL = builtIn(23, "Mintegral")
        val PANGLE = builtIn(24, "Pangle")
        val VUNGLE = builtIn(1, "Vungle")
        val UNITY = builtIn(4, "UnityAds")
        val INMOBI = builtIn(10, "InMobi")
        val DT_EXCHANGE = builtIn(11, "DTExchange")

        private fun builtIn(id: Int, name: String): MediationSource {
            val source = MediationSource(id, id, name)
            while (sourceList.size <= id) sourceList.add(null)
            sourceList[id] = source
            return source
        }

        fun byId(id: Int): MediationSource = MediationSourceRegistry.getById(id)
    }
}
