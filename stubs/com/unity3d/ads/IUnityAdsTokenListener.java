// Stand-in for the Unity Ads SDK (not served here): receives a bidding token.
package com.unity3d.ads;

public interface IUnityAdsTokenListener {
    void onUnityAdsTokenReady(String token);
}
