// Stand-in for the Pangle SDK (not served here): a native ad. Registering its views counts the
// impression (showed) and makes them clickable.
package com.bytedance.sdk.openadsdk.api.nativeAd;

import adstandin.AdDisplay;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.api.PangleAd;

import java.util.List;

public class PAGNativeAd extends PangleAd {
    private final PAGNativeAdData data;

    PAGNativeAd(Context context, String slotId) {
        super(context, slotId);
        TextView logo = new TextView(context);
        logo.setText("AD");
        data = new PAGNativeAdData(slotId, AdDisplay.label(context, "Pangle ad " + slotId, this::click), logo);
    }

    public static void loadAd(String slotId, PAGNativeRequest request, PAGNativeAdLoadListener listener) {
        load(slotId, listener, PAGNativeAd::new);
    }

    public PAGNativeAdData getNativeAdData() {
        return data;
    }

    /**
     * The container and dislike view go unused in this stub, whereas the Pangle SDK uses the
     * dislike view to let the user close the ad.
     */
    public void registerViewForInteraction(ViewGroup container, List<View> clickableViews,
            List<View> creativeViews, View dislikeView, PAGNativeAdInteractionListener listener) {
        this.listener = listener;
        for (View view : clickableViews) {
            view.setOnClickListener(v -> click());
        }
        for (View view : creativeViews) {
            view.setOnClickListener(v -> click());
        }
        AdDisplay.post(() -> {
            if (this.listener != null) {
                this.listener.onAdShowed();
            }
        });
    }
}
