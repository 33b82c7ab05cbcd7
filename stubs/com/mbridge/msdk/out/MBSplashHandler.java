// Stand-in for the Mintegral SDK (not served here): a splash ad. A load answers on the main looper
// (EXCEPTION_UNIT_NOT_FOUND for an empty unit id); shown in a container as a label that counts down
// each second and is dismissed when the countdown ends.
package com.mbridge.msdk.out;

import adstandin.AdDisplay;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import org.json.JSONObject;

/**
 * Loads on the main looper, failing for a null or empty unit id, and shows once as a full-size
 * label in the container, ignoring token and skip, orientation and zoom settings. A countdown of 3
 * reports ticks of 2000 and 1000 ms a second apart and dismisses with type 2; onDestroy cancels
 * it.
 */
public class MBSplashHandler implements BaseExtraInterfaceForHandler {
    /** The type onDismiss reports when the countdown has ended. */
    private static final int DISMISS_COUNTDOWN = 2;
    private static final int REQUEST_TYPE = 1;

    private final String unitId;
    private final MBridgeIds ids;
    private final int countdownSeconds;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MBSplashLoadListener loadListener;
    private MBSplashShowListener showListener;
    private boolean ready;

    public MBSplashHandler(String placementId, String unitId, boolean canSkip, int countdownSeconds) {
        this.unitId = unitId;
        this.countdownSeconds = countdownSeconds;
        ids = new MBridgeIds(placementId, unitId);
    }

    @Override
    public void setExtraInfo(JSONObject info) {
    }

    public void setSplashLoadListener(MBSplashLoadListener listener) {
        loadListener = listener;
    }

    public void setSplashShowListener(MBSplashShowListener listener) {
        showListener = listener;
    }

    public void setOrientation(int orientation) {
    }

    public void setSupportZoomOut(boolean support) {
    }

    public void preLoad() {
        handler.post(() -> {
            if (loadListener == null) {
                return;
            }
            if (unitId == null || unitId.isEmpty()) {
                loadListener.onLoadFailed(ids, "EXCEPTION_UNIT_NOT_FOUND", REQUEST_TYPE);
            } else {
                ready = true;
                loadListener.onLoadSuccessed(ids, REQUEST_TYPE);
            }
        });
    }

    /** Loads the ad of the bid with this token. */
    public void preLoadByToken(String token) {
        preLoad();
    }

    public boolean isReady(String token) {
        return ready;
    }

    public void show(ViewGroup container, String token) {
        if (!ready) {
            if (showListener != null) {
                showListener.onShowFailed(ids, "Ad is not ready");
            }
            return;
        }
        ready = false;
        container.addView(AdDisplay.label(container.getContext(), "Mintegral splash " + unitId, () -> {
            if (showListener != null) {
                showListener.onAdClicked(ids);
            }
        }), new ViewGroup.LayoutParams(-1, -1));
        if (showListener != null) {
            showListener.onShowSuccessed(ids);
        }
        tick(countdownSeconds);
    }

    private void tick(int secondsLeft) {
        handler.postDelayed(() -> {
            if (showListener == null) {
                return;
            }
            if (secondsLeft > 1) {
                showListener.onAdTick(ids, (secondsLeft - 1) * 1000L);
                tick(secondsLeft - 1);
            } else {
                showListener.onDismiss(ids, DISMISS_COUNTDOWN);
            }
        }, 1000);
    }

    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        loadListener = null;
        showListener = null;
    }

    public String getCreativeIdWithUnitId() {
        return ready ? "mbridge-" + unitId : null;
    }
}
