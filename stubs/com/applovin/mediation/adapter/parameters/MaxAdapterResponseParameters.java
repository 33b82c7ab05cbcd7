// Stand-in for the AppLovin SDK (not served here): what MAX hands a network adapter to load an ad
// with.
package com.applovin.mediation.adapter.parameters;

public interface MaxAdapterResponseParameters extends MaxAdapterParameters {
    String getAdUnitId();

    /** The network's placement id for this ad unit. */
    String getThirdPartyAdPlacementId();

    /** The markup of a won bid, or null. */
    String getBidResponse();
}
