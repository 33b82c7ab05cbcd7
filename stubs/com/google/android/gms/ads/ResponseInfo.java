// Stand-in for Google Mobile Ads (the ad SDK is a service and not served here): called members only.
package com.google.android.gms.ads;

/** Which adapter served an ad, and the response id. */
public class ResponseInfo {
    private final String mediationAdapterClassName;
    private final String responseId;
    private final AdapterResponseInfo loadedAdapterResponseInfo;

    public ResponseInfo(String mediationAdapterClassName, String responseId) {
        this.mediationAdapterClassName = mediationAdapterClassName;
        this.responseId = responseId;
        loadedAdapterResponseInfo = new AdapterResponseInfo(new android.os.Bundle());
    }

    public String getMediationAdapterClassName() {
        return mediationAdapterClassName;
    }

    public String getResponseId() {
        return responseId;
    }

    public AdapterResponseInfo getLoadedAdapterResponseInfo() {
        return loadedAdapterResponseInfo;
    }
}
