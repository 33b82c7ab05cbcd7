// Stand-in for Google Mobile Ads (the ad SDK is a service and not served here): called members only.
package com.google.android.gms.ads;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import com.google.android.gms.ads.rewarded.RewardItem;

/**
 * What the interstitial, rewarded and app-open ads share: the load answers on the main looper (an
 * empty unit id fails it), and the show opens a full-screen dialog whose close button dismisses it.
 */
public abstract class FullScreenAd {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final long PLAY_LENGTH_MS = 5000;
    private static int responses;

    private final String adUnitId;
    private final ResponseInfo responseInfo;
    private FullScreenContentCallback fullScreenContentCallback;
    private OnPaidEventListener onPaidEventListener;
    private boolean shown;

    protected FullScreenAd(String adUnitId) {
        this.adUnitId = adUnitId;
        responseInfo = new ResponseInfo("com.google.ads.mediation.admob.AdMobAdapter", "response-" + (++responses));
    }

    protected interface Factory<T> {
        T create(String adUnitId);
    }

    /**
     * In this stub any non-empty unit id loads an ad, unlike the SDK, which asks its server and
     * can fail with no fill or a network error.
     */
    protected static <T> void load(String adUnitId, AdLoadCallback<T> callback, Factory<T> factory) {
        MAIN.post(() -> {
            if (adUnitId == null || adUnitId.isEmpty()) callback.onAdFailedToLoad(LoadAdError.invalidRequest());
            else callback.onAdLoaded(factory.create(adUnitId));
        });
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    public FullScreenContentCallback getFullScreenContentCallback() {
        return fullScreenContentCallback;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        fullScreenContentCallback = callback;
    }

    public OnPaidEventListener getOnPaidEventListener() {
        return onPaidEventListener;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        onPaidEventListener = listener;
    }

    /**
     * The flag is ignored in this stub, unlike the SDK, which hides the system bars while the ad
     * is showing when the flag is set.
     */
    public void setImmersiveMode(boolean immersive) {}

    protected void showAd(Activity activity, OnUserEarnedRewardListener rewardListener) {
        FullScreenContentCallback callback = fullScreenContentCallback;
        if (shown) {
            if (callback != null) {
                callback.onAdFailedToShowFullScreenContent(
                        new AdError(1, "The ad has already been shown", "com.google.android.gms.ads"));
            }
            return;
        }
        shown = true;
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        FrameLayout content = new FrameLayout(activity);
        content.setBackgroundColor(Color.rgb(30, 60, 120));
        TextView ad = new TextView(activity);
        ad.setText("Ad");
        ad.setTextColor(Color.WHITE);
        ad.setGravity(Gravity.CENTER);
        ad.setOnClickListener(v -> {
            if (fullScreenContentCallback != null) fullScreenContentCallback.onAdClicked();
        });
        content.addView(ad, new FrameLayout.LayoutParams(-1, -1));
        Button close = new Button(activity);
        close.setText("Close");
        close.setOnClickListener(v -> dialog.dismiss());
        content.addView(close, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.END));
        dialog.setContentView(content);
        dialog.setOnDismissListener(d -> {
            if (fullScreenContentCallback != null) fullScreenContentCallback.onAdDismissedFullScreenContent();
        });
        dialog.show();
        if (callback != null) {
            callback.onAdShowedFullScreenContent();
            callback.onAdImpression();
        }
        // A rewarded ad's reward is earned once it has played its length on screen; closing
        // it earlier earns nothing.
        if (rewardListener != null) MAIN.postDelayed(() -> {
            // The reward here is always one unit of type "reward", unlike the SDK, which grants
            // the amount and type set for the ad unit.
            if (dialog.isShowing()) rewardListener.onUserEarnedReward(new RewardItem(1, "reward"));
        }, PLAY_LENGTH_MS);
    }
}
