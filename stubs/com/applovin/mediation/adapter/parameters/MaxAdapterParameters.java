// Stand-in for the AppLovin SDK (not served here): what MAX hands a network adapter.
package com.applovin.mediation.adapter.parameters;

import android.os.Bundle;

import java.util.Map;

public interface MaxAdapterParameters {
    /** The ad unit's settings for this network, from AppLovin's dashboard. */
    Bundle getServerParameters();

    /** The settings the app set on the ad. */
    Map<String, Object> getLocalExtraParameters();

    /** The custom network's own settings. */
    Bundle getCustomParameters();
}
