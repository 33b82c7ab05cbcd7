package com.velvovik.internal.services

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.net.ConnectivityManager
import android.os.Bundle
import android.util.Log
import com.velvovik.internal.WeakRefHolder
import com.velvovik.internal.JsonWriter
import com.velvovik.internal.consent.ConsentManager
import com.velvovik.internal.consent.GppConsent
import com.velvovik.internal.consent.ShowFlowTask
import com.velvovik.internal.content.screen.ScreenAdController
import com.velvovik.internal.content.screen.ScreenAdTimers
import com.velvovik.internal.main.AdAdapterRegistry
import com.velvovik.mediation.ContextService
import com.velvovik.mediation.DebugUnit
import com.velvovik.mediation.MediationTargeting
import com.velvovik.mediation.MediationUserPrivacy
import com.velvovik.mediation.core.MediationAd
import com.velvovik.sdk.base.CASHandler
import com.cleversolutions.ads.android.CAS
import com.squareup.picasso.Picasso
import okhttp3.OkHttpClient
import java.lang.ref.WeakReference
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale
import java.util.concurrent.TimeUnit

/** The SDK's services: the app's context, consent, network and device facts. */
internal object ServiceLocator : DebugUnit {

    override fun getLogTag(): String = "Service"

    @JvmField
    var isMainProcess = true

    @JvmField
    val extras = HashMap<Any, Any>()

    @JvmField
    var appId: String? = null

    @JvmField
    var flags = 0

    @JvmField
    var alwaysOptimal = false

    /** The open advertising id, where the device has one. */
    @JvmField
    var oaId: String? = null

    @JvmField
    var picasso: Picasso? = null

    /** Milliseconds a loaded callback waits. */
    @JvmField
    var loadDelay = 0

    @Volatile
    var isReady = false
        private set

    @JvmField
    var initEnabled = true

    @Volatile
    private var testMode = false

    @Volatile
    private var initialized = false

    val contextService = AppContextService()
    val consentManager = ConsentManager()
    val consentState = ConsentState()
    val gpp = GppConsent()
    val device = DeviceInfo()
    val location = LocationInfo()
    val connectivity = Connectivity()
    val screenAdRegistry = ScreenAdRegistry()
    val revenueTracker = RevenueTracker()
    val contentTracker = ContentTracker()

    /** Set while the app is in the background; null until known. */
    @JvmField
    var appPauseState: AppPauseState? = null
    val retryScheduler = RetryScheduler()
    val callbacks = FlowCallbacks()
    val settings = ServiceSettings()

    val targeting: MediationTargeting get() = CAS.targetingOptions

    val priceFormat = DecimalFormat("0.####", DecimalFormatSymbols(Locale.US))

