/*
 * Robolectric tests of NaturallyAllowWorld and DownloadService, driven through explicit intents
 * against BackendServer. @Before resets static process state that outlives a test, and @After
 * destroys any activity still alive and releases the player. launch() grants storage, starts the
 * screen with the long extra and waits until pagerAdapter is set. Helper methods read dialog
 * messages, the search tab's list and the toolbar menu. The SystemSearchables shadow supplies the
 * SearchableInfo that the toolbar search box needs.
 */
package com.ixlator.down;

import static com.ixlator.down.SearchAndPlayTest.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import app.media.core.HelpFragment;
import server.BackendServer;

/** The older main screen and its download service, started by an explicit intent, one test per group of its jobs. */
@RunWith(RobolectricTestRunner.class)
public class NaturallyAllowWorldTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<NaturallyAllowWorld> controller;

    @BeforeClass
    public static void startBackend() throws Exception {
        // Tests that stop the server restart it in a finally block, so it stays up for the rest of
        // the class.
        BackendServer.start();
    }

    @Before
    public void freshProcessState() {
        // These statics survive between tests in one run, so each is reset to what the tests
        // assume: unrestricted, theme 0, and no player in either holder.
        LaunchState.get(app).restricted = false;
        AppGlobals.themeIndex = 0;
        PlaybackHolder.player = null;
        PlayerHolder.player = null;
    }

    @After
    public void closeActivity() {
        // Skipped when a test already destroyed its controller, which avoids destroying it twice.
        if (controller != null && !controller.get().isDestroyed()) {
            controller.pause().stop().destroy();
        }
        if (PlaybackHolder.player != null) {
            PlaybackHolder.player.release();
        }
    }

    private String text(int id) {
        return StringResolver.getLocalizedString(app, id);
    }

    /** Starts the screen by its explicit intent with the long extra (full mode), storage allowed. */
    private NaturallyAllowWorld launchWithoutWaiting() {
        // Granting before setup skips the storage dialog.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        controller = Robolectric.buildActivity(NaturallyAllowWorld.class, new Intent(app, NaturallyAllowWorld.class)
                .putExtra(text(R.string.BiribolFlickerballNotSeaSurface), System.currentTimeMillis())).setup();
        return controller.get();
    }

    /** The same, once the startup config has built the tabs. */
    private NaturallyAllowWorld launch() throws InterruptedException {
        NaturallyAllowWorld activity = launchWithoutWaiting();
        // The adapter exists once the startup config has built the tabs; the extra idle then runs
        // the work those tabs posted.
        idleUntil(() -> activity.pagerAdapter != null);
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private static RecyclerView searchList(NaturallyAllowWorld activity) {
        return activity.getSearchFragment().requireView().findViewById(R.id.list);
    }

    // The start behind the storage permission, the startup config, the tabs
    @Test
    public void theStartAsksForStorageThenLoadsItsConfigAndShowsBothTabs() throws Exception {
        // Request logs are compared as before/after counts, so requests from earlier tests don't
        // matter.
        int configs = BackendServer.start().received("/startup_config").size();
        controller = Robolectric.buildActivity(NaturallyAllowWorld.class, new Intent(app, NaturallyAllowWorld.class)
                .putExtra(text(R.string.BiribolFlickerballNotSeaSurface), System.currentTimeMillis())).setup();
        NaturallyAllowWorld activity = controller.get();
        // Without the permission, the first dialog shown is the storage gate, and the window is
        // already FLAG_SECURE.
        AlertDialog gate = (AlertDialog) latestDialog();
        assertEquals("FrozenJohnOikonomosSubtypes", message(gate));
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);

        gate.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Request code 1 with result 0 (PERMISSION_GRANTED) is delivered by hand, matching what
        // the system would send after the grant.
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{0});
        idleUntil(() -> activity.pagerAdapter != null);

        assertFalse(LaunchState.get(activity).restricted);
        // Exactly one config request follows the grant.
        assertEquals(configs + 1, BackendServer.start().received("/startup_config").size());
        TabLayout tabs = activity.findViewById(R.id.davidartificialsummerearlyother);
        assertEquals(2, tabs.getTabCount());
        assertEquals("WheelchairCurrentPairVarying", tabs.getTabAt(0).getText().toString());
        assertEquals("RubberyNativeOlympicSlovakiaSport", tabs.getTabAt(1).getText().toString());
        assertTrue(activity.getSupportActionBar().isShowing());
        // After the startup, App.clientId equals the package name.
        assertEquals(app.getPackageName(), App.clientId);
    }

    // Without the long extra the screen is limited; without its config it ends in a dialog
    @Test
    public void aLaunchWithoutTheExtraIsLimitedAndOneWithoutTheBackendEnds() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // No long extra, so the screen starts restricted: one tab, no action bar, and no menu item
        // with this id.
        controller = Robolectric.buildActivity(NaturallyAllowWorld.class, new Intent(app, NaturallyAllowWorld.class)).setup();
        NaturallyAllowWorld limited = controller.get();
        idleUntil(() -> limited.pagerAdapter != null);
        assertTrue(LaunchState.get(limited).restricted);
        assertEquals(1, ((TabLayout) limited.findViewById(R.id.davidartificialsummerearlyother)).getTabCount());
        assertFalse(limited.getSupportActionBar().isShowing());
        assertNull(menu(limited).findItem(R.id.nightpartinto));
        controller.pause().stop().destroy();

        // The restricted flag is static and the last launch set it, so it is cleared before the
        // full launch.
        LaunchState.get(app).restricted = false;
        // With the server down the config fails; the finally block restarts the server for the
        // other tests.
        BackendServer.stop();
        try {
            NaturallyAllowWorld activity = launchWithoutWaiting();
            idleUntil(() -> latestDialog() != null && latestDialog().isShowing()
                    && "WoodGrimsbyContemporaryAustralia".equals(message(latestDialog())));
            ((AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // The failure dialog's positive button finishes the activity.
            assertTrue(activity.isFinishing());
        } finally {
            BackendServer.start();
        }
    }

    // A query typed in the toolbar's search box lists its results
    @Test
    @Config(shadows = SystemSearchables.class)
    public void aQueryTypedInTheSearchBoxListsItsResults() throws Exception {
        NaturallyAllowWorld activity = launch();
        ((SearchView) menu(activity).findItem(Menu.NONE).getActionView()).setQuery("night train", true);
        // The search box starts a SEARCH intent that Robolectric only records, so it is delivered
        // back with newIntent.
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertNotNull("the search box sent no query", search);
        controller.newIntent(search);
        idleUntil(() -> searchList(activity).getChildCount() == 1);
        assertEquals("Blue River - Night Train",
                ((TextView) searchList(activity).getChildAt(0).findViewById(android.R.id.text1)).getText().toString());
    }

    /**
     * The system's search service, which Robolectric's SearchManager leaves out: an activity that takes SEARCH
     * intents gets the searchable info its manifest meta-data names.
     */
    @Implements(SearchManager.class)
    public static class SystemSearchables {
        @Implementation
        protected SearchableInfo getSearchableInfo(ComponentName activity) throws PackageManager.NameNotFoundException {
            Application app = RuntimeEnvironment.getApplication();
            // The activity counts as searchable only if an ACTION_SEARCH query on its package
            // resolves to its exact class name.
            boolean searches = app.getPackageManager().queryIntentActivities(new Intent(Intent.ACTION_SEARCH)
                    .setPackage(activity.getPackageName()), 0).stream()
                    .anyMatch(found -> found.activityInfo.name.equals(activity.getClassName()));
            // Searchable info is parsed from the activity's meta-data, fetched with GET_META_DATA;
            // otherwise null.
            return searches ? SearchableInfo.getActivityMetaData(app,
                    app.getPackageManager().getActivityInfo(activity, PackageManager.GET_META_DATA), 0) : null;
        }
    }

    // A search intent and a shared text reach the search tab
    @Test
    public void aSearchAndASharedTextRunInTheSearchTab() throws Exception {
        NaturallyAllowWorld activity = launch();
        // A SEARCH intent without a query must be handled without error before the real query
        // arrives.
        controller.newIntent(new Intent(Intent.ACTION_SEARCH));
        controller.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "night train"));
        idleUntil(() -> searchList(activity).getChildCount() == 1);
        assertEquals("Blue River - Night Train",
                ((TextView) searchList(activity).getChildAt(0).findViewById(android.R.id.text1)).getText().toString());

        ViewPager pager = activity.findViewById(R.id.kindscodescalled);
        // Starting from tab 1 shows that a shared text switches to the search tab at once, before
        // any results arrive.
        pager.setCurrentItem(1, false);
        controller.newIntent(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "Morning"));
        assertEquals(0, pager.getCurrentItem());
        // "Morning" yields two rows, distinct from the one row for "night train".
        idleUntil(() -> searchList(activity).getChildCount() == 2);
    }

    // A video played from the search tab shows in the ExoPlayer 2 player: fullscreen, rotation, back, close
    @Test
    public void aVideoPlayedInTheSearchTabGoesFullscreenRotatesAndPausesOnBackAndClose() throws Exception {
        NaturallyAllowWorld activity = launch();
        controller.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "video"));
        idleUntil(() -> searchList(activity).getChildCount() == 1);
        searchList(activity).getChildAt(0).performClick();

        PlayerView large = activity.findViewById(R.id.abilitycitationtalentchapter);
        // A video plays in PlaybackHolder's player in the large view, and PlayerHolder stays
        // unused.
        idleUntil(() -> large.getVisibility() == View.VISIBLE && large.getPlayer() == PlaybackHolder.player);
        assertNull(PlayerHolder.player);
        assertEquals("Paper Kites - Autumn Road (video)",
                ((TextView) activity.findViewById(R.id.differencesjennyplaying)).getText().toString());

        // The fullscreen button moves the player into a dialog whose decor view is the player's
        // new root; the exit button closes it and returns the player to its container.
        large.findViewById(R.id.shoesministrycassellscottishslovakia).performClick();
        assertTrue(latestDialog().isShowing());
        assertSame(large.getRootView(), latestDialog().getWindow().getDecorView());
        activity.findViewById(R.id.africadiameterchovganprimarily).performClick();
        assertFalse(latestDialog().isShowing());
        assertSame(activity.findViewById(R.id.enactedextentsteamsfrozenunderwater), large.getParent());

        View root = activity.findViewById(R.id.translationsgaelicspongeseen);
        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // Qualifiers change with the configuration so that resources match the new orientation.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange(landscape);
        // Landscape hides the root view and sets FULLSCREEN; portrait shows the root again.
        assertEquals(View.GONE, root.getVisibility());
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        Configuration portrait = new Configuration(landscape);
        portrait.orientation = Configuration.ORIENTATION_PORTRAIT;
        RuntimeEnvironment.setQualifiers("+port");
        controller.configurationChange(portrait);
        assertEquals(View.VISIBLE, root.getVisibility());

        // Back while the player shows pauses playback instead of finishing the screen.
        activity.onBackPressed();
        assertFalse(PlaybackHolder.player.getPlayWhenReady());
        assertFalse(activity.isFinishing());
        PlaybackHolder.player.setPlayWhenReady(true);
        // The close button both pauses and hides the player, here after playback was resumed by
        // hand.
        activity.findViewById(R.id.veidimontrealstickesplayer).performClick();
        assertFalse(PlaybackHolder.player.getPlayWhenReady());
        assertFalse(activity.isPlayerVisible());
    }

    // The player's broadcasts reach the screen and its tabs; its close button pauses the song;
    // a click on the title offers to search for it
    @Test
    public void aSongPlayedInTheSearchTabShowsItsTitleAndTheMiniPlayer() throws Exception {
        NaturallyAllowWorld activity = launch();
        controller.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "night train"));
        idleUntil(() -> searchList(activity).getChildCount() == 1);

        searchList(activity).getChildAt(0).performClick();

        TextView title = activity.findViewById(R.id.differencesjennyplaying);
        idleUntil(() -> "Blue River - Night Train".equals(title.getText().toString()) && activity.isPlayerVisible());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.severalcanscandinavianfootbagcarl).getVisibility());
        assertSame(PlaybackHolder.player, ((PlayerControlView) activity.findViewById(R.id.severalcanscandinavianfootbagcarl)).getPlayer());
        // The row's second line reads "Playing" once the player's broadcast reaches the search
        // tab.
        idleUntil(() -> "Playing".equals(((TextView) searchList(activity).getChildAt(0)
                .findViewById(android.R.id.text2)).getText().toString()));

        activity.findViewById(R.id.veidimontrealstickesplayer).performClick();
        assertFalse(PlaybackHolder.player.getPlayWhenReady());
        assertFalse(activity.isPlayerVisible());

        ViewPager pager = activity.findViewById(R.id.kindscodescalled);
        // Starting from tab 1 shows that confirming the title search switches back to tab 0.
        pager.setCurrentItem(1, false);
        BackendServer server = BackendServer.start();
        int searches = server.received("/search").size();
        title.performClick();
        AlertDialog ask = (AlertDialog) latestDialog();
        assertTrue(message(ask).endsWith("Blue River - Night Train"));
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, pager.getCurrentItem());
        idleUntil(() -> server.received("/search").size() == searches + 1);
        // The new /search request, at index searches, carries the song title as q.
        assertEquals("Blue River - Night Train", server.received("/search").get(searches).params().get("q"));
    }

    // A song in the library tab plays in the screen's own player (PlaybackHolder), under the mini player's controls
    @Test
    public void aLibrarySongPlaysInTheScreensOwnPlayer() throws Exception {
        // The file is placed in the download folder before launch, so the library tab lists
        // exactly one song.
        Files.copy(Paths.get("stubs/server/data/songs/s2.mp3"),
                new File(App.getDownloadFolder(app), "Blue River - Night Train.mp3").toPath());
        NaturallyAllowWorld activity = launch();
        ((ViewPager) activity.findViewById(R.id.kindscodescalled)).setCurrentItem(1, false);
        RecyclerView library = activity.getLibraryFragment().requireView().findViewById(R.id.list);
        idleUntil(() -> library.getChildCount() == 1);

        library.getChildAt(0).performClick();
        PlayerControlView mini = activity.findViewById(R.id.severalcanscandinavianfootbagcarl);
        idleUntil(() -> activity.isPlayerVisible() && mini.getPlayer() != null);
        assertSame(PlaybackHolder.player, mini.getPlayer());
        assertNull(PlayerHolder.player);
    }

    // A search row's download runs through DownloadService into the library; a cancel ends "Cancelled"
    @Test
    public void aSearchRowDownloadsThroughDownloadServiceAndACancelEndsCancelled() throws Exception {
        // The download folder gets 100 blocks total, free and available, so the service finds
        // room.
        ShadowStatFs.registerStats(App.getDownloadFolder(app), 100, 100, 100);
        NaturallyAllowWorld activity = launch();
        controller.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "grey harbour"));
        RecyclerView list = searchList(activity);
        idleUntil(() -> list.getChildCount() == 4);

        // Each clickDownload yields the intent a row's download click produces; row 2 downloads,
        // and row 0 is clicked twice, the second click being the cancel.
        ServiceController<DownloadService> service = Robolectric.buildService(DownloadService.class,
                DownloadTest.clickDownload(list, 2, DownloadService.class)).create().startCommand(0, 1);
        service.withIntent(DownloadTest.clickDownload(list, 0, DownloadService.class)).startCommand(0, 2);
        service.withIntent(DownloadTest.clickDownload(list, 0, DownloadService.class)).startCommand(0, 3);
        idleUntil(() -> "Cancelled".equals(DownloadTest.rowState(list, 0)) && "Finished".equals(DownloadTest.rowState(list, 2)));
        RecyclerView library = activity.getLibraryFragment().requireView().findViewById(R.id.list);
        // Only row 2's finished file reaches the library.
        assertEquals(1, library.getAdapter().getItemCount());
    }

    // Coming back marks the resume and restarts the screen after a theme change
    @Test
    public void resumingMarksTheResumeAndRestartsAfterAThemeChange() throws Exception {
        NaturallyAllowWorld activity = launch();
        // Cleared, so a nonzero value proves this resume recorded itself.
        ResumeTracker.lastResume = 0;
        controller.pause().resume();
        assertTrue(ResumeTracker.lastResume > 0);
        assertFalse(activity.isFinishing());

        // A theme index that differs from the running one makes the next resume restart the screen
        // with the long extra and finish this instance.
        AppGlobals.themeIndex = 1;
        controller.pause().resume();
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(NaturallyAllowWorld.class.getName(), restart.getComponent().getClassName());
        assertTrue(restart.hasExtra(text(R.string.BiribolFlickerballNotSeaSurface)));
        assertTrue(activity.isFinishing());
    }

    private static Menu menu(NaturallyAllowWorld activity) {
        // Idling first lets the toolbar menu be inflated before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        return ((Toolbar) activity.findViewById(R.id.patrickuprightdeltionjokgu)).getMenu();
    }

    private static void click(NaturallyAllowWorld activity, int itemId) {
        // performIdentifierAction returns true only when the item was handled.
        assertTrue(menu(activity).performIdentifierAction(itemId, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    // The fifth launch's share prompt; the menu: share, rate and feedback, store or web, settings,
    // about, the hidden help request
    @Test
    public void theMenuSharesRatesOpensTheWebSettingsAboutAndHelp() throws Exception {
        // A stored count of 4 makes this launch the fifth, which brings up the share prompt.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putInt(text(R.string.VigoroLawsloisjusticegccaEthiopianMatball), 4).apply();
        NaturallyAllowWorld activity = launch();
        // Several dialogs may be shown at launch, so the prompt is found by its message.
        AlertDialog prompt = (AlertDialog) ShadowDialog.getShownDialogs().stream()
                .filter(d -> d.findViewById(android.R.id.message) != null
                        && "AngliaeBirleyRecordedLlargues".equals(message(d))).findFirst().get();
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
        Menu menu = menu(activity);
        assertEquals("CurrentApproximatelyBeing 4.3", menu.findItem(R.id.nightpartinto).getTitle().toString());
        // The help item is hidden, yet its action still works through performIdentifierAction
        // below.
        assertFalse(menu.findItem(R.id.veryromehookedinterderby).isVisible());

        click(activity, R.id.fiorentinoheldmemberstraightconsisting);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("StraightGenerallyVeidi", send.getStringExtra(Intent.EXTRA_TEXT));

        click(activity, R.id.extrafeaturedorganizedgaelic);
        assertEquals(Uri.parse("ThroughoutSummerEtymology"), shadowOf(activity).getNextStartedActivity().getData());

        click(activity, R.id.stripoccupyeolympic);
        assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        click(activity, R.id.nightpartinto);
        assertTrue(latestDialog().isShowing());
        assertNotNull(latestDialog().findViewById(R.id.info_container));

        int feedbacks = BackendServer.start().received("/feedback").size();
        click(activity, R.id.educationnetballnaturalbarcelonaversion);
        // A rating of 2 opens the feedback form; submitting it posts the text to /feedback and
        // shows a thank-you dialog.
        Dialog rating = latestDialog();
        ((RatingBar) rating.findViewById(com.codemybrainsout.ratingdialog.R.id.dialog_rating_rating_bar)).setRating(2);
        ((EditText) rating.findViewById(com.codemybrainsout.ratingdialog.R.id.dialog_rating_feedback)).setText("More jazz");
        rating.findViewById(com.codemybrainsout.ratingdialog.R.id.dialog_rating_button_feedback_submit).performClick();
        idleUntil(() -> latestDialog() != rating && latestDialog().isShowing());
        assertEquals("UnderwaterGridironWelshbritishBalls", message(latestDialog()));
        assertEquals("More jazz", BackendServer.start().received("/feedback").get(feedbacks).params().get("feedback"));

        click(activity, R.id.veryromehookedinterderby);
        idleUntil(() -> activity.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof HelpFragment));
    }

    // The daily remote check's blocking answer closes the screen
    @Test
    public void theRemoteCheckBlocksWithItsDialogThatClosesTheScreen() throws Exception {
        // The check is enabled and last ran 2 × 86400000 ms (48 h) ago, so the daily check is due
        // at launch.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean(text(R.string.ParticularBrannbollCurveArgentinaInclude), true)
                .putLong(text(R.string.GoalkeeperCertainHoquei), System.currentTimeMillis() - 2 * 86400000L).apply();
        int checks = BackendServer.start().received("/ChileMalesIntercrosseStavesOvertheline").size();

        NaturallyAllowWorld activity = launch();
        idleUntil(() -> latestDialog() != null && latestDialog().isShowing()
                && "Please install the new app.".equals(message(latestDialog())));
        // The check request sends the package name as p.
        assertEquals(app.getPackageName(), BackendServer.start().received("/ChileMalesIntercrosseStavesOvertheline")
                .get(checks).params().get("p"));

        ((AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The negative button of the blocking dialog finishes the screen.
        assertTrue(activity.isFinishing());
    }

    // The update screen downloads (DownloadService), installs and opens the new app
    @Test
    public void theUpdateScreenDownloadsInstallsAndOpensTheApk() throws Exception {
        NaturallyAllowWorld activity = launch();
        // The JSON holds the fields the update screen reads: its text, a button label, a package
        // name and a number.
        activity.showUpdateScreen(new JSONObject()
                .put("ArmyHardwoodProfessionalKindsNovember", "A new version is available")
                .put("StaveTodaySpecialUnknownBlackheath", "Install it")
                .put("NowCompositesGenerally", "com.ixlator.down.update")
                .put("EightmanWheelchairHelen", 534));
        Button download = activity.findViewById(R.id.memoirsimprovementsknottythem);
        Button install = activity.findViewById(R.id.pickscommonwerestickballgoals);
        Button open = activity.findViewById(R.id.nieforthinfantphysical);
        assertEquals("A new version is available",
                ((TextView) activity.findViewById(R.id.gridironpodnieksstephenfastpitch)).getText().toString());
        // Install stays disabled until the APK has been downloaded.
        assertFalse(install.isEnabled());

        download.performClick();
        // The download button only starts DownloadService, so the test builds and runs it by hand.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(DownloadService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(DownloadService.class, service).create().startCommand(0, 1);
        idleUntil(install::isEnabled);
        File apk = new File(App.getUpdateApkPath(activity));
        // The saved APK has the same length as the server's /update_apk file.
        assertEquals(BackendServer.start().dataFile("/update_apk").length(), apk.length());

        ComponentName main = RemoteCheckTest.installWithPermission(activity, install, apk);
        // This broadcast carries the installed package name in its data; receiving it enables the
        // open button.
        app.sendBroadcast(new Intent(text(R.string.PredecessorLevelsMuchBallgamePermitted)).setData(Uri.parse(
                text(R.string.SnakeAroundClearingBacularemThem) + text(R.string.FollowingAmountLeaguesPairAlios)
                        + main.getPackageName())));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(open.isEnabled());
        open.performClick();
        // Open launches the installed app's main activity and finishes this screen.
        assertEquals(main, shadowOf(activity).getNextStartedActivity().getComponent());
        assertTrue(activity.isFinishing());
    }

    // The info fragment the tabs ask for
    @Test
    public void showInfoFragmentShowsTheTextInItsMessageSheet() throws Exception {
        NaturallyAllowWorld activity = launch();
        activity.showInfoFragment("Downloaded to Music");
        shadowOf(Looper.getMainLooper()).idle();
        // The sheet is found by its class-name tag and must have its dialog showing.
        MessageDialogFragment sheet = (MessageDialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(MessageDialogFragment.class.getName());
        assertNotNull(sheet);
        assertTrue(sheet.requireDialog().isShowing());
    }
}
