// Stand-in for the Bigo Ads SDK (not served here): loads a banner ad.
package sg.bigo.ads.api;

import sg.bigo.ads.BigoAdSdk;

public class BannerAdLoader {
    private final AdLoadListener<? super BannerAd> listener;

    private BannerAdLoader(AdLoadListener<? super BannerAd> listener) {
        this.listener = listener;
    }

    public void loadAd(BannerAdRequest request) {
        BaseAd.load(request.slotId, listener, slot -> new BannerAd(BigoAdSdk.getContext(), slot, request.size));
    }

    public static class Builder {
        private AdLoadListener<? super BannerAd> listener;

        public Builder withAdLoadListener(AdLoadListener<? super BannerAd> listener) {
            this.listener = listener;
            return this;
        }

        /** Mediation details sent with each request; nothing is sent here. */
        public Builder withExt(String ext) {
            return this;
        }

        public BannerAdLoader build() {
            return new BannerAdLoader(listener);
        }
    }
}
