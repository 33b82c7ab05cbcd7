// Stand-in for the IronSource (Unity LevelPlay) SDK (not served here): loads a bidding interstitial
// ad on the main looper (INVALID_ID for an empty instance id or markup).
package com.unity3d.ironsourceads.interstitial;

import adstandin.AdDisplay;
import com.ironsource.mediationsdk.logger.IronSourceError;

public final class InterstitialAdLoader {
    private InterstitialAdLoader() {
    }

    public static void loadAd(InterstitialAdRequest request, InterstitialAdLoaderListener listener) {
        AdDisplay.post(() -> {
            if (request.instanceId == null || request.instanceId.isEmpty()
                    || request.adm == null || request.adm.isEmpty()) {
                listener.onInterstitialAdLoadFailed(new IronSourceError(IronSourceError.INVALID_ID,
                        "Instance id or ad markup is empty"));
            } else {
                listener.onInterstitialAdLoaded(new InterstitialAd(request));
            }
        });
    }
}
