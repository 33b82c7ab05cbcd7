/*
 * Drives the app's two download services from the search list under Robolectric. A song is found
 * through a search run with the backend started, its row's download button is clicked, and the
 * command that click started is handed to a service the test builds itself. Progress is followed
 * through the integer states the services broadcast locally, kept in order in the states field,
 * and through each row's status text. The tests cover a complete download, a cancel while running,
 * a cancel while queued, a song the server lacks, and the older service driven by its own extra
 * keys.
 */
package com.ixlator.down;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.SearchManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowStatFs;

import server.BackendServer;

/** Downloads through the download services, from a song the search lists: complete, cancelled, failed. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    private ActivityController<MainActivity> controller;
    /**
     * JUnit makes a new instance for each test, so each test starts with an empty list that the
     * receiver in searchFirst appends to.
     */
    private final List<Integer> states = new ArrayList<>();

    @BeforeClass
    public static void startBackend() throws Exception {
        BackendServer.start();
    }

    @After
    public void closeActivity() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    private void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // Uses a 10 s real-time deadline. Each loop sleeps 10 ms so the service threads can run,
        // then moves the looper 10 ms. The failure message lists the states seen so far.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out, states " + states, System.currentTimeMillis() < end);
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    /** Starts the main screen, searches and gives the first song listed; the states broadcast are kept. */
    private Song searchFirst(String query) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        // Room on the device for the song: OkDownload checks it once it knows the file's length.
        ShadowStatFs.registerStats(App.getDownloadFolder(app), 100, 100, 100);
        controller = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)
                .putExtra(StringResolver.getLocalizedString(app, R.string.FaceFlickTsng), System.currentTimeMillis()))
                .setup();
        MainActivity activity = controller.get();
        // A non-null pagerAdapter marks set-up as done. The receiver is registered only after
        // that, so only states broadcast from here on are recorded.
        idleUntil(() -> activity.pagerAdapter != null);
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A broadcast without the state extra is recorded as 0.
                states.add(intent.getIntExtra(StringResolver.getLocalizedString(context, R.string.AliosHallFederationCertain), 0));
            }
        }, new IntentFilter(StringResolver.getLocalizedString(app, R.string.CalcioUsageChovganBandyFound)));
        // Delivers the search as a new intent to the running activity rather than starting another
        // one.
        controller.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, query));
        RecyclerView list = activity.getSearchFragment().requireView().findViewById(R.id.list);
        // Waits for laid-out rows as well as data, since row() needs a view holder for the
        // position.
        idleUntil(() -> list.getAdapter().getItemCount() > 0 && list.getChildCount() > 0);
        return ((SongAdapter) list.getAdapter()).songs.get(0);
    }

    private RecyclerView list(boolean library) {
        MainActivity activity = controller.get();
        return (library ? activity.getLibraryFragment() : activity.getSearchFragment()).requireView().findViewById(R.id.list);
    }

    /** A list's row at that position (a changed row's old view may still be among the list's children). */
    static View row(RecyclerView list, int position) {
        // Throws a NullPointerException when the list holds no view holder for that position, for
        // example a row not yet laid out.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String rowState(RecyclerView list, int row) {
        return ((TextView) row(list, row).findViewById(android.R.id.text2)).getText().toString();
    }

    private String rowState(int row) {
        return rowState(list(false), row);
    }

    /** Clicks a row's download button and gives the command it sent that download service. */
    static Intent clickDownload(RecyclerView list, int row, Class<? extends Service> service) {
        // The click only records a started service; each test then builds the service itself and
        // starts it with the returned intent.
        row(list, row).findViewById(R.id.download).performClick();
        Intent started;
        // Skips, and so consumes, commands sent to other services. If none match, the queue runs
        // dry and the null intent throws.
        do {
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!started.getComponent().getClassName().equals(service.getName()));
        return started;
    }

    private Intent clickDownload(int row) {
        return clickDownload(list(false), row, EnforcerFreestyleFloorsRussiaReferences.class);
    }

    private static File downloaded(Context context, Song song) {
        return new File(App.getDownloadFolder(context), song.title + ".mp3");
    }

    @Test
    public void aSongFromTheSearchListDownloadsIntoTheLibrary() throws Exception {
        Song song = searchFirst("morning light");
        // startCommand(0, 1) means no flags and start id 1; later commands to the same service use
        // ids 2 and up.
        Service service = Robolectric.buildService(EnforcerFreestyleFloorsRussiaReferences.class, clickDownload(0))
                .create().startCommand(0, 1).get();
        assertEquals("Downloading…", rowState(0));
        assertNotNull(shadowOf(service).getLastForegroundNotification());

        idleUntil(() -> states.contains(10));
        // Requires a state 3 whose first occurrence comes before the first state 10.
        assertTrue("progress before complete", states.indexOf(3) > -1 && states.indexOf(3) < states.indexOf(10));
        ProgressBar bar = controller.get().getSearchFragment().requireView().findViewById(R.id.progress);
        assertEquals(16263, bar.getMax());
        assertEquals(bar.getMax(), bar.getProgress());
        assertEquals("Finished", rowState(0));
        // The file is compared byte for byte with the stub file at that path.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/data/songs/s1.mp3")), Files.readAllBytes(downloaded(service, song).toPath()));
        assertEquals(1, list(true).getAdapter().getItemCount());
        // The ended job tells its service to forget it.
        Intent forget = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // The command sent back is read under the same extra key that the broadcasts use for their
        // state.
        assertEquals(6, forget.getIntExtra(StringResolver.getLocalizedString(service, R.string.AliosHallFederationCertain), 0));
    }

    @Test
    public void theRowButtonCancelsARunningDownloadMidwayAndTheLibraryNeverListsIt() throws Exception {
        Song song = searchFirst("slow tide");
        ServiceController<EnforcerFreestyleFloorsRussiaReferences> service =
                Robolectric.buildService(EnforcerFreestyleFloorsRussiaReferences.class, clickDownload(0)).create().startCommand(0, 1);
        // The second click waits until a state 3 has shown that the transfer is under way.
        idleUntil(() -> states.contains(3));
        ViewPager2 pager = controller.get().findViewById(R.id.officialsdeclareddoublecrosspestathens);
        // Showing page 1 and idling lets the library list be read while the file is only partly
        // written.
        pager.setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(downloaded(service.get(), song).exists());
        assertEquals("listed while it downloads", 0, list(true).getAdapter().getItemCount());
        pager.setCurrentItem(0, false);
        // The command from a second click on the same row goes to the running service with start
        // id 2.
        service.withIntent(clickDownload(0)).startCommand(0, 2);

        idleUntil(() -> states.contains(8));
        // Waits 1.5 s of real time before idling, so that a late state 10 from a worker thread
        // would already have been broadcast and caught by the next assert.
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse("stopped before complete", states.contains(10));
        assertEquals("Cancelled", rowState(0));
        assertFalse(downloaded(service.get(), song).exists());
        assertEquals(0, list(true).getAdapter().getItemCount());
    }

    @Test
    public void aQueuedDownloadCancelledBeforeItStartsEndsCancelledAndCanStartAgain() throws Exception {
        searchFirst("grey harbour");
        // All four rows must be laid out before the clicks, since row() needs their view holders.
        idleUntil(() -> list(false).getChildCount() == 4);
        // Three slow songs take the service's three threads; the fourth, "Lost Tape" (row 1), waits in its queue.
        ServiceController<EnforcerFreestyleFloorsRussiaReferences> service =
                Robolectric.buildService(EnforcerFreestyleFloorsRussiaReferences.class, clickDownload(0)).create().startCommand(0, 1);
        service.withIntent(clickDownload(2)).startCommand(0, 2);
        service.withIntent(clickDownload(3)).startCommand(0, 3);
        // Row 1 is clicked twice. The first click queues it behind the three running songs; the
        // second sends its command while the song still waits.
        service.withIntent(clickDownload(1)).startCommand(0, 4);
        service.withIntent(clickDownload(1)).startCommand(0, 5);

        idleUntil(() -> states.contains(8));
        assertEquals("Cancelled", rowState(1));
        idleUntil(() -> Collections.frequency(states, 10) == 3);
        // Row 1 is the song that aSongMissingOnTheServerFailsToDownload, searching "lost tape",
        // sees end in state 1. No state 1 here therefore shows that it was never tried.
        assertFalse("never fetched", states.contains(1));
        // This click's command is not passed to the service; only the row's text is checked.
        row(list(false), 1).findViewById(R.id.download).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Downloading…", rowState(1));
    }

    @Test
    public void aSongMissingOnTheServerFailsToDownload() throws Exception {
        Song song = searchFirst("lost tape");
        Service service = Robolectric.buildService(EnforcerFreestyleFloorsRussiaReferences.class, clickDownload(0))
                .create().startCommand(0, 1).get();

        idleUntil(() -> states.contains(1));
        assertEquals("Failed", rowState(0));
        assertFalse(downloaded(service, song).exists());
    }

    /** A command to the older service under its own keys. */
    private static Intent olderCommand(int action, Song song) {
        // Builds the command by hand for DownloadService, with the action under mkk0 and the song
        // under mmh3.
        Application app = RuntimeEnvironment.getApplication();
        return new Intent(app, DownloadService.class)
                .putExtra(StringResolver.getLocalizedString(app, R.string.mkk0), action)
                .putExtra(StringResolver.getLocalizedString(app, R.string.mmh3), song);
    }

    @Test
    public void theOlderServiceDownloadsWithItsOwnCommandKeys() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Song song = searchFirst("night train");
        // Action 2 starts the download. The states list still fills, so this service broadcasts
        // under the same action and state key the receiver listens for.
        Service service = Robolectric.buildService(DownloadService.class, olderCommand(2, song))
                .create().startCommand(0, 1).get();

        idleUntil(() -> states.contains(10));
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/data/songs/s2.mp3")), Files.readAllBytes(downloaded(service, song).toPath()));
        Intent forget = shadowOf(app).getNextStartedService();
        // The command the ended job sends back carries 6 under mkk0, the older service's own key.
        assertEquals(6, forget.getIntExtra(StringResolver.getLocalizedString(service, R.string.mkk0), 0));
    }

    @Test
    public void theOlderServiceCancelsARunningDownload() throws Exception {
        Song song = searchFirst("slow tide");
        ServiceController<DownloadService> service = Robolectric.buildService(DownloadService.class, olderCommand(2, song))
                .create().startCommand(0, 1);
        idleUntil(() -> states.contains(3));

        // Action 8 is sent to the running service once state 3 has been seen.
        service.withIntent(olderCommand(8, song)).startCommand(0, 2);
        // Either end state stops the wait, but the row must then read Cancelled.
        idleUntil(() -> states.contains(8) || states.contains(10));
        assertEquals("Cancelled", rowState(0));
    }
}
