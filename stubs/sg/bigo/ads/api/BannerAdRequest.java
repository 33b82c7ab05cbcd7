// Stand-in for the Bigo Ads SDK (not served here): what a banner ad is loaded for.
package sg.bigo.ads.api;

public class BannerAdRequest {
    final String slotId;
    final AdSize size;

    private BannerAdRequest(String slotId, AdSize size) {
        this.slotId = slotId;
        this.size = size;
    }

    public static class Builder {
        private String slotId;
        private AdSize size = AdSize.BANNER;

        public Builder withSlotId(String slotId) {
            this.slotId = slotId;
            return this;
        }

        /** The markup of a won bid; the ad here is made from the slot either way. */
        public Builder withBid(String bid) {
            return this;
        }

        /** The sizes the banner may have; the first is used. */
        public Builder withAdSizes(AdSize... sizes) {
            size = sizes[0];
            return this;
        }

        public BannerAdRequest build() {
            return new BannerAdRequest(slotId, size);
        }
    }
}
