// Stand-in for the AppLovin SDK (not served here): the core SDK behind an AppLovinSdk (its internal
// name): its settings and its tracker of won ads.
package com.applovin.impl.sdk;

import com.applovin.impl.w4;

public class k {
    private final w4 settings = new w4();
    private final p_2 winningAds = new p_2();

    /** The settings. */
    public w4 p0() {
        return settings;
    }

    /** The tracker of won ads. */
    public p_2 a0() {
        return winningAds;
    }
}
