package com.velvovik.mediation;

import android.view.View;
import com.velvovik.sdk.nativead.NativeAdContent;

/**
 * A native ad that takes taps on the views it registers. Written in Java so that a network's
 * content may take the tapped view as nullable or not.
 */
public abstract class ClickableAdContent extends NativeAdContent implements View.OnClickListener {
    @Override
    public void onClick(View view) {
    }
}
