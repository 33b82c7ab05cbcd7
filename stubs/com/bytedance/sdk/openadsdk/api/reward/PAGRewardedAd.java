// Stand-in for the Pangle SDK (not served here): a rewarded ad; shown full screen: showed, a click
// when tapped, dismissed on close.
package com.bytedance.sdk.openadsdk.api.reward;

import android.app.Activity;
import android.content.Context;

import com.bytedance.sdk.openadsdk.api.PangleAd;

public class PAGRewardedAd extends PangleAd {
    PAGRewardedAd(Context context, String slotId) {
        super(context, slotId);
    }

    public static void loadAd(String slotId, PAGRewardedRequest request, PAGRewardedAdLoadListener listener) {
        load(slotId, listener, PAGRewardedAd::new);
    }

    public void setAdInteractionListener(PAGRewardedAdInteractionListener listener) {
        this.listener = listener;
    }

    public void show(Activity activity) {
        showFullscreen(activity);
    }

    /** Watching to the close earns the reward. */
    @Override
    protected void onDismissed() {
        ((PAGRewardedAdInteractionListener) listener).onUserEarnedReward(new PAGRewardItem());
        super.onDismissed();
    }
}
