// Stand-in for the AppLovin SDK (not served here): the SDK instance. It keeps the application
// context its views are made with and follows the activity in front for its full-screen ads.
package com.applovin.sdk;

import adstandin.ForegroundActivity;
import android.content.Context;

import com.applovin.impl.sdk.k;

public final class AppLovinSdk {
    private static AppLovinSdk instance;

    private final Context context;
    private final AppLovinAdService adService = new AppLovinAdService();
    private final k core = new k();

    private AppLovinSdk(Context context) {
        this.context = context;
    }

    public static synchronized AppLovinSdk getInstance(Context context) {
        // One instance per application: a new application (process) gets its own.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new AppLovinSdk(context.getApplicationContext());
            ForegroundActivity.follow(context);
        }
        return instance;
    }

    /** The context of the SDK instance, for the views made without one. */
    public static synchronized Context getApplicationContext() {
        if (instance == null) {
            throw new IllegalStateException("AppLovinSdk.getInstance(context) was not called");
        }
        return instance.context;
    }

    /** The mediation provider's name; MAX serves its own ads here, whichever it is. */
    public void setMediationProvider(String provider) {
    }

    /** Starts the SDK for the context's application; the listener hears on the main looper. */
    public static void initializeSdk(Context context, SdkInitializationListener listener) {
        getInstance(context);
        adstandin.AdDisplay.post(() -> listener.onSdkInitialized(new AppLovinSdkConfiguration()));
    }

    /** Hears that the SDK has started. */
    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }

    public AppLovinAdService getAdService() {
        return adService;
    }

    /** The core SDK behind this instance. */
    public k a() {
        return core;
    }
}
