// Stand-in for the Pangle SDK (not served here): an app-open ad; shown full screen: showed, a click
// when tapped, dismissed on close.
package com.bytedance.sdk.openadsdk.api.open;

import android.app.Activity;
import android.content.Context;

import com.bytedance.sdk.openadsdk.api.PangleAd;

public class PAGAppOpenAd extends PangleAd {
    PAGAppOpenAd(Context context, String slotId) {
        super(context, slotId);
    }

    public static void loadAd(String slotId, PAGAppOpenRequest request, PAGAppOpenAdLoadListener listener) {
        load(slotId, listener, PAGAppOpenAd::new);
    }

    public void setAdInteractionListener(PAGAppOpenAdInteractionListener listener) {
        this.listener = listener;
    }

    public void show(Activity activity) {
        showFullscreen(activity);
    }
}
