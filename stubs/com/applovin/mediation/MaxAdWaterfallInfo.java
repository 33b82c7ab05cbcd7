// Stand-in for the AppLovin SDK (not served here): the networks a MAX load tried.
package com.applovin.mediation;

import java.util.List;

public interface MaxAdWaterfallInfo {
    List<MaxNetworkResponseInfo> getNetworkResponses();
}
