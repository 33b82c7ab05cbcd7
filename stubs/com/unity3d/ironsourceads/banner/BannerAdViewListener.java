// Stand-in for the IronSource (Unity LevelPlay) SDK (not served here): what a bidding banner
// reports.
package com.unity3d.ironsourceads.banner;

public interface BannerAdViewListener {
    void onBannerAdShown(BannerAdView view);

    void onBannerAdClicked(BannerAdView view);
}
