// Stand-in for the Pangle SDK (not served here): an interstitial; shown full screen: showed, a
// click when tapped, dismissed on close.
package com.bytedance.sdk.openadsdk.api.interstitial;

import android.app.Activity;
import android.content.Context;

import com.bytedance.sdk.openadsdk.api.PangleAd;

public class PAGInterstitialAd extends PangleAd {
    PAGInterstitialAd(Context context, String slotId) {
        super(context, slotId);
    }

    public static void loadAd(String slotId, PAGInterstitialRequest request, PAGInterstitialAdLoadListener listener) {
        load(slotId, listener, PAGInterstitialAd::new);
    }

    public void setAdInteractionListener(PAGInterstitialAdInteractionListener listener) {
        this.listener = listener;
    }

    public void show(Activity activity) {
        showFullscreen(activity);
    }
}
