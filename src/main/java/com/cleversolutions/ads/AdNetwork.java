package com.cleversolutions.ads;

import com.velvovik.internal.mediation.AdapterVersionProvider;

/** Network ids and their display names. */
public final class AdNetwork {
    private AdNetwork() {}

    public static String getName(int networkId) {
        return AdapterVersionProvider.Companion.getById(networkId).getName();
    }
}
