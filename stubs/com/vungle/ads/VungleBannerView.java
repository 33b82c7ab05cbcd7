// Stand-in for the Vungle (Liftoff Monetize) SDK (not served here): a banner view. Its ad loads on
// the main looper and shows a label; start and impression when it first shows, a click when tapped.
package com.vungle.ads;

import adstandin.AdDisplay;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class VungleBannerView extends FrameLayout {
    private final BaseAd ad;

    public VungleBannerView(Context context, String placementId, VungleAdSize size) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        setLayoutParams(new LayoutParams(Math.round(size.width * density), Math.round(size.height * density)));
        ad = new BaseAd(context, placementId) {
            @Override
            public void load(String adMarkup) {
                super.load(adMarkup);
                AdDisplay.post(() -> {
                    if (loaded && getChildCount() == 0) {
                        View label = AdDisplay.label(context, "Vungle banner " + placementId, this::click);
                        AdDisplay.onFirstAttach(label, this::impression);
                        addView(label, new LayoutParams(-1, -1));
                    }
                });
            }
        };
    }

    public void setAdListener(BannerAdListener adListener) {
        ad.setAdListener(adListener);
    }

    public void load(String adMarkup) {
        ad.load(adMarkup);
    }

    /** Ends the banner: removes its ad and reports nothing more. */
    public void finishAd() {
        ad.setAdListener(null);
        removeAllViews();
    }
}
