/*
 * Builds a Google AdView for a banner request, sizes it from the request and loads it, then hands
 * a BannerAdWrapper to the request on success. The view is held in adView only between
 * loadOnUiThread and the first load callback. A failure destroys the view and defers to
 * AdapterAdListener. A success wraps the view and clears the field, so from then on the wrapper
 * owns it.
 */
package com.velvovik.adapters.google

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import com.velvovik.mediation.core.MediationAdLoaderUI
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.mediation.core.MediationBannerAdRequest
import com.cleversolutions.ads.AdError
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError

internal class BannerAdLoader(request: MediationBannerAdRequest) : AdapterAdListener(request), MediationAdLoaderUI {

    private var adView: AdView? = null

    override fun loadOnUiThread(request: MediationAdUnitRequest) {
        // The unchecked cast throws ClassCastException if this is called with any request other
        // than a banner request.
        val bannerRequest = request as MediationBannerAdRequest
        val context = bannerRequest.getContext()

        val view = AdView(context)
        view.visibility = View.VISIBLE
        if (view.visibility != View.VISIBLE) {
            bannerRequest.onFailed(AdError(2, "Ad blocked by OS"))
            return
        }
        // Size is chosen in this order: isAdaptive(), then isInline(), then a fixed size from
        // getSizeType() (1 is leaderboard, 2 is medium rectangle, anything else is a standard banner).
        val adSize = bannerRequest.getAdSize().let {
            when {
                it.isAdaptive() -> {
                    // The anchored adaptive size takes only the width and the current orientation,
                    // and the SDK picks the height.
                    com.google.android.gms.ads.AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(
                        context,
                        it.getWidth()
                    )
                }
                it.isInline() -> {
                    // The inline adaptive size takes both the width and a maximum height from the
                    // request.
                    com.google.android.gms.ads.AdSize.getInlineAdaptiveBannerAdSize(
                        it.getWidth(),
                        it.getHeight()
                    )
                }
                else -> {
                    when (bannerRequest.getSizeType()) {
                        1 -> com.google.android.gms.ads.AdSize.LEADERBOARD
                        2 -> com.google.android.gms.ads.AdSize.MEDIUM_RECTANGLE
                        else -> com.google.android.gms.ads.AdSize.BANNER
                    }
                }
            }
        }
        view.setBackgroundColor(Color.TRANSPARENT)
        view.setAdSize(adSize)
        view.adUnitId = bannerRequest.unitId
        // This loader receives both the ad lifecycle events and the paid events from the view.
        view.adListener = this
        view.setOnPaidEventListener(this)
        // The ad's child views cannot take focus.
        view.descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS

        // The view is stored before loadAd, so any load callback can find it.
        adView = view
        view.loadAd(bannerRequest.createAdRequest(this))
    }

    override fun onAdFailedToLoad(error: LoadAdError) {
        // The view that loaded nothing is let go with its request.
        adView?.destroy()
        adView = null
        // The base class is told of the error only after the view has been destroyed and released.
        super.onAdFailedToLoad(error)
    }

    override fun onAdLoaded() {
        // This returns early if the view was already handed over, or if the request is gone or is
        // not a banner request.
        val adView = adView ?: return
        val request = getRequest() as? MediationBannerAdRequest ?: return
        val adContent = BannerAdWrapper(adView)
        setLoadedAd(adContent, adView.responseInfo)
        request.onBannerAdReady(adContent)
        // The field is cleared after the handover, so a later failure callback cannot destroy a
        // view the wrapper now owns.
        this.adView = null
    }
}
