// Stand-in for the AppLovin SDK (not served here): the reward of a rewarded ad, as AppLovin's
// server validates it.
package com.applovin.sdk;

import java.util.Map;

public interface AppLovinAdRewardListener {
    void userRewardVerified(AppLovinAd ad, Map<?, ?> response);

    void userOverQuota(AppLovinAd ad, Map<?, ?> response);

    void userRewardRejected(AppLovinAd ad, Map<?, ?> response);

    void validationRequestFailed(AppLovinAd ad, int responseCode);
}
