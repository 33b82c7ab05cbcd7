// Stand-in for the IronSource (Unity LevelPlay) SDK (not served here): its demand-only API, by
// instance id. Loads answer on the main looper (INVALID_ID for an empty id); a ready instance shows
// a dialog in the activity given to ContextProvider: opened, a click when tapped, the reward and
// closed on close.
package com.ironsource.mediationsdk;

import adstandin.AdDisplay;
import android.app.Activity;
import android.view.View;

import com.ironsource.environment.ContextProvider;
import com.ironsource.mediationsdk.demandOnly.ISDemandOnlyBannerLayout;
import com.ironsource.mediationsdk.demandOnly.ISDemandOnlyBannerListener;
import com.ironsource.mediationsdk.demandOnly.ISDemandOnlyInterstitialListener;
import com.ironsource.mediationsdk.demandOnly.ISDemandOnlyRewardedVideoListener;
import com.ironsource.mediationsdk.logger.IronSourceError;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class IronSource {
    private static final Set<String> readyInterstitials = new HashSet<>();
    private static final Set<String> readyRewardedVideos = new HashSet<>();
    private static final Map<String, ISDemandOnlyBannerLayout> banners = new HashMap<>();
    private static ISDemandOnlyInterstitialListener interstitialListener;
    private static ISDemandOnlyRewardedVideoListener rewardedVideoListener;

    private IronSource() {
    }

    private static IronSourceError emptyId() {
        return new IronSourceError(IronSourceError.INVALID_ID, "Instance id is empty");
    }

    private static IronSourceError notReady() {
        return new IronSourceError(IronSourceError.NO_ADS_TO_SHOW, "No ads to show");
    }

    public static ISDemandOnlyBannerLayout createBannerForDemandOnly(Activity activity, ISBannerSize size) {
        return new ISDemandOnlyBannerLayout(activity, size);
    }

    public static void loadISDemandOnlyBanner(Activity activity, ISDemandOnlyBannerLayout layout, String instanceId) {
        // In this stub a banner likewise loads at once for any non-empty id, with a label in place
        // of a fetched creative.
        AdDisplay.post(() -> {
            ISDemandOnlyBannerListener listener = layout.getBannerDemandOnlyListener();
            if (instanceId == null || instanceId.isEmpty()) {
                listener.onBannerAdLoadFailed(instanceId, emptyId());
                return;
            }
            banners.put(instanceId, layout);
            layout.removeAllViews();
            View label = AdDisplay.label(activity, "IronSource banner " + instanceId,
                    () -> listener.onBannerAdClicked(instanceId));
            AdDisplay.onFirstAttach(label, () -> listener.onBannerAdShown(instanceId));
            layout.addView(label);
            listener.onBannerAdLoaded(instanceId);
        });
    }

    public static void destroyISDemandOnlyBanner(String instanceId) {
        ISDemandOnlyBannerLayout layout = banners.remove(instanceId);
        if (layout != null) {
            layout.destroy();
        }
    }

    public static void setISDemandOnlyInterstitialListener(ISDemandOnlyInterstitialListener listener) {
        interstitialListener = listener;
    }

    public static boolean isISDemandOnlyInterstitialReady(String instanceId) {
        return readyInterstitials.contains(instanceId);
    }

    public static void loadISDemandOnlyInterstitial(Activity activity, String instanceId) {
        ISDemandOnlyInterstitialListener listener = interstitialListener;
        // In this stub any non-empty instance id becomes ready after one main-looper post, with no
        // network request, so a load never fails for lack of an ad as it can in the IronSource
        // SDK.
        AdDisplay.post(() -> {
            if (instanceId == null || instanceId.isEmpty()) {
                listener.onInterstitialAdLoadFailed(instanceId, emptyId());
            } else {
                readyInterstitials.add(instanceId);
                listener.onInterstitialAdReady(instanceId);
            }
        });
    }

    public static void showISDemandOnlyInterstitial(String instanceId) {
        AdDisplay.post(() -> {
            ISDemandOnlyInterstitialListener listener = interstitialListener;
            Activity activity = ContextProvider.getInstance().getCurrentActiveActivity();
            if (activity == null || !readyInterstitials.remove(instanceId)) {
                listener.onInterstitialAdShowFailed(instanceId, notReady());
                return;
            }
            AdDisplay.show(activity, "IronSource ad " + instanceId,
                    () -> listener.onInterstitialAdClicked(instanceId),
                    () -> listener.onInterstitialAdClosed(instanceId));
            listener.onInterstitialAdOpened(instanceId);
        });
    }

    public static void setISDemandOnlyRewardedVideoListener(ISDemandOnlyRewardedVideoListener listener) {
        rewardedVideoListener = listener;
    }

    public static boolean isISDemandOnlyRewardedVideoAvailable(String instanceId) {
        return readyRewardedVideos.contains(instanceId);
    }

    public static void loadISDemandOnlyRewardedVideo(Activity activity, String instanceId) {
        ISDemandOnlyRewardedVideoListener listener = rewardedVideoListener;
        AdDisplay.post(() -> {
            if (instanceId == null || instanceId.isEmpty()) {
                listener.onRewardedVideoAdLoadFailed(instanceId, emptyId());
            } else {
                readyRewardedVideos.add(instanceId);
                listener.onRewardedVideoAdLoadSuccess(instanceId);
            }
        });
    }

    public static void showISDemandOnlyRewardedVideo(String instanceId) {
        AdDisplay.post(() -> {
            ISDemandOnlyRewardedVideoListener listener = rewardedVideoListener;
            Activity activity = ContextProvider.getInstance().getCurrentActiveActivity();
            if (activity == null || !readyRewardedVideos.remove(instanceId)) {
                listener.onRewardedVideoAdShowFailed(instanceId, notReady());
                return;
            }
            // In this stub, closing the dialog always grants the reward, even if the ad was closed
            // at once, whereas the IronSource SDK rewards only a video watched to its end.
            AdDisplay.show(activity, "IronSource ad " + instanceId,
                    () -> listener.onRewardedVideoAdClicked(instanceId), () -> {
                        listener.onRewardedVideoAdRewarded(instanceId);
                        listener.onRewardedVideoAdClosed(instanceId);
                    });
            listener.onRewardedVideoAdOpened(instanceId);
        });
    }
}
