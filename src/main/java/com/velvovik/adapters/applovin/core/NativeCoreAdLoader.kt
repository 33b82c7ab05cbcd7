/*
 * Loads native ads through a MaxNativeAdLoaderImpl for one pending request at a time and routes
 * the loader's callbacks back to the wrapped ads. The constructor sets listeners and extra
 * parameters, load stores the request and its local extras, and loadOnUiThread starts the load. A
 * loaded ad is wrapped, given cached info and kept by weak reference, so later revenue, click and
 * expiry callbacks can find its wrapper by identity.
 */
package com.velvovik.adapters.applovin.core

import android.util.Log
import com.applovin.impl.mediation.ads.MaxNativeAdLoaderImpl
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdRevenueListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.nativeAds.MaxNativeAdListener
import com.applovin.mediation.nativeAds.MaxNativeAdView
import com.applovin.sdk.AppLovinSdk
import com.velvovik.adapters.applovin.AdInternals
import com.velvovik.adapters.applovin.AdapterUtils
import com.velvovik.adapters.applovin.wrapper.NativeAdWrapper
import com.velvovik.mediation.core.MediationAdLoaderUI
import com.velvovik.mediation.core.MediationAdLoaderWork
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.mediation.core.MediationNativeAdRequest
import com.cleversolutions.ads.AdError
import com.cleversolutions.ads.android.CAS
import java.lang.ref.WeakReference

internal class NativeCoreAdLoader(
    request: MediationNativeAdRequest
) : MaxNativeAdListener(), MaxAdRevenueListener, MediationAdLoaderWork, MediationAdLoaderUI {

    private val adUnitId = request.unitId

    /**
     * Both load callbacks clear this, so each request gets at most one result and an ad loaded
     * with no request is destroyed.
     */
    private var request: MediationNativeAdRequest? = request

    fun getAdUnitId(): String = adUnitId

    /**
     * Held weakly, so a wrapper released elsewhere is pruned on the next lookup; every access
     * holds lock.
     */
    private val loadedAds = ArrayList<WeakReference<NativeAdContentAdapter>>()

    private val lock = Any()

    /**
     * Matches by identity; the pass also drops entries whose wrapper is gone or whose maxAd is
     * null, so a wrapper stays findable only while maxAd is set.
     */
    private fun findAdWrapper(ad: MaxAd): NativeAdContentAdapter? {
        var result: NativeAdContentAdapter? = null

        // Searches for the wrapper of the ad and drops released entries
        synchronized(lock) {
            loadedAds.removeAll { ref ->
                val adWrapper = ref.get() ?: return@removeAll true
                if (adWrapper.maxAd === ad) {
                    result = adWrapper
                }
                adWrapper.maxAd == null
            }
        }

        return result
    }

    @JvmName("loaderOf") internal fun getLoader() = loader

    /**
     * Declared before init, so the init block can configure it.
     */
    internal val loader = MaxNativeAdLoaderImpl(
        adUnitId,
        AdInternals.getSdkInternal(
            AppLovinSdk.getInstance(request.getContext())
        )
    )

    init {
        loader.setRevenueListener(this)
        loader.setNativeAdListener(this)
        CAS.targetingOptions.getContentUrl()?.let {
            loader.setExtraParameter("content_url", it)
        }

        AdapterUtils.getExtraKeysTrue(request)?.forEach {
            loader.setExtraParameter(it, "true")
        }
        AdapterUtils.getExtraKeysFalse(request)?.forEach {
            loader.setExtraParameter(it, "false")
        }
    }

    override fun load(unitRequest: MediationAdUnitRequest) {
        val nativeRequest = unitRequest as MediationNativeAdRequest
        this.request = nativeRequest
        loader.setLocalExtraParameter("admob_ad_choices_placement", nativeRequest.adChoicesPlacement)
        loader.setLocalExtraParameter("cas_mute", nativeRequest.isStartMuted)
    }

    /**
     * The pending request must already be set by the constructor or load, or the loaded ad is
     * destroyed.
     */
    override fun loadOnUiThread(unitRequest: MediationAdUnitRequest) {
        loader.loadAd(null)
    }

    /**
     * A paid revenue event also counts as the impression.
     */
    override fun onAdRevenuePaid(ad: MaxAd) {
        val content = findAdWrapper(ad) ?: return
        val casNativeAd = (ad.nativeAd as? NativeAdWrapper)?.casNative
        CoreAdapterCache.instance.applyAdInfo(content, ad, casNativeAd, null)
        content.listener?.onAdImpression(content)
    }

    override fun onNativeAdClicked(ad: MaxAd) {
        val content = findAdWrapper(ad) ?: return
        content.listener?.onAdClicked(content)
    }

    override fun onNativeAdExpired(ad: MaxAd) {
        val content = findAdWrapper(ad) ?: return
        content.listener?.onAdExpired(content)
    }

    override fun onNativeAdLoaded(view: MaxNativeAdView?, ad: MaxAd) {
        val unitRequest = request
        if (unitRequest == null) {
            loader.destroy(ad)
            return
        }
        request = null
        if (view != null) {
            Log.println(Log.WARN, "CAS.AI", unitRequest.getLogTag() + ": Loaded template ad")
        }
        val nativeAd = ad.nativeAd
        if (nativeAd == null) {
            CoreAdapterCache.instance.onAdFailed(unitRequest, ad, AdError(0, "Loaded but Ad assets is nil"))
            loader.destroy(ad)
            return
        }

        val wrapper = NativeAdContentAdapter(nativeAd, ad, this)
        val cache = CoreAdapterCache.instance
        // An ad taken from the cache has its winning entry removed from the SDK, skipped when the
        // cache has no sdk.
        val loadedAd = cache.takeAd(ad.adUnitId, ad)
        cache.applyAdInfo(wrapper, ad, loadedAd, unitRequest)
        if (loadedAd != null) {
            AdInternals.toV2Ad(ad)?.let {
                AdInternals.removeWinningAd(cache.sdk ?: return@let, it)
            }
        }
        // The wrapper is registered before delivery, so callbacks arriving after delivery can find
        // it.
        synchronized(lock) {
            loadedAds.add(WeakReference(wrapper))
        }
        unitRequest.onNativeAdLoaded(wrapper)
        ad.waterfall?.let { AdapterUtils.applyWaterfallRequest(it, unitRequest) }
    }

    /**
     * Failures with no pending request are ignored; the request is cleared before onFailed.
     */
    override fun onNativeAdLoadFailed(id: String, error: MaxError) {
        request?.let {
            request = null
            it.onFailed(AdapterUtils.toAdError(error))
            error.waterfall?.let { waterfall ->
                AdapterUtils.applyWaterfallRequest(waterfall, it)
            }
        }
    }
}
