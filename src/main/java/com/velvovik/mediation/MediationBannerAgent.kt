package com.velvovik.mediation

import com.velvovik.mediation.core.MediationAd

/** A loaded banner that is told when it shows. */
interface MediationBannerAgent : MediationAd {
    fun setVisible(visible: Boolean)
    fun onImpressionComplete()
}
