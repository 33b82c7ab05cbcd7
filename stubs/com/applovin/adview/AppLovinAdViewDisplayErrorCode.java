// Stand-in for the AppLovin SDK (not served here): why a banner could not show its ad.
package com.applovin.adview;

public enum AppLovinAdViewDisplayErrorCode {
    UNSPECIFIED
}
