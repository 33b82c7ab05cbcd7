/*
 * Exercises the options menu and the launch-time prompts under Robolectric with the local backend
 * started. The features tested are share, website, history, the about dialog and its update check,
 * rating and feedback, the every-fifth-launch share prompt, and premium, trial and ads through
 * BillingConnector's test purchases. Each test starts from freshProcessState's reset of the static
 * app state and the purchases. It then launches MainActivity with the launch-time extra, waits for
 * set-up and billing, and clicks menu items the way the toolbar does. Tests that change the
 * backend serve or stop it and put it back in finally, since one server is shared by the class.
 */
package com.ixlator.down;

import static com.ixlator.down.MainActivityTest.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cleversolutions.ads.android.CAS;
import com.cleversolutions.ads.android.CASBannerView;
import com.h6ah4i.android.widget.advrecyclerview.utils.WrapperAdapterUtils;

import games.moisoni.google_iab.BillingConnector;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import server.BackendServer;

/** The options menu's jobs, rating and feedback, premium and trial, each from a menu click or a launch. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {
    private ActivityController<MainActivity> controller;

    @BeforeClass
    public static void startBackend() throws Exception {
        BackendServer.start();
    }

    @Before
    public void freshProcessState() {
        // These fields are static and are reset so that premium or trial state from one test does
        // not reach the next.
        LaunchState.get(RuntimeEnvironment.getApplication()).restricted = false;
        AppGlobals.isPremium = false;
        AppGlobals.inTrial = false;
        PlayerHolder.player = null;
        BillingConnector.clearPurchases();
    }

    @After
    public void closeActivity() {
        // Some tests destroy the activity themselves, so it is destroyed here only if still alive.
        // Purchases are cleared after each test as well as before it.
        if (controller != null && !controller.get().isDestroyed()) {
            controller.pause().stop().destroy();
        }
        BillingConnector.clearPurchases();
    }

    private static String text(int id) {
        return StringResolver.getLocalizedString(RuntimeEnvironment.getApplication(), id);
    }

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** Launches the main screen in full mode and waits until billing has answered. */
    private MainActivity launch() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        // Uses the same launch-time extra as MainActivityTest's restartIntent, which gives an
        // unrestricted start.
        Intent intent = new Intent(app, MainActivity.class)
                .putExtra(text(R.string.FaceFlickTsng), System.currentTimeMillis());
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        MainActivity activity = controller.get();
        idleUntil(() -> activity.pagerAdapter != null);
        // One more idle after set-up runs what billing posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Marks the app as installed days ago (its first run then), so the trial window is over. */
    private static void installedDaysAgo(int days) {
        // Sets both first-run flags, writes one timestamp as now and the other days back; for
        // example, days = 2 gives now - 172,800,000 ms. The int times the long literal yields a
        // long, so large day counts do not overflow.
        prefs().edit()
                .putBoolean(text(R.string.SouleFoulsAnkleEffectiveIii), true)
                .putBoolean(text(R.string.EdwardWithoutePontifices), true)
                .putLong(text(R.string.ThereTileLloyd), System.currentTimeMillis())
                .putLong(text(R.string.ManchesterGymnasiumRoyalCountryMeters), System.currentTimeMillis() - days * 86400000L)
                .apply();
    }

    private static Menu menu(MainActivity activity) {
        // Idles first so that any pending menu update is applied before the menu is read.
        shadowOf(Looper.getMainLooper()).idle();
        return ((Toolbar) activity.findViewById(R.id.equivalenttabletopderives)).getMenu();
    }

    /** Clicks a menu item as the toolbar does. */
    private static void click(MainActivity activity, int itemId) {
        // performIdentifierAction dispatches even to hidden items, which the history test relies
        // on. The assert fails if nothing handled the item.
        assertTrue(menu(activity).performIdentifierAction(itemId, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent nextStarted(MainActivity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    private static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    // Share, website, history

    @Test
    public void shareOpensAChooserWithTheShareText() throws Exception {
        MainActivity activity = launch();

        click(activity, R.id.bodiesemerginginvolvereferred);

        Intent chooser = nextStarted(activity);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("LeftFistballHaarlemPedivam", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void websiteOpensOnePageWhenTheCompanionAppIsInstalledAndAnotherWhenNot() throws Exception {
        MainActivity activity = launch();

        click(activity, R.id.newlypoolamong);
        assertEquals("DrawingGolfTransgenderNewcomb", nextStarted(activity).getDataString());

        PackageInfo companion = new PackageInfo();
        // Installing a PackageInfo under that name in the shadow package manager is enough for the
        // second click to take the other branch.
        companion.packageName = "BroomModernTeqballDiameterFull";
        shadowOf(activity.getPackageManager()).installPackage(companion);
        click(activity, R.id.newlypoolamong);
        Intent view = nextStarted(activity);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("AthensQuosvisWaterbasedMethod", view.getDataString());
    }

    @Test
    public void historyShowsTheVersionHistoryFromTheBackend() throws Exception {
        MainActivity activity = launch();
        // The item is hidden, but a direct dispatch still reaches it.
        assertFalse(menu(activity).findItem(R.id.skateleginvolvescammagwhich).isVisible());

        click(activity, R.id.skateleginvolvescammagwhich);
        // Waits until the dialog held in the activity's dialog field exists, is showing and has
        // its positive button, since its text comes through the backend.
        idleUntil(() -> activity.dialog != null && activity.dialog.isShowing()
                && activity.dialog.getButton(DialogInterface.BUTTON_POSITIVE) != null);

        TextView message = activity.dialog.findViewById(android.R.id.message);
        // The text starts with the version and build number from the backend.
        assertTrue(message.getText().toString().startsWith("4.9.110 (533)"));
    }

    // About (InfoDialog) and its update check

    private static LinearLayout openAbout(MainActivity activity) {
        click(activity, R.id.oikonomosdiscontinuedfrontlength);
        Dialog about = latestDialog();
        assertTrue(about.isShowing());
        // Returns the dialog's info_container. Its children hold the rows list at index 1, the
        // version text at index 2 when a newer version is known, and the update button last.
        return about.findViewById(R.id.info_container);
    }

    private static TextView updateButton(LinearLayout about) {
        // Found as the last child whatever the count: 3 children normally, 4 when a newer version
        // is known.
        return (TextView) about.getChildAt(about.getChildCount() - 1);
    }

    /** Serves this version number as the backend's current version until the server restarts. */
    private static void serveVersion(String version) throws Exception {
        // Answers requests to /ved with status 200 and the version as plain text; restartBackend
        // drops this handler.
        BackendServer.start().handle("/ved", (request, server) -> BackendServer.Response.text(200, "text/plain", version));
    }

    private static void restartBackend() throws Exception {
        // A stop and start brings back the server's default answers.
        BackendServer.stop();
        BackendServer.start();
    }

    @Test
    public void aboutListsItsRowsWithStableIdsThatFollowThemWhenDragged() throws Exception {
        MainActivity activity = launch();
        LinearLayout about = openAbout(activity);

        // Child 1 of the container is the list. Its adapter is wrapped, so the row adapter is
        // looked up inside it.
        RecyclerView list = (RecyclerView) about.getChildAt(1);
        assertTrue(list.getAdapter().hasStableIds());
        ItemListAdapter rows = WrapperAdapterUtils.findWrappedAdapter(list.getAdapter(), ItemListAdapter.class);
        assertEquals(6, rows.getItemCount());

        // The asserts fit ids that began as 0 to 5 and a remove-then-insert move, which gives 1,
        // 2, 0 and so on. A swap would instead put id 2 at position 0.
        rows.onMoveItem(0, 2);

        assertEquals(1, rows.getItemId(0));
        assertEquals(0, rows.getItemId(2));
    }

    @Test
    public void aNewerVersionIsOfferedThenShownInTheAboutDialogUntilRemindLater() throws Exception {
        serveVersion("534");
        try {
            MainActivity activity = launch();
            TextView button = updateButton(openAbout(activity));
            assertEquals("update_button_default", button.getText().toString());

            // The first click checks the backend. The second, once the text has changed, opens the
            // download page and closes the about dialog.
            button.performClick();
            idleUntil(() -> button.getText().toString().equals("button_download_update"));
            button.performClick();
            assertEquals("http://127.0.0.1:18089/download_page_url", nextStarted(activity).getDataString());
            assertFalse(latestDialog().isShowing());

            // The menu now marks the about item; the dialog names the new version and can remind later.
            assertTrue(activity.shouldShowNewBadge());
            LinearLayout about = openAbout(activity);
            // A known newer version adds a child, so the container holds 4 views, with the version
            // text at index 2.
            assertEquals(4, about.getChildCount());
            assertTrue(((TextView) about.getChildAt(2)).getText().toString().contains("534"));
            updateButton(about).performClick();
            assertEquals("http://127.0.0.1:18089/download_page_url", nextStarted(activity).getDataString());

            ((AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // The negative button clicked above is the remind-later choice: the badge goes away
            // and the container is back to 3 children.
            assertFalse(activity.shouldShowNewBadge());
            assertEquals(3, openAbout(activity).getChildCount());
        } finally {
            // restartBackend drops the /ved handler so that later tests see the default version.
            restartBackend();
        }
    }

    @Test
    public void theRemoteCheckUpdateAnswerIsOfferedAsBetaInTheAboutDialog() throws Exception {
        installedDaysAgo(0);
        // Runs after installedDaysAgo(0), so this later write to the same key wins: now minus
        // 172,800,000 ms, two days back.
        prefs().edit().putLong(text(R.string.ThereTileLloyd), System.currentTimeMillis() - 2 * 86400000L).apply();
        MainActivity updateScreen = launch();
        // The first launch only has to reach the screen holding that view. It is then destroyed,
        // and a second launch reads the about dialog.
        idleUntil(() -> updateScreen.findViewById(R.id.bandyhistoriaunderdeclared) != null);
        controller.pause().stop().destroy();

        MainActivity activity = launch();
        LinearLayout about = openAbout(activity);
        // This test serves no version itself, yet the dialog names 534 and offers a beta.
        assertTrue(((TextView) about.getChildAt(2)).getText().toString().contains("534"));
        assertEquals("button_get_beta", updateButton(about).getText().toString());
        updateButton(about).performClick();
        assertEquals("http://127.0.0.1:18089/download_page_url", nextStarted(activity).getDataString());
    }

    @Test
    public void theInstalledVersionOnTheBackendMeansNoUpdate() throws Exception {
        MainActivity activity = launch();
        TextView button = updateButton(openAbout(activity));

        button.performClick();
        // The button is disabled at once on click, before the backend answers, and stays disabled
        // when no update is found.
        assertFalse(button.isEnabled());
        idleUntil(() -> button.getText().toString().equals("no_update_available"));

        assertFalse(button.isEnabled());
        assertFalse(activity.shouldShowNewBadge());
    }

    @Test
    public void withTheBackendDownTheUpdateCheckFails() throws Exception {
        MainActivity activity = launch();
        TextView button = updateButton(openAbout(activity));
        // The server is stopped only after launch and after the dialog has opened, so only the
        // update check meets the dead server.
        BackendServer.stop();
        try {
            button.performClick();
            idleUntil(() -> button.getText().toString().equals("update_check_failed"));
            assertFalse(button.isEnabled());
        } finally {
            BackendServer.start();
        }
    }

    // Rating, feedback, launch prompt

    private static View ratingView(Dialog rating, int id) {
        return rating.findViewById(id);
    }

    @Test
    public void fourStarsOrMoreOpenTheStorePage() throws Exception {
        MainActivity activity = launch();
        click(activity, R.id.rubberplasticroughingbando);
        Dialog rating = latestDialog();

        ((RatingBar) ratingView(rating, com.codemybrainsout.ratingdialog.R.id.dialog_rating_rating_bar)).setRating(4);

        // The rating alone, with no submit click, opens the store page and closes the dialog.
        assertEquals("market://details?id=com.ixlator.down", nextStarted(activity).getDataString());
        assertFalse(rating.isShowing());
    }

    @Test
    public void fewerStarsOpenTheFeedbackFormWhichTheBackendReceives() throws Exception {
        MainActivity activity = launch();
        // Counts the feedback already received, so posts from earlier tests do not affect the
        // comparison.
        int before = BackendServer.start().received("/feedback").size();
        click(activity, R.id.rubberplasticroughingbando);
        Dialog rating = latestDialog();

        ((RatingBar) ratingView(rating, com.codemybrainsout.ratingdialog.R.id.dialog_rating_rating_bar)).setRating(2);
        // Below four stars no activity starts; the feedback field and submit button are used next.
        assertNull(nextStarted(activity));
        ((EditText) ratingView(rating, com.codemybrainsout.ratingdialog.R.id.dialog_rating_feedback)).setText("Too few songs");
        ratingView(rating, com.codemybrainsout.ratingdialog.R.id.dialog_rating_button_feedback_submit).performClick();
        idleUntil(() -> latestDialog() != rating && latestDialog().isShowing());

        assertEquals("Thank you for your feedback!",
                ((TextView) latestDialog().findViewById(android.R.id.message)).getText().toString());
        assertEquals(before + 1, BackendServer.start().received("/feedback").size());
        // Reads the params of the first request after the earlier count, which is this test's
        // post.
        Map<String, String> sent = BackendServer.start().received("/feedback").get(before).params();
        assertEquals("Too few songs", sent.get("feedback"));
        assertEquals("3", sent.get("rating"));
        assertEquals("app", sent.get("source"));
    }

    @Test
    public void everyFifthLaunchAsksToShareTheApp() throws Exception {
        // Sets the launch counter to 4 so that this launch counts as the fifth.
        prefs().edit().putInt(text(R.string.RoadFihCaseTorpedo), 4).apply();
        MainActivity activity = launch();

        AlertDialog prompt = (AlertDialog) latestDialog();
        assertTrue(prompt.isShowing());
        assertEquals("EndInvitationalPilam", ((TextView) prompt.findViewById(android.R.id.message)).getText().toString());
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Intent.ACTION_CHOOSER, nextStarted(activity).getAction());
        controller.pause().stop().destroy();

        // The sixth launch leaves the prompt to AppRater, which counts it.
        Context app = RuntimeEnvironment.getApplication();
        // Reads launch_count from the apprater preferences before the sixth launch so that the
        // increment can be checked.
        int rated = app.getSharedPreferences("apprater", Context.MODE_PRIVATE).getInt("launch_count", 0);
        // After the reset, latestDialog stays null unless this launch shows a dialog.
        ShadowDialog.reset();
        launch();
        assertNull(latestDialog());
        assertEquals(rated + 1, app.getSharedPreferences("apprater", Context.MODE_PRIVATE).getInt("launch_count", 0));
    }

    // Premium and trial

    private static View offer(MainActivity activity) {
        return activity.findViewById(R.id.ninesresembledpioneerballbook);
    }

    @Test
    public void aFreshInstallIsInTheTrialWithoutAds() throws Exception {
        // Cleared first so that a null manager afterwards proves this launch built none.
        CAS.manager = null;
        // This test writes no install data, so the launch sees a fresh install.
        MainActivity activity = launch();

        assertTrue(AppGlobals.isPremium);
        assertTrue(AppGlobals.inTrial);
        assertEquals(View.GONE, offer(activity).getVisibility());
        // No ads: the app builds no ad manager.
        assertNull(CAS.manager);
        assertFalse(menu(activity).findItem(R.id.glovesinglesexforecheckfebruary).isVisible());
    }

    /** The ad SDK's banner in the main screen's layout, once it has loaded. */
    private static CASBannerView banner(MainActivity activity) {
        // Checks only the container's direct children, unlike AppAdsTest.googleAd, which searches
        // the whole tree.
        ViewGroup container = activity.findViewById(R.id.opposinglefthandedrinkrisevariety);
        for (int i = 0; i < container.getChildCount(); i++) {
            if (container.getChildAt(i) instanceof CASBannerView) return (CASBannerView) container.getChildAt(i);
        }
        return null;
    }

    @Test
    public void pastTheTrialTheRemoveAdsOfferAndThePremiumItemComeAndTheStoreAnswersUnpaid() throws Exception {
        // One day past the trial window.
        installedDaysAgo(AppGlobals.trialDays + 1);
        MainActivity activity = launch();

        assertFalse(AppGlobals.isPremium);
        // The ads come: the remove-ads offer counts down until the ad SDK's banner takes its place.
        idleUntil(() -> banner(activity) != null);
        // The offer has been given text even though it is now gone, replaced by the banner.
        assertFalse(((TextView) offer(activity)).getText().toString().isEmpty());
        assertEquals(View.GONE, offer(activity).getVisibility());
        assertEquals(View.VISIBLE, banner(activity).getVisibility());
        assertTrue(menu(activity).findItem(R.id.glovesinglesexforecheckfebruary).isVisible());
        assertFalse(menu(activity).findItem(R.id.involvingsomeremainsfootbag).isVisible());
        leaveAndReturnPastARefresh();
        assertEquals(View.VISIBLE, banner(activity).getVisibility());

        // The premium item asks the store, which answers without a purchase, so the premium flag
        // and the item stay as they were.
        click(activity, R.id.glovesinglesexforecheckfebruary);
        assertFalse(AppGlobals.isPremium);
        assertTrue(menu(activity).findItem(R.id.glovesinglesexforecheckfebruary).isVisible());
    }

    /** The user leaves the app and comes back; the clock then runs on past the banner's 30 s refresh. */
    private void leaveAndReturnPastARefresh() throws InterruptedException {
        controller.pause().stop().restart().resume();
        // idleFor moves SystemClock's uptime along with the looper. The wait ends after about 40 s
        // of looper time, some 200 loops of AppAdsTest.idleUntil at 200 ms each, roughly 4 s of
        // real time.
        long end = SystemClock.uptimeMillis() + 40000;
        AppAdsTest.idleUntil(() -> SystemClock.uptimeMillis() > end);
    }

    @Test
    public void aPurchaseAddedByTheTestMakesTheUserPremiumUntilTheSubscriptionEnds() throws Exception {
        installedDaysAgo(AppGlobals.trialDays + 1);
        MainActivity activity = launch();
        idleUntil(() -> banner(activity) != null);
        // The premium item is clicked, then BillingConnector is told that a purchase of that
        // product exists.
        click(activity, R.id.glovesinglesexforecheckfebruary);

        BillingConnector.addPurchase("AmputeeRubberChangedBox");
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(AppGlobals.isPremium);
        assertNull(banner(activity));
        // Left and back, then past a banner refresh: the banner stays away.
        leaveAndReturnPastARefresh();
        assertNull(banner(activity));
        // The premium state is also stored in preferences, read here with default false.
        assertTrue(prefs().getBoolean(text(R.string.IdenticalSlapSaucer), false));
        assertEquals(View.GONE, offer(activity).getVisibility());
        assertFalse(menu(activity).findItem(R.id.glovesinglesexforecheckfebruary).isVisible());
        click(activity, R.id.involvingsomeremainsfootbag);
        // The page is built from a fixed prefix, the product id and the package name, joined with
        // no separators.
        assertEquals("ParticipantsMouthguardSkortCaidAmputeeRubberChangedBoxcom.ixlator.down",
                nextStarted(activity).getDataString());
        controller.pause().stop().destroy();

        // A premium user's next launch builds no ad manager.
        AppGlobals.isPremium = false;
        // With isPremium and the manager reset, this launch must get the purchase back from
        // billing and then build no ad manager.
        CAS.manager = null;
        launch();
        assertTrue(AppGlobals.isPremium);
        assertNull(CAS.manager);
        controller.pause().stop().destroy();

        // The subscription ends: the next launch finds no purchase and the ads come back.
        BillingConnector.clearPurchases();
        MainActivity next = launch();
        assertFalse(AppGlobals.isPremium);
        // Read with default true, so false means the flag was written back as false, not merely
        // left unset.
        assertFalse(prefs().getBoolean(text(R.string.IdenticalSlapSaucer), true));
        idleUntil(() -> banner(next) != null);
    }
}
