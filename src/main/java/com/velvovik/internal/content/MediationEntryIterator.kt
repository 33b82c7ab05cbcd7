package com.velvovik.internal.content

import com.velvovik.internal.main.AdapterSettings
import com.velvovik.internal.mediation.MediationInfoItem

internal class MediationEntryIterator(
    private val pool: AdapterSettings?,
    private val networkId: Int
) : Iterator<MediationInfoItem> {

    private var index = 0
    internal var current: MediationInfoItem? = null

    init {
        advance()
    }

    /**
     * Skips entries of another network than networkId. An entry is kept only if some non-null
     * formatPrices array has a positive price at that entry's index; a missing index counts as 0.
     * A null pool ends iteration at once.
     */
    fun advance() {
        this.current = null
        pool ?: return
        while (index < pool.items.size) {
            val id = index++
            val entry = pool.items[id]
            if (entry.source.type != networkId) continue
            for (prices in pool.formatPrices) {
                if (prices == null) continue
                if ((prices.getOrNull(id) ?: 0F) > 0F) {
                    current = entry
                    return
                }
            }
        }
    }

    override fun hasNext(): Boolean = current != null

    override fun next(): MediationInfoItem {
        // Throws when hasNext() is false.
        val entry = current!!
        advance()
        return entry
    }
}
