/*
 * Serves as the single IronSource demand-only rewarded video listener and the registry of agents
 * waiting on it; each SDK callback is matched by instance ID to one registered agent. Agents
 * register before loading, report loaded at once when the SDK already has a video available for
 * their ID, and unregister on destroy.
 */
package com.velvovik.adapters.ironsource

import android.app.Activity
import com.velvovik.mediation.MediationAgent
import com.ironsource.environment.ContextProvider
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.demandOnly.ISDemandOnlyRewardedVideoListener
import com.ironsource.mediationsdk.logger.IronSourceError

internal object DemandOnlyRewarded : AgentRegistry(), ISDemandOnlyRewardedVideoListener {

    fun createAgent(id: String): MediationAgent = RewardedAgent(id)

    override fun onRewardedVideoAdLoadSuccess(id: String?) = markReady(id)

    override fun onRewardedVideoAdLoadFailed(id: String?, error: IronSourceError?) {
        markLoadFailed(id, error)
    }

    override fun onRewardedVideoAdOpened(id: String?) = markOpened(id)

    override fun onRewardedVideoAdShowFailed(id: String?, error: IronSourceError?) {
        onShowFailed(id, error)
    }

    /**
     * Rewards go to the agent while it stays registered; only close, failures and destroy remove
     * it.
     */
    override fun onRewardedVideoAdRewarded(id: String?) = reward(id)

    override fun onRewardedVideoAdClicked(id: String?) = markClicked(id)

    override fun onRewardedVideoAdClosed(id: String?) = destroyAgent(id)

    private class RewardedAgent(id: String) : MediationAgent(id) {

        override fun requestAd() {
            if (register(this)) {
                if (IronSource.isISDemandOnlyRewardedVideoAvailable(unitId)) {
                    // Already available, so no new load is started and the agent is told it
                    // loaded.
                    onAdLoaded()
                } else {
                    IronSource.setISDemandOnlyRewardedVideoListener(
                        DemandOnlyRewarded
                    )
                    IronSource.loadISDemandOnlyRewardedVideo(
                        requireActivity(),
                        unitId
                    )
                }
            }
        }

        override fun showAd(activity: Activity) {
            if (IronSource.isISDemandOnlyRewardedVideoAvailable(unitId)) {
                // The given activity is pushed into the SDK's context provider before showing.
                ContextProvider.getInstance().updateActivity(activity)
                IronSource.setISDemandOnlyRewardedVideoListener(
                    DemandOnlyRewarded
                )
                IronSource.showISDemandOnlyRewardedVideo(unitId)
            } else {
                // Not available at show time, so nothing is shown.
                onAdNotReadyToShow()
            }
        }

        override fun destroy() {
            super.destroy()
            DemandOnlyRewarded.unregister(this)
        }
    }
}
