/*
 * Robolectric tests of NaturallyAllowWorld's ad waterfall, run against the local BackendServer.
 * Before each test, the /startup_config response is rewritten so that both ad type keys are 1.
 * Each test then launches the screen through start(), optionally blanking network unit-id
 * preferences so those networks fail. It waits with AppAdsTest.idleUntil for a banner or an
 * interstitial. banner() reads the ad container's second child, and closeInterstitial() reads the
 * latest dialog and then dismisses it.
 */
package com.ixlator.down;

import static com.ixlator.down.AppAdsTest.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import com.applovin.mediation.ads.MaxAdView;
import com.google.android.gms.ads.AdView;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import server.BackendServer;

/**
 * The older main screen's ads: NaturallyAllowWorld's own waterfall over the five networks' stand-ins. The
 * backend's startup config names the older screen's first network for both ads (the served one names
 * the current SDK, type 6, which this screen doesn't have).
 */
@RunWith(RobolectricTestRunner.class)
public class NaturallyAllowWorldAdsTest {
    @Before
    public void serveTheFirstNetworkInTheStartupConfig() throws Exception {
        // The keys are resolved here, so the handler lambda only works with the captured strings.
        String bannerKey = text(R.string.startup_key_banner_type);
        String interstitialKey = text(R.string.startup_key_interstitial_type);
        // The handler re-reads the data file on every request, so the served config keeps all of
        // its other fields and only the two type keys change.
        BackendServer.start().handle("/startup_config", (request, server) -> {
            try {
                JSONObject config = new JSONObject(new String(Files.readAllBytes(
                        server.dataFile("/startup_config").toPath()), StandardCharsets.UTF_8));
                config.put(bannerKey, 1).put(interstitialKey, 1);
                return BackendServer.Response.text(200, "application/json", config.toString());
            } catch (JSONException e) {
                // JSONException is not an IOException, so it is wrapped to leave the handler's
                // throw as an IOException.
                throw new IOException(e);
            }
        });
    }

    @AfterClass
    public static void stopBackend() {
        // The server is stopped once after the whole class, although each test's @Before installs
        // the handler again.
        BackendServer.stop();
    }

    private static String text(int id) {
        return StringResolver.getLocalizedString(RuntimeEnvironment.getApplication(), id);
    }

    /** Starts the screen by explicit intent, with the launch extra and the storage permission granted. */
    private static ActivityController<NaturallyAllowWorld> start(int... emptyUnitIds) {
        Application app = RuntimeEnvironment.getApplication();
        // Granting storage before setup keeps the storage gate dialog from interrupting the
        // launch.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SharedPreferences.Editor prefs = PreferenceManager.getDefaultSharedPreferences(app).edit();
        // Each named preference gets an empty unit id, which the tests rely on to make that
        // network fail. With no ids, nothing is written, but apply still runs.
        for (int key : emptyUnitIds) {
            prefs.putString(text(key), "");
        }
        // Applied before the activity is built, so its startup already sees the blanked ids.
        prefs.apply();
        Intent intent = new Intent(app, NaturallyAllowWorld.class)
                .putExtra(text(R.string.BiribolFlickerballNotSeaSurface), System.currentTimeMillis());
        return Robolectric.buildActivity(NaturallyAllowWorld.class, intent).setup();
    }

    /** The ad in the screen's ad container: the view after the loading label, if any. */
    private static View banner(NaturallyAllowWorld activity) {
        ViewGroup container = activity.findViewById(R.id.statutedifferentmovementfiberglass);
        // Child 0 is the loading label, so a lone label means no ad has been added and null is
        // returned.
        return container.getChildCount() > 1 ? container.getChildAt(1) : null;
    }

