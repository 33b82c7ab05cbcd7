// Stand-in for the AppLovin SDK (not served here): a MAX reward.
package com.applovin.impl.mediation;

import com.applovin.mediation.MaxReward;

public class MaxRewardImpl implements MaxReward {
    private MaxRewardImpl() {
    }

    /** The reward set for the ad unit on AppLovin's side. */
    public static MaxReward createDefault() {
        return new MaxRewardImpl();
    }
}
