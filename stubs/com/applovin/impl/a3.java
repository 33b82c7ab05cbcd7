// Stand-in for the AppLovin SDK (not served here): a loaded MAX native ad (its internal name), with
// whether its impression and click were counted.
package com.applovin.impl;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.nativeAds.MaxNativeAd;

import java.util.concurrent.atomic.AtomicBoolean;

public class a3 extends v2 {
    private final MaxNativeAd nativeAd;
    private final AtomicBoolean impressionCounted = new AtomicBoolean();
    private final AtomicBoolean clickCounted = new AtomicBoolean();

    public a3(String adUnitId, MaxNativeAd nativeAd) {
        super(adUnitId, MaxAdFormat.NATIVE, MaxAdFormat.NATIVE.getSize(), null);
        this.nativeAd = nativeAd;
    }

    @Override
    public MaxNativeAd getNativeAd() {
        return nativeAd;
    }

    /** Whether the impression was counted. */
    public AtomicBoolean o0() {
        return impressionCounted;
    }

    /** Whether a click was counted. */
    public AtomicBoolean p0() {
        return clickCounted;
    }
}
