/*
 * Declares a full-screen ad that is shown by passing the listener for its show events.
 */
package com.velvovik.mediation.core;

import com.velvovik.mediation.api.MediationAdListener;

/** A full-screen ad. */
public interface MediationScreenAd extends MediationAd {
    void show(MediationAdListener listener);
}
