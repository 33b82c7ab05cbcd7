// Stand-in for the Unity Ads SDK (not served here): loading and showing full-screen ads. A load
// answers on the main looper (INVALID_ARGUMENT for an empty placement id); showing a loaded
// placement opens a dialog: start, a click when tapped, completed on close.
package com.unity3d.ads;

import adstandin.AdDisplay;
import android.app.Activity;
import android.content.Context;

import java.util.HashSet;
import java.util.Set;

public final class UnityAds {
    public enum UnityAdsLoadError {
        NO_FILL, TIMEOUT, INITIALIZE_FAILED, INVALID_ARGUMENT
    }

    public enum UnityAdsShowError {
        NO_CONNECTION, TIMEOUT, ALREADY_SHOWING, NOT_READY, NOT_INITIALIZED, INVALID_ARGUMENT
    }

    public enum UnityAdsShowCompletionState {
        COMPLETED
    }

    public enum UnityAdsInitializationError {
        INVALID_ARGUMENT
    }

    private static final Set<String> loaded = new HashSet<>();
    private static boolean showing;
    private static String gameId;

    private UnityAds() {
    }

    public static String getVersion() {
        return "4.12.0";
    }

    /** Starts the SDK for a game id; an empty id fails. */
    public static void initialize(Context context, String gameId, boolean testMode,
            IUnityAdsInitializationListener listener) {
        AdDisplay.post(() -> {
            if (gameId == null || gameId.isEmpty()) {
                listener.onInitializationFailed(UnityAdsInitializationError.INVALID_ARGUMENT, "Game id is empty");
            } else {
                UnityAds.gameId = gameId;
                listener.onInitializationComplete();
            }
        });
    }

    /** A bidding token made from the game id; null before the SDK starts. */
    public static void getToken(IUnityAdsTokenListener listener) {
        AdDisplay.post(() -> listener.onUnityAdsTokenReady(gameId == null ? null : "unity-token-" + gameId));
    }

    public static void load(String placementId, UnityAdsLoadOptions options,
            IUnityAdsLoadListener listener) {
        AdDisplay.post(() -> {
            if (placementId == null || placementId.isEmpty()) {
                listener.onUnityAdsFailedToLoad(placementId, UnityAdsLoadError.INVALID_ARGUMENT,
                        "Placement id is empty");
            } else {
                loaded.add(placementId);
                listener.onUnityAdsAdLoaded(placementId);
            }
        });
    }

    public static void show(Activity activity, String placementId, UnityAdsShowOptions options,
            IUnityAdsShowListener listener) {
        AdDisplay.post(() -> {
            if (showing) {
                listener.onUnityAdsShowFailure(placementId, UnityAdsShowError.ALREADY_SHOWING,
                        "An ad is showing");
            } else if (!loaded.remove(placementId)) {
                listener.onUnityAdsShowFailure(placementId, UnityAdsShowError.NOT_READY,
                        "Placement is not loaded");
            } else {
                showing = true;
                AdDisplay.show(activity, "Unity ad " + placementId,
                        () -> listener.onUnityAdsShowClick(placementId), () -> {
                            showing = false;
                            listener.onUnityAdsShowComplete(placementId,
                                    UnityAdsShowCompletionState.COMPLETED);
                        });
                listener.onUnityAdsShowStart(placementId);
            }
        });
    }
}
