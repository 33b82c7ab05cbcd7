/*
 * Loads one AppLovin MAX banner, leader or MREC view for one mediation banner request and reports
 * the result back to that request. load picks the format, builds an optional adaptive
 * configuration, configures and stores the view, and starts one load with auto refresh stopped.
 * onAdLoaded takes the pending request once, checks the format, resizes the view and hands it
 * over, after which createView returns it.
 */
package com.velvovik.adapters.applovin.core

import android.graphics.Color
import android.view.View
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.MaxAdViewAdListener
import com.applovin.mediation.MaxAdViewConfiguration
import com.applovin.mediation.ads.MaxAdView
import com.applovin.sdk.AppLovinSdkUtils
import com.velvovik.adapters.applovin.AdInternals
import com.velvovik.adapters.applovin.AdapterUtils
import com.velvovik.mediation.api.MediationAdListener
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.mediation.core.MediationBannerAd
import com.velvovik.mediation.core.MediationBannerAdRequest
import com.velvovik.sdk.AdFormat
import com.velvovik.sdk.base.CASHandler
import com.cleversolutions.ads.AdError
import com.cleversolutions.ads.android.CAS

internal class BannerCoreAd(maxUnitId: String) : ApplovinAdBridgeAd(maxUnitId), MediationBannerAd,
    MaxAdViewAdListener {

    /**
     * Set by load and cleared by destroy; while null, onAdLoaded fails the request and createView
     * throws.
     */
    private var adView: MaxAdView? = null

    // The pending request under the accessor names this class calls.
    @JvmName("unitRequestOf") private fun getUnitRequest() = unitRequest
    @JvmName("unitRequestTo") private fun setUnitRequest(request: MediationAdUnitRequest?) { unitRequest = request }

    /**
     * The request is stored first so onAdLoaded can find it; a size type other than 0, 1 or 2,
     * such as 3, fails the request with code 10 before any view exists.
     */
    override fun load(unitRequest: MediationAdUnitRequest) {
        setUnitRequest(unitRequest)

        val adRequest = unitRequest as MediationBannerAdRequest
        val format = when (adRequest.getSizeType()) {
            0 -> MaxAdFormat.BANNER
            1 -> MaxAdFormat.LEADER
            2 -> MaxAdFormat.MREC
            else -> {
                unitRequest.onFailed(AdError(10, "Not supported ad size "
                        + adRequest.getAdSize()))
                return
            }
        }

        val size = adRequest.getAdSize()
        // The flag comes from isInline, so an inline 320 by 100 size yields INLINE with width 320
        // and maximum height 100, while a size that is only adaptive yields ANCHORED with -1.
        val adaptive = size.isInline()
        // There is no configuration unless the size is adaptive or inline. Inline is inline adaptive
        // with the size's height as maximum; otherwise it is anchored and -1 is passed.
        val config = if (!size.isAdaptive() && !adaptive) null else
            MaxAdViewConfiguration.builder()
                .setAdaptiveType(
                    if (adaptive) MaxAdViewConfiguration.AdaptiveType.INLINE
                    else MaxAdViewConfiguration.AdaptiveType.ANCHORED
                )
                .setAdaptiveWidth(size.width)
                .setInlineMaximumHeight(if (adaptive) size.height else -1)
                .build()
        // The view sends its ad and revenue callbacks to this object; its layout size is corrected
        // in onAdLoaded.
        val view = MaxAdView(getMaxUnitId(), format, config).apply {
            setListener(this@BannerCoreAd)
            setRevenueListener(this@BannerCoreAd)
            setBackgroundColor(Color.TRANSPARENT)
            layoutParams = adRequest.createAdLayoutParams()
        }

        // Every extra parameter is set before loadAd so it applies to this load.
        view.setExtraParameter("force_banner", "true")
        view.setExtraParameter("disable_auto_retries", "true")
        view.setExtraParameter("allow_pause_auto_refresh_immediately", "true")
        view.setExtraParameter("disable_precache", "true")

        CAS.targetingOptions.getContentUrl()?.let { view.setExtraParameter("content_url", it) }

        AdapterUtils.getExtraKeysTrue(unitRequest)?.forEach { view.setExtraParameter(it, "true") }
        AdapterUtils.getExtraKeysFalse(unitRequest)?.forEach { view.setExtraParameter(it, "false") }
        adView = view

        // Auto refresh is stopped before the single load, so the view does not reload on its own
        // timer.
        view.stopAutoRefresh()
        view.loadAd()
    }

    private fun destroyAdView(view: MaxAdView) {
        view.destroy()
    }

    /**
     * adView is cleared at once so createView and a late onAdLoaded no longer see it, while the
     * view itself is destroyed later through CASHandler.post.
     */
    override fun destroy() {
        super.destroy()
        adView?.let {
            CASHandler.post {
                destroyAdView(it)
            }
            adView = null
        }
    }

    /**
     * Collapse and expand are reported to the listener, if any, as dismiss and show.
     */
    override fun onAdCollapsed(ad: MaxAd) {
        listener?.onAdDismissed(this)
    }

    override fun onAdExpanded(ad: MaxAd) {
        listener?.onAdShowed(this)
    }

    /**
     * The pending request is taken and cleared, so any later onAdLoaded returns right after
     * super.onAdLoaded.
     */
    override fun onAdLoaded(ad: MaxAd) {
        super.onAdLoaded(ad)
        val unitRequest = getUnitRequest() ?: return
        setUnitRequest(null)

        val format = ad.format
        // Example: a MEDIUM_RECTANGLE request that receives a BANNER ad compares false with true,
        // so it fails with code 10 and this ad is destroyed.
        val isMRec = format == MaxAdFormat.MREC
        if (isMRec != (unitRequest.format == AdFormat.MEDIUM_RECTANGLE)) {
            CoreAdapterCache.instance.onAdFailed(unitRequest, ad, AdError(10,
                "Incorrect format (${format.label}) loaded for (${unitRequest.format.name})"
                        + " ad. Please verify if the ad unit ID (${getMaxUnitId()}) is assigned"
                        + " to the correct ad format."))
            destroy()
            return
        }

        val view = adView
        if (view == null) {
            CoreAdapterCache.instance.onAdFailed(unitRequest, ad, AdError(0,
                "Ad loaded after View was destroyed"))
            destroy()
            return
        }
        // The ad's dp size is converted to pixels, and the params are reassigned so the view picks
        // up the new size.
        val size = ad.size
        view.layoutParams = view.layoutParams.also { lp ->
            lp.width = AppLovinSdkUtils.dpToPx(view.context, size.getWidth())
            lp.height = AppLovinSdkUtils.dpToPx(view.context, size.getHeight())
        }

        // update inner ad view size
        AdInternals.toV2Ad(ad)?.let { v2 ->
            val adViewV2 = AdInternals.getAdView(v2)
            // An attached inner view copies the outer pixel size; otherwise the dp size is stored
            // as internal values of the ad.
            if (adViewV2 != null && adViewV2.parent != null) {
                adViewV2.layoutParams = adViewV2.layoutParams.also {
                    it.width = view.layoutParams.width
                    it.height = view.layoutParams.height
                }
            } else {
                AdInternals.setInternalAdValue(v2, "ad_view_width", size.getWidth())
                AdInternals.setInternalAdValue(v2, "ad_view_height", size.getHeight())
            }
        }

        (unitRequest as MediationBannerAdRequest).onBannerAdReady(this)
    }

    override fun createView(unitRequest: MediationBannerAdRequest, listener: MediationAdListener): View {
        // Throws if called before load created the view or after destroy.
        return adView!!
    }
}
