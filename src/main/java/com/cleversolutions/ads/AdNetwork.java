package com.cleversolutions.ads;

import com.velvovik.internal.mediation.MediationSourceRegistry;
import com.velvovik.internal.mediation.MediationSource;

/** Network ids and their display names. */
public final class AdNetwork {
    private AdNetwork() {}

    public static String getName(int networkId) {
        return MediationSourceRegistry.Companion.getById(networkId).getName();
    }

    /** The id of the network of that name; 32 (a custom network) when none is known. */
    public static int getId(String name) {
        MediationSource source = MediationSourceRegistry.Companion.findByName(name);
        return source != null ? source.getType() : 32;
    }
}
