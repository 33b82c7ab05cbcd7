// Stand-in for the Bigo Ads SDK (not served here): loads a rewarded video ad.
package sg.bigo.ads.api;

public class RewardVideoAdLoader {
    private final AdLoadListener<? super RewardVideoAd> listener;

    private RewardVideoAdLoader(AdLoadListener<? super RewardVideoAd> listener) {
        this.listener = listener;
    }

    public void loadAd(RewardVideoAdRequest request) {
        BaseAd.load(request.slotId, listener, RewardVideoAd::new);
    }

    public static class Builder {
        private AdLoadListener<? super RewardVideoAd> listener;

        public Builder withAdLoadListener(AdLoadListener<? super RewardVideoAd> listener) {
            this.listener = listener;
            return this;
        }

        /** Mediation details sent with each request; nothing is sent here. */
        public Builder withExt(String ext) {
            return this;
        }

        public RewardVideoAdLoader build() {
            return new RewardVideoAdLoader(listener);
        }
    }
}
