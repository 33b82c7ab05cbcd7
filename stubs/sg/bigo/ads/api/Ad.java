// Stand-in for the Bigo Ads SDK (not served here): what every loaded ad offers.
package sg.bigo.ads.api;

public interface Ad {
    /** The client bid of an ad won in Bigo's own auction; null for other ads. */
    AdBid getBid();

    String getCreativeId();

    void destroy();

    boolean isExpired();
}
