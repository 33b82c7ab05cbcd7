// Stand-in for the AppLovin SDK (not served here): an ad clicked.
package com.applovin.sdk;

public interface AppLovinAdClickListener {
    void adClicked(AppLovinAd ad);
}
