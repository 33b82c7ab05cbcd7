// Stand-in for the Mintegral SDK (not served here): the media area of a native ad, a label with the
// ad's name; a tap reports a click.
package com.mbridge.msdk.nativex.view;

import adstandin.AdDisplay;
import android.content.Context;
import android.widget.FrameLayout;

import com.mbridge.msdk.out.Campaign;
import com.mbridge.msdk.out.OnMBMediaViewListener;

public class MBMediaView extends FrameLayout {
    private OnMBMediaViewListener listener;

    public MBMediaView(Context context) {
        super(context);
    }

    /** Sound on or off for video ads; the stand-in's ads have no sound. */
    public void setVideoSoundOnOff(boolean on) {
    }

    public void setOnMediaViewListener(OnMBMediaViewListener listener) {
        this.listener = listener;
    }

    public void setAllowVideoRefresh(boolean allow) {
    }

    public void setNativeAd(Campaign campaign) {
        removeAllViews();
        addView(AdDisplay.label(getContext(), campaign.getAppName(), () -> {
            if (listener != null) {
                listener.onVideoAdClicked(campaign);
            }
        }), new LayoutParams(-1, -1));
    }

    /** Releases the view (the SDK's own spelling). */
    public void destory() {
        listener = null;
        removeAllViews();
    }
}
