package com.velvovik.mediation

import android.view.View
import android.view.ViewGroup
import com.velvovik.mediation.api.MediationAdListener
import com.velvovik.mediation.core.MediationBannerAd
import com.velvovik.mediation.core.MediationBannerAdRequest

/** A network's banner of one id that loads itself and is told when it shows. */
abstract class MediationBannerAgent(id: String) : MediationAgent(id), MediationBannerAd {

    /** The network's banner view once loaded. */
    abstract fun getBannerView(): View?

    /** The banner's impression is over: the next load takes another ad. */
    open fun onImpressionComplete() {}

    fun setVisible(visible: Boolean) {
        getBannerView()?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /** The size type of the banner request: 0 banner, 1 leaderboard, 2 medium rectangle. */
    fun getSizeType(): Int = (getRequest() as? MediationBannerAdRequest)?.getSizeType() ?: 0

    fun createAdLayoutParams(): ViewGroup.LayoutParams =
        (getRequest() as MediationBannerAdRequest).createAdLayoutParams()

    override fun createView(request: MediationBannerAdRequest, listener: MediationAdListener): View? = getBannerView()

    // A banner shows in its view, not by itself.
    override fun showAd(activity: android.app.Activity) {}
}
