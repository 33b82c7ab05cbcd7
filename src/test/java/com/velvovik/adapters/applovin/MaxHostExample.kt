/*
 * Plays MAX's host for a custom network adapter: it builds the adapter by reflection from a class
 * name and the AppLovin SDK instance, starts it, then loads and shows interstitial or rewarded ads
 * through it. One private Parameters type serves both the start and every load or show, and each
 * call builds a fresh one. Both listeners append to the shared events list, so a test reads every
 * adapter callback as one ordered log. Calls go initialize, then load, then show, and destroy ends
 * the adapter.
 */
package com.velvovik.adapters.applovin

import android.app.Activity
import android.os.Bundle
import com.applovin.mediation.MaxReward
import com.applovin.mediation.adapter.MaxAdapter
import com.applovin.mediation.adapter.MaxAdapterError
import com.applovin.mediation.adapter.MaxInterstitialAdapter
import com.applovin.mediation.adapter.MaxRewardedAdapter
import com.applovin.mediation.adapter.listeners.MaxInterstitialAdapterListener
import com.applovin.mediation.adapter.listeners.MaxRewardedAdapterListener
import com.applovin.mediation.adapter.parameters.MaxAdapterInitializationParameters
import com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters
import com.applovin.sdk.AppLovinSdk

/**
 * The host's part only, as MAX does it for a custom network: the adapter is created by the class
 * name set for the network, started, then asked to load and show ads of an ad unit; the network's
 * placement id carries the floor.
 */
class MaxHostExample(private val activity: Activity, adapterClassName: String) {
    /**
     * The named class must have a public constructor taking AppLovinSdk, or getConstructor throws
     * NoSuchMethodException; the cast throws ClassCastException if the instance is no MaxAdapter.
     */
    val adapter = Class.forName(adapterClassName).getConstructor(AppLovinSdk::class.java)
        .newInstance(AppLovinSdk.getInstance(activity)) as MaxAdapter

    /** What the adapter told the host, in order. */
    val events = ArrayList<String>()

    /**
     * Implements both parameter interfaces, so the same type is passed to initialize and to each
     * load and show.
     */
    private class Parameters(
        private val adUnitId: String, private val floor: String
    ) : MaxAdapterResponseParameters, MaxAdapterInitializationParameters {
        // The server bundle is rebuilt for each Parameters and holds only network_name, so every
        // call reports the same network.
        private val server = Bundle().apply { putString("network_name", "CAS") }
        override fun getServerParameters() = server
        override fun getLocalExtraParameters(): Map<String, Any> = emptyMap()
        override fun getCustomParameters() = Bundle()
        override fun getAdUnitId() = adUnitId
        // The floor string reaches the adapter as the placement id; the two show methods pass "",
        // so only loads carry a floor.
        override fun getThirdPartyAdPlacementId() = floor
        override fun getBidResponse(): String? = null
    }

    fun initialize() {
        // The start uses empty unit and floor, and records only the status's name; the second
        // callback argument is ignored.
        adapter.initialize(Parameters("", ""), activity) { status, _ -> events.add(status.name) }
    }

    /**
     * Both listeners write the same words, so the log alone does not tell formats apart; only a
     * load failure adds its error code.
     */
    private val interstitialListener = object : MaxInterstitialAdapterListener {
        override fun onInterstitialAdLoaded(extraInfo: Bundle?) { events.add("loaded") }
        override fun onInterstitialAdLoadFailed(error: MaxAdapterError) { events.add("load failed ${error.code}") }
        override fun onInterstitialAdDisplayed(extraInfo: Bundle?) { events.add("displayed") }
        override fun onInterstitialAdDisplayFailed(error: MaxAdapterError, extraInfo: Bundle?) { events.add("display failed") }
        override fun onInterstitialAdClicked() { events.add("clicked") }
        override fun onInterstitialAdHidden() { events.add("hidden") }
    }

    /**
     * If the adapter does not implement MaxInterstitialAdapter, this cast throws
     * ClassCastException before any load.
     */
    fun loadInterstitial(adUnitId: String, floor: String) = (adapter as MaxInterstitialAdapter)
        .loadInterstitialAd(Parameters(adUnitId, floor), activity, interstitialListener)

    /**
     * Shows on the activity passed here, which may differ from the constructor's activity used for
     * loading.
     */
    fun showInterstitial(adUnitId: String, activity: Activity) = (adapter as MaxInterstitialAdapter)
        .showInterstitialAd(Parameters(adUnitId, ""), activity, interstitialListener)

    private val rewardedListener = object : MaxRewardedAdapterListener {
        override fun onRewardedAdLoaded(extraInfo: Bundle?) { events.add("loaded") }
        override fun onRewardedAdLoadFailed(error: MaxAdapterError) { events.add("load failed ${error.code}") }
        override fun onRewardedAdDisplayed(extraInfo: Bundle?) { events.add("displayed") }
        override fun onRewardedAdDisplayFailed(error: MaxAdapterError, extraInfo: Bundle?) { events.add("display failed") }
        override fun onRewardedAdClicked() { events.add("clicked") }
        override fun onRewardedAdHidden() { events.add("hidden") }
        // The one event only rewarded ads add to the log, so a test can tell a watched reward from
        // a plain close.
        override fun onUserRewarded(reward: MaxReward) { events.add("rewarded") }
    }

    fun loadRewarded(adUnitId: String, floor: String) = (adapter as MaxRewardedAdapter)
        .loadRewardedAd(Parameters(adUnitId, floor), activity, rewardedListener)

    fun showRewarded(adUnitId: String, activity: Activity) = (adapter as MaxRewardedAdapter)
        .showRewardedAd(Parameters(adUnitId, ""), activity, rewardedListener)

    fun destroy() = adapter.onDestroy()
}
