// Stand-in for the IronSource (Unity LevelPlay) SDK (not served here): a LevelPlay banner size in
// dp.
package com.unity3d.mediation;

public class LevelPlayAdSize {
    public static final LevelPlayAdSize BANNER = new LevelPlayAdSize(320, 50);
    public static final LevelPlayAdSize LARGE = new LevelPlayAdSize(320, 90);
    public static final LevelPlayAdSize MEDIUM_RECTANGLE = new LevelPlayAdSize(300, 250);

    private final int width;
    private final int height;

    private LevelPlayAdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
