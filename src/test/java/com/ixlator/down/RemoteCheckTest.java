/*
 * Runs the app's daily remote check against a local backend server and follows what each answer
 * leads to on screen. Each test sets the stored last-check time, launches MainActivity, and then
 * asserts on the views, the started intents and how many /remote_check requests the server
 * received. The three cases cover an update answer, which leads to download, permission, install
 * and open; a blocked answer, whose dialog comes back at the next launch without a new request;
 * and a recent check, which sends no request at all.
 */
package com.ixlator.down;

import static com.ixlator.down.MainActivityTest.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceManager;

import java.io.File;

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
import org.robolectric.shadows.ShadowPackageManager;

import server.BackendServer;

/** The daily remote check that initFirstRunPrefs starts, against the backend stand-in's answers. */
@RunWith(RobolectricTestRunner.class)
public class RemoteCheckTest {
    /**
     * Milliseconds in one day: 24 × 60 × 60 × 1000 = 86400000.
     */
    private static final long DAY = 86400000L;
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<MainActivity> controller;

    @BeforeClass
    public static void startBackend() throws Exception {
        BackendServer.start();
    }

    /** As the first run left them: its flags and its time (the trial's start, so no ads). */
    @Before
    public void notTheFirstRun() {
        // Clears the restricted flag for each test, so a previous test's launch state does not
        // carry over.
        LaunchState.get(app).restricted = false;
        // apply() writes to disk in the background, but the in-memory preferences the launch reads
        // hold the new values at once.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putLong(string(R.string.ManchesterGymnasiumRoyalCountryMeters), System.currentTimeMillis())
                .putBoolean(string(R.string.SouleFoulsAnkleEffectiveIii), true)
                .putBoolean(string(R.string.EdwardWithoutePontifices), true).apply();
    }

    @After
    public void closeActivity() {
        // Null when a test failed before launching anything.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    private String string(int id) {
        // Preference keys and intent names are looked up from string resources by id, not written
        // as literals.
        return StringResolver.getLocalizedString(app, id);
    }

