/*
 * Gives a default MediationAd that stores each reported value in a field, creates the impression
 * id lazily, and ignores priority, identifier and tag. isExpired is always false here, and destroy
 * only drops the listener.
 */
package com.velvovik.mediation.core;

import com.velvovik.mediation.api.MediationAdListener;
import java.util.UUID;

/** A network's loaded ad: what every ad reports (network, unit, price, creative) and its listener. */
public class MediationAdBase implements MediationAd {
    private int networkId;
    private String unitId;
    private String sourceName;
    /**
     * Zero until a price is set through setCpm.
     */
    private double cpm;
    // The request's price (2, a floor) until the network tells its own; 0 would mark the revenue undisclosed.
    private int revenuePrecision = 2;
    private String creativeId;
    private String impressionId;
    private MediationParameters extras;
    /**
     * Set by setListener and cleared by destroy, so getListener returns null after destroy.
     */
    private MediationAdListener listener;

    /**
     * Starts with network id 33 and an empty unit id; callers set the real values through the
     * setters.
     */
    public MediationAdBase() {
        this(33, "");
    }

    public MediationAdBase(int networkId, String unitId) {
        this.networkId = networkId;
        this.unitId = unitId;
    }

    @Override
    public int getNetworkId() {
        return networkId;
    }

    @Override
    public void setNetworkId(int networkId) {
        this.networkId = networkId;
    }

    @Override
    public String getSourceName() {
        return sourceName;
    }

    @Override
    public void setSourceName(String name) {
        sourceName = name;
    }

    @Override
    public String getUnitId() {
        return unitId;
    }

    @Override
    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    @Override
    public double getCpm() {
        return cpm;
    }

    @Override
    public void setCpm(double cpm) {
        this.cpm = cpm;
    }

    @Override
    public int getRevenuePrecision() {
        return revenuePrecision;
    }

    @Override
    public void setRevenuePrecision(int precision) {
        revenuePrecision = precision;
    }

    @Override
    public String getCreativeId() {
        return creativeId;
    }

    @Override
    public void setCreativeId(String creativeId) {
        this.creativeId = creativeId;
    }

    @Override
    public String getImpressionId() {
        // Created on first read and then kept, so every later call returns the same random UUID
        // text.
        if (impressionId == null) impressionId = UUID.randomUUID().toString();
        return impressionId;
    }

    @Override
    public MediationParameters getExtras() {
        return extras;
    }

    @Override
    public void setExtras(MediationParameters extras) {
        this.extras = extras;
    }

    @Override
    public boolean isExpired() {
        // An ad of this class never reports expired unless a subclass overrides this.
        return false;
    }

    @Override
    public MediationAdListener getListener() {
        return listener;
    }

    @Override
    public void setListener(MediationAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void setPriority(int priority) {
    }

    @Override
    public void setAdIdentifier(String identifier) {
    }

    @Override
    public void setTag(String tag) {
    }

    @Override
    public void destroy() {
        // Only the listener is released, so show events can no longer reach it after destroy; all
        // other fields keep their values.
        listener = null;
    }
}
