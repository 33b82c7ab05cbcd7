// Stand-in for Google Mobile Ads (the ad SDK is a service and not served here): called members only.
package com.google.android.gms.ads.nativead;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.MediaContent;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.ResponseInfo;
import java.util.Collections;
import java.util.List;

/** A loaded native ad built from its request: texts, a plain icon and a plain media image. */
public class NativeAd {
    private static int responses;

    /** An image asset. */
    public abstract static class Image {
        public abstract Drawable getDrawable();

        public abstract Uri getUri();

        public abstract double getScale();
    }

    /** Told a native ad loaded. */
    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd ad);
    }

    private final String adUnitId;
    final AdListener adListener;
    private final ResponseInfo responseInfo;
    private final MediaContent mediaContent = new MediaContent(16f / 9f, new ColorDrawable(Color.rgb(30, 60, 120)));
    private final Image icon = new Image() {
        private final Drawable drawable = new ColorDrawable(Color.rgb(240, 160, 0));

        @Override
        public Drawable getDrawable() {
            return drawable;
        }

        @Override
        public Uri getUri() {
            return null;
        }

        @Override
        public double getScale() {
            return 1.0;
        }
    };
    private boolean destroyed;

    /**
     * The SDK hands out a NativeAd only from an AdLoader load. This stub builds one directly, with
     * fixed texts, a plain colour icon and a plain colour media image.
     */
    public NativeAd(String adUnitId, AdListener adListener) {
        this.adUnitId = adUnitId;
        this.adListener = adListener;
        responseInfo = new ResponseInfo("com.google.ads.mediation.admob.AdMobAdapter", "response-n" + (++responses));
    }

    public String getHeadline() {
        return destroyed ? null : "Ad " + adUnitId;
    }

    public String getBody() {
        return destroyed ? null : "Google Mobile Ads";
    }

    public String getCallToAction() {
        return destroyed ? null : "Open";
    }

    public Double getStarRating() {
        return null;
    }

    public String getAdvertiser() {
        return null;
    }

    public String getStore() {
        return null;
    }

    public String getPrice() {
        return null;
    }

    public Image getIcon() {
        return icon;
    }

    public List<Image> getImages() {
        return Collections.emptyList();
    }

    public MediaContent getMediaContent() {
        return mediaContent;
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    /**
     * The listener is dropped, so no paid event ever fires here, unlike the SDK.
     */
    public void setOnPaidEventListener(OnPaidEventListener listener) {}

    public void destroy() {
        destroyed = true;
    }
}
