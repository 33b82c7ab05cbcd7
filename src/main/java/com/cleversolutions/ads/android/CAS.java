/*
 * Gives static access to the SDK. buildManager returns a fresh builder on each call, while the
 * settings and targeting objects are single shared instances for the whole process.
 */
package com.cleversolutions.ads.android;

import android.content.Context;
import com.cleversolutions.ads.AdType;
import com.cleversolutions.ads.InitializationListener;
import com.cleversolutions.ads.MediationManager;
import com.velvovik.internal.mediation.CASManagerBuilder;
import com.velvovik.mediation.MediationTargeting;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** The SDK's entry: builds a manager per SDK id and holds the global settings. */
public final class CAS {
    /** Builds the mediation manager of one SDK id. */
    public interface ManagerBuilder {
        /**
         * Each with-method returns a builder so calls chain; build then creates the manager for
         * the given context.
         */
        ManagerBuilder withTestMode(boolean testMode);

        ManagerBuilder withAdTypes(AdType... adTypes);

        ManagerBuilder withCasId(String casId);

        ManagerBuilder withInitListener(InitializationListener listener);

        MediationManager build(Context context);
    }

    /** Global settings. */
    public static final class AdsSettings {
        /**
         * Volatile, so a change made on one thread is seen by readers on others; the other
         * settings fields are not volatile.
         */
        private volatile boolean debugMode;
        private boolean mutedAdSounds;
        /**
         * Fixed at 30, and getRefreshInterval always returns it.
         */
        private final int refreshInterval = 30;
        private int interstitialInterval;
        private boolean autoShowEnabled;
        /**
         * Always true.
         */
        private final boolean rewardedExtraFill = true;
        /** 5 is manual loading: nothing reloads by itself. */
        private int mode;
        /**
         * getTestDeviceIds returns this list itself, not a copy, so callers that add to it change
         * the shared settings.
         */
        private final List<String> testDeviceIds = new ArrayList<>();

        public boolean getDebugMode() { return debugMode; }

        /** Whether ads start with their sound off. */
        public boolean isMutedAdSounds() { return mutedAdSounds; }

        public void setDebugMode(boolean enabled) { debugMode = enabled; }

        public int getRefreshInterval() { return refreshInterval; }

        public int getInterstitialInterval() { return interstitialInterval; }

        public boolean isAutoShowEnabled() { return autoShowEnabled; }

        public boolean getRewardedExtraFill() { return rewardedExtraFill; }

        public int getMode() { return mode; }

        public Collection<String> getTestDeviceIds() { return testDeviceIds; }
    }

    /** The user targeting the app sets. */
    public static final class TargetingOptions implements MediationTargeting {
        private int gender;
        private int age;
        /**
         * Null until assigned, so getKeywords can return null.
         */
        private Collection<String> keywords;
        private String contentUrl;

        @Override
        public int getGender() { return gender; }

        @Override
        public int getAge() { return age; }

        @Override
        public Collection<String> getKeywords() { return keywords; }

        /**
         * Always returns null.
         */
        public String getUserIdAttNotShared() { return null; }

        /** The URL of the content the app shows next to its ads. */
        public String getContentUrl() { return contentUrl; }
    }

    public static final AdsSettings settings = new AdsSettings();
    public static final TargetingOptions targetingOptions = new TargetingOptions();
    /**
     * Volatile, so a manager stored on one thread is visible to others. It stays null until one is
     * stored.
     */
    public static volatile MediationManager manager;

    private CAS() {}

    public static ManagerBuilder buildManager() {
        // A new builder each call, so two builders never share their settings.
        return new CASManagerBuilder();
    }

    public static String getSDKVersion() {
        // A fixed string; the MAX adapter reports it as the SDK version and appends ".0" for its
        // own version.
        return "4.5.0";
    }
}
