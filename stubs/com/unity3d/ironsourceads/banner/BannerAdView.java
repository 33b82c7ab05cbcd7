// Stand-in for the IronSource (Unity LevelPlay) SDK (not served here): a loaded bidding banner, a
// label sized by the request: shown when it first shows, a click when tapped.
package com.unity3d.ironsourceads.banner;

import adstandin.AdDisplay;
import android.widget.FrameLayout;

import com.unity3d.ironsourceads.AdInfo;

public class BannerAdView extends FrameLayout {
    private final AdInfo adInfo;
    private BannerAdViewListener listener;

    BannerAdView(BannerAdRequest request) {
        super(request.context);
        adInfo = new AdInfo(request.instanceId, request.adm);
        float density = getResources().getDisplayMetrics().density;
        setLayoutParams(new LayoutParams(Math.round(request.size.getWidth() * density),
                Math.round(request.size.getHeight() * density)));
        addView(AdDisplay.label(request.context, "IronSource banner " + adInfo.getAdId(), () -> {
            if (listener != null) {
                listener.onBannerAdClicked(this);
            }
        }), new LayoutParams(-1, -1));
        AdDisplay.onFirstAttach(this, () -> {
            if (listener != null) {
                listener.onBannerAdShown(this);
            }
        });
    }

    public AdInfo getAdInfo() {
        return adInfo;
    }

    public void setListener(BannerAdViewListener listener) {
        this.listener = listener;
    }

    /** Releases the banner: its label goes and no more events come. */
    public void destroy() {
        listener = null;
        removeAllViews();
    }
}
