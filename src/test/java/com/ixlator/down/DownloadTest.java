package com.ixlator.down;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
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
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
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

import server.BackendServer;

/** Downloads through the download services (A5, A16), from a song the search lists. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    private ActivityController<MainActivity> controller;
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

    private static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    /** Starts the main screen, searches and gives the first song listed; the states broadcast are kept. */
    private Song searchFirst(String query) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        controller = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)
                .putExtra(StringResolver.getLocalizedString(app, R.string.FaceFlickTsng), System.currentTimeMillis()))
                .setup();
        MainActivity activity = controller.get();
        idleUntil(() -> activity.pagerAdapter != null);
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                states.add(intent.getIntExtra(StringResolver.getLocalizedString(context, R.string.AliosHallFederationCertain), 0));
            }
        }, new IntentFilter(StringResolver.getLocalizedString(app, R.string.CalcioUsageChovganBandyFound)));
        controller.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, query));
        RecyclerView list = activity.getFirstFragment().requireView().findViewById(R.id.list);
        idleUntil(() -> list.getAdapter().getItemCount() > 0 && list.getChildCount() > 0);
        return ((SongAdapter) list.getAdapter()).songs.get(0);
    }

    private String firstRowState() {
        RecyclerView list = controller.get().getFirstFragment().requireView().findViewById(R.id.list);
        return ((TextView) list.getChildAt(0).findViewById(android.R.id.text2)).getText().toString();
    }

    private static Intent command(Class<? extends Service> service, int actionKey, int taskKey, int action, Song song) {
        Application app = RuntimeEnvironment.getApplication();
        return new Intent(app, service)
                .putExtra(StringResolver.getLocalizedString(app, actionKey), action)
                .putExtra(StringResolver.getLocalizedString(app, taskKey), song);
    }

    @Test
    public void aSongFromTheSearchListDownloadsIntoTheLibrary() throws Exception {
        Song song = searchFirst("morning light");
        Service service = Robolectric.buildService(EnforcerFreestyleFloorsRussiaReferences.class,
                command(EnforcerFreestyleFloorsRussiaReferences.class, R.string.AliosHallFederationCertain, R.string.OutdoorsNorthPetter, 2, song))
                .create().startCommand(0, 1).get();
        assertNotNull(shadowOf(service).getLastForegroundNotification());

        idleUntil(() -> states.contains(10));
        assertTrue("progress before complete", states.indexOf(3) > -1 && states.indexOf(3) < states.indexOf(10));
        assertEquals("Finished", firstRowState());
        File file = new File(App.getDownloadFolder(service), song.title + ".mp3");
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/data/songs/s1.mp3")), Files.readAllBytes(file.toPath()));
        RecyclerView library = controller.get().getSecondFragment().requireView().findViewById(R.id.list);
        assertEquals(1, library.getAdapter().getItemCount());
        // The ended job tells its service to forget it.
        Intent forget = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(6, forget.getIntExtra(StringResolver.getLocalizedString(service, R.string.AliosHallFederationCertain), 0));
    }

    @Test
    public void theOlderServiceDownloadsWithItsOwnCommandKeys() throws Exception {
        Song song = searchFirst("night train");
        Service service = Robolectric.buildService(DownloadService.class,
                command(DownloadService.class, R.string.mkk0, R.string.mmh3, 2, song))
                .create().startCommand(0, 1).get();

        idleUntil(() -> states.contains(10));
        File file = new File(App.getDownloadFolder(service), song.title + ".mp3");
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/data/songs/s2.mp3")), Files.readAllBytes(file.toPath()));
        Intent forget = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(6, forget.getIntExtra(StringResolver.getLocalizedString(service, R.string.mkk0), 0));
    }
}
