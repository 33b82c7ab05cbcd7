// Stand-in for the AppLovin SDK (not served here): a rewarded ad for a zone, shown as a dialog in
// the activity in front: displayed and its video begun, a click when tapped; on close the video
// ends watched, the reward is verified and the ad hidden.
package com.applovin.adview;

import adstandin.AdDisplay;
import adstandin.ForegroundActivity;
import android.app.Activity;
import android.util.Log;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;

import java.util.Collections;

public class AppLovinIncentivizedInterstitial {
    private final String zoneId;
    private AppLovinAd preloaded;

    public AppLovinIncentivizedInterstitial(String zoneId) {
        this.zoneId = zoneId;
    }

    public void preload(AppLovinAdLoadListener listener) {
        AppLovinSdk.getInstance(AppLovinSdk.getApplicationContext()).getAdService()
                .loadNextAdForZoneId(zoneId, new AppLovinAdLoadListener() {
                    @Override
                    public void adReceived(AppLovinAd ad) {
                        preloaded = ad;
                        listener.adReceived(ad);
                    }

                    @Override
                    public void failedToReceiveAd(int errorCode) {
                        listener.failedToReceiveAd(errorCode);
                    }
                });
    }

    /** Shows the given ad, or the preloaded one when it is null. */
    public void show(AppLovinAd ad, AppLovinAdRewardListener rewardListener,
            AppLovinAdVideoPlaybackListener playbackListener, AppLovinAdDisplayListener displayListener,
            AppLovinAdClickListener clickListener) {
        AppLovinAd shown = ad != null ? ad : preloaded;
        preloaded = null;
        AdDisplay.post(() -> {
            Activity activity = ForegroundActivity.get();
            if (shown == null || activity == null) {
                Log.w("AppLovinSdk", shown == null ? "No ad to show" : "No activity to show the ad in");
                return;
            }
            AdDisplay.show(activity, "AppLovin ad " + shown.getZoneId(), () -> clickListener.adClicked(shown),
                    () -> {
                        playbackListener.videoPlaybackEnded(shown, 100, true);
                        rewardListener.userRewardVerified(shown, Collections.emptyMap());
                        displayListener.adHidden(shown);
                    });
            displayListener.adDisplayed(shown);
            playbackListener.videoPlaybackBegan(shown);
        });
    }
}
