// Stand-in for the AppLovin SDK (not served here): a network in a MAX waterfall.
package com.applovin.mediation;

public interface MaxMediatedNetworkInfo {
    String getAdapterClassName();
}
