// Stand-in for the IronSource (Unity LevelPlay) SDK (not served here): what a shown bidding
// interstitial ad reports.
package com.unity3d.ironsourceads.interstitial;

import com.ironsource.mediationsdk.logger.IronSourceError;

public interface InterstitialAdListener {
    void onInterstitialAdShown(InterstitialAd ad);

    void onInterstitialAdFailedToShow(InterstitialAd ad, IronSourceError error);

    void onInterstitialAdClicked(InterstitialAd ad);

    void onInterstitialAdDismissed(InterstitialAd ad);
}
