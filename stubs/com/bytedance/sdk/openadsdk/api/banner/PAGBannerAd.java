// Stand-in for the Pangle SDK (not served here): a banner; its view is a label sized by the
// request: showed when it first shows, a click when tapped.
package com.bytedance.sdk.openadsdk.api.banner;

import adstandin.AdDisplay;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.api.PangleAd;

public class PAGBannerAd extends PangleAd {
    private final View view;

    PAGBannerAd(Context context, String slotId, PAGBannerSize size) {
        super(context, slotId);
        view = AdDisplay.label(context, "Pangle banner " + slotId, this::click);
        float density = context.getResources().getDisplayMetrics().density;
        view.setLayoutParams(new ViewGroup.LayoutParams(Math.round(size.width * density),
                Math.round(size.height * density)));
        AdDisplay.onFirstAttach(view, () -> {
            if (listener != null) {
                listener.onAdShowed();
            }
        });
    }

    public static void loadAd(String slotId, PAGBannerRequest request, PAGBannerAdLoadListener listener) {
        load(slotId, listener, (context, slot) -> new PAGBannerAd(context, slot, request.size));
    }

    public void setAdInteractionListener(PAGBannerAdInteractionListener listener) {
        this.listener = listener;
    }

    public View getBannerView() {
        return view;
    }

    public void destroy() {
        listener = null;
    }
}
