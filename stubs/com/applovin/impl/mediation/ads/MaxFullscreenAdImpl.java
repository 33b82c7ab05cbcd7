// Stand-in for the AppLovin SDK (not served here): a MAX full-screen ad (its internal name). A load
// answers on the main looper (-5603 for an empty ad unit id); a loaded ad shows once as a dialog in
// the given activity, or the one its provider gives: displayed and its revenue, a click when
// tapped, hidden on close.
package com.applovin.impl.mediation.ads;

import adstandin.AdDisplay;
import android.app.Activity;
import android.content.Context;

import com.applovin.impl.mediation.MaxErrorImpl;
import com.applovin.impl.sdk.k;
import com.applovin.impl.v2;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;

public class MaxFullscreenAdImpl {
    /** Gives the activity to show in when none is passed. */
    public interface a {
        Activity getActivity();
    }

    /** MAX's error codes. */
    static final int INVALID_AD_UNIT_ID = -5603;
    static final int NO_ACTIVITY = -5601;
    static final int ALREADY_SHOWING = -23;
    static final int NOT_READY = -24;

    private final String adUnitId;
    private final MaxAdFormat format;
    private final a activityProvider;
    private MaxAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private v2 ad;
    private boolean showing;

    public MaxFullscreenAdImpl(String adUnitId, MaxAdFormat format, a activityProvider, String tag, k sdk,
            Context context) {
        this.adUnitId = adUnitId;
        this.format = format;
        this.activityProvider = activityProvider;
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener listener) {
        revenueListener = listener;
    }

    /** Settings for MAX's server; none is sent here. */
    public void setExtraParameter(String key, String value) {
    }

    public void loadAd() {
        AdDisplay.post(() -> {
            if (listener == null) {
                return;
            }
            if (adUnitId == null || adUnitId.isEmpty()) {
                listener.onAdLoadFailed(adUnitId, new MaxErrorImpl(INVALID_AD_UNIT_ID, "Invalid ad unit id"));
            } else {
                ad = new v2(adUnitId, format, format.getSize(), null);
                listener.onAdLoaded(ad);
            }
        });
    }

    public void showAd(String placement, String customData, Activity activity) {
        AdDisplay.post(() -> {
            if (listener == null) {
                return;
            }
            v2 shown = ad;
            Activity host = activity != null || activityProvider == null ? activity : activityProvider.getActivity();
            if (shown == null || showing || host == null) {
                MaxAd failed = shown != null ? shown : new v2(adUnitId, format, format.getSize(), null);
                listener.onAdDisplayFailed(failed, shown == null ? new MaxErrorImpl(NOT_READY, "Ad is not ready")
                        : showing ? new MaxErrorImpl(ALREADY_SHOWING, "An ad is showing")
                        : new MaxErrorImpl(NO_ACTIVITY, "No activity to show the ad"));
                return;
            }
            ad = null;
            showing = true;
            AdDisplay.show(host, "AppLovin ad " + adUnitId, () -> {
                if (listener != null) {
                    listener.onAdClicked(shown);
                }
            }, () -> {
                showing = false;
                if (listener != null) {
                    onClosed(shown, listener);
                }
            });
            listener.onAdDisplayed(shown);
            if (revenueListener != null) {
                revenueListener.onAdRevenuePaid(shown);
            }
        });
    }

    void onClosed(MaxAd shown, MaxAdListener listener) {
        listener.onAdHidden(shown);
    }

    public void destroy() {
        listener = null;
        revenueListener = null;
        ad = null;
    }
}
