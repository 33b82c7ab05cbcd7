// Stand-in for the InMobi SDK (not served here): the loading every ad format shares. A fetch
// answers on the main looper (REQUEST_INVALID for a placement id that is not positive); a load
// fetches and then makes the ad ready; a preload only fetches, its manager's load finishes it.
package com.inmobi.ads;

import adstandin.AdDisplay;
import server.BidService;

final class AdLoading {
    interface Callbacks {
        void onFetched(AdMetaInfo info);

        void onReady(AdMetaInfo info);

        void onFailed(InMobiAdRequestStatus status);
    }

    private final long placementId;
    private final Callbacks callbacks;
    AdMetaInfo info;
    boolean ready;

    final PreloadManager preloadManager = new PreloadManager() {
        @Override
        public void preload() {
            fetch(false);
        }

        @Override
        public void load() {
            AdDisplay.post(AdLoading.this::makeReady);
        }
    };

    AdLoading(long placementId, Callbacks callbacks) {
        this.placementId = placementId;
        this.callbacks = callbacks;
    }

    void fetch(boolean thenLoad) {
        AdDisplay.post(() -> {
            if (placementId <= 0) {
                callbacks.onFailed(new InMobiAdRequestStatus(
                        InMobiAdRequestStatus.StatusCode.REQUEST_INVALID, "Invalid placement id " + placementId));
                return;
            }
            // A placement the bid stand-in's data prices bids at that price.
            Double bid = BidService.price(String.valueOf(placementId));
            info = new AdMetaInfo("inmobi-" + placementId, bid == null ? 0.0 : bid);
            callbacks.onFetched(info);
            if (thenLoad) {
                makeReady();
            }
        });
    }

    private void makeReady() {
        if (info == null) {
            callbacks.onFailed(new InMobiAdRequestStatus(InMobiAdRequestStatus.StatusCode.NO_FILL, "Nothing fetched"));
        } else {
            ready = true;
            callbacks.onReady(info);
        }
    }
}
