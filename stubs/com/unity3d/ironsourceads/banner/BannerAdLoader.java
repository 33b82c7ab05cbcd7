// Stand-in for the IronSource (Unity LevelPlay) SDK (not served here): loads a bidding banner on
// the main looper (INVALID_ID for an empty instance id or markup).
package com.unity3d.ironsourceads.banner;

import adstandin.AdDisplay;
import com.ironsource.mediationsdk.logger.IronSourceError;

public final class BannerAdLoader {
    private BannerAdLoader() {
    }

    public static void loadAd(BannerAdRequest request, BannerAdLoaderListener listener) {
        AdDisplay.post(() -> {
            if (request.instanceId == null || request.instanceId.isEmpty()
                    || request.adm == null || request.adm.isEmpty()) {
                listener.onBannerAdLoadFailed(new IronSourceError(IronSourceError.INVALID_ID,
                        "Instance id or ad markup is empty"));
            } else {
                listener.onBannerAdLoaded(new BannerAdView(request));
            }
        });
    }
}
