// Stand-in for the IronSource (Unity LevelPlay) SDK (not served here): an earned reward (the ad
// unit's reward, set on LevelPlay's side).
package com.unity3d.mediation.rewarded;

public class LevelPlayReward {
}
