// Stand-in for the Vungle (Liftoff Monetize) SDK (not served here): a native ad, its assets made
// from the placement id. Registering its views counts the impression and makes them clickable.
package com.vungle.ads;

import adstandin.AdDisplay;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.vungle.ads.internal.ui.view.MediaView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class NativeAd extends BaseAd {
    private final List<View> registered = new ArrayList<>();

    public NativeAd(Context context, String placementId) {
        super(context, placementId);
    }

    /** Where the ad-options badge goes (a corner); the stand-in shows none. */
    public void setAdOptionsPosition(int position) {
    }

    public String getAdTitle() {
        return "Vungle ad " + placementId;
    }

    public String getAdBodyText() {
        return "An ad from the Vungle placement " + placementId;
    }

    public boolean hasCallToAction() {
        return true;
    }

    public String getAdCallToActionText() {
        return "Open";
    }

    /** No rating is known here. */
    public Double getAdStarRating() {
        return null;
    }

    public String getAdSponsoredText() {
        return "Sponsored";
    }

    /** The icon's address; empty, as the stand-in has no images. */
    public String getAppIcon() {
        return "";
    }

    public float getMediaAspectRatio() {
        return 16f / 9f;
    }

    public void registerViewForInteraction(FrameLayout rootView, MediaView mediaView, ImageView iconView,
            Collection<View> clickableViews) {
        if (mediaView.getChildCount() == 0) {
            mediaView.addView(AdDisplay.label(mediaView.getContext(), getAdTitle(), this::performCTA));
        }
        for (View view : clickableViews) {
            view.setOnClickListener(v -> performCTA());
            registered.add(view);
        }
        AdDisplay.post(this::impression);
    }

    public void unregisterView() {
        for (View view : registered) {
            view.setOnClickListener(null);
        }
        registered.clear();
    }

    /** The call to action: reports the click (no store or page is opened here). */
    public void performCTA() {
        click();
    }
}
