// Stand-in for the MoPub SDK (discontinued and not served here): called members only.
package com.mopub.mobileads;

/** Why a load failed. */
public enum MoPubErrorCode {
    MISSING_AD_UNIT_ID
}
