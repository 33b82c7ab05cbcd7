// Stand-in for the IronSource (Unity LevelPlay) SDK (not served here): a loaded bidding
// interstitial ad; shown once as a dialog: shown, a click when tapped, dismissed on close.
package com.unity3d.ironsourceads.interstitial;

import adstandin.AdDisplay;
import android.app.Activity;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.unity3d.ironsourceads.AdInfo;

public class InterstitialAd {
    private final AdInfo adInfo;
    private InterstitialAdListener listener;
    private boolean ready = true;

    InterstitialAd(InterstitialAdRequest request) {
        adInfo = new AdInfo(request.instanceId, request.adm);
    }

    public AdInfo getAdInfo() {
        return adInfo;
    }

    public boolean isReadyToShow() {
        return ready;
    }

    public void setListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void show(Activity activity) {
        AdDisplay.post(() -> {
            if (listener == null) {
                return;
            }
            if (!ready) {
                listener.onInterstitialAdFailedToShow(this,
                        new IronSourceError(IronSourceError.NO_ADS_TO_SHOW, "The ad was shown already"));
                return;
            }
            ready = false;
            AdDisplay.show(activity, "IronSource ad " + adInfo.getAdId(), () -> {
                if (listener != null) {
                    listener.onInterstitialAdClicked(this);
                }
            }, () -> {
                if (listener != null) {
                    listener.onInterstitialAdDismissed(this);
                }
            });
            listener.onInterstitialAdShown(this);
        });
    }
}
