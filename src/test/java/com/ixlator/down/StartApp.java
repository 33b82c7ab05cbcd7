/*
 * Launches the app's entry activity from its launcher intent, builds the activity it starts, and
 * drives both through Robolectric's main looper. `settle` idles the looper until the main activity
 * has its pager adapter, finishes, shows a new dialog, or stops at the permission gate.
 * `isPermissionGate` and `settle` cast the activity to `MainActivity` and read its `pagerAdapter`.
 * The main flow then prints visible texts through `print` and `printTexts` and renders the result
 * with `screenshot`. `ShadowDialog.getLatestDialog` is the shared state these steps read, so it is
 * re-read after each settle.
 */
package com.ixlator.down;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import server.BackendServer;

/**
 * The README's start command (not part of the test suite): starts the backend stand-in, launches the
 * launcher activity the way Android does, through the manifest's launcher intent, with Robolectric as
 * the host, and follows it to the main screen it starts; answers a permission question, if one is asked,
 * as a user who allows it, lets the first screen settle, prints its visible texts and writes a screenshot
 * to target/screenshot.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    @Test
    public void start() throws Exception {
        // Started before any activity is built, so calls made while they are created find it
        // running; it is stopped only as the last step.
        BackendServer.start();
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ResolveInfo target = app.getPackageManager().resolveActivity(launcher, 0);
        // Robolectric's `setup()` runs `create`, `start`, `postCreate`, `resume` and `visible` in
        // turn.
        Activity entry = Robolectric.buildActivity(
                Class.forName(target.activityInfo.name).asSubclass(Activity.class), launcher).setup().get();
        // Robolectric records a started intent instead of launching it, so the next activity is
        // built by hand from that same intent, keeping its extras.
        Intent started = shadowOf(entry).getNextStartedActivity();
        System.out.println("Launcher: " + target.activityInfo.name + " -> " + started.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(
                Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started).setup().get();
        settle(activity);

        Dialog dialog = ShadowDialog.getLatestDialog();
        // The gate check makes sure the latest dialog is the permission question and not some
        // other dialog.
        if (isPermissionGate(activity) && dialog instanceof AlertDialog && dialog.isShowing()) {
            print("Permission question", dialog.getWindow().getDecorView());
            ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
            shadowOf(app).grantPermissions(asked);
            // A fresh int array is all zeros, and 0 is `PackageManager.PERMISSION_GRANTED`, so
            // every asked permission reports as granted.
            int[] granted = new int[asked.length];
            activity.onRequestPermissionsResult(1, asked, granted);
            settle(activity);
        }

        print("Screen of " + activity.getClass().getSimpleName(), activity.getWindow().getDecorView());
        // The toolbar may be missing or hidden on this screen; only its visible menu items are
        // printed.
        Toolbar toolbar = activity.findViewById(R.id.equivalenttabletopderives);
        if (toolbar != null && toolbar.isShown()) {
            System.out.println("== Menu ==");
            for (int i = 0; i < toolbar.getMenu().size(); i++) {
                MenuItem item = toolbar.getMenu().getItem(i);
                if (item.isVisible()) {
                    System.out.println("  " + item.getTitle());
                }
            }
        }
        // Re-read because a dialog may have appeared after the permission step.
        dialog = ShadowDialog.getLatestDialog();
        boolean dialogShown = dialog != null && dialog.isShowing();
        if (dialogShown) {
            print("Dialog", dialog.getWindow().getDecorView());
        }
        File png = new File("target/screenshot.png");
        // The dialog is drawn over the screen only when one is showing.
        screenshot(activity.getWindow().getDecorView(), dialogShown ? dialog.getWindow().getDecorView() : null, png);
        System.out.println("Screenshot: " + png.getAbsolutePath());
        BackendServer.stop();
    }

    /** The launch without the restart extra asks for the media permission before anything else. */
    private static boolean isPermissionGate(Activity activity) {
        // True while the launch is restricted and the pager adapter has not been made yet.
        return LaunchState.get(activity).restricted && ((MainActivity) activity).pagerAdapter == null;
    }

    /** Runs the main looper until the screen is built or a dialog asks something (at most 15 s). */
    private static void settle(Activity activity) throws InterruptedException {
        // Wall-clock deadline of 15000 ms. The dialog seen before the wait is remembered so that
        // only a new, showing dialog ends it.
        long end = System.currentTimeMillis() + 15000;
        Dialog before = ShadowDialog.getLatestDialog();
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Dialog latest = ShadowDialog.getLatestDialog();
            if (((MainActivity) activity).pagerAdapter != null || activity.isFinishing()
                    || (latest != null && latest != before && latest.isShowing()) || isPermissionGate(activity)) {
                break;
            }
            Thread.sleep(50);
        }
        // Runs even after an early break: ten rounds of 50 ms sleep plus an idle give about 0.5 s
        // for posted work and background threads to land.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void print(String title, View root) {
        System.out.println("== " + title + " ==");
        printTexts(root);
    }

    private static void printTexts(View view) {
        // Returning here also skips the whole subtree, so children of a hidden or off-screen group
        // are never printed.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        // Empty texts are skipped so blank labels print no lines.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }

    /** Draws the screen, and the dialog over it in the middle, into a PNG file. */
    private static void screenshot(View screen, View dialog, File file) throws Exception {
        // The bitmap takes the decor view's size; at xhdpi (2 px per dp) the configured 360×640 dp
        // screen gives 720×1280 px.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        if (dialog != null && dialog.getWidth() > 0) {
            // Alpha 0x80 dims the screen to about half. The translate then centres the dialog; for
            // example, a screen 720 px wide and a dialog 600 px wide give an x offset of 60.
            canvas.drawARGB(0x80, 0, 0, 0);
            canvas.translate((screen.getWidth() - dialog.getWidth()) / 2f, (screen.getHeight() - dialog.getHeight()) / 2f);
            dialog.draw(canvas);
        }
        // Creates `target/` under the working directory when it is missing.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect here.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
