// Stand-in for the games.moisoni google-inapp-billing wrapper (not served): a product on offer.
package games.moisoni.google_iab.models;

import games.moisoni.google_iab.enums.ProductType;

public class ProductInfo {
    private final String product;
    private final ProductType productType;

    public ProductInfo(String product, ProductType productType) {
        this.product = product;
        this.productType = productType;
    }

    public String getProduct() {
        return product;
    }

    public ProductType getProductType() {
        return productType;
    }
}
