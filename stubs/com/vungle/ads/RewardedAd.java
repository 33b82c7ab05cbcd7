// Stand-in for the Vungle (Liftoff Monetize) SDK (not served here): a rewarded ad; closing it
// rewards the user, then ends.
package com.vungle.ads;

import android.content.Context;

public class RewardedAd extends BaseFullscreenAd {
    public RewardedAd(Context context, String placementId) {
        super(context, placementId);
    }

    @Override
    void onEnd(BaseAdListener listener) {
        if (listener instanceof RewardedAdListener) {
            ((RewardedAdListener) listener).onAdRewarded(this);
        }
        super.onEnd(listener);
    }
}
