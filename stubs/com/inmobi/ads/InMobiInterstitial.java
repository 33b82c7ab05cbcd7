// Stand-in for the InMobi SDK (not served here): a full-screen ad. Its ad loads on the main looper;
// shown in the activity in front as a dialog: displayed and impression, a click when tapped, the
// reward and dismissal on close.
package com.inmobi.ads;

import adstandin.AdDisplay;
import adstandin.ForegroundActivity;
import android.app.Activity;
import android.content.Context;

import com.inmobi.ads.listeners.InterstitialAdEventListener;

import java.util.HashMap;
import java.util.Map;

public class InMobiInterstitial implements AdLoading.Callbacks {
    private final AdLoading loading;
    private final InterstitialAdEventListener listener;
    private Map<String, String> extras = new HashMap<>();

    public InMobiInterstitial(Context context, long placementId, InterstitialAdEventListener listener) {
        ForegroundActivity.follow(context);
        this.listener = listener;
        loading = new AdLoading(placementId, this);
    }

    public Map<String, String> getExtras() {
        return extras;
    }

    /** Targeting and mediation details sent with requests; nothing is sent here. */
    public void setExtras(Map<String, String> extras) {
        this.extras = extras;
    }

    public void load() {
        loading.fetch(true);
    }

    /** Loads the ad of a won bid from its response. */
    public void load(byte[] response) {
        loading.fetch(true);
    }

    public PreloadManager getPreloadManager() {
        return loading.preloadManager;
    }

    public boolean isReady() {
        return loading.ready;
    }

    public void show() {
        AdDisplay.post(() -> {
            Activity activity = ForegroundActivity.get();
            if (!loading.ready || activity == null) {
                listener.onAdDisplayFailed(this);
                return;
            }
            loading.ready = false;
            AdDisplay.show(activity, "InMobi ad " + loading.info.getCreativeID(),
                    () -> listener.onAdClicked(this, new HashMap<>()), () -> {
                        listener.onRewardsUnlocked(this, new HashMap<>());
                        listener.onAdDismissed(this);
                    });
            listener.onAdDisplayed(this, loading.info);
            listener.onAdImpression(this);
        });
    }

    @Override
    public void onFetched(AdMetaInfo info) {
        listener.onAdFetchSuccessful(this, info);
    }

    @Override
    public void onReady(AdMetaInfo info) {
        listener.onAdLoadSucceeded(this, info);
    }

    @Override
    public void onFailed(InMobiAdRequestStatus status) {
        listener.onAdLoadFailed(this, status);
    }
}
