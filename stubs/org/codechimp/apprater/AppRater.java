// Stand-in for the AppRater library (not served): counts the app's launches and, every so many
// launches, asks the user to rate the app in the store (Rate opens the store page, Later waits for
// the next round, No thanks stops asking).
package org.codechimp.apprater;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

public class AppRater {
    static final int LAUNCHES_UNTIL_PROMPT = 7;
    private static final String PREFS = "apprater";
    private static final String LAUNCH_COUNT = "launch_count";
    private static final String DONT_SHOW_AGAIN = "dont_show_again";

    private static int theme;

    /** The dialog theme of the prompt (0: the context's own). */
    public static void setTheme(int themeResId) {
        theme = themeResId;
    }

    /** Counts a launch; shows the prompt when enough launches have passed. */
    public static void app_launched(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (prefs.getBoolean(DONT_SHOW_AGAIN, false)) {
            return;
        }
        int launches = prefs.getInt(LAUNCH_COUNT, 0) + 1;
        prefs.edit().putInt(LAUNCH_COUNT, launches).apply();
        if (launches >= LAUNCHES_UNTIL_PROMPT) {
            showRateDialog(context, prefs);
        }
    }

    static void showRateDialog(Context context, SharedPreferences prefs) {
        new AlertDialog.Builder(context, theme)
                .setTitle("Rate this app")
                .setMessage("If you enjoy this app, please take a moment to rate it. Thanks for your support!")
                .setPositiveButton("Rate", (dialog, which) -> {
                    prefs.edit().putBoolean(DONT_SHOW_AGAIN, true).apply();
                    Uri page = Uri.parse("market://details?id=" + context.getPackageName());
                    try {
                        context.startActivity(new Intent(Intent.ACTION_VIEW, page));
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                })
                .setNeutralButton("Later", (dialog, which) -> prefs.edit().putInt(LAUNCH_COUNT, 0).apply())
                .setNegativeButton("No thanks", (dialog, which) -> prefs.edit().putBoolean(DONT_SHOW_AGAIN, true).apply())
                .show();
    }
}
