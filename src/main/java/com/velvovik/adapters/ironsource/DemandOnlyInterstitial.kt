/*
 * Acts as the single IronSource demand-only interstitial listener and the registry of agents
 * waiting on it, passing each SDK callback by instance ID to the agent registered under that ID.
 * An agent registers itself when asked to load, reuses an instance the SDK already reports ready,
 * and leaves the registry on destroy.
 */
package com.velvovik.adapters.ironsource

import android.app.Activity
import com.velvovik.mediation.MediationAgent
import com.ironsource.environment.ContextProvider
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.demandOnly.ISDemandOnlyInterstitialListener
import com.ironsource.mediationsdk.logger.IronSourceError

internal object DemandOnlyInterstitial : AgentRegistry(), ISDemandOnlyInterstitialListener {

    fun createAgent(id: String): MediationAgent = InterstitialAgent(id)

    override fun onInterstitialAdReady(id: String?) = markReady(id)

    override fun onInterstitialAdLoadFailed(id: String?, error: IronSourceError?) {
        markLoadFailed(id, error)
    }

    override fun onInterstitialAdShowFailed(id: String?, error: IronSourceError?) {
        onShowFailed(id, error)
    }

    override fun onInterstitialAdClicked(id: String?) = markClicked(id)

    override fun onInterstitialAdOpened(id: String?) = markOpened(id)

    override fun onInterstitialAdClosed(id: String?) = destroyAgent(id)

    private class InterstitialAgent(id: String) : MediationAgent(id) {

        override fun requestAd() {
            // A failed registration means the ID is taken; the agent was already told it is lost,
            // so nothing is loaded.
            if (register(this)) {
                if (IronSource.isISDemandOnlyInterstitialReady(unitId)) {
                    onAdLoaded()
                } else {
                    // The listener is set again before each load and show, so the SDK's callbacks
                    // reach this registry.
                    IronSource.setISDemandOnlyInterstitialListener(
                        DemandOnlyInterstitial
                    )
                    IronSource.loadISDemandOnlyInterstitial(
                        requireActivity(),
                        unitId
                    )
                }
            }
        }

        override fun showAd(activity: Activity) {
            if (IronSource.isISDemandOnlyInterstitialReady(unitId)) {
                ContextProvider.getInstance().updateActivity(activity)
                IronSource.setISDemandOnlyInterstitialListener(
                    DemandOnlyInterstitial
                )
                IronSource.showISDemandOnlyInterstitial(unitId)
            } else {
                onAdNotReadyToShow()
            }
        }

        override fun destroy() {
            super.destroy()
            // Removes the mapping only if it still points to this agent.
            DemandOnlyInterstitial.unregister(this)
        }
    }
}
