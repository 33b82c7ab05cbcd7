// Stand-in for the Unity Ads SDK (not served here): a banner. A load answers on the main looper (an
// error for an empty placement id) and shows a label; shown when it first shows, a click when
// tapped.
package com.unity3d.services.banners;

import adstandin.AdDisplay;
import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.unity3d.ads.UnityAdsLoadOptions;

public class BannerView extends FrameLayout {
    public interface IListener {
        void onBannerLoaded(BannerView view);

        void onBannerShown(BannerView view);

        void onBannerClick(BannerView view);

        void onBannerFailedToLoad(BannerView view, BannerErrorInfo info);

        void onBannerLeftApplication(BannerView view);
    }

    private final String placementId;
    private IListener listener;

    public BannerView(Activity activity, String placementId, UnityBannerSize size) {
        super(activity);
        this.placementId = placementId;
        float density = activity.getResources().getDisplayMetrics().density;
        setLayoutParams(new LayoutParams(Math.round(size.getWidth() * density),
                Math.round(size.getHeight() * density)));
    }

    public void setListener(IListener listener) {
        this.listener = listener;
    }

    public void load(UnityAdsLoadOptions options) {
        AdDisplay.post(() -> {
            if (listener == null) {
                return;
            }
            if (placementId == null || placementId.isEmpty()) {
                listener.onBannerFailedToLoad(this,
                        new BannerErrorInfo("Placement id is empty", BannerErrorCode.UNKNOWN));
                return;
            }
            removeAllViews();
            // In this stub a tap only reports the click and opens nothing, unlike Unity Ads, which
            // opens the ad's destination; onBannerLeftApplication is never called here.
            View label = AdDisplay.label(getContext(), "Unity banner " + placementId, () -> {
                if (listener != null) {
                    listener.onBannerClick(this);
                }
            });
            AdDisplay.onFirstAttach(label, () -> {
                if (listener != null) {
                    listener.onBannerShown(this);
                }
            });
            addView(label, new LayoutParams(-1, -1));
            listener.onBannerLoaded(this);
        });
    }

    public void destroy() {
        listener = null;
        removeAllViews();
    }
}
