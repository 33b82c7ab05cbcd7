/*
 * Loads the startup config from the backend on a worker thread, saves its banner and interstitial
 * ad types to the default preferences, and posts the result to the callback on the main thread.
 * The callback gets the parsed JSONObject, or null when the request, parse or save failed,
 * together with whether the config asks for the rating prompt. Each execute call starts a new
 * thread and request.
 */
package com.ixlator.down;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.preference.PreferenceManager;

import org.json.JSONObject;

/**
 * Fetches the startup config from the backend on a thread, keeps the ad types it sets for AdPolicy,
 * and hands it to the callback on the main thread (null when that failed).
 */
public class StartupTask {
    private final Context context;
    private final StartupCallback callback;

    StartupTask(Activity activity, StartupCallback callback) {
        // Only the application context is kept, so the worker thread does not hold the activity.
        this.context = activity.getApplicationContext();
        this.callback = callback;
    }

    void execute() {
        new Thread(() -> {
            JSONObject config = null;
            try {
                config = new JSONObject(UrlReader.read(StringResolver.getLocalizedString(context, R.string.backend_base_url)
                        + StringResolver.getLocalizedString(context, R.string.startup_config)));
                // Saving runs only after the response parses, so a failed request leaves the
                // previously saved ad types in place.
                store(config);
            } catch (Exception e) {
                e.printStackTrace();
                // A failure while saving also sets the config to null, so the callback then gets
                // null.
                config = null;
            }
            JSONObject result = config;
            // The prompt is false with no config, and also when the key is missing, because
            // optBoolean then returns false.
            boolean promptRating = result != null
                    && result.optBoolean(StringResolver.getLocalizedString(context, R.string.startup_key_rate_prompt));
            new Handler(Looper.getMainLooper()).post(() -> callback.onResult(result, promptRating));
        }).start();
    }

    private void store(JSONObject config) {
        String bannerKey = StringResolver.getLocalizedString(context, R.string.startup_key_banner_type);
        String interstitialKey = StringResolver.getLocalizedString(context, R.string.startup_key_interstitial_type);
        // A missing ad type key is saved as AdPolicy.SDK. The preferences are written with apply,
        // which does not wait for the disk write.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putInt(bannerKey, config.optInt(bannerKey, AdPolicy.SDK))
                .putInt(interstitialKey, config.optInt(interstitialKey, AdPolicy.SDK))
                .apply();
    }
}
