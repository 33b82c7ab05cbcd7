// Stand-in for Google Mobile Ads (the ad SDK is a service and not served here): called members only.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A banner view (what AdView and the SDK's other banner views share). Its load answers on the main
 * looper: an empty unit id fails, otherwise the ad is a plain view of the banner's size; its
 * impression is reported once it is on a window.
 */
public abstract class BaseAdView extends FrameLayout {
    private static int responses;

    private AdSize adSize;
    private String adUnitId;
    private AdListener adListener;
    private OnPaidEventListener onPaidEventListener;
    private ResponseInfo responseInfo;
    private boolean impressionPending;

    protected BaseAdView(Context context) {
        super(context);
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public AdListener getAdListener() {
        return adListener;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        onPaidEventListener = listener;
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            AdListener listener = adListener;
            if (adUnitId == null || adUnitId.isEmpty()) {
                if (listener != null) listener.onAdFailedToLoad(LoadAdError.invalidRequest());
                return;
            }
            removeAllViews();
            TextView ad = new TextView(getContext());
            ad.setText("Ad");
            ad.setGravity(Gravity.CENTER);
            ad.setTextColor(Color.WHITE);
            ad.setBackgroundColor(Color.rgb(30, 60, 120));
            ad.setOnClickListener(v -> {
                if (adListener != null) adListener.onAdClicked();
            });
            AdSize size = adSize != null ? adSize : AdSize.BANNER;
            float density = getResources().getDisplayMetrics().density;
            addView(ad, new LayoutParams((int) (size.getWidth() * density), (int) (size.getHeight() * density),
                    Gravity.CENTER));
            responseInfo = new ResponseInfo("com.google.ads.mediation.admob.AdMobAdapter", "response-" + (++responses));
            impressionPending = true;
            if (listener != null) listener.onAdLoaded();
            if (isAttachedToWindow()) reportImpression();
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        reportImpression();
    }

    private void reportImpression() {
        if (!impressionPending) return;
        impressionPending = false;
        if (adListener != null) adListener.onAdImpression();
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        removeAllViews();
        impressionPending = false;
    }
}
