// Stand-in for the IronSource (Unity LevelPlay) SDK (not served here): a loaded bidding rewarded
// ad; shown once as a dialog: shown, a click when tapped, dismissed on close.
package com.unity3d.ironsourceads.rewarded;

import adstandin.AdDisplay;
import android.app.Activity;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.unity3d.ironsourceads.AdInfo;

public class RewardedAd {
    private final AdInfo adInfo;
    private RewardedAdListener listener;
    private boolean ready = true;

    RewardedAd(RewardedAdRequest request) {
        adInfo = new AdInfo(request.instanceId, request.adm);
    }

    public AdInfo getAdInfo() {
        return adInfo;
    }

    public boolean isReadyToShow() {
        return ready;
    }

    public void setListener(RewardedAdListener listener) {
        this.listener = listener;
    }

    public void show(Activity activity) {
        AdDisplay.post(() -> {
            if (listener == null) {
                return;
            }
            if (!ready) {
                listener.onRewardedAdFailedToShow(this,
                        new IronSourceError(IronSourceError.NO_ADS_TO_SHOW, "The ad was shown already"));
                return;
            }
            ready = false;
            AdDisplay.show(activity, "IronSource ad " + adInfo.getAdId(), () -> {
                if (listener != null) {
                    listener.onRewardedAdClicked(this);
                }
            }, () -> {
                if (listener != null) {
                    listener.onUserEarnedReward(this);
                    listener.onRewardedAdDismissed(this);
                }
            });
            listener.onRewardedAdShown(this);
        });
    }
}
