// Stand-in for Google Mobile Ads (the ad SDK is a service and not served here): called members only.
package com.google.android.gms.ads.mediation;

import android.content.Context;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.VersionInfo;
import java.util.List;

/** A mediation adapter the SDK loads by class name. */
public abstract class Adapter implements MediationExtrasReceiver {
    /**
     * Every format an adapter does not override fails with this one fixed message in this stub,
     * while the Google Mobile Ads SDK builds its message from the adapter's class name and the
     * format.
     */
    private static final AdError NOT_SUPPORTED = new AdError(7, "Format not supported", "com.google.android.gms.ads");

    public abstract VersionInfo getSDKVersionInfo();

    public abstract VersionInfo getVersionInfo();

    public abstract void initialize(Context context, InitializationCompleteCallback callback,
            List<MediationConfiguration> configurations);

    public void loadBannerAd(MediationBannerAdConfiguration config,
            MediationAdLoadCallback<MediationBannerAd, MediationBannerAdCallback> callback) {
        callback.onFailure(NOT_SUPPORTED);
    }

    public void loadInterstitialAd(MediationInterstitialAdConfiguration config,
            MediationAdLoadCallback<MediationInterstitialAd, MediationInterstitialAdCallback> callback) {
        callback.onFailure(NOT_SUPPORTED);
    }

    public void loadRewardedAd(MediationRewardedAdConfiguration config,
            MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback> callback) {
        callback.onFailure(NOT_SUPPORTED);
    }

    public void loadNativeAdMapper(MediationNativeAdConfiguration config,
            MediationAdLoadCallback<NativeAdMapper, MediationNativeAdCallback> callback) {
        callback.onFailure(NOT_SUPPORTED);
    }

    public void loadAppOpenAd(MediationAppOpenAdConfiguration config,
            MediationAdLoadCallback<MediationAppOpenAd, MediationAppOpenAdCallback> callback) {
        callback.onFailure(NOT_SUPPORTED);
    }
}
