// Stand-in for the AppLovin SDK (not served here): the MAX ad-view internals (its internal name).
package com.applovin.impl.mediation.ads;

import com.applovin.mediation.MaxAd;

public class a {
    /** Told of a native ad view's impression and clicks. */
    public interface a_2 {
        void onAdDisplayed(MaxAd ad);

        void onAdClicked(MaxAd ad);
    }
}
