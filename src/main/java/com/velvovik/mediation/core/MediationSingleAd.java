package com.velvovik.mediation.core;

/** An ad that a network lets show in one place at a time. */
public interface MediationSingleAd extends MediationAd {
    boolean isInUse();
}
