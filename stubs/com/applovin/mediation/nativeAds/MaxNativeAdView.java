// Stand-in for the AppLovin SDK (not served here): the view a MAX native ad is rendered into: the
// binder's layout, its asset views found by id.
package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.applovin.impl.a3;
import com.applovin.impl.mediation.ads.a;
import com.applovin.impl.mediation.ads.b_2;
import com.applovin.impl.sdk.k;

import java.util.ArrayList;
import java.util.List;

public class MaxNativeAdView extends FrameLayout {
    private final MaxNativeAdViewBinder binder;
    private b_2 adViewTracker;

    public MaxNativeAdView(MaxNativeAdViewBinder binder, Context context) {
        super(context);
        this.binder = binder;
        if (binder.mainView.getParent() instanceof ViewGroup) {
            ((ViewGroup) binder.mainView.getParent()).removeView(binder.mainView);
        }
        addView(binder.mainView);
    }

    private <T extends View> T find(int id, Class<T> type) {
        View view = id == View.NO_ID ? null : binder.mainView.findViewById(id);
        return type.isInstance(view) ? type.cast(view) : null;
    }

    public TextView getTitleTextView() {
        return find(binder.titleId, TextView.class);
    }

    public TextView getBodyTextView() {
        return find(binder.bodyId, TextView.class);
    }

    public TextView getAdvertiserTextView() {
        return find(binder.advertiserId, TextView.class);
    }

    public Button getCallToActionButton() {
        return find(binder.callToActionId, Button.class);
    }

    public ImageView getIconImageView() {
        return find(binder.iconId, ImageView.class);
    }

    public ViewGroup getMediaContentViewGroup() {
        return find(binder.mediaId, ViewGroup.class);
    }

    public ViewGroup getOptionsContentViewGroup() {
        return find(binder.optionsId, ViewGroup.class);
    }

    /** The bound views a click counts on: texts, button, icon and media. */
    public List<View> getClickableViews() {
        List<View> views = new ArrayList<>();
        for (int id : new int[] {binder.titleId, binder.bodyId, binder.advertiserId, binder.callToActionId,
                binder.iconId, binder.mediaId}) {
            View view = find(id, View.class);
            if (view != null) {
                views.add(view);
            }
        }
        return views;
    }

    /** The tracker of the ad rendered here, or null. */
    public b_2 getAdViewTracker() {
        return adViewTracker;
    }

    /** Stops tracking the rendered ad, so the view can take another. */
    public void recycle() {
        if (adViewTracker != null) {
            adViewTracker.a();
            adViewTracker = null;
        }
    }

    /** Starts tracking a rendered ad's impression and clicks. */
    public void render(a3 ad, a.a_2 listener, k sdk) {
        recycle();
        adViewTracker = new b_2(ad, this, listener, sdk);
    }
}
