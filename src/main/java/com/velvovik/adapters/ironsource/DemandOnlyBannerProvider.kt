/*
 * Runs IronSource demand-only banners by acting both as a factory for banner agents and as the one
 * SDK listener shared by all of their layouts. An agent's requestAd registers it with the
 * inherited registry, builds a sized layout, points its callbacks at this object and starts the
 * load. Every SDK callback carries only an instance id, which is passed to the registry's mark
 * methods to reach the right agent. Teardown unregisters the agent and destroys the SDK banner by
 * unit id, either on destroy or once an impression completes.
 */
package com.velvovik.adapters.ironsource

import com.velvovik.mediation.MediationAgent
import com.velvovik.mediation.MediationBannerAgent
import com.ironsource.mediationsdk.ISBannerSize
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.demandOnly.ISDemandOnlyBannerLayout
import com.ironsource.mediationsdk.demandOnly.ISDemandOnlyBannerListener
import com.ironsource.mediationsdk.logger.IronSourceError

internal object DemandOnlyBannerProvider : AgentRegistry(),
    ISDemandOnlyBannerListener {

    fun createAgent(id: String): MediationAgent = DemandOnlyBannerAgent(id)

    /**
     * Owns at most one demand-only layout, created on request and dropped only in destroy.
     */
    private class DemandOnlyBannerAgent(id: String) : MediationBannerAgent(id) {

        private var layout: ISDemandOnlyBannerLayout? = null

        init {
            setLoadOnUiThread(true)
        }

        override fun requestAd() {
            // When register returns false, nothing is created or loaded and any earlier layout
            // stays in place.
            if (DemandOnlyBannerProvider.register(this)) {
                val context = requireActivity()
                val layout = IronSource.createBannerForDemandOnly(
                    context, when (getSizeType()) {
                        1 -> ISBannerSize.LARGE
                        2 -> ISBannerSize.RECTANGLE
                        else -> ISBannerSize.BANNER
                    }
                )
                layout.layoutParams = createAdLayoutParams()
                // The provider object is the listener for every layout, so the only thing that
                // tells callbacks apart is the instance id.
                layout.setBannerDemandOnlyListener(DemandOnlyBannerProvider)
                IronSource.loadISDemandOnlyBanner(context, layout, unitId)
                this.layout = layout
            }
        }

        override fun onImpressionComplete() {
            // The banner is torn down before it is lost.
            destroyBanner()
            // Unlike destroy, this path keeps the layout reference, so getBannerView can still
            // return it afterwards.
            onAdLost("Impression done", 1, 0)
        }

        override fun getBannerView(): ISDemandOnlyBannerLayout? = layout

        override fun destroy() {
            super.destroy()
            destroyBanner()
            // Cleared after destroyBanner, because destroyBanner reads the layout to decide
            // whether the SDK banner needs destroying.
            layout = null
        }

        private fun destroyBanner() {
            val banner = layout
            // The SDK destroy runs only when unregister reports success and the layout still has a
            // banner view that is not already destroyed.
            if (banner != null && DemandOnlyBannerProvider.unregister(this)) {
                if (banner.bannerView != null && !banner.isDestroyed) {
                    // Destruction goes by unit id, not by the layout instance held here.
                    IronSource.destroyISDemandOnlyBanner(unitId)
                }
            }
        }
    }

    /**
     * Each callback forwards its instance id to the matching registry method, which finds the
     * registered agent.
     */
    override fun onBannerAdLoaded(instanceId: String?) = markReady(instanceId)

    override fun onBannerAdLoadFailed(instanceId: String?, error: IronSourceError?) {
        markLoadFailed(instanceId, error)
    }

    override fun onBannerAdShown(instanceId: String?) = markShown(instanceId)

    override fun onBannerAdClicked(instanceId: String?) = markClicked(instanceId)

    /**
     * Leaving the application produces no event for the agent.
     */
    override fun onBannerAdLeftApplication(instanceId: String?) {
    }

}
