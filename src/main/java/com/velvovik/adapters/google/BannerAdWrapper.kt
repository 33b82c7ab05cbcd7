/*
 * Wraps a loaded AdView as a mediation banner ad. createView returns the same view on every call,
 * while destroy posts the view teardown through CASHandler.
 */
package com.velvovik.adapters.google

import android.view.View
import com.velvovik.mediation.api.MediationAdListener
import com.velvovik.mediation.core.MediationAdBase
import com.velvovik.mediation.core.MediationBannerAd
import com.velvovik.mediation.core.MediationBannerAdRequest
import com.velvovik.sdk.base.CASHandler
import com.google.android.gms.ads.AdView

class BannerAdWrapper(
    private val adView: AdView
) : MediationAdBase(),
    MediationBannerAd {

    private fun destroyView() {
        // The listener is read before destroy. If it is an AdapterAdListener, its loaded wrapper
        // is destroyed as well.
        val adListener = adView.adListener as? AdapterAdListener
        adView.destroy()
        adListener?.getLoadedWrapper()?.destroyAd()
    }

    override fun destroy() {
        // The base teardown runs immediately, but the view is torn down later by the posted task.
        super.destroy()
        // View teardown is passed to CASHandler.post instead of running inline.
        CASHandler.post { destroyView() }
    }

    override fun createView(mediationRequest: MediationBannerAdRequest, listener: MediationAdListener): View {
        return adView
    }
}
