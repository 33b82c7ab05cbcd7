// Stand-in for the Bigo Ads SDK (not served here): what its ads share, their loading and their
// full-screen showing.
package sg.bigo.ads.api;

import adstandin.AdDisplay;
import android.app.Activity;

import java.util.function.Function;

import server.BidService;

import sg.bigo.ads.BigoAdSdk;

abstract class BaseAd implements Ad {
    /** Bigo's code for a request it can't serve, such as one without a slot id. */
    static final int INVALID_REQUEST = 1001;
    static final int NOT_INITIALIZED = 1000;

    final String slotId;
    AdInteractionListener listener;
    private boolean destroyed;

    BaseAd(String slotId) {
        this.slotId = slotId;
    }

    /** Answers a load on the main looper: the ad, or an error before init or without a slot id. */
    static <T extends Ad> void load(String slotId, AdLoadListener<T> listener, Function<String, T> create) {
        AdDisplay.post(() -> {
            if (BigoAdSdk.getContext() == null) {
                listener.onError(new AdError(NOT_INITIALIZED, "Bigo SDK is not initialized"));
            } else if (slotId == null || slotId.isEmpty()) {
                listener.onError(new AdError(INVALID_REQUEST, "Slot id is empty"));
            } else {
                listener.onAdLoaded(create.apply(slotId));
            }
        });
    }

    /**
     * An ad of a bidding slot (one the bid stand-in's data prices) carries a bid at that price; other
     * slots are waterfall slots, whose ads carry none. Win and loss notices go nowhere here.
     */
    @Override
    public AdBid getBid() {
        Double price = BidService.price(slotId);
        return price == null ? null : new AdBid() {
            @Override
            public double getPrice() {
                return price;
            }

            @Override
            public void notifyWin(double price, String winner) {
            }

            @Override
            public void notifyLoss(double price, String winner, int reason) {
            }
        };
    }

    @Override
    public String getCreativeId() {
        return "bigo-" + slotId;
    }

    @Override
    public void destroy() {
        destroyed = true;
        listener = null;
    }

    @Override
    public boolean isExpired() {
        return destroyed;
    }

    /** Opens the ad full screen: opened and impression now, click on a tap, onClosed() on close. */
    void showFullscreen(Activity activity) {
        AdDisplay.post(() -> {
            AdInteractionListener shown = listener;
            if (shown == null) {
                return;
            }
            if (activity == null || destroyed) {
                shown.onAdError(new AdError(INVALID_REQUEST, "No activity to show the ad"));
                return;
            }
            AdDisplay.show(activity, "Bigo ad " + slotId, () -> {
                if (listener != null) {
                    listener.onAdClicked();
                }
            }, () -> {
                if (listener != null) {
                    onClosed(listener);
                }
            });
            shown.onAdOpened();
            shown.onAdImpression();
        });
    }

    void onClosed(AdInteractionListener shown) {
        shown.onAdClosed();
    }
}
