// Stand-in for Google Mobile Ads (the ad SDK is a service and not served here): called members only.
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import java.util.ArrayList;
import java.util.List;

/**
 * The view a native ad is bound to: a click on a registered asset view is the ad's click; setting
 * the ad reports its impression.
 */
public class NativeAdView extends FrameLayout {
    private final List<View> assetViews = new ArrayList<>();
    private MediaView mediaView;
    private View imageView;
    private NativeAd nativeAd;

    public NativeAdView(Context context) {
        super(context);
    }

    private void register(View view) {
        assetViews.add(view);
        view.setOnClickListener(v -> {
            if (nativeAd != null && nativeAd.adListener != null) nativeAd.adListener.onAdClicked();
        });
    }

    public void setHeadlineView(View view) {
        register(view);
    }

    public void setBodyView(View view) {
        register(view);
    }

    public void setCallToActionView(View view) {
        register(view);
    }

    public void setIconView(View view) {
        register(view);
    }

    public void setAdvertiserView(View view) {
        register(view);
    }

    public void setStoreView(View view) {
        register(view);
    }

    public void setPriceView(View view) {
        register(view);
    }

    public void setStarRatingView(View view) {
        register(view);
    }

    public void setAdChoicesView(AdChoicesView view) {}

    public MediaView getMediaView() {
        return mediaView;
    }

    public void setMediaView(MediaView view) {
        mediaView = view;
        register(view);
    }

    public View getImageView() {
        return imageView;
    }

    public void setImageView(View view) {
        imageView = view;
        register(view);
    }

    public void setNativeAd(NativeAd ad) {
        nativeAd = ad;
        if (ad.adListener != null) ad.adListener.onAdImpression();
    }
}
