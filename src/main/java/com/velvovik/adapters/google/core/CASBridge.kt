/*
 * Google mediation adapter that serves every ad format by handing the load to the GoogleAdBridge
 * registered through AdRequestManager.createLoader. Each format's load method forwards to loadAd.
 * loadAd finds the loader from the LoaderHandle in the configuration extras and fails the load
 * with code 10 when none is found. Initialization reports success at once, and version info is
 * parsed from dotted version strings.
 */
package com.velvovik.adapters.google.core

import android.content.Context
import com.cleversolutions.ads.android.CAS
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.VersionInfo
import com.google.android.gms.ads.mediation.Adapter
import com.google.android.gms.ads.mediation.InitializationCompleteCallback
import com.google.android.gms.ads.mediation.MediationAdCallback
import com.google.android.gms.ads.mediation.MediationAdConfiguration
import com.google.android.gms.ads.mediation.MediationAdLoadCallback
import com.google.android.gms.ads.mediation.MediationAppOpenAd
import com.google.android.gms.ads.mediation.MediationAppOpenAdCallback
import com.google.android.gms.ads.mediation.MediationAppOpenAdConfiguration
import com.google.android.gms.ads.mediation.MediationBannerAd
import com.google.android.gms.ads.mediation.MediationBannerAdCallback
import com.google.android.gms.ads.mediation.MediationBannerAdConfiguration
import com.google.android.gms.ads.mediation.MediationConfiguration
import com.google.android.gms.ads.mediation.MediationInterstitialAd
import com.google.android.gms.ads.mediation.MediationInterstitialAdCallback
import com.google.android.gms.ads.mediation.MediationInterstitialAdConfiguration
import com.google.android.gms.ads.mediation.MediationNativeAdCallback
import com.google.android.gms.ads.mediation.MediationNativeAdConfiguration
import com.google.android.gms.ads.mediation.MediationRewardedAd
import com.google.android.gms.ads.mediation.MediationRewardedAdCallback
import com.google.android.gms.ads.mediation.MediationRewardedAdConfiguration
import com.google.android.gms.ads.mediation.NativeAdMapper

internal class CASBridge : Adapter() {

    override fun getSDKVersionInfo(): VersionInfo {
        // Uses the first three dotted parts of the CAS SDK version. Fewer than three parts give
        // 0.0.0, and a non-numeric part throws NumberFormatException.
        val sdkVersion = CAS.getSDKVersion().split('.')
        if (sdkVersion.size >= 3) {
            return VersionInfo(
                sdkVersion[0].toInt(),
                sdkVersion[1].toInt(),
                sdkVersion[2].toInt()
            )
        }
        return VersionInfo(0, 0, 0)
    }

    override fun getVersionInfo(): VersionInfo {
        val adapterVersionName = "24.7.0.0".split('.')
        if (adapterVersionName.size >= 4) {
            return VersionInfo(
                adapterVersionName[0].toInt(),
                adapterVersionName[1].toInt(),
                adapterVersionName[2].toInt() * 100 + adapterVersionName[3].toInt()
            )
        }
        return VersionInfo(0, 0, 0)
    }

    override fun initialize(
        context: Context,
        callback: InitializationCompleteCallback,
        configurations: MutableList<MediationConfiguration>
    ) {
        // Success is reported without reading the context or the configurations.
        callback.onInitializationSucceeded()
    }

    override fun loadBannerAd(
        config: MediationBannerAdConfiguration,
        callback: MediationAdLoadCallback<MediationBannerAd, MediationBannerAdCallback>
    ) {
        loadAd(config, callback)
    }

    override fun loadInterstitialAd(
        config: MediationInterstitialAdConfiguration,
        callback: MediationAdLoadCallback<MediationInterstitialAd, MediationInterstitialAdCallback>
    ) {
        loadAd(config, callback)
    }

    override fun loadRewardedAd(
        config: MediationRewardedAdConfiguration,
        callback: MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback>
    ) {
        loadAd(config, callback)
    }

    override fun loadNativeAdMapper(
        config: MediationNativeAdConfiguration,
        callback: MediationAdLoadCallback<NativeAdMapper, MediationNativeAdCallback>
    ) {
        loadAd(config, callback)
    }

    override fun loadAppOpenAd(
        config: MediationAppOpenAdConfiguration,
        callback: MediationAdLoadCallback<MediationAppOpenAd, MediationAppOpenAdCallback>
    ) {
        loadAd(config, callback)
    }

    private fun loadAd(
        config: MediationAdConfiguration,
        callback: MediationAdLoadCallback<*, *>
    ) {
        // Only requests built through createLoader carry a handle. A request without one, or whose
        // id is no longer registered, fails here.
        val loader = AdRequestManager.findLoader(config)
        if (loader == null) {
            callback.onFailure(AdError(10, "Invalid load state", "com.velvovik"))
            return
        }
        // The unchecked cast lets one loader method serve every format's callback type. The ad
        // type the loader passes back is not checked here.
        @Suppress("UNCHECKED_CAST")
        loader.loadAd(config, callback as MediationAdLoadCallback<Any, MediationAdCallback>)
    }
}
