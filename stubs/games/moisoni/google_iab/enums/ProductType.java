// Stand-in for the games.moisoni google-inapp-billing wrapper (not served): the product kinds.
package games.moisoni.google_iab.enums;

public enum ProductType {
    INAPP, CONSUMABLE, SUBS
}
