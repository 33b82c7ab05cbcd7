/*
 * Takes MAX's calls for five ad formats and sends every load through one private load routine.
 * That routine keeps the format's bridge in wrapper, asks CoreAdapterCache for a loader matching
 * the response parameters, and then either reports failure through the bridge or starts the
 * request. The show calls pass whatever activeAd holds to the bridge of the latest load. With no
 * bridge, they report a display failure straight to MAX's listener. initialize gives the cache the
 * SDK wrapper and enables it before reporting success.
 */
package com.applovin.mediation.adapters

import android.app.Activity
import android.content.Context
import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.adapter.MaxAdViewAdapter
import com.applovin.mediation.adapter.MaxAdapter
import com.applovin.mediation.adapter.MaxAdapterError
import com.applovin.mediation.adapter.MaxAppOpenAdapter
import com.applovin.mediation.adapter.MaxInterstitialAdapter
import com.applovin.mediation.adapter.MaxNativeAdAdapter
import com.applovin.mediation.adapter.MaxRewardedAdapter
import com.applovin.mediation.adapter.listeners.MaxAdViewAdapterListener
import com.applovin.mediation.adapter.listeners.MaxAppOpenAdapterListener
import com.applovin.mediation.adapter.listeners.MaxInterstitialAdapterListener
import com.applovin.mediation.adapter.listeners.MaxNativeAdAdapterListener
import com.applovin.mediation.adapter.listeners.MaxRewardedAdapterListener
import com.applovin.mediation.adapter.parameters.MaxAdapterInitializationParameters
import com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters
import com.applovin.sdk.AppLovinSdk
import com.velvovik.adapters.applovin.core.CoreAdapterCache
import com.velvovik.adapters.applovin.wrapper.AppOpenAdapterBridge
import com.velvovik.adapters.applovin.wrapper.BannerAdapterBridge
import com.velvovik.adapters.applovin.wrapper.BaseAdapterBridge
import com.velvovik.adapters.applovin.wrapper.InterstitialAdapterBridge
import com.velvovik.adapters.applovin.wrapper.NativeAdapterBridge
import com.velvovik.adapters.applovin.wrapper.RewardedAdapterBridge
import com.velvovik.mediation.core.MediationAd
import com.velvovik.sdk.AdFormat
import com.cleversolutions.ads.android.CAS

/**
 * The SDK as a MAX custom network: MAX creates this adapter by its class name and asks it for
 * ads; each load runs one SDK request and the ad it gives is shown through the format's bridge.
 */
