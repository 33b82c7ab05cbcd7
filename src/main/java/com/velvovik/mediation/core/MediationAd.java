/*
 * Declares what mediation reads and sets on a loaded ad: its network, unit, price and revenue
 * precision, creative, extras and listener, plus lifecycle hooks such as expiry and destroy.
 */
package com.velvovik.mediation.core;

import com.velvovik.mediation.api.MediationAdListener;

/** A loaded ad of one network. */
public interface MediationAd {
    int getNetworkId();

    void setNetworkId(int networkId);

    String getSourceName();

    void setSourceName(String name);

    String getUnitId();

    void setUnitId(String unitId);

    double getCpm();

    void setCpm(double cpm);

    int getRevenuePrecision();

    void setRevenuePrecision(int precision);

    String getCreativeId();

    void setCreativeId(String creativeId);

    /**
     * There is no setter here; MediationAdBase makes a random UUID on first read and keeps it.
     */
    String getImpressionId();

    MediationParameters getExtras();

    void setExtras(MediationParameters extras);

    boolean isExpired();

    MediationAdListener getListener();

    void setListener(MediationAdListener listener);

    void setPriority(int priority);

    void setAdIdentifier(String identifier);

    void setTag(String tag);

    void destroy();
}
