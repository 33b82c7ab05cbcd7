// Stand-in for the games.moisoni google-inapp-billing wrapper (not served): a purchase the user owns.
package games.moisoni.google_iab.models;

public class PurchaseInfo {
    private final String product;

    public PurchaseInfo(String product) {
        this.product = product;
    }

    public String getProduct() {
        return product;
    }
}
