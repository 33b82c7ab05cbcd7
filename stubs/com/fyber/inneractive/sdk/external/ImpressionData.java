// Stand-in for the DT Exchange (Fyber Marketplace) SDK (not served here): what is known of a shown
// ad.
package com.fyber.inneractive.sdk.external;

public class ImpressionData {
    /** The price paid for an impression. */
    public static class Pricing {
        private final String currency;
        private final double value;

        Pricing(String currency, double value) {
            this.currency = currency;
            this.value = value;
        }

        public String getCurrency() {
            return currency;
        }

        public double getValue() {
            return value;
        }
    }

    private final String creativeId;

    ImpressionData(String creativeId) {
        this.creativeId = creativeId;
    }

    public String getCreativeId() {
        return creativeId;
    }

    /** Null: no auction priced the ad here. */
    public Pricing getPricing() {
        return null;
    }
}
