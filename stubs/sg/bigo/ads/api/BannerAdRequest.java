// Stand-in for the Bigo Ads SDK (not served here): what a banner ad is loaded for.
package sg.bigo.ads.api;

public class BannerAdRequest {
    final String slotId;

    private BannerAdRequest(String slotId) {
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

        public Builder withAdSizes(AdSize... sizes) {
            return this;
        }

        public BannerAdRequest build() {
            return new BannerAdRequest(slotId);
        }
    }
}
