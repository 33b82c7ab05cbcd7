// Stand-in for the IronSource (Unity LevelPlay) SDK (not served here): what a demand-only banner
// reports, by instance id.
package com.ironsource.mediationsdk.demandOnly;

import com.ironsource.mediationsdk.logger.IronSourceError;

public interface ISDemandOnlyBannerListener {
    void onBannerAdLoaded(String instanceId);

    void onBannerAdLoadFailed(String instanceId, IronSourceError error);

    void onBannerAdShown(String instanceId);

    void onBannerAdClicked(String instanceId);

    void onBannerAdLeftApplication(String instanceId);
}
