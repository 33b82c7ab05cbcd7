// Stand-in for the IronSource (Unity LevelPlay) SDK (not served here): a bidding banner size in dp.
package com.unity3d.ironsourceads;

public class AdSize {
    private final int width;
    private final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public static AdSize banner() {
        return new AdSize(320, 50);
    }

    public static AdSize large() {
        return new AdSize(320, 90);
    }

    public static AdSize mediumRectangle() {
        return new AdSize(300, 250);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
