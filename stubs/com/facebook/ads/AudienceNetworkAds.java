// Stand-in for Facebook Audience Network (the ad SDK is a service and not served here): called members only.
package com.facebook.ads;

import adstandin.AdDisplay;
import adstandin.ForegroundActivity;
import android.content.Context;

/** The SDK's start: it follows the app's activities for its interstitials and answers on the main looper. */
public final class AudienceNetworkAds {
    private AudienceNetworkAds() {
    }

    public static void initialize(Context context) {
        ForegroundActivity.follow(context);
    }

    public static InitSettingsBuilder buildInitSettings(Context context) {
        return new InitSettingsBuilder(context);
    }

    /** Hears that the SDK has started. */
    public interface InitListener {
        void onInitialized(InitResult result);
    }

    /** The start's result: a success here. */
    public static final class InitResult {
        InitResult() {
        }
    }

    /** A start with a listener. */
    public static final class InitSettingsBuilder {
        private final Context context;
        private InitListener listener;

        InitSettingsBuilder(Context context) {
            this.context = context;
        }

        public InitSettingsBuilder withInitListener(InitListener listener) {
            this.listener = listener;
            return this;
        }

        public void initialize() {
            AudienceNetworkAds.initialize(context);
            if (listener != null) {
                InitListener heard = listener;
                AdDisplay.post(() -> heard.onInitialized(new InitResult()));
            }
        }
    }
}
