/*
 * Drives the main screen the way a user would and checks the results against a local backend
 * server. Each test launches MainActivity, delivers search or share intents through
 * controller.newIntent, and waits until the tab lists, the player and the views settle. The player
 * lives in the static PlayerHolder.player, and the theme index is static too; both are reset
 * before each test, and the player is released after it. Sound comes either from backend song URLs
 * or from files copied into the app's download folder, and some tests check the server's request
 * log to see what the app fetched.
 */
package com.ixlator.down;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.SearchManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.media3.common.Player;
import androidx.media3.ui.PlayerControlView;
import androidx.media3.ui.PlayerView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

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

/** Search, shared text, playing a song and the library tab, each from the way a user starts it. */
@RunWith(RobolectricTestRunner.class)
public class SearchAndPlayTest {
    /**
     * Shared by all tests in the class; started once and then read for its request log.
     */
    private static BackendServer backend;
    private ActivityController<MainActivity> controller;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = BackendServer.start();
    }

    @Before
    public void freshProcessState() {
        // These static fields outlive a single test, so each test starts with theme 0 and no
        // player.
        AppGlobals.themeIndex = 0;
        PlayerHolder.player = null;
    }

    @After
    public void closeActivity() {
        if (PlayerHolder.player != null) {
            // Releasing the player stops it before the next test, which starts with a fresh
            // player.
            PlayerHolder.player.release();
            PlayerHolder.player = null;
        }
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    /** Runs the main looper, and its clock, until the condition holds (answers come from other threads). */
    static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // Polls for up to 10000 ms. Each round sleeps 10 ms of real time so other threads can
        // answer, then advances the looper's clock by 10 ms so delayed main-thread tasks run too.
        // When the time runs out, the assertion fails with "timed out".
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    private MainActivity launch() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        controller = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)
                .putExtra(StringResolver.getLocalizedString(app, R.string.FaceFlickTsng), System.currentTimeMillis()))
                .setup();
        MainActivity activity = controller.get();
        // The launch counts as done once pagerAdapter is set; before that the tab fragments cannot
        // be looked up.
        idleUntil(() -> activity.pagerAdapter != null);
        return activity;
    }

    private static RecyclerView list(androidx.fragment.app.Fragment tab) {
        return tab.requireView().findViewById(R.id.list);
    }

    /** Waits until the tab's list shows that many rows, and gives the text of the first row. */
    private static String firstRow(RecyclerView list, int rows) throws InterruptedException {
        // Waits for the child count as well as the adapter count: the adapter can hold the rows
        // before they are laid out, and getChildAt(0) needs a laid-out row.
        idleUntil(() -> list.getAdapter().getItemCount() == rows && list.getChildCount() == rows);
        return ((TextView) list.getChildAt(0).findViewById(android.R.id.text1)).getText().toString();
    }

    private static String emptyText(androidx.fragment.app.Fragment tab) {
        TextView empty = tab.requireView().findViewById(R.id.empty_text);
        // Returns null while the empty text is hidden, so an assertion on null means the list is
        // showing instead.
        return empty.getVisibility() == View.VISIBLE ? empty.getText().toString() : null;
    }

    /** The last query the backend's search endpoint received. */
    private static String searched() {
        // Needs at least one /search request logged; with none, get(size - 1) throws
        // IndexOutOfBoundsException.
        java.util.List<BackendServer.Request> requests = backend.received("/search");
        return requests.get(requests.size() - 1).params().get("q");
    }

    @Test
    public void aSearchIntentListsTheMatchingSongsAndKeepsTheQuery() throws Exception {
        MainActivity activity = launch();

        controller.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "blue river"));

        RecyclerView list = list(activity.getSearchFragment());
        // "blue river" matches two songs, and the first row shows artist and title joined by " -
        // ".
        assertEquals("Blue River - Morning Light", firstRow(list, 2));
        assertEquals(null, emptyText(activity.getSearchFragment()));
        Uri suggestions = Uri.parse("content://com.ixlator.down.FantasyThisSocksPlayedGordie/suggestions");
        // Polls until the query appears exactly once under the suggestions address, so the same
        // search stored twice would also fail. Try-with-resources closes each cursor between
        // polls.
        idleUntil(() -> {
            try (Cursor cursor = activity.getContentResolver().query(suggestions, null, "query = ?",
                    new String[]{"blue river"}, null)) {
                return cursor != null && cursor.getCount() == 1;
            }
        });
    }

    @Test
    public void aQueryWithoutMatchOrWithoutWordsShowsTheEmptyText() throws Exception {
        MainActivity activity = launch();
        SearchFragment search = activity.getSearchFragment();

        controller.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "zzzz"));
        idleUntil(() -> "No songs found.".equals(emptyText(search)));

        // A query of only spaces shows the prompt at once, with no wait, and leaves the list
        // empty.
        controller.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, " "));
        assertEquals("Search for a song with the search button.", emptyText(search));
        assertEquals(0, list(search).getAdapter().getItemCount());
    }

    @Test
    public void sharedTextIsSearchedOnTheFirstTab() throws Exception {
        MainActivity activity = launch();
        ViewPager2 pager = activity.findViewById(R.id.officialsdeclareddoublecrosspestathens);
        // Starts on the second tab so that the share's switch to tab 0 can be seen.
        pager.setCurrentItem(1, false);

        controller.newIntent(new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "Morning"));

        assertEquals(0, pager.getCurrentItem());
        // One word of a title, "Morning", is enough to find the same two songs.
        assertEquals("Blue River - Morning Light", firstRow(list(activity.getSearchFragment()), 2));
    }

    @Test
    public void aChosenSongPlaysInTheMiniPlayerAndStops() throws Exception {
        MainActivity activity = launch();
        controller.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "night train"));
        RecyclerView list = list(activity.getSearchFragment());
        // "night train" leaves exactly one row.
        firstRow(list, 1);

        list.getChildAt(0).performClick();

        idleUntil(() -> PlayerHolder.player.isPlaying());
        assertEquals("http://127.0.0.1:18089/songs/s2.mp3",
                PlayerHolder.player.getCurrentMediaItem().localConfiguration.uri.toString());
        // The server's log shows the player really fetched the song file.
        assertFalse(backend.received("/songs/s2.mp3").isEmpty());
        assertTrue(activity.isMiniPlayerVisible());
        // The mini player's control view drives the same player instance as PlayerHolder.
        assertSame(PlayerHolder.player,
                ((PlayerControlView) activity.findViewById(R.id.chargingfistballslovakiaadoptedpolitics)).getPlayer());
        TextView title = activity.findViewById(R.id.theirholzmanrecordedroundedpdf);
        assertEquals("Blue River - Night Train", title.getText().toString());
        // The row's second line follows the player's state.
        idleUntil(() -> "Playing".equals(((TextView) list.getChildAt(0).findViewById(android.R.id.text2)).getText().toString()));

        // The title's "search this title" dialog runs the same search.
        title.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> "Blue River - Night Train".equals(searched()));

        // Stopping clears playWhenReady and hides the mini player, while the media stays loaded:
        // the state returns to READY and the row reads "Paused".
        activity.findViewById(R.id.houdarestartingtyme).performClick();
        assertFalse(PlayerHolder.player.getPlayWhenReady());
        assertFalse(activity.isMiniPlayerVisible());
        idleUntil(() -> PlayerHolder.player.getPlaybackState() == Player.STATE_READY
                && "Paused".equals(((TextView) list.getChildAt(0).findViewById(android.R.id.text2)).getText().toString()));
    }

    @Test
    public void aVideoPlaysInTheLargePlayerWithItsFullscreenModes() throws Exception {
        MainActivity activity = launch();
        controller.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "video"));
        RecyclerView list = list(activity.getSearchFragment());
        firstRow(list, 1);

        list.getChildAt(0).performClick();

        PlayerView large = activity.findViewById(R.id.britainpushdecrease);
        // Waits for the video to be shown in the large player and bound to the shared player.
        idleUntil(() -> large.getVisibility() == View.VISIBLE && large.getPlayer() == PlayerHolder.player);
        assertTrue(PlayerHolder.largeScreen);
        // The first click opens a dialog whose window holds the player's root view; the second
        // click closes it.
        large.findViewById(R.id.newamountknottynovember).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertSame(large.getRootView(), ShadowDialog.getLatestDialog().getWindow().getDecorView());
        large.findViewById(R.id.newamountknottynovember).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // The qualifiers switch resource selection to landscape; configurationChange then hands
        // the new orientation to the activity.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange(landscape);
        assertEquals(View.GONE, activity.mainLayout.getVisibility());
        // In landscape the main layout is hidden and the window sets FLAG_FULLSCREEN.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
    }

    @Test
    public void theLibraryListsTheDownloadedSongsAndPlaysOne() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File folder = App.getDownloadFolder(app);
        folder.mkdirs();
        // Files.copy throws if the target file already exists. The library lists the file by its
        // name without ".mp3".
        Files.copy(new File("stubs/server/data/songs/s4.mp3").toPath(), new File(folder, "Autumn Road.mp3").toPath());
        MainActivity activity = launch();
        ViewPager2 pager = activity.findViewById(R.id.officialsdeclareddoublecrosspestathens);
        pager.setCurrentItem(1, false);
        LibraryFragment library = activity.getLibraryFragment();
        // The copied file is the only entry in the library.
        assertEquals(1, library.getEntryCount());
        RecyclerView list = list(library);
        assertEquals("Autumn Road", firstRow(list, 1));

        list.getChildAt(0).performClick();

        idleUntil(() -> PlayerHolder.player.isPlaying());
        // A library song plays from its local file URI, not from a server URL.
        assertEquals(Uri.fromFile(new File(folder, "Autumn Road.mp3")),
                PlayerHolder.player.getCurrentMediaItem().localConfiguration.uri);
        assertTrue(activity.isMiniPlayerVisible());
        assertEquals("Autumn Road",
                ((TextView) activity.findViewById(R.id.theirholzmanrecordedroundedpdf)).getText().toString());
    }
}
