// Stand-in for the AppLovin SDK (not served here): a MAX rewarded ad (its internal name): the
// full-screen ad, whose close earns the ad unit's reward.
package com.applovin.impl.mediation.ads;

import android.content.Context;

import com.applovin.impl.mediation.MaxRewardImpl;
import com.applovin.impl.sdk.k;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxRewardedAdListener;

public class MaxRewardedAdImpl extends MaxFullscreenAdImpl {
    public MaxRewardedAdImpl(String adUnitId, MaxAdFormat format, a activityProvider, String tag, k sdk,
            Context context) {
        super(adUnitId, format, activityProvider, tag, sdk, context);
    }

    @Override
    void onClosed(MaxAd shown, MaxAdListener listener) {
        if (listener instanceof MaxRewardedAdListener) {
            ((MaxRewardedAdListener) listener).onUserRewarded(shown, MaxRewardImpl.createDefault());
        }
        super.onClosed(shown, listener);
    }
}
