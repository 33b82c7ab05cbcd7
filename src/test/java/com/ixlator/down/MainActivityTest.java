/*
 * Covers MainActivity's start paths and its back handling under Robolectric with the local backend
 * started. The start paths are a launcher start through LauncherActivity, a share from outside
 * that starts restricted behind a permission gate, and the error dialog when the backend is down.
 * The tests also cover the player title sheet and three cases of back. freshProcessState resets
 * the static state the tests change, and closeActivity destroys whatever activity a test left.
 * launch waits until pagerAdapter is set, the sign that set-up finished; idleUntil is static, and
 * MenuTest imports it.
 */
package com.ixlator.down;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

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

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private ActivityController<MainActivity> controller;

    @BeforeClass
    public static void startBackend() throws Exception {
        BackendServer.start();
    }

    @Before
    public void freshProcessState() {
        // These fields are static, so a value a test sets, such as themeIndex 1 from the theme
        // test, would otherwise reach the next test.
        LaunchState.get(RuntimeEnvironment.getApplication()).restricted = false;
        AppGlobals.themeIndex = 0;
        PlayerHolder.player = null;
    }

    @After
    public void closeActivity() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    /** Runs the main looper until the condition holds (the startup task answers from another thread). */
    static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // Unlike AppAdsTest's version, idle() runs only tasks already due and never moves the
        // clock. The 20 ms sleep gives the other thread time to post. The deadline is 10 s of real
        // time.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private MainActivity launch(Intent intent) throws InterruptedException {
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        MainActivity activity = controller.get();
        // Tests then read tabs, pager and menu that exist only once pagerAdapter is set.
        idleUntil(() -> activity.pagerAdapter != null);
        return activity;
    }

    private static Intent restartIntent() {
        Application app = RuntimeEnvironment.getApplication();
        // The extra carries the launch time, a positive value.
        // backAfterAThemeChangeInTheSettingsRestartsTheScreen checks that the app's own restart
        // intent holds such a value.
        // aShareFromOutsideWithoutTheExtraIsRestrictedBehindThePermissionGate shows that a start
        // without it is restricted.
        return new Intent(app, MainActivity.class)
                .putExtra(StringResolver.getLocalizedString(app, R.string.FaceFlickTsng), System.currentTimeMillis());
    }

    private static String tabText(MainActivity activity, int index) {
        TabLayout tabs = activity.findViewById(R.id.bottomchangedfirmly);
        // String.valueOf turns a missing tab text into "null" rather than throwing.
        return String.valueOf(tabs.getTabAt(index).getText());
    }

    @Test
    public void aLauncherStartOpensTheMainScreenInFullMode() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup() runs the launcher activity's whole creation. It finishes itself, and the
        // activity it started is read back from its shadow and launched for real.
        Activity entry = Robolectric.buildActivity(LauncherActivity.class, launcher).setup().get();
        // Confirms that the package's launch intent resolves to LauncherActivity rather than
        // straight to MainActivity.
        assertEquals(LauncherActivity.class.getName(),
                app.getPackageManager().resolveActivity(launcher, 0).activityInfo.name);
        assertTrue(entry.isFinishing());
        MainActivity activity = launch(shadowOf(entry).getNextStartedActivity());

        assertFalse(LaunchState.get(activity).restricted);
        assertEquals(2, ((TabLayout) activity.findViewById(R.id.bottomchangedfirmly)).getTabCount());
        assertEquals("SightTermFeetSecond", tabText(activity, 0));
        assertEquals("RoundersTeqballSlapSphereOina", tabText(activity, 1));
        assertEquals(2, ((ViewPager2) activity.findViewById(R.id.officialsdeclareddoublecrosspestathens)).getAdapter().getItemCount());
        assertTrue(activity.getSupportActionBar().isShowing());
    }

    @Test
    public void aShareFromOutsideWithoutTheExtraIsRestrictedBehindThePermissionGate() throws Exception {
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "Blue River")
                .setClass(RuntimeEnvironment.getApplication(), MainActivity.class);
        controller = Robolectric.buildActivity(MainActivity.class, share).setup();
        // No wait is needed: the gate is already showing when setup() returns.
        AlertDialog gate = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(gate.isShowing());
        assertTrue(LaunchState.get(controller.get()).restricted);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO);
        // Request code 1 and result 0, which is PackageManager.PERMISSION_GRANTED, are delivered
        // by hand, since no system dialog answers under Robolectric. The permission is granted
        // first so that a later check agrees.
        controller.get().onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_MEDIA_AUDIO},
                new int[]{0});
        MainActivity activity = controller.get();
        // Only after the grant does set-up finish and pagerAdapter appear.
        idleUntil(() -> activity.pagerAdapter != null);

        // In restricted mode the first tab has another title and the action bar is hidden.
        assertEquals("DeckGameplaySubtypesElements", tabText(activity, 0));
        assertFalse(activity.getSupportActionBar().isShowing());
    }

    @Test
    public void aRestrictedStartWithFullAccessActsOnItsMenu() throws Exception {
        // fullAccess is static and freshProcessState does not reset it, hence the finally.
        AppGlobals.fullAccess = true;
        try {
            // The permission is granted before launch so that launch's wait for pagerAdapter can
            // end; the share test above shows it ends only after the grant.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO);
            MainActivity activity = launch(new Intent(Intent.ACTION_SEND).setType("text/plain")
                    .putExtra(Intent.EXTRA_TEXT, "Blue River").setClass(RuntimeEnvironment.getApplication(), MainActivity.class));
            assertTrue(LaunchState.get(activity).restricted);

            Menu menu = ((Toolbar) activity.findViewById(R.id.equivalenttabletopderives)).getMenu();
            // performIdentifierAction returns true when the item was handled; here that is the
            // share item, answered with a chooser.
            assertTrue(menu.performIdentifierAction(R.id.bodiesemerginginvolvereferred, 0));
            assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
        } finally {
            AppGlobals.fullAccess = false;
        }
    }

    @Test
    public void withTheBackendDownTheStartEndsInItsErrorDialog() throws Exception {
        // The server is stopped before launch so the startup request fails, and restarted in
        // finally because the other tests need it.
        BackendServer.stop();
        try {
            controller = Robolectric.buildActivity(MainActivity.class, restartIntent()).setup();
            MainActivity activity = controller.get();
            idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals("The server could not be reached. Please try again later.",
                    ((TextView) error.findViewById(android.R.id.message)).getText().toString());

            // The positive button ends the activity rather than retrying.
            error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(activity.isFinishing());
        } finally {
            BackendServer.start();
        }
    }

    @Test
    public void showPlayerTitleShowsTheMessageBottomSheet() throws Exception {
        MainActivity activity = launch(restartIntent());

        activity.showPlayerTitle("Now playing");
        shadowOf(Looper.getMainLooper()).idle();

        // The sheet is added with its class name as tag, and its text sits in the view of its
        // first child fragment.
        Fragment sheet = activity.getSupportFragmentManager().findFragmentByTag(MessageDialogFragment.class.getName());
        assertTrue(((MessageDialogFragment) sheet).getDialog().isShowing());
        TextView text = sheet.getChildFragmentManager().getFragments().get(0).getView().findViewById(R.id.message_text);
        assertEquals("Now playing", text.getText().toString());
    }

    @Test
    public void backPausesThePlayerAndMovesTheTaskBack() throws Exception {
        MainActivity activity = launch(restartIntent());
        // A real ExoPlayer is placed in PlayerHolder so that back acts on it, and is released at
        // the end of the test.
        ExoPlayer player = new ExoPlayer.Builder(activity).build();
        player.setPlayWhenReady(true);
        PlayerHolder.player = player;
        activity.showPlayer(true);

        // Back goes through the OnBackPressedDispatcher, as a system back would.
        activity.getOnBackPressedDispatcher().onBackPressed();

        assertFalse(player.getPlayWhenReady());
        assertTrue(shadowOf(activity).isTaskMovedToBack());
        assertFalse(activity.isFinishing());
        player.release();
    }

    @Test
    public void backAfterAThemeChangeInTheSettingsRestartsTheScreen() throws Exception {
        MainActivity activity = launch(restartIntent());
        // Opens the settings through its menu item; idling lets the settings view appear before
        // theme_dark is clicked.
        shadowOf(activity).clickMenuItem(R.id.minipollardgeographyadopted);
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.theme_dark).performClick();
        assertEquals(1, AppGlobals.themeIndex);

        activity.getOnBackPressedDispatcher().onBackPressed();

        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertNotNull(restart);
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue(restart.getLongExtra(StringResolver.getLocalizedString(activity, R.string.FaceFlickTsng), 0) > 0);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backBeforeTheSetUpFinishes() {
        // A plain intent with no extras, and no wait afterwards, so back arrives before set-up has
        // finished; it still finishes the activity.
        controller = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();

        controller.get().getOnBackPressedDispatcher().onBackPressed();

        assertTrue(controller.get().isFinishing());
    }
}
