/*
 * Wraps a loaded Pangle app-open ad as a mediation screen ad. It forwards the ad's click, dismiss
 * and shown callbacks to the mediation listener, and reports the shown event as an impression.
 */
package com.velvovik.adapters.pangle

import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenAd
import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenAdInteractionListener
import com.velvovik.mediation.api.MediationAdListener
import com.velvovik.mediation.core.MediationAdBase
import com.velvovik.mediation.core.MediationScreenAd

internal class PangleAppOpenAd(
    private val openAd: PAGAppOpenAd, placementId: String
) : MediationAdBase(24, placementId), MediationScreenAd,
    PAGAppOpenAdInteractionListener {

    override fun show(listener: MediationAdListener) {
        // The interaction listener is attached before showing, so that the show-time callbacks
        // below reach this object.
        openAd.setAdInteractionListener(this)
        openAd.show(listener.getContextService().getActivityOrNull())
    }

    override fun onAdClicked() {
        listener?.onAdClicked(this)
    }

    override fun onAdDismissed() {
        listener?.onAdDismissed(this)
    }

    override fun onAdShowed() {
        listener?.onAdImpression(this)
    }
}
