// Stand-in for the Bigo Ads SDK (not served here): loads a interstitial ad.
package sg.bigo.ads.api;

public class InterstitialAdLoader {
    private final AdLoadListener<? super InterstitialAd> listener;

    private InterstitialAdLoader(AdLoadListener<? super InterstitialAd> listener) {
        this.listener = listener;
    }

    public void loadAd(InterstitialAdRequest request) {
        BaseAd.load(request.slotId, listener, InterstitialAd::new);
    }

    public static class Builder {
        private AdLoadListener<? super InterstitialAd> listener;

        public Builder withAdLoadListener(AdLoadListener<? super InterstitialAd> listener) {
            this.listener = listener;
            return this;
        }

        /** Mediation details sent with each request; nothing is sent here. */
        public Builder withExt(String ext) {
            return this;
        }

        public InterstitialAdLoader build() {
            return new InterstitialAdLoader(listener);
        }
    }
}
