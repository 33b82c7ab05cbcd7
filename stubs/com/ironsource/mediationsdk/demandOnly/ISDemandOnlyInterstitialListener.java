// Stand-in for the IronSource (Unity LevelPlay) SDK (not served here): what a demand-only
// interstitial reports, by instance id.
package com.ironsource.mediationsdk.demandOnly;

import com.ironsource.mediationsdk.logger.IronSourceError;

public interface ISDemandOnlyInterstitialListener {
    void onInterstitialAdReady(String instanceId);

    void onInterstitialAdLoadFailed(String instanceId, IronSourceError error);

    void onInterstitialAdOpened(String instanceId);

    void onInterstitialAdClosed(String instanceId);

    void onInterstitialAdShowFailed(String instanceId, IronSourceError error);

    void onInterstitialAdClicked(String instanceId);
}
