// Stand-in for the Bigo Ads SDK (not served here): the bid of an ad won in Bigo's own auction.
package sg.bigo.ads.api;

public interface AdBid {
    double getPrice();

    void notifyWin(double price, String winner);

    void notifyLoss(double price, String winner, int reason);
}
