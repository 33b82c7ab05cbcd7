// Stand-in for the Mintegral SDK (not served here): a banner view. A load answers on the main
// looper (EXCEPTION_UNIT_NOT_FOUND for an empty unit id) and shows a label; impression when it
// first shows, a click when tapped. It never refreshes by itself.
package com.mbridge.msdk.out;

import adstandin.AdDisplay;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import org.json.JSONObject;

public class MBBannerView extends FrameLayout implements BaseExtraInterfaceForHandler {
    private BannerSize size;
    private String unitId;
    private MBridgeIds ids;
    private BannerAdListener listener;
    private boolean loaded;

    public MBBannerView(Context context) {
        super(context);
    }

    public void init(BannerSize size, String placementId, String unitId) {
        this.size = size;
        this.unitId = unitId;
        ids = new MBridgeIds(placementId, unitId);
    }

    @Override
    public void setExtraInfo(JSONObject info) {
    }

    public void setRefreshTime(int seconds) {
    }

    public void setAllowShowCloseBtn(boolean allow) {
    }

    public void setBannerAdListener(BannerAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        AdDisplay.post(() -> {
            if (listener == null) {
                return;
            }
            if (unitId == null || unitId.isEmpty()) {
                listener.onLoadFailed(ids, "EXCEPTION_UNIT_NOT_FOUND");
                return;
            }
            loaded = true;
            removeAllViews();
            float density = getResources().getDisplayMetrics().density;
            View label = AdDisplay.label(getContext(), "Mintegral banner " + unitId, () -> {
                if (listener != null) {
                    listener.onClick(ids);
                }
            });
            AdDisplay.onFirstAttach(label, () -> {
                if (listener != null) {
                    listener.onLogImpression(ids);
                }
            });
            addView(label, new LayoutParams(Math.round(size.width * density), Math.round(size.height * density)));
            listener.onLoadSuccessed(ids);
        });
    }

    /** Loads the ad of the bid with this token. */
    public void loadFromBid(String token) {
        load();
    }

    public void release() {
        listener = null;
        removeAllViews();
    }

    public String getCreativeIdWithUnitId() {
        return loaded ? "mbridge-" + unitId : null;
    }
}