class CASBridgeMediationAdapter(sdk: AppLovinSdk) : MediationAdapterBase(sdk), MaxInterstitialAdapter,
    MaxRewardedAdapter, MaxAppOpenAdapter, MaxAdViewAdapter, MaxNativeAdAdapter {

    /**
     * The bridge of the latest load. Each load replaces it, so show calls and onLoadError reach
     * the listener of the most recent load; onDestroy clears it.
     */
    internal var wrapper: BaseAdapterBridge? = null
    var floor: Double? = null
    /**
     * The ad that show calls hand to the bridge. onDestroy destroys it and sets it back to null.
     */
    var activeAd: MediationAd? = null
    /**
     * Holds the application context of the last activity a load brought, never the activity
     * itself, so an ended activity is not kept alive.
     */
    private var context: Context? = null

    /**
     * Until a load has supplied an activity, this falls back to AppLovin's application context.
     */
    fun getContext(): Context = context ?: AppLovinSdk.getApplicationContext()

    /**
     * Does nothing while no bridge is set: before the first load and after onDestroy.
     */
    fun onLoadError(error: MaxAdapterError) {
        wrapper?.notifyLoadFailed(error)
    }

    override fun initialize(
        parameters: MaxAdapterInitializationParameters, activity: Activity?,
        listener: MaxAdapter.OnCompletionListener
    ) {
        CoreAdapterCache.sdk = wrappingSdk
        CoreAdapterCache.setEnabled(true)
        // Success is reported at once; nothing is awaited before the listener is called.
        listener.onCompletion(MaxAdapter.InitializationStatus.INITIALIZED_SUCCESS, null)
    }

    override fun getSdkVersion(): String = CAS.getSDKVersion()

    override fun getAdapterVersion(): String = CAS.getSDKVersion() + ".0"

    /**
     * The bridge is dropped before the ad is destroyed. A later show call then finds no bridge and
     * reports a display failure instead of reaching the destroyed ad.
     */
    override fun onDestroy() {
        wrapper = null
        activeAd?.destroy()
        activeAd = null
    }

    /**
     * Shared by every load override. The bridge is stored before the loader runs, so anything that
     * goes through onLoadError during this load reaches this load's listener.
     */
    private fun load(
        parameters: MaxAdapterResponseParameters, activity: Activity?, bridge: BaseAdapterBridge, format: MaxAdFormat
    ) {
        // A null activity leaves the context from an earlier load in place.
        if (activity != null) context = activity.applicationContext
        wrapper = bridge
        // The cache returns the loader for these parameters, creating it if needed.
        val loader = CoreAdapterCache.getOrCreateAdapter(parameters)
        // A non-null error means the load cannot start. The error goes to this load's bridge and
        // startLoad is skipped.
        loader.checkLoadState(this, parameters)?.let {
            bridge.notifyLoadFailed(it)
            return
        }
        // The SDK's format comes from the cache's mapping of MAX's format and parameters; MAX's
        // own format is passed along too.
        loader.startLoad(this, parameters, CoreAdapterCache.toAdFormat(format, parameters), format)
    }

    override fun loadInterstitialAd(
        parameters: MaxAdapterResponseParameters, activity: Activity?, listener: MaxInterstitialAdapterListener
    ) = load(parameters, activity, InterstitialAdapterBridge(listener), MaxAdFormat.INTERSTITIAL)

    /**
     * When wrapper is null (no load yet, or after onDestroy), the listener gets AD_DISPLAY_FAILED.
     */
    override fun showInterstitialAd(
        parameters: MaxAdapterResponseParameters, activity: Activity?, listener: MaxInterstitialAdapterListener
    ) = wrapper?.show(activity, activeAd) ?: listener.onInterstitialAdDisplayFailed(MaxAdapterError.AD_DISPLAY_FAILED, null)

    override fun loadRewardedAd(
        parameters: MaxAdapterResponseParameters, activity: Activity?, listener: MaxRewardedAdapterListener
    ) = load(parameters, activity, RewardedAdapterBridge(listener), MaxAdFormat.REWARDED)

    /**
     * Same fallback as for interstitials, through the rewarded listener.
     */
    override fun showRewardedAd(
        parameters: MaxAdapterResponseParameters, activity: Activity?, listener: MaxRewardedAdapterListener
    ) = wrapper?.show(activity, activeAd) ?: listener.onRewardedAdDisplayFailed(MaxAdapterError.AD_DISPLAY_FAILED, null)

    override fun loadAppOpenAd(
        parameters: MaxAdapterResponseParameters, activity: Activity?, listener: MaxAppOpenAdapterListener
    ) = load(parameters, activity, AppOpenAdapterBridge(listener), MaxAdFormat.APP_OPEN)

    /**
     * Same fallback, through the app-open listener.
     */
    override fun showAppOpenAd(
        parameters: MaxAdapterResponseParameters, activity: Activity?, listener: MaxAppOpenAdapterListener
    ) = wrapper?.show(activity, activeAd) ?: listener.onAppOpenAdDisplayFailed(MaxAdapterError.AD_DISPLAY_FAILED, null)

    /**
     * MREC maps to the SDK's medium rectangle and every other view format maps to BANNER. For
     * example, MAX's LEADER loads as BANNER, while MAX's own format still goes to load unchanged.
     */
    override fun loadAdViewAd(
        parameters: MaxAdapterResponseParameters, format: MaxAdFormat, activity: Activity?,
        listener: MaxAdViewAdapterListener
    ) = load(parameters, activity,
        BannerAdapterBridge(listener, if (format == MaxAdFormat.MREC) AdFormat.MEDIUM_RECTANGLE else AdFormat.BANNER), format)

    /**
     * This adapter has no show method for native or banner loads; only the three full-screen
     * formats have one.
     */
    override fun loadNativeAd(
        parameters: MaxAdapterResponseParameters, activity: Activity?, listener: MaxNativeAdAdapterListener
    ) = load(parameters, activity, NativeAdapterBridge(listener), MaxAdFormat.NATIVE)
}
