// Stand-in for the Vungle (Liftoff Monetize) SDK (not served here): a full-screen ad; playing it
// opens a dialog, a click when tapped, the end on close.
package com.vungle.ads;

import adstandin.AdDisplay;
import android.app.Activity;
import android.content.Context;

public abstract class BaseFullscreenAd extends BaseAd {
    BaseFullscreenAd(Context context, String placementId) {
        super(context, placementId);
    }

    public void play(Context context) {
        AdDisplay.post(() -> {
            if (adListener == null) {
                return;
            }
            Context host = context != null ? context : this.context;
            if (!loaded || !(host instanceof Activity)) {
                adListener.onAdFailedToPlay(this, new VungleError(VungleError.AD_NOT_LOADED,
                        loaded ? "No activity to play the ad" : "Ad is not loaded"));
                return;
            }
            loaded = false;
            AdDisplay.show((Activity) host, "Vungle ad " + placementId, this::click, () -> {
                if (adListener != null) {
                    onEnd(adListener);
                }
            });
            impression();
        });
    }

    void onEnd(BaseAdListener listener) {
        listener.onAdEnd(this);
    }
}
