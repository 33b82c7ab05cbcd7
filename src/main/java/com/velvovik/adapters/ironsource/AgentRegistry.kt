/*
 * Keeps a concurrent map from IronSource instance ID to one agent and turns each callback for an
 * ID into the matching agent event. Load failure, show failure and close also remove the agent, so
 * later callbacks for that ID reach nothing; the other events leave it registered.
 */
package com.velvovik.adapters.ironsource

import com.velvovik.mediation.MediationAgent
import com.ironsource.mediationsdk.logger.IronSourceError
import java.util.concurrent.ConcurrentHashMap

/**
 * Routes IronSource demand-only callbacks to the agents registered by their instance ID.
 */
internal abstract class AgentRegistry {

    private val agents = ConcurrentHashMap<String, MediationAgent>()

    fun destroyAgent(id: String?) {
        agents.remove(id)?.onAdClosed()
    }

    fun markClicked(instanceId: String?) {
        agents[instanceId]?.onAdClicked()
    }

    fun markOpened(instanceId: String?) {
        agents[instanceId]?.onAdShowed()
    }

    fun markReady(instanceId: String?) {
        agents[instanceId]?.onAdLoaded()
    }

    fun markShown(instanceId: String?) {
        agents[instanceId]?.onAdImpression()
    }

    fun markLoadFailed(instanceId: String?, error: IronSourceError?) {
        val adError = error.mapNullableIronSourceError()
        agents.remove(instanceId)?.onAdFailedToLoad(adError.message, adError.code)
    }

    fun onShowFailed(instanceId: String?, error: IronSourceError?) {
        val exception = Exception(error?.errorMessage)
        agents.remove(instanceId)?.onAdFailedToShow(exception)
    }

    fun reward(instanceId: String?) {
        agents[instanceId]?.onUserEarnedReward()
    }

    fun register(agent: MediationAgent): Boolean {
        // putIfAbsent returns the agent already holding this ID; the newcomer is then told it is
        // lost and is not stored, while the holder stays.
        if (agents.putIfAbsent(agent.unitId, agent) != null) {
            agent.onAdLost(
                "The instance ID is already used",
                0,
                5
            )
            return false
        }
        return true
    }

    fun unregister(agent: MediationAgent): Boolean {
        // Removes only if the ID still maps to this same agent, so a rejected duplicate cannot
        // evict the holder.
        return agents.remove(agent.unitId, agent)
    }
}
