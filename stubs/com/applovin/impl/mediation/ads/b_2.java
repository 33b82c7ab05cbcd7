// Stand-in for the AppLovin SDK (not served here): the tracker of a rendered native ad view (its
// internal name): counts the impression once the view shows and each click on its asset views.
package com.applovin.impl.mediation.ads;

import adstandin.AdDisplay;
import android.view.View;

import com.applovin.impl.a3;
import com.applovin.impl.sdk.k;
import com.applovin.mediation.nativeAds.MaxNativeAdView;

import java.util.List;

public class b_2 {
    private final List<View> clickableViews;
    private boolean stopped;

    public b_2(a3 ad, MaxNativeAdView view, a.a_2 listener, k sdk) {
        clickableViews = view.getClickableViews();
        Runnable impression = () -> {
            if (!stopped && !ad.o0().getAndSet(true) && listener != null) {
                listener.onAdDisplayed(ad);
            }
        };
        if (view.isAttachedToWindow()) {
            AdDisplay.post(impression);
        } else {
            AdDisplay.onFirstAttach(view, impression);
        }
        for (View clickable : clickableViews) {
            clickable.setOnClickListener(v -> {
                ad.p0().set(true);
                if (listener != null) {
                    listener.onAdClicked(ad);
                }
            });
        }
    }

    /** Stops tracking the view. */
    public void a() {
        stopped = true;
        for (View clickable : clickableViews) {
            clickable.setOnClickListener(null);
        }
    }
}
