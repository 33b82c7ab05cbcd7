// Stand-in for the Mintegral SDK (not served here): a loaded native ad, its assets made from the
// unit id. It has no images, so loading one answers an error.
package com.mbridge.msdk.out;

import adstandin.AdDisplay;
import android.graphics.drawable.Drawable;

public class Campaign {
    private final String unitId;

    public Campaign(String unitId) {
        this.unitId = unitId;
    }

    public String getAppName() {
        return "Mintegral ad " + unitId;
    }

    public String getAppDesc() {
        return "An ad from the Mintegral unit " + unitId;
    }

    public String getAdCall() {
        return "Open";
    }

    public double getRating() {
        return 0;
    }

    public int getNumberRating() {
        return 0;
    }

    public String getIconUrl() {
        return null;
    }

    public String getImageUrl() {
        return null;
    }

    public Drawable getIconDrawable() {
        return null;
    }

    public Drawable getBigDrawable() {
        return null;
    }

    public void loadIconUrlAsyncWithBlock(OnImageLoadListener listener) {
        AdDisplay.post(() -> listener.loadError("The ad has no icon"));
    }

    public void loadImageUrlAsyncWithBlock(OnImageLoadListener listener) {
        AdDisplay.post(() -> listener.loadError("The ad has no image"));
    }
}
