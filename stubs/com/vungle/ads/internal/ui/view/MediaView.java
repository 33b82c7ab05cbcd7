// Stand-in for the Vungle (Liftoff Monetize) SDK (not served here): the media area of a native ad.
package com.vungle.ads.internal.ui.view;

import android.content.Context;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {
    public MediaView(Context context) {
        super(context);
    }
}
