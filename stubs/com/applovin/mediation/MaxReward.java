// Stand-in for the AppLovin SDK (not served here): an earned MAX reward (the ad unit's reward, set
// on AppLovin's side).
package com.applovin.mediation;

public interface MaxReward {
}
