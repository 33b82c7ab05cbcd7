// Stand-in for the IronSource (Unity LevelPlay) SDK (not served here): what a LevelPlay
// interstitial ad reports.
package com.unity3d.mediation.interstitial;

import com.unity3d.mediation.LevelPlayFullScreenAdListener;

public interface LevelPlayInterstitialAdListener extends LevelPlayFullScreenAdListener {
}
