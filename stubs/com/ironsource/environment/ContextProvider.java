// Stand-in for the IronSource (Unity LevelPlay) SDK (not served here): the activity its full-screen
// ads show in.
package com.ironsource.environment;

import android.app.Activity;

import java.lang.ref.WeakReference;

public final class ContextProvider {
    private static final ContextProvider INSTANCE = new ContextProvider();
    private WeakReference<Activity> activity = new WeakReference<>(null);

    private ContextProvider() {
    }

    public static ContextProvider getInstance() {
        return INSTANCE;
    }

    public void updateActivity(Activity activity) {
        this.activity = new WeakReference<>(activity);
    }

    public Activity getCurrentActiveActivity() {
        return activity.get();
    }
}
