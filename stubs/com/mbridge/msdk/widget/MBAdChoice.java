// Stand-in for the Mintegral SDK (not served here): the ad-choices badge of a native ad.
package com.mbridge.msdk.widget;

import android.content.Context;
import android.widget.TextView;

import com.mbridge.msdk.out.Campaign;

public class MBAdChoice extends TextView {
    public MBAdChoice(Context context) {
        super(context);
        setText("i");
    }

    public void setCampaign(Campaign campaign) {
    }
}
