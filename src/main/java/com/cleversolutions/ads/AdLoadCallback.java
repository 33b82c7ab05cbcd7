package com.cleversolutions.ads;

/** The older load listener of the manager's screen ads. */
public interface AdLoadCallback {
    void onAdLoaded(AdType type);

    void onAdFailedToLoad(AdType type, String error);
}
