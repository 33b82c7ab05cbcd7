// Stand-in for the AppLovin SDK (not served here): the revenue of each impression.
package com.applovin.mediation;

public interface MaxAdRevenueListener {
    void onAdRevenuePaid(MaxAd ad);
}
