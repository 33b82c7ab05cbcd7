// Stand-in for the DT Exchange (Fyber Marketplace) SDK (not served here): an ad spot. It loads one
// ad, by spot id or from a bid's markup, on the main looper, and hands it to its unit controller.
package com.fyber.inneractive.sdk.external;

import adstandin.AdDisplay;
import java.util.ArrayList;
import java.util.List;

public class InneractiveAdSpot {
    public interface RequestListener {
        void onInneractiveSuccessfulAdRequest(InneractiveAdSpot spot);

        void onInneractiveFailedAdRequest(InneractiveAdSpot spot, InneractiveErrorCode errorCode);
    }

    private final List<InneractiveUnitController> controllers = new ArrayList<>();
    private RequestListener requestListener;
    boolean ready;
    String adName;

    InneractiveAdSpot() {
    }

    public void addUnitController(InneractiveUnitController controller) {
        controller.spot = this;
        controllers.add(controller);
    }

    public void setRequestListener(RequestListener listener) {
        requestListener = listener;
    }

    public void requestAd(InneractiveAdRequest request) {
        load(request.spotId);
    }

    /** Loads the ad of a won bid from its markup. */
    public void loadAd(String markup) {
        load(markup == null || markup.isEmpty() ? null : "bid " + markup.hashCode());
    }

    private void load(String name) {
        AdDisplay.post(() -> {
            RequestListener listener = requestListener;
            if (listener == null) {
                return;
            }
            if (name == null || name.isEmpty()) {
                listener.onInneractiveFailedAdRequest(this, InneractiveErrorCode.INVALID_INPUT);
            } else {
                adName = name;
                ready = true;
                listener.onInneractiveSuccessfulAdRequest(this);
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public InneractiveUnitController getSelectedUnitController() {
        return ready && !controllers.isEmpty() ? controllers.get(0) : null;
    }

    public void destroy() {
        ready = false;
        requestListener = null;
        controllers.clear();
    }

    ImpressionData impressionData() {
        return new ImpressionData("fyber-" + adName);
    }
}
