package com.ixlator.down;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.preference.PreferenceManager;
import androidx.work.Configuration;

import com.google.android.material.snackbar.Snackbar;

import java.io.File;

/**
 * The application: theme, settings and helpers the screens share. It gives WorkManager its (default)
 * configuration, so that WorkManager starts on first use.
 */
public class App extends Application implements Configuration.Provider {
    private static final String PREF_THEME = "theme";
    private static final String PREF_UPDATE_APK = "update_apk_path";
    private static final String PREF_DOWNLOAD_FOLDER = "download_folder";

    private static Context appContext;
    /** The id the older main screen sends with its remote check (read by reflection at its start). */
    static String clientId;
    /** Whether the older main screen shows StartApp's ads only. */
    static boolean startAppOnly;
    private static boolean playbackActive;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this;
    }

    @Override
    public Configuration getWorkManagerConfiguration() {
        return new Configuration.Builder().build();
    }

    /** The application context, for code that has none at hand. */
    static Context getAppContext() {
        return appContext;
    }

    /** Creates the download folder the library lists. */
    void runBackgroundSetup() {
        File folder = getDownloadFolder(this);
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new IllegalStateException("cannot create " + folder);
        }
    }

    /** Loads the stored premium flag, so the first screen already knows it. */
    void prepareState() {
        AppGlobals.isPremium = PreferenceManager.getDefaultSharedPreferences(this)
                .getBoolean(StringResolver.getLocalizedString(this, R.string.IdenticalSlapSaucer), false);
    }

    /** Applies the stored theme (0 light, 1 dark) to the activity before its views are made. */
    static void applyTheme(Activity activity) {
        AppGlobals.themeIndex = PreferenceManager.getDefaultSharedPreferences(activity).getInt(PREF_THEME, 0);
        activity.setTheme(AppGlobals.themeIndex == 1 ? R.style.AppTheme_Dark : R.style.AppTheme);
    }

    /** Stores the theme the next screen is made with (the settings' choice). */
    static void setThemeIndex(Context context, int themeIndex) {
        AppGlobals.themeIndex = themeIndex;
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(PREF_THEME, themeIndex).apply();
    }

    static int getDialogTheme(int themeIndex) {
        return themeIndex == 1 ? R.style.AppTheme_Dialog_Dark : R.style.AppTheme_Dialog;
    }

    static int getRaterTheme(int themeIndex) {
        return getDialogTheme(themeIndex);
    }

    /** Starts the activity anew with the extras (a new task), ending this one; the new run is not restricted. */
    static void restart(Activity activity, Bundle extras) {
        LaunchState.get(activity).restricted = false;
        AppGlobals.restrictedLaunch = false;
        Intent intent = new Intent(activity, activity.getClass());
        intent.putExtras(extras);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }

    /** One colour per theme attribute, or the fallback colour resource where the theme has none. */
    static int[] resolveColors(Context context, int[] attrs, int[] fallbackColors) {
        int[] colors = new int[attrs.length];
        for (int i = 0; i < attrs.length; i++) {
            TypedArray values = context.obtainStyledAttributes(new int[]{attrs[i]});
            colors[i] = values.getColor(0, ContextCompat.getColor(context, fallbackColors[i]));
            values.recycle();
        }
        return colors;
    }

    static void showSnackbar(View root, String text, int durationMs, String actionText, View.OnClickListener action) {
        Snackbar snackbar = Snackbar.make(root, text, Snackbar.LENGTH_INDEFINITE).setDuration(durationMs);
        snackbar.setAction(actionText, action != null ? action : v -> snackbar.dismiss());
        snackbar.show();
    }

    /** Whole seconds since the given time (epoch milliseconds). */
    static int elapsedSeconds(long epochMillis) {
        return (int) Math.min(Integer.MAX_VALUE, (System.currentTimeMillis() - epochMillis) / 1000);
    }

    static void setPlaybackActive(Context context, boolean active) {
        playbackActive = active;
    }

    /** True on a test device of the store's test lab, where no ads may show. */
    static boolean isTestMode() {
        return appContext != null
                && "true".equals(Settings.System.getString(appContext.getContentResolver(), "firebase.test.lab"));
    }

    static boolean usesScopedStorage() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    /** The remote version check's "-2" answer (UpdaterClass stores it) turns the update check off. */
    static boolean isUpdateCheckDisabled(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(StringResolver.getLocalizedString(context, R.string.nseg), false);
    }

    static File getDownloadFolder(Context context) {
        File music = context.getExternalFilesDir(Environment.DIRECTORY_MUSIC);
        return music != null ? music : new File(context.getFilesDir(), Environment.DIRECTORY_MUSIC);
    }

    /** The folder downloads go to: the one the user chose, else the app's music folder. */
    static String getDownloadFolderUri(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString(PREF_DOWNLOAD_FOLDER, Uri.fromFile(getDownloadFolder(context)).toString());
    }

    static void setDownloadFolderUri(Context context, String uri) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(PREF_DOWNLOAD_FOLDER, uri).apply();
    }

    /** The recorded update APK's path, else where UpdateDownloadWorker puts it. */
    static String getUpdateApkPath(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(PREF_UPDATE_APK,
                new File(context.getFilesDir(), "update.apk").getAbsolutePath());
    }

    /** Records the downloaded update APK's path; null forgets it. */
    static void setDownloadFile(Context context, String path) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        (path == null ? editor.remove(PREF_UPDATE_APK) : editor.putString(PREF_UPDATE_APK, path)).apply();
    }

    static Uri getFileUri(Context context, File file) {
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }

    static boolean isNewDownloadFolder(Context context, String uri) {
        return !uri.equals(getDownloadFolderUri(context));
    }

    /** Where MediaStore lists a download: a video not yet converted, else its converted audio. */
    static Uri getMediaUri(boolean unconverted) {
        return unconverted ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
    }

    /** The consent the consent form stored (IAB TCF): purpose 1, storing on the device, allowed. */
    static boolean hasAdConsent(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("IABTCF_PurposeConsents", "").startsWith("1");
    }

    static boolean useStartAppOnly() {
        return startAppOnly;
    }
}
