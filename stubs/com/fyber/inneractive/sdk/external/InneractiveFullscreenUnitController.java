// Stand-in for the DT Exchange (Fyber Marketplace) SDK (not served here): shows a spot's ad full
// screen; impression when shown, a click when tapped, the reward (when asked for) and dismissal on
// close.
package com.fyber.inneractive.sdk.external;

import adstandin.AdDisplay;
import android.app.Activity;

public class InneractiveFullscreenUnitController extends InneractiveUnitController {
    /** The ad expired before it was shown. */
    public static class AdExpiredError extends AdDisplayError {
        public AdExpiredError() {
            super("Ad expired");
        }
    }

    private InneractiveFullscreenAdEventsListenerWithImpressionData listener;
    private InneractiveFullScreenAdRewardedListener rewardedListener;

    public void addContentController(InneractiveFullscreenVideoContentController controller) {
    }

    public void setEventsListener(InneractiveFullscreenAdEventsListenerWithImpressionData listener) {
        this.listener = listener;
    }

    public void setRewardedListener(InneractiveFullScreenAdRewardedListener listener) {
        rewardedListener = listener;
    }

    public void show(Activity activity) {
        InneractiveAdSpot shown = spot;
        AdDisplay.post(() -> {
            if (listener == null) {
                return;
            }
            if (!shown.isReady()) {
                listener.onAdEnteredErrorState(shown, new AdExpiredError());
                return;
            }
            shown.ready = false;
            AdDisplay.show(activity, adText(), () -> listener.onAdClicked(shown), () -> {
                if (rewardedListener != null) {
                    rewardedListener.onAdRewarded(shown);
                }
                listener.onAdDismissed(shown);
            });
            listener.onAdImpression(shown);
            listener.onAdImpression(shown, shown.impressionData());
        });
    }
}
