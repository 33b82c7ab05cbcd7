/*
 * Collects manager options through chained setters and builds a MediationManager from them. build
 * first rejects a secondary process and an empty CAS ID, returning a placeholder manager in those
 * cases. Otherwise it reuses the manager already held by the registry adapter for the CAS ID, or
 * creates a new one. It stores that manager in CAS.manager and returns it at once, while
 * initialize runs later on CASHandler. initialize copies extras, app id, consent options and test
 * mode into ServiceLocator, links the manager and listener to the registry adapter, and starts
 * adapter initialization.
 */
package com.velvovik.internal.mediation

import android.content.Context
import android.util.Log
import com.velvovik.internal.main.AdAdapterRegistry
import com.velvovik.internal.services.ServiceLocator
import com.velvovik.sdk.CASUtilities
import com.velvovik.sdk.base.CASHandler
import com.cleversolutions.ads.AdType
import com.cleversolutions.ads.ConsentFlow
import com.cleversolutions.ads.InitialConfiguration
import com.cleversolutions.ads.InitializationListener
import com.cleversolutions.ads.MediationManager
import com.cleversolutions.ads.android.CAS

internal class CASManagerBuilder : CAS.ManagerBuilder {

    @JvmField
    var listener: InitializationListener? = null
    @JvmField
    var testMode = false
    @JvmField
    var adTypeMask = 0
    @JvmField
    var casId: String = ""
    @JvmField
    var consentFlow: ConsentFlow? = null

    @JvmField
    var idPrefix: String? = null
    @JvmField
    var idSuffix: String? = null

    @JvmField
    val extras = HashMap<Any, Any>()

    /**
     * Setters return this so calls can be chained before build.
     */
    override fun withTestMode(testMode: Boolean): CAS.ManagerBuilder {
        this.testMode = testMode
        return this
    }

    /**
     * The mask is rebuilt on each call, so only the types of the last call count; each type adds
     * its flag bits with a bitwise OR.
     */
    override fun withAdTypes(vararg adTypes: AdType): CAS.ManagerBuilder {
        adTypeMask = 0
        for (item in adTypes) adTypeMask = adTypeMask or item.getFlag()
        return this
    }

    override fun withCasId(casId: String): CAS.ManagerBuilder {
        this.casId = casId
        return this
    }

    override fun withInitListener(listener: InitializationListener): CAS.ManagerBuilder {
        this.listener = listener
        return this
    }

    override fun build(context: Context): MediationManager {
        // In a non-main process nothing is initialized and the returned placeholder carries the
        // configured ID.
        if (!CASUtilities.isMainProcess(context)) {
            Log.d(
                "CAS.AI",
                "Second process initialized!\nThe second process could be created by services such as Yandex App Metric.\nThe code in the Application.onCreate() method runs for each processes.\nMake sure the third party libraries is initialized in the main process only."
            )
            ServiceLocator.isMainProcess = false
            return PlaceholderMediationManager(casId)
        }
        // An empty ID is replaced by "demo" in test mode; otherwise the listener receives a failed
        // InitialConfiguration with an "Invalid" placeholder, and without a listener build throws.
        if (casId.isEmpty()) {
            if (testMode) {
                casId = "demo"
            } else {
                Log.println(
                    Log.ERROR, "CAS.AI",
                    "Service: The CAS ID cannot be empty. You can use `CAS.buildManager().withCasId(BuildConfig.APPLICATION_ID)` to set CAS ID for your application."
                )
                return listener?.let {
                    val invalidManager = PlaceholderMediationManager("Invalid")
                    it.onInitialized(
                        InitialConfiguration(
                            "Not registered ID",
                            invalidManager, null, false, 10
                        )
                    )
                    invalidManager
                } ?: throw RuntimeException("The CAS ID cannot be empty. You can use `CAS.buildManager().withCasId(BuildConfig.APPLICATION_ID)` to set CAS ID for your application.")
            }
        }
        val adapter = AdAdapterRegistry.findAdapter(casId)
        // An adapter already in the registry for this ID hands back its existing manager, so a
        // repeated build shares it.
        val manager = adapter?.mManager ?: MediationManagerImpl(adTypeMask, casId)
        CAS.manager = manager
        // Initialization is queued, so the caller gets the manager before any of initialize has
        // run.
        CASHandler.execute {
            initialize(this, manager, context)
        }
        return manager
    }

    companion object {

        @JvmStatic
        fun initialize(builder: CASManagerBuilder, manager: MediationManagerImpl, context: Context) {
            if (builder.extras.isNotEmpty()) {
                ServiceLocator.extras.putAll(builder.extras)
            }
            // The suffix only applies when a prefix is set; prefix "app" and suffix "x" give
            // "app_x", cut to 25 characters.
            var newID = builder.idPrefix
            if (newID != null) {
                val suffix = builder.idSuffix
                if (suffix != null) newID = newID + "_" + suffix
                ServiceLocator.appId = newID.take(25)
            }
            ServiceLocator.attach(context)

            val consentManager = ServiceLocator.consentManager
            // Builder consent options apply only when both the consent manager flow and the
            // builder's flow exist; a disabled builder flow removes the manager's flow.
            consentManager.flow?.let { flow ->
                builder.consentFlow?.let { input ->
                    if (!input.isEnabled()) {
                        if (CAS.settings.getDebugMode()) Log.println(Log.DEBUG, "CAS.AI", "Consent Flow: Auto present disabled")
                        consentManager.flow = null
                    } else {
                        input.prepare()
                        input.getActivity()?.let { flow.setActivity(it) }
                        input.getPrivacyPolicyUrl()?.let { flow.setPrivacyPolicyUrl(it) }
                        flow.setDismissListener(input.getDismissListener())
                        flow.setDebugGeography(input.getDebugGeography())
                    }
                }
            }

            // The ID "demo" forces test mode even when testMode is false.
            ServiceLocator.setTestMode(builder.testMode || manager.managerId == "demo")
            val adapter = AdAdapterRegistry.getOrCreate(manager.managerId)
            adapter.mManager = manager
            // Listeners accumulate on the shared adapter, whose list is created on first use.
            builder.listener?.let {
                if (adapter.listeners == null) {
                    adapter.listeners = ArrayList()
                }
                adapter.listeners?.add(it)
            }
            val request = adapter.config.requestInit(manager.managerId, null)
            request?.initAdapterIfNeeded()
            // An SDK id whose initialization has already ended answers the new listener at once.
            if (request == null) adapter.onBuiltAgain()
        }
    }

}
