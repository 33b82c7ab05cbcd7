/*
 * Checks, under Robolectric with the local backend started, that a user past the trial gets the ad
 * SDK's Google banner in the main screen's ad area and one interstitial, and that coming back
 * within the interval shows no other. The single test sets the static app state and the
 * preferences, launches MainActivity, then drives the main looper with idleUntil until each ad
 * appears. idleUntil is static, and MenuTest also uses it to run the clock past a banner refresh.
 */
package com.ixlator.down;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.preference.PreferenceManager;

import com.google.android.gms.ads.AdView;

import games.moisoni.google_iab.BillingConnector;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import server.BackendServer;

/** The app's own ads, from MainActivity, for a user past the trial (no premium, no trial: see MenuTest). */
@RunWith(RobolectricTestRunner.class)
public class AppAdsTest {
    @BeforeClass
    public static void startBackend() throws Exception {
        BackendServer.start();
    }

    private static String text(int id) {
        return StringResolver.getLocalizedString(RuntimeEnvironment.getApplication(), id);
    }

    /** Runs the main looper, its clock moving on (the app waits before its interstitial), until the condition holds. */
    static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // The deadline is in real time, but each loop sleeps 20 ms and then moves the looper clock
        // 200 ms. So 20 s of real time allows at most about 1000 loops, some 200 s of looper time.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
    }

    /**
     * Depth-first search of the view tree. It checks the view itself before its children and
     * returns the first AdView it meets, or null.
     */
    private static AdView googleAd(View view) {
        if (view instanceof AdView) return (AdView) view;
        if (!(view instanceof ViewGroup)) return null;
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            AdView found = googleAd(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void pastTheTrialTheSdkShowsTheBannerAndTheInterstitialOncePerInterval() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // These fields are static and can carry over from other tests, so they are set here to a
        // user who is neither premium nor in the trial, with no player and no purchases.
        LaunchState.get(app).restricted = false;
        AppGlobals.isPremium = false;
        AppGlobals.inTrial = false;
        PlayerHolder.player = null;
        BillingConnector.clearPurchases();
        String lastShown = text(R.string.DowniesPugnamMouthguardTransgenderMinimum);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // Sets the first-run flags and dates the install trialDays + 1 days back. The L suffix
        // keeps the product a long: for example, 31 days gives 2,678,400,000 ms, which is beyond
        // int range. The last-shown key is removed so that the wait below passes only on a new
        // show.
        prefs.edit()
                .putBoolean(text(R.string.SouleFoulsAnkleEffectiveIii), true)
                .putBoolean(text(R.string.EdwardWithoutePontifices), true)
                .putLong(text(R.string.ThereTileLloyd), System.currentTimeMillis())
                .putLong(text(R.string.ManchesterGymnasiumRoyalCountryMeters),
                        System.currentTimeMillis() - (AppGlobals.trialDays + 1) * 86400000L)
                .remove(lastShown)
                .apply();

        Intent intent = new Intent(app, MainActivity.class)
                .putExtra(text(R.string.FaceFlickTsng), System.currentTimeMillis());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        MainActivity activity = controller.get();

        // The banner in the main screen's ad area holds the Google ad of the SDK's settings.
        ViewGroup adArea = activity.findViewById(R.id.opposinglefthandedrinkrisevariety);
        // Waits for the AdView to have a child, that is, a loaded ad, not just the empty view.
        idleUntil(() -> googleAd(adArea) != null && googleAd(adArea).getChildCount() > 0);
        assertEquals("google-banner-1", googleAd(adArea).getAdUnitId());

        // The interstitial loads and shows; its show time starts the app's interval.
        idleUntil(() -> prefs.getLong(lastShown, 0) > 0);
        Dialog interstitial = ShadowDialog.getLatestDialog();
        ViewGroup content = (ViewGroup) ((ViewGroup) interstitial.findViewById(android.R.id.content)).getChildAt(0);
        // Clicks the second child of the dialog's root content view; the next assert shows that
        // this dismisses the interstitial.
        content.getChildAt(1).performClick();
        assertFalse(interstitial.isShowing());

        // Back on the screen within the interval: no other interstitial.
        long shownAt = prefs.getLong(lastShown, 0);
        // Pausing and resuming returns to the screen. Then 5 s of looper time pass with neither a
        // new show time nor a new dialog.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(shownAt, prefs.getLong(lastShown, 0));
        assertEquals(interstitial, ShadowDialog.getLatestDialog());
        controller.pause().stop().destroy();
    }
}
