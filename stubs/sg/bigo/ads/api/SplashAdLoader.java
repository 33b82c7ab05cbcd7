// Stand-in for the Bigo Ads SDK (not served here): loads a splash ad.
package sg.bigo.ads.api;

public class SplashAdLoader {
    private final AdLoadListener<? super SplashAd> listener;

    private SplashAdLoader(AdLoadListener<? super SplashAd> listener) {
        this.listener = listener;
    }

    public void loadAd(SplashAdRequest request) {
        BaseAd.load(request.slotId, listener, SplashAd::new);
    }

    public static class Builder {
        private AdLoadListener<? super SplashAd> listener;

        public Builder withAdLoadListener(AdLoadListener<? super SplashAd> listener) {
            this.listener = listener;
            return this;
        }

        /** Mediation details sent with each request; nothing is sent here. */
        public Builder withExt(String ext) {
            return this;
        }

        public SplashAdLoader build() {
            return new SplashAdLoader(listener);
        }
    }
}
