package com.velvovik.mediation.core

import android.view.ViewGroup
import com.cleversolutions.ads.AdSize

/** A banner request: its size and the banner's layout. */
interface MediationBannerAdRequest : MediationAdUnitRequest {
    /** 0 banner, 1 leaderboard, 2 medium rectangle, 3 thin. */
    fun getSizeType(): Int
    /** Where the app places the banner: 0, 1 or 2, or 3 for inline in content. */
    val position: Int
    fun getAdSize(): AdSize
    fun setAdSize(adSize: AdSize)
    fun onBannerAdReady(ad: MediationBannerAd)
    fun createLayoutParams(): ViewGroup.LayoutParams
    fun createAdLayoutParams(): ViewGroup.LayoutParams
}
