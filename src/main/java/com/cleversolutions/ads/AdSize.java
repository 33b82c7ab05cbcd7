package com.cleversolutions.ads;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;

/** A banner size in dp: the standard sizes, adaptive and inline. */
public final class AdSize {
    public static final AdSize BANNER = new AdSize(320, 50, 0);
    public static final AdSize LEADERBOARD = new AdSize(728, 90, 0);
    public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250, 0);

    private static final int ADAPTIVE = 1;
    private static final int INLINE = 2;

    private final int width;
    private final int height;
    private final int mode;

    private AdSize(int width, int height, int mode) {
        this.width = width;
        this.height = height;
        this.mode = mode;
    }

    /** An adaptive banner as wide as the screen. */
    public static AdSize getAdaptiveBannerInScreen(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int width = (int) (metrics.widthPixels / metrics.density);
        return new AdSize(width, width >= 728 ? 90 : 50, ADAPTIVE);
    }

    /** An adaptive banner of the given width in dp. */
    public static AdSize getAdaptiveBanner(Context context, int width) {
        return new AdSize(width, width >= 728 ? 90 : 50, ADAPTIVE);
    }

    /** An inline banner of the given width and maximum height in dp. */
    public static AdSize getInlineBanner(int width, int maxHeight) {
        return new AdSize(width, maxHeight, INLINE);
    }

    /** The largest standard banner that fits the screen. */
    public static AdSize getSmartBanner(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels / metrics.density >= 728 ? LEADERBOARD : BANNER;
    }

    public int getWidth() { return width; }

    public int getHeight() { return height; }

    public int getWidth(Context context) {
        return (int) (width * context.getResources().getDisplayMetrics().density);
    }

    public int getHeight(Context context) {
        return (int) (height * context.getResources().getDisplayMetrics().density);
    }

    public Point toPixels(Context context) {
        return new Point(getWidth(context), getHeight(context));
    }

    public boolean isAdaptive() { return mode == ADAPTIVE; }

    public boolean isInline() { return mode == INLINE; }

    /** The standard size this one is closest to. */
    public AdSize getBaseSize() {
        if (height >= 250) return MEDIUM_RECTANGLE;
        if (height >= 90 && width >= 728) return LEADERBOARD;
        return BANNER;
    }

    /** The standard size to use where a network can't show adaptive or inline sizes. */
    public AdSize getFallbackSize() {
        return mode == 0 ? null : getBaseSize();
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof AdSize)) return false;
        AdSize other = (AdSize) o;
        return width == other.width && height == other.height && mode == other.mode;
    }

    @Override
    public int hashCode() {
        return (width * 31 + height) * 31 + mode;
    }

    @Override
    public String toString() {
        return "(" + width + ", " + height + ")";
    }
}
