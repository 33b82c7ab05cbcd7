// Stand-in for the Mintegral SDK (not served here): a banner's kind and size in dp.
package com.mbridge.msdk.out;

public class BannerSize {
    final int width;
    final int height;

    public BannerSize(int type, int width, int height) {
        this.width = width;
        this.height = height;
    }
}
