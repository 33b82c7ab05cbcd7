// Stand-in for the Unity Ads SDK (not served here): the kind of a banner load error.
package com.unity3d.services.banners;

public enum BannerErrorCode {
    UNKNOWN, NO_FILL
}
