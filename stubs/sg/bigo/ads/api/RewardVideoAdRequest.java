// Stand-in for the Bigo Ads SDK (not served here): what a rewarded video ad is loaded for.
package sg.bigo.ads.api;

public class RewardVideoAdRequest {
    final String slotId;

    private RewardVideoAdRequest(String slotId) {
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

        public RewardVideoAdRequest build() {
            return new RewardVideoAdRequest(slotId);
        }
    }
}
