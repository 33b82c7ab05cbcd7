package com.velvovik.adapters.ironsource

import com.velvovik.mediation.MediationAgent
import com.ironsource.mediationsdk.logger.IronSourceError
import java.util.concurrent.ConcurrentHashMap

/**
 * Routes IronSource demand-only callbacks to the agents registered by their instance ID.
 */
internal abstract class AgentRegistry {

    /**
     * Keyed by instance ID with at most one agent per ID. A null ID throws NullPointerException
     * here, since ConcurrentHashMap takes no null keys.
     */
    private val agents = ConcurrentHashMap<String, MediationAgent>()

    fun destroyAgent(id: String?) {
        // Removing the agent ends routing, so later callbacks for this ID are ignored.
        agents.remove(id)?.x0()
    }

    fun markClicked(instanceId: String?) {
        agents[instanceId]?.w0()
    }

    fun markOpened(instanceId: String?) {
        agents[instanceId]?.F0()
    }

    fun markReady(instanceId: String?) {
        agents[instanceId]?.C0()
    }

    fun markShown(instanceId: String?) {
        agents[instanceId]?.E0()
    }

    fun markLoadFailed(instanceId: String?, error: IronSourceError?) {
        val ceroError = error.mapNullableIronSourceError()
        // A load failure ends the agent's life here, which frees the ID for a new registration.
        agents.remove(instanceId)?.A0(ceroError.b(), ceroError.a())
    }

    fun onShowFailed(instanceId: String?, error: IronSourceError?) {
        val exception = Exception(error?.errorMessage)
        agents.remove(instanceId)?.B0(exception)
    }

    fun reward(instanceId: String?) {
        agents[instanceId]?.y0()
    }

    fun register(agent: MediationAgent): Boolean {
        // putIfAbsent is atomic. A second agent with a used ID is rejected and the first one stays
        // routed.
        if (agents.putIfAbsent(agent.h(), agent) != null) {
            agent.z0(
                "The instance ID is already used",
                0,
                5
            )
            return false
        }
        return true
    }

    fun unregister(agent: MediationAgent): Boolean {
        // The two-argument remove acts only while the ID still maps to this agent, so a newer
        // agent under the same ID stays registered.
        return agents.remove(agent.h(), agent)
    }
}