    /** Starts the main screen the last check that long ago, and lets the start finish. */
    private MainActivity launchLastCheckedAgo(long millis) throws InterruptedException {
        // Stores the last check as now minus millis. With 2 * DAY the last check is 172800000 ms
        // old, which is more than a day; with DAY / 2 it is only 43200000 ms old.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putLong(string(R.string.ThereTileLloyd), System.currentTimeMillis() - millis).apply();
        // setup() takes the activity through create, start and resume; the extra carries the
        // current time under its resource key.
        controller = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)
                .putExtra(string(R.string.FaceFlickTsng), System.currentTimeMillis())).setup();
        MainActivity activity = controller.get();
        idleUntil(() -> activity.pagerAdapter != null);
        return activity;
    }

    /**
     * Counts the /remote_check requests the server has logged, reaching the server through
     * start(). Tests compare the count before and after a launch.
     */
    private static int checks() throws Exception {
        return BackendServer.start().received("/remote_check").size();
    }

    /**
     * The update screen's install step: Install asks for the unknown-sources permission; once it is
     * granted, the install intent carries the APK's FileProvider address. Returns the new package's
     * launcher activity, which the package manager now knows.
     */
    static ComponentName installWithPermission(Activity activity, Button install, File apk) {
        // Install is clicked before permission is granted, so the first started activity must be
        // the unknown-sources settings screen.
        install.performClick();
        Intent permission = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, permission.getAction());
        ShadowPackageManager packages = shadowOf(activity.getPackageManager());
        // Grants the permission before delivering RESULT_OK, so the returning activity finds it
        // granted and goes on to the install intent.
        packages.setCanRequestPackageInstalls(true);
        shadowOf(activity).receiveResult(permission, Activity.RESULT_OK, null);
        Intent installIntent = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.intent.action.INSTALL_PACKAGE", installIntent.getAction());
        assertEquals(App.getFileUri(activity, apk), installIntent.getData());

        // Registers a launcher activity for the installed package, so a launch intent for that
        // package can be resolved afterwards.
        ComponentName main = new ComponentName("com.ixlator.down.update", "com.ixlator.down.update.Main");
        packages.addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(main, launcher);
        return main;
    }

    @Test
    public void theUpdateAnswerShowsTheScreenThatDownloadsInstallsAndOpensTheApk() throws Exception {
        // The check is due, and the server's normal answer is the update notice.
        MainActivity activity = launchLastCheckedAgo(2 * DAY);
        idleUntil(() -> activity.findViewById(R.id.bandyhistoriaunderdeclared) != null);
        Button download = activity.findViewById(R.id.bandyhistoriaunderdeclared);
        Button install = activity.findViewById(R.id.highestbaseballbestextradedicated);
        Button open = activity.findViewById(R.id.associationzealandbritish);
        assertEquals("A new version is available",
                ((TextView) activity.findViewById(R.id.shrovetideoikonomospollard)).getText().toString());
        // Install stays disabled until the download has finished.
        assertFalse(install.isEnabled());

        download.performClick();
        idleUntil(install::isEnabled);
        File apk = new File(App.getUpdateApkPath(activity));
        // The saved file must be exactly as long as the file the server serves.
        assertEquals(BackendServer.start().dataFile("/update_apk").length(), apk.length());
        assertEquals("com.ixlator.down.update",
                activity.getPackageManager().getPackageArchiveInfo(apk.getAbsolutePath(), 0).packageName);

        // This button opens the system security settings.
        activity.findViewById(R.id.materialsplacemedievalhistoricalfeaturedopposite).performClick();
        assertEquals(Settings.ACTION_SECURITY_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

        ComponentName main = installWithPermission(activity, install, apk);
        // Signals the finished install with a broadcast whose data carries the new package's name;
        // the Open button depends on it.
        app.sendBroadcast(new Intent(string(R.string.KhongFlagMiddleStickesAirsoft)).setData(Uri.parse(
                string(R.string.JuneCarbonDivisions) + string(R.string.PopularityHandeCountriesSchoolKangjei) + main.getPackageName())));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(open.isEnabled());
        open.performClick();
        assertEquals(main, shadowOf(activity).getNextStartedActivity().getComponent());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theBlockedAnswerShowsItsDialogNowAndAtTheNextCheck() throws Exception {
        // Replaces the server's /remote_check answer with a blocked notice: its message, its Close
        // and Visit labels, and a download page link.
        BackendServer.start().handle("/remote_check", (request, server) -> BackendServer.Response.text(200,
                "application/json", "{\"remote_key_answer\": \"-1\", \"RingetteInitiallyPersonsLongueOffice\": \"Closed\","
                        + " \"ConsideredBecauseBarcelonaMovementRoots\": \"This version no longer works.\","
                        + " \"CaptainInsteadDisabilityCompete\": \"Close\", \"GenaVariousSittingJeuRecommended\": \"Visit\","
                        + " \"GaingroundFrontCompanyCrosscheckingSolely\": \"http://127.0.0.1:18089/download_page_url\"}"));
        // The override lives on the shared server, so the finally block stops and restarts the
        // server before other tests run.
        try {
            MainActivity activity = launchLastCheckedAgo(2 * DAY);
            idleUntil(() -> ShadowDialog.getLatestDialog() != null);
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals("This version no longer works.",
                    ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
            // The positive button opens the download page link and finishes the activity.
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(Uri.parse("http://127.0.0.1:18089/download_page_url"),
                    shadowOf(activity).getNextStartedActivity().getData());
            assertTrue(activity.isFinishing());
            // Destroyed here because the next launch replaces controller, and @After only closes
            // the last one.
            controller.pause().stop().destroy();
            int asked = checks();

            // The next day the stored notice comes back without asking the backend; Close finishes.
            MainActivity next = launchLastCheckedAgo(2 * DAY);
            // Waits for a dialog other than the first one, so the earlier, already-closed dialog
            // cannot satisfy the wait.
            idleUntil(() -> ShadowDialog.getLatestDialog() != dialog && ShadowDialog.getLatestDialog() != null);
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(shadowOf(next).getNextStartedActivity());
            assertTrue(next.isFinishing());
            assertEquals(asked, checks());
        } finally {
            BackendServer.stop();
            BackendServer.start();
        }
    }

    @Test
    public void theCheckAsksTheBackendOncePerDay() throws Exception {
        int before = checks();
        MainActivity activity = launchLastCheckedAgo(DAY / 2);
        // Real time for any background check to reach the server before the count is compared.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(before, checks());
        // The pager being present means the normal main screen showed and no notice replaced it.
        assertTrue(activity.findViewById(R.id.officialsdeclareddoublecrosspestathens) != null);
    }
}
