// Stand-in for the games.moisoni google-inapp-billing wrapper (not served): why a billing call failed.
package games.moisoni.google_iab.enums;

public enum ErrorType {
    CLIENT_NOT_READY, BILLING_UNAVAILABLE, USER_CANCELED, ITEM_ALREADY_OWNED, ERROR
}
