// Stand-in for the IronSource (Unity LevelPlay) SDK (not served here): the view of a demand-only
// banner.
package com.ironsource.mediationsdk.demandOnly;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.ironsource.mediationsdk.ISBannerSize;

public class ISDemandOnlyBannerLayout extends FrameLayout {
    private ISDemandOnlyBannerListener listener;
    private boolean destroyed;

    public ISDemandOnlyBannerLayout(Activity activity, ISBannerSize size) {
        super(activity);
        float density = activity.getResources().getDisplayMetrics().density;
        setLayoutParams(new LayoutParams(Math.round(size.getWidth() * density),
                Math.round(size.getHeight() * density)));
    }

    public void setBannerDemandOnlyListener(ISDemandOnlyBannerListener listener) {
        this.listener = listener;
    }

    public ISDemandOnlyBannerListener getBannerDemandOnlyListener() {
        return listener;
    }

    /** The loaded ad's view, or null before a load. */
    public View getBannerView() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    public void destroy() {
        destroyed = true;
        removeAllViews();
    }
}
