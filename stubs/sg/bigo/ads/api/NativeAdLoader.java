// Stand-in for the Bigo Ads SDK (not served here): loads a native ad.
package sg.bigo.ads.api;

public class NativeAdLoader {
    private final AdLoadListener<? super NativeAd> listener;

    private NativeAdLoader(AdLoadListener<? super NativeAd> listener) {
        this.listener = listener;
    }

    public void loadAd(NativeAdRequest request) {
        BaseAd.load(request.slotId, listener, NativeAd::new);
    }

    public static class Builder {
        private AdLoadListener<? super NativeAd> listener;

        public Builder withAdLoadListener(AdLoadListener<? super NativeAd> listener) {
            this.listener = listener;
            return this;
        }

        /** Mediation details sent with each request; nothing is sent here. */
        public Builder withExt(String ext) {
            return this;
        }

        public NativeAdLoader build() {
            return new NativeAdLoader(listener);
        }
    }
}
