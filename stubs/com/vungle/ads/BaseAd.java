// Stand-in for the Vungle (Liftoff Monetize) SDK (not served here): what its ads share. A load
// answers on the main looper: loaded, or an error for an empty placement id.
package com.vungle.ads;

import adstandin.AdDisplay;
import android.content.Context;

public abstract class BaseAd {
    final Context context;
    final String placementId;
    BaseAdListener adListener;
    boolean loaded;

    BaseAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public void setAdListener(BaseAdListener adListener) {
        this.adListener = adListener;
    }

    /** Loads the placement's ad, or the ad of a won bid from its markup. */
    public void load(String adMarkup) {
        AdDisplay.post(() -> {
            if (adListener == null) {
                return;
            }
            if (placementId == null || placementId.isEmpty()) {
                adListener.onAdFailedToLoad(this,
                        new VungleError(VungleError.INVALID_PLACEMENT_ID, "Placement id is empty"));
            } else {
                loaded = true;
                adListener.onAdLoaded(this);
            }
        });
    }

    public String getCreativeId() {
        return loaded ? "vungle-" + placementId : null;
    }

    /** Reports an impression: start, then impression. */
    void impression() {
        if (adListener != null) {
            adListener.onAdStart(this);
            adListener.onAdImpression(this);
        }
    }

    void click() {
        if (adListener != null) {
            adListener.onAdClicked(this);
        }
    }
}
