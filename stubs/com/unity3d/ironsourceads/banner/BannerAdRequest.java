// Stand-in for the IronSource (Unity LevelPlay) SDK (not served here): what a bidding banner is
// loaded for.
package com.unity3d.ironsourceads.banner;

import android.content.Context;

import com.unity3d.ironsourceads.AdSize;

public class BannerAdRequest {
    final Context context;
    final String instanceId;
    final String adm;
    final AdSize size;

    private BannerAdRequest(Context context, String instanceId, String adm, AdSize size) {
        this.context = context;
        this.instanceId = instanceId;
        this.adm = adm;
        this.size = size;
    }

    public static class Builder {
        private final BannerAdRequest request;

        public Builder(Context context, String instanceId, String adm, AdSize size) {
            request = new BannerAdRequest(context, instanceId, adm, size);
        }

        public BannerAdRequest build() {
            return request;
        }
    }
}