    val httpClient: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .build()
    }

    var preferences: SharedPreferences? = null
        private set
    private var preferencesOwner: Application? = null

    /**
     * Task that initializes the SDK: every main adapter waiting to start reads its mediation
     * settings. Started once the first consent status is known.
     */
    val initializer = Runnable {
        for (adapter in AdAdapterRegistry.adapters()) {
            if (!adapter.isInitialized) adapter.loadRemoteSettings()
        }
    }

    /** Binds the services to the application: context, activity tracking, stored consent. */
    fun attach(context: Context) {
        contextService.attach(context)
        val app = contextService.application ?: return
        if (preferencesOwner !== app) {
            preferencesOwner = app
            preferences?.unregisterOnSharedPreferenceChangeListener(gpp)
            // The app's default preferences, where consent platforms store the IAB values.
            val prefs = app.getSharedPreferences(app.packageName + "_preferences", Context.MODE_PRIVATE)
            preferences = prefs
            gpp.onSharedPreferenceChanged(prefs, null)
            for (key in prefs.all.keys) gpp.onSharedPreferenceChanged(prefs, key)
            prefs.registerOnSharedPreferenceChangeListener(gpp)
        }
        isReady = true
    }

    fun setTestMode(enabled: Boolean) {
        testMode = enabled
    }

    fun isTestMode(): Boolean = testMode

    fun isInitialized(): Boolean = initialized

    fun markInitialized() {
        initialized = true
    }

    fun isLastPageEnabled(): Boolean = false

    fun isLoggingEnabled(): Boolean = CAS.settings.debugMode

    fun isVerboseLogging(): Boolean = CAS.settings.debugMode

    fun isSingleTaskCheckEnabled(): Boolean = true

    /**
     * True when the task must wait (no application context yet); the task is posted again
     * shortly.
     */
    fun isPostponed(task: Runnable): Boolean {
        if (contextService.application != null) return false
        CASHandler.postDelayed(1000, task)
        return true
    }

    /** Runs the task when an activity resumes; false when none can be waited for. */
    fun waitForActivity(task: Runnable): Boolean {
        if (contextService.application == null) return false
        contextService.pendingTasks.add(task)
        return true
    }

    fun onThreadError(thread: String, e: Throwable) {
        Log.println(Log.ERROR, "CAS.AI", "Service: Uncaught $thread thread error: " + Log.getStackTraceString(e))
    }

    /** The app's context service: the application and the activity on top. */
    class AppContextService : ContextService, Application.ActivityLifecycleCallbacks {
        @JvmField
        var application: Application? = null
        val activityHolder = WeakRefHolder<Activity>(null)
        val pendingTasks = ArrayList<Runnable>()

        val appContext: Context
            get() = application ?: throw IllegalStateException("SDK not attached")

        val currentActivity: Activity? get() = activityHolder.ref?.get()

        var resumedActivity: Activity? = null
            private set

        fun attach(context: Context) {
            if (context is Activity && activityHolder.ref?.get() == null) {
                activityHolder.ref = WeakReference(context)
            }
            val app = context.applicationContext as? Application ?: return
            if (application === app) return
            application?.unregisterActivityLifecycleCallbacks(this)
            application = app
            app.registerActivityLifecycleCallbacks(this)
        }

        override fun getActivityOrNull(): Activity? = resumedActivity ?: currentActivity

        override fun getActivity(): Activity? = getActivityOrNull()

        override fun getApplication(): Application = appContext as Application

        override fun getContext(): Context = appContext

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            activityHolder.ref = WeakReference(activity)
        }

        override fun onActivityStarted(activity: Activity) {}

        override fun onActivityResumed(activity: Activity) {
            resumedActivity = activity
            activityHolder.ref = WeakReference(activity)
            consentManager.platform?.onActivityResumed(activity)
            ScreenAdTimers.onActivityResumed(activity)
            if (pendingTasks.isNotEmpty()) {
                val tasks = ArrayList(pendingTasks)
                pendingTasks.clear()
                tasks.forEach { CASHandler.post(it) }
            }
        }

        override fun onActivityPaused(activity: Activity) {
            if (resumedActivity === activity) resumedActivity = null
        }

        override fun onActivityStopped(activity: Activity) {}

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

        override fun onActivityDestroyed(activity: Activity) {
            if (activityHolder.ref?.get() === activity) activityHolder.ref = null
        }
    }

    /**
     * The user's consent as the flow resolved it, and the regulation that applies (from the IAB
     * values the consent platform stores).
     */
    class ConsentState : MediationUserPrivacy {
        /** 0 unknown, 1 accepted, 2 declined. */
        override var status = 0

        /** 1 when the app marks its users as under the age of consent. */
        var minorProtection = 0

        /** 1 when the user's choice is still to be asked. */
        var flowStatus = 0

        /** The step the simple dialog starts at: 0 shows it. */
        var defaultStep = 0

        /**
         * Records the user's answer (agree 1, skip 2) and stores it; both end the flow as
         * "obtained" (3). Other codes are the flow's status as they are.
         */
        fun resolveStatus(code: Int): Int {
            if (code != 1 && code != 2) return code
            status = code
            preferences?.edit()?.putString(KEY_GDPR, if (code == 1) "1" else "0")?.apply()
            return 3
        }

        /** "gdpr", "ccpa", or null when the platform has stored no regulation. */
        val regulation: String?
            get() = when {
                gpp.gdprApplies != null -> if (gpp.gdprApplies == true) "gdpr" else "none"
                gpp.uspString != null -> "ccpa"
                else -> null
            }

        fun isEuRegion(): Boolean = gpp.gdprApplies == true

        fun isCcpaRegion(): Boolean = gpp.uspString != null

        override fun isConsentRequired(): Boolean = isEuRegion()

        override fun isUserAgeRestricted(): Boolean? = if (minorProtection == 1) true else null

        override fun hasCCPA(): Boolean = gpp.uspString != null

        override fun getUSPrivacyString(): String? = gpp.uspString

        /** The third letter of the US privacy string: Y opted out, N not. */
        override fun isOptOutSale(): Boolean? = gpp.uspString?.getOrNull(2)?.let { it == 'Y' }

        fun getConsentString(): String? = gpp.tcString

        /** The stored answer of the simple dialog: "1" accepted, "0" declined. */
        val gdprFlag: String?
            get() = preferences?.getString(KEY_GDPR, null)
    }


    /** Device facts sent with bid requests. */
    class DeviceInfo {
        val userAgent: String? get() = System.getProperty("http.agent")
        val isHttpsRequired = 1
        var blockedCategories: Iterable<String>? = null
        var blockedAdvertisers: Iterable<String>? = null
        var blockedApps: Iterable<String>? = null
        var appCategories: Iterable<String>? = null
        var advId: String? = null
        var adTrackingId: String? = null
        var appSetId: String? = null
        var appSetIdScope = 0
        /** 3 means the user allows tracking. */
        var adTrackingStatus = 0
        var ip: String? = null
        var ipv6: String? = null
        var carrierName = ""
        var carrierId: String? = null
        val deviceType: Int
            get() {
                val app = contextService.application ?: return 4
                val size = app.resources.configuration.smallestScreenWidthDp
                return if (size >= 600) 5 else 4
            }
        val storeURL: String?
            get() = contextService.application?.let { "https://play.google.com/store/apps/details?id=" + it.packageName }
        val appName: String?
            get() = contextService.application?.let { it.packageManager.getApplicationLabel(it.applicationInfo).toString() }
        val appVer: String
            get() = contextService.application?.let {
                it.packageManager.getPackageInfo(it.packageName, 0).versionName
            } ?: ""
    }

    /** The user's country, as the mediation settings report it. */
    class LocationInfo {
        var countryCode: String? = null

        fun exportToJson(writer: JsonWriter) {
            countryCode?.let { writer.name("country").value(it) }
        }
    }

    class Connectivity {
        fun isOnline(): Boolean {
            val app = contextService.application ?: return true
            val manager = app.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return true
            @Suppress("DEPRECATION")
            return manager.activeNetworkInfo?.isConnected ?: false
        }

        /** OpenRTB connection type: 0 unknown, 2 wifi, 3 cellular. */
        val connectionType: Int
            get() {
                val app = contextService.application ?: return 0
                val manager = app.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return 0
                @Suppress("DEPRECATION")
                return when (manager.activeNetworkInfo?.type) {
                    ConnectivityManager.TYPE_WIFI -> 2
                    ConnectivityManager.TYPE_MOBILE -> 3
                    else -> 0
                }
            }
    }

    /** Full-screen ads on screen, and the time until another may show. */
    class ScreenAdRegistry {
        val lock = Any()
        val renderers = ArrayList<WeakReference<ScreenAdController>>()
        var cooldownEndTime = 0L
    }

    class RevenueTracker {
        fun onAdRevenue(ad: MediationAd) {
            if (CAS.settings.debugMode) {
                Log.println(Log.DEBUG, "CAS.AI", "Service: Revenue ${ad.getCpm()} of ${ad.getSourceName()}")
            }
        }
    }

    /** Logs each ad content as it is created. */
    class ContentTracker {
        fun track(ad: MediationAd) {
            if (CAS.settings.debugMode) {
                Log.println(Log.VERBOSE, "CAS.AI", "Service: Content of ${ad.getSourceName()} created")
            }
        }
    }

    class AppPauseState(@JvmField var isPaused: Boolean)

    /** Sends tracking retries one after another on a worker thread. */
    class RetryScheduler {
        @Volatile
        private var busy = 0

        fun isBusy(): Boolean = busy > 0

        fun enqueue(task: Runnable) {
            busy++
            CASHandler.execute {
                try {
                    task.run()
                } finally {
                    busy--
                }
            }
        }
    }

    class FlowCallbacks {
        /** Shows the flow on its activity, on the main thread. */
        fun deliver(task: ShowFlowTask, activity: Activity, details: Int) {
            task.present(activity, details)
        }
    }

    class ServiceSettings {
        fun isDelayedRetry(): Boolean = false
    }

    private const val KEY_GDPR = "cas_gdpr_flag"
}
