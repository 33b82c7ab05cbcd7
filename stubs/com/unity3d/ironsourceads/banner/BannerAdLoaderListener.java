// Stand-in for the IronSource (Unity LevelPlay) SDK (not served here): the result of loading a
// bidding banner.
package com.unity3d.ironsourceads.banner;

import com.ironsource.mediationsdk.logger.IronSourceError;

public interface BannerAdLoaderListener {
    void onBannerAdLoaded(BannerAdView view);

    void onBannerAdLoadFailed(IronSourceError error);
}
