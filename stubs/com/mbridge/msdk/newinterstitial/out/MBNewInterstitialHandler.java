// Stand-in for the Mintegral SDK (not served here): loads and shows an interstitial.
package com.mbridge.msdk.newinterstitial.out;

import android.content.Context;

import com.mbridge.msdk.out.RewardInfo;
import com.mbridge.msdk.out.ScreenAdHandler;

public class MBNewInterstitialHandler extends ScreenAdHandler {
    private NewInterstitialListener listener;

    public MBNewInterstitialHandler(Context context, String placementId, String unitId) {
        super(context, placementId, unitId);
    }

    public void setInterstitialVideoListener(NewInterstitialListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onLoaded() {
        if (listener != null) {
            listener.onLoadCampaignSuccess(ids);
            listener.onResourceLoadSuccess(ids);
        }
    }

    @Override
    protected void onLoadFailed(String message) {
        if (listener != null) {
            listener.onResourceLoadFail(ids, message);
        }
    }

    @Override
    protected void onShown() {
        if (listener != null) {
            listener.onAdShow(ids);
        }
    }

    @Override
    protected void onShowFailed(String message) {
        if (listener != null) {
            listener.onShowFail(ids, message);
        }
    }

    @Override
    protected void onClicked() {
        if (listener != null) {
            listener.onAdClicked(ids);
        }
    }

    @Override
    protected void onClosed() {
        // In this stub, every close reports the video complete and a RewardInfo of true, however
        // soon it was closed, unlike the Mintegral SDK.
        if (listener != null) {
            listener.onVideoComplete(ids);
            listener.onAdClose(ids, new RewardInfo(true));
        }
    }
}
