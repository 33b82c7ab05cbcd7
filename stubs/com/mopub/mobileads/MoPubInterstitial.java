// Stand-in for the MoPub SDK (discontinued and not served here): called members only.
package com.mopub.mobileads;

import adstandin.AdDisplay;
import android.app.Activity;

/**
 * An interstitial for an activity. Its load answers on the main looper (an empty ad unit id fails);
 * a loaded ad shows once, as a dialog in that activity: shown, a click when tapped, dismissed on close.
 */
public class MoPubInterstitial {
    private final Activity activity;
    private final String adUnitId;
    private InterstitialAdListener listener;
    private boolean ready;

    public MoPubInterstitial(Activity activity, String adUnitId) {
        this.activity = activity;
        this.adUnitId = adUnitId;
    }

    public void setInterstitialAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        AdDisplay.post(() -> {
            if (adUnitId == null || adUnitId.isEmpty()) {
                if (listener != null) {
                    listener.onInterstitialFailed(this, MoPubErrorCode.MISSING_AD_UNIT_ID);
                }
                return;
            }
            ready = true;
            if (listener != null) {
                listener.onInterstitialLoaded(this);
            }
        });
    }

    /** Shows the loaded ad; false when none is loaded. */
    public boolean show() {
        if (!ready) {
            return false;
        }
        ready = false;
        InterstitialAdListener heard = listener;
        AdDisplay.show(activity, "MoPub interstitial " + adUnitId, () -> {
            if (heard != null) {
                heard.onInterstitialClicked(this);
            }
        }, () -> {
            if (heard != null) {
                heard.onInterstitialDismissed(this);
            }
        });
        if (heard != null) {
            heard.onInterstitialShown(this);
        }
        return true;
    }

    /** What an interstitial reports. */
    public interface InterstitialAdListener {
        void onInterstitialLoaded(MoPubInterstitial interstitial);

        void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode);

        void onInterstitialShown(MoPubInterstitial interstitial);

        void onInterstitialClicked(MoPubInterstitial interstitial);

        void onInterstitialDismissed(MoPubInterstitial interstitial);
    }
}