    /** The shown interstitial's text, after its close button closes it. */
    private static String closeInterstitial() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog content's first child is the interstitial layout: its first child holds the
        // text and its last child is the close button.
        ViewGroup content = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        String text = String.valueOf(((TextView) content.getChildAt(0)).getText());
        content.getChildAt(content.getChildCount() - 1).performClick();
        assertFalse(dialog.isShowing());
        return text;
    }

    @Test
    public void theFirstNetworkShowsTheBannerAndTheInterstitial() throws Exception {
        ActivityController<NaturallyAllowWorld> controller = start();
        NaturallyAllowWorld activity = controller.get();
        String lastAd = text(R.string.NovemberInfantPalin);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        // The AdMob banner counts as shown only once its AdView has content, not merely once it is
        // attached.
        idleUntil(() -> banner(activity) instanceof AdView && ((AdView) banner(activity)).getChildCount() > 0);
        // The last-ad timestamp becomes nonzero when the interstitial is shown, so waiting on it
        // ensures a dialog exists before closing it.
        idleUntil(() -> prefs.getLong(lastAd, 0) > 0);
        closeInterstitial();
        controller.pause().stop().destroy();
    }

    /** A resume loads the next interstitial only once the last ad is more than 200 s old. */
    @Test
    public void aResumeShowsTheNextInterstitialOnlyWhenTheLastAdIsOld() throws Exception {
        ActivityController<NaturallyAllowWorld> controller = start();
        NaturallyAllowWorld activity = controller.get();
        String lastAd = text(R.string.NovemberInfantPalin);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        idleUntil(() -> prefs.getLong(lastAd, 0) > 0);
        closeInterstitial();
        // After the close, this is still the latest dialog, so later dialogs can be detected by
        // identity.
        Dialog first = ShadowDialog.getLatestDialog();
        // Two resumes within 10 s of a fresh ad must not show a new interstitial.
        controller.pause().resume().pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertSame(first, ShadowDialog.getLatestDialog());

        // 201000 ms ago is just past the 200 s limit (200000 ms), so the next resume qualifies.
        prefs.edit().putLong(lastAd, System.currentTimeMillis() - 201000).apply();
        controller.pause().resume();
        idleUntil(() -> ShadowDialog.getLatestDialog() != first && ShadowDialog.getLatestDialog().isShowing());
        closeInterstitial();
        controller.pause().stop().destroy();
    }

    @Test
    public void aFailingNetworkFallsThroughToTheNextType() throws Exception {
        // AdMob, StartApp, Facebook and MoPub fail on their empty ids; MAX, the last, shows both ads.
        ActivityController<NaturallyAllowWorld> controller = start(R.string.HoquetRugbyJegichagiConventiones,
                R.string.BallCycleWouldBest, R.string.PlayProjectilePollard,
                R.string.TypicallyFirstAttemptsArgentinaApril, R.string.RecEvenSwedenFederal,
                R.string.BlockBeliefResembled, R.string.PrefixedSmallPhysicalGuinnessStaves);
        NaturallyAllowWorld activity = controller.get();
        // With the first four networks failing, the banner that appears is MAX's view.
        idleUntil(() -> banner(activity) instanceof MaxAdView && ((MaxAdView) banner(activity)).getChildCount() > 0);
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(closeInterstitial().startsWith("AppLovin ad "));
        controller.pause().stop().destroy();
    }

    @Test
    public void whenEveryNetworkFailsTheWaterfallEndsWithNoAd() throws Exception {
        // These nine keys add two more ids to the previous test's seven, so MAX fails too and no
        // network is left.
        ActivityController<NaturallyAllowWorld> controller = start(R.string.HoquetRugbyJegichagiConventiones,
                R.string.BallCycleWouldBest, R.string.PlayProjectilePollard,
                R.string.TypicallyFirstAttemptsArgentinaApril, R.string.RecEvenSwedenFederal,
                R.string.BlockBeliefResembled, R.string.PrefixedSmallPhysicalGuinnessStaves,
                R.string.BodiesDeclaredTalentTheyAncient, R.string.NokFiberglassCoalesce);
        NaturallyAllowWorld activity = controller.get();
        // Waiting for the tabs means startup has finished; the 10 s idle then lets the waterfall
        // run out.
        idleUntil(() -> activity.pagerAdapter != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertNull(banner(activity));
        // With no ad, nothing follows the loading label, the view checked here stays GONE, and no
        // dialog was ever shown.
        assertEquals(View.GONE, activity.findViewById(R.id.challengingcoalescejeanpatrice).getVisibility());
        assertNull(ShadowDialog.getLatestDialog());
        controller.pause().stop().destroy();
    }
}
