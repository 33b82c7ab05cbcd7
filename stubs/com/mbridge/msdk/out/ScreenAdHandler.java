// Stand-in for the Mintegral SDK (not served here): what its interstitial and rewarded handlers
// share (load, isReady, show). A load answers on the main looper (EXCEPTION_UNIT_NOT_FOUND for an
// empty unit id); a loaded ad shows once as a dialog in the activity in front: shown, a click
// when tapped, closed with the reward.
package com.mbridge.msdk.out;

import adstandin.AdDisplay;
import adstandin.ForegroundActivity;
import android.app.Activity;
import android.content.Context;

import org.json.JSONObject;

public abstract class ScreenAdHandler implements BaseExtraInterfaceForHandler {
    protected final String unitId;
    protected final MBridgeIds ids;
    private boolean ready;

    protected ScreenAdHandler(Context context, String placementId, String unitId) {
        ForegroundActivity.follow(context);
        this.unitId = unitId;
        ids = new MBridgeIds(placementId, unitId);
    }

    @Override
    public void setExtraInfo(JSONObject info) {
    }

    /** 1 plays the video muted; the stand-in's ads have no sound. */
    public void playVideoMute(int mute) {
    }

    public String getCreativeIdWithUnitId() {
        return ready ? "mbridge-" + unitId : null;
    }

    public void load() {
        loadAd();
    }

    public boolean isReady() {
        return ready();
    }

    public void show() {
        showAd();
    }

    protected boolean ready() {
        return ready;
    }

    protected void loadAd() {
        AdDisplay.post(() -> {
            if (unitId == null || unitId.isEmpty()) {
                onLoadFailed("EXCEPTION_UNIT_NOT_FOUND");
            } else {
                ready = true;
                onLoaded();
            }
        });
    }

    protected void showAd() {
        AdDisplay.post(() -> {
            Activity activity = ForegroundActivity.get();
            if (!ready || activity == null) {
                onShowFailed(ready ? "No activity to show the ad" : "Ad is not ready");
                return;
            }
            ready = false;
            AdDisplay.show(activity, "Mintegral ad " + unitId, this::onClicked, this::onClosed);
            onShown();
        });
    }

    protected abstract void onLoaded();

    protected abstract void onLoadFailed(String message);

    protected abstract void onShown();

    protected abstract void onShowFailed(String message);

    protected abstract void onClicked();

    protected abstract void onClosed();
}
