package com.velvovik.sdk;

/** Ad formats; the index orders per-format tables, the mask is one bit per format. */
public enum AdFormat {
    BANNER(0, "Banner"),
    INTERSTITIAL(1, "Interstitial"),
    REWARDED(2, "Rewarded"),
    APP_OPEN(3, "AppOpen"),
    NATIVE(4, "Native"),
    MEDIUM_RECTANGLE(5, "MREC"),
    INLINE_BANNER(6, "Inline");

    private final int index;
    private final String label;

    AdFormat(int index, String label) {
        this.index = index;
        this.label = label;
    }

    public int getIndex() { return index; }

    public int getMask() { return 1 << index; }

    public String getLabel() { return label; }

    /** Prefix of this format's remote settings keys. */
    public String getKey() { return label.toLowerCase(java.util.Locale.ROOT); }

    public boolean isBanner() {
        return this == BANNER || this == MEDIUM_RECTANGLE || this == INLINE_BANNER;
    }

    /** Formats shown inside a view: the banners and native. */
    public boolean isAdView() {
        return isBanner() || this == NATIVE;
    }

    /** The bit of an adapter's supportBidding() mask for this format. */
    public int biddingFlag() {
        switch (this) {
            case BANNER:
            case INLINE_BANNER: return 1;
            case INTERSTITIAL: return 2;
            case REWARDED: return 4;
            case APP_OPEN: return 8;
            case NATIVE: return 16;
            case MEDIUM_RECTANGLE: return 32;
            default: return 0;
        }
    }

    @Override
    public String toString() {
        return label;
    }
}
