// Stand-in for the AppLovin SDK (not served here): one network's answer in a MAX waterfall.
package com.applovin.mediation;

public interface MaxNetworkResponseInfo {
    enum AdLoadState {
        AD_LOAD_NOT_ATTEMPTED, AD_LOADED, FAILED_TO_LOAD
    }

    AdLoadState getAdLoadState();

    MaxMediatedNetworkInfo getMediatedNetwork();
}
