package com.velvovik.mediation.core;

import com.cleversolutions.ads.AdError;
import com.velvovik.internal.content.InitAdRequest;
import com.velvovik.mediation.MediationInfo;

/** A network adapter: it initializes its network and loads its ads. */
public abstract class MediationAdapterBase {
    private final InitAdRequest config = new InitAdRequest();

    protected MediationAdapterBase() {
        config.setAdapter(config.getNetworkId(), this);
    }

    /** The adapter's initialization request, which also holds its remote settings. */
    public InitAdRequest getConfig() {
        return config;
    }

    public abstract String getSDKVersion();

    public abstract String getAdapterVersion();

    public abstract Class<?> getActivityClass();

    /** Starts the network; the adapter reports to {@code request.onSuccess()} or {@code onInitError}. */
    public abstract void initAds(MediationInitAdRequest request);

    public boolean isInitialized() {
        return config.getState() == 2;
    }

    public String getLogTag() {
        return config.getLogTag();
    }

    /** The bidding flags of the formats this network bids on, plus 0x400 for bids on the device. */
    public int supportBidding() {
        return 0;
    }

    /** This network is served through another mediation from now on. */
    public void migrateToMediation(int mediationId) {
    }

    /** Another network's unit is served through this adapter's own mediation. */
    public void connectToOwnMediation(MediationInfo item) {
    }

    public void collectSignals(MediationAdSignalRequest request) {
        request.onFailed(new AdError(10, "Bidding not supported"));
    }

    public MediationAdLoader loadAd(MediationBannerAdRequest request) {
        request.onFailed(new AdError(10, "Format not supported"));
        return null;
    }

    public MediationAdLoader loadAd(MediationInterstitialAdRequest request) {
        request.onFailed(new AdError(10, "Format not supported"));
        return null;
    }

    public MediationAdLoader loadAd(MediationRewardedAdRequest request) {
        request.onFailed(new AdError(10, "Format not supported"));
        return null;
    }

    public MediationAdLoader loadAd(MediationAppOpenAdRequest request) {
        request.onFailed(new AdError(10, "Format not supported"));
        return null;
    }

    public MediationAdLoader loadAd(MediationNativeAdRequest request) {
        request.onFailed(new AdError(10, "Format not supported"));
        return null;
    }
}
