// Stand-in for the AppLovin SDK (not served here): the configuration a started SDK reports; it
// holds nothing here.
package com.applovin.sdk;

public class AppLovinSdkConfiguration {
}
