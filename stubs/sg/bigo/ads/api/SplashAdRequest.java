// Stand-in for the Bigo Ads SDK (not served here): what a splash ad is loaded for.
package sg.bigo.ads.api;

public class SplashAdRequest {
    final String slotId;

    private SplashAdRequest(String slotId) {
        this.slotId = slotId;
    }

    public static class Builder {
        private String slotId;

        public Builder withSlotId(String slotId) {
            this.slotId = slotId;
            return this;
        }

        /** The markup of a won bid; the ad here is made from the slot either way. */
        public Builder withBid(String bid) {
            return this;
        }

        /** The app's logo and name, shown on Bigo's splash; the ad shows alone here. */
        public Builder withAppLogo(int logo) {
            return this;
        }

        public Builder withAppName(String name) {
            return this;
        }

        public SplashAdRequest build() {
            return new SplashAdRequest(slotId);
        }
    }
}
