/*
 * Pairs a parameter map with a unit label, a mediation string and a MediationSource, and reports
 * that label as the store's unit label.
 */
package com.velvovik.internal.content

import com.velvovik.internal.mediation.MediationSource
import java.util.HashMap

internal class LabeledContentRequest(
    parameters: HashMap<String, Any?>?,
    @JvmField val unitLabel: String,
    @JvmField val mediation: String,
    @JvmField val source: MediationSource
) : ParameterStore(parameters) {

    override fun getUnitLabel(): String {
        return unitLabel
    }

}
