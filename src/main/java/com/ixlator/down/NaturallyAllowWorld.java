/*
 * Runs the app's main screen. It checks storage permission, fetches startup config in the
 * background, then builds a tabbed search and library pager with a shared player panel and a
 * banner area. It also rotates through five ad networks: types 1 AdMob, 2 StartApp, 3 Facebook
 * Audience Network, 4 MoPub, 5 AppLovin MAX. When a network fails, it asks the static AdPolicy for
 * the next type and calls loadBannerByType or loadInterstitialByType again. Download and playback
 * events arrive as local broadcasts through ActionReceiver and are forwarded to whichever
 * fragments exist. A separate update screen (showUpdateScreen) replaces the layout and drives an
 * APK download-and-install flow through ProgressReceiver and a package-install receiver.
 */
package com.ixlator.down;

import android.Manifest;
import android.app.Dialog;
import android.app.SearchManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SearchRecentSuggestionsProvider;
import android.content.SharedPreferences;
import android.content.UriPermission;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.SearchRecentSuggestions;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.documentfile.provider.DocumentFile;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentFactory;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.preference.PreferenceManager;
import androidx.viewpager.widget.ViewPager;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.facebook.ads.Ad;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAdListener;
import com.codemybrainsout.ratingdialog.RatingDialog;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.exoplayer2.source.ConcatenatingMediaSource;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.util.RepeatModeUtil;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.tabs.TabLayout;
import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubView;
import com.startapp.sdk.ads.banner.Banner;
import com.startapp.sdk.ads.banner.BannerListener;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.StartAppSDK;
import com.startapp.sdk.adsbase.adlisteners.AdDisplayListener;
import com.startapp.sdk.adsbase.adlisteners.AdEventListener;
import com.startapp.sdk.adsbase.model.AdPreferences;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import app.media.core.HelpFragment;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;
import org.codechimp.apprater.AppRater;
import org.json.JSONException;
import org.json.JSONObject;

public class NaturallyAllowWorld extends AppCompatActivity {
    /**
     * Theme index that was last applied to this activity. It starts at -1 and is set in
     * onApplyThemeResource. onResume compares it with AppGlobals.themeIndex and restarts the app
     * when they differ, so a theme change made elsewhere takes effect on return.
     */
    public static int lastThemeIndex = -1;
    /**
     * Static flag raised by every ad listener on a click or display, and before a theme restart.
     * onResume consumes it: when set, onResume clears it and skips one interstitial load, so
     * coming back from an ad or a restart does not trigger another interstitial straight away.
     */
    public static boolean adClicked;
    public ConstraintLayout rootLayout;
    /**
     * Shared policy object that picks the starting banner and interstitial network types and,
     * through nextBannerType and nextInterstitialType, the type to try after a given network
     * fails.
     */
    public static AdPolicy adPolicy = AdPolicy.getInstance();
    public Button installButton;
    public Button launchButton;
    public ProgressBar progressBar;
    /**
     * Created in showUpdateScreen. Once matched, it enables the launch button and unregisters
     * itself.
     */
    public BroadcastReceiver installReceiver;
    /**
     * Stays null until installApk registers installReceiver. onResume and onDestroy treat a
     * non-null filter as the sign that the receiver should be re-registered or removed.
     */
    public IntentFilter installFilter;
    public ProgressReceiver progressReceiver;
    /**
     * Package name read from the downloaded update APK in installApk. installReceiver compares
     * broadcast package names against it.
     */
    public String updatePackageName;
    public LinearLayout adContainer;
    public InterstitialAd interstitialAd;
    public AdView adView;
    public AdPreferences adPreferences;
    public PlayerControlView miniPlayerControl;
    public PlayerView playerView;
    public ConcatenatingMediaSource mediaSource;
    public LinearLayout playerLayout;
    public TabPagerAdapter pagerAdapter;
    public TextView titleText;
    public Dialog fullscreenDialog;
    public boolean isFullscreen;
    public ImageView fullscreenIcon;
    public FrameLayout fullscreenToggle;
    public com.facebook.ads.AdView facebookAdView;
    public MoPubView moPubView;
    public MaxAdView maxAdView;
    public ViewPager viewPager;
    public AlertDialog alertDialog;
    public App app;
    public Button downloadButton;
    public Button securitySettingsButton;
    /**
     * Main-thread handler. Background threads (remote config check, media URI refresh, rating task
     * callbacks) post UI work through it.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set by scanLogFile on a worker thread, so the write happens under this activity's monitor.
     */
    public boolean matchFound = false;
    /**
     * Registered at most once, in setupPager, and unregistered in onDestroy. The null check there
     * is what prevents duplicate registration.
     */
    public ActionReceiver actionReceiver = null;
    /**
     * Update-screen state code shared by showUpdateScreen, ProgressReceiver and updateInstallUi: 0
     * or 7333 ready to download, 7366 downloading, 7344 progress tick, 7361 downloaded and
     * installable.
     */
    public int downloadState = 0;
    /**
     * True from onPause until onResumeFragments. showInfoFragment refuses to show dialogs while it
     * is set.
     */
    public boolean inBackground = false;
    /**
     * Set by onAdsConsent. Until then onResume does not try to load interstitials, because the ad
     * policy has not been initialised.
     */
    public boolean initRequested = false;
    /**
     * Each readiness flag is set when its SDK finishes initialising. The load methods check it to
     * decide between loading now and initialising first with a retry callback.
     */
    public boolean admobReady = false;
    public boolean startAppReady = false;
    public boolean facebookReady = false;
    public boolean moPubReady = false;
    public boolean applovinReady = false;
    /**
     * Turned on by setupPager. While true, onBackPressed pauses video and moves the task to the
     * back instead of finishing.
     */
    public boolean backgroundPlayback = false;
    /**
     * False between onPause and onResume. Interstitial load callbacks only show an ad while it is
     * true, so an ad that finishes loading in the background is dropped.
     */
    public boolean isVisible = true;
    /**
     * Retries waiting for MoPub initialisation. initMoPub appends to the list, runMoPubCallbacks
     * drains it, and it is reset to null afterwards.
     */
    public List<Callable<Void>> moPubCallbacks = null;
    /**
     * Retries waiting for AppLovin initialisation. The list is appended and drained the same way
     * as moPubCallbacks.
     */
    public List<Callable<Void>> applovinCallbacks = null;

    /**
     * Neutral button of the storage permission dialog. The app only starts once permission is
     * granted, so declining here ends the activity.
     */
    private void onExitConfirmed(DialogInterface dialog, int which) {
        dialog.dismiss();
        finish();
    }

    /**
     * Positive button of the periodic rate prompt in showRatePrompt.
     */
    private void onShareConfirmed(DialogInterface dialog, int which) {
        dialog.dismiss();
        shareApp();
    }

    /**
     * Bound to the fullscreen control inside the player view by bindFullscreenViews. isFullscreen
     * decides the direction.
     */
    private void onFullscreenToggleClicked(View view) {
        if (!isFullscreen) {
            enterFullscreen();
        } else {
            exitFullscreen();
        }
    }

    /**
     * Runs from the Audience Network init listener set up in initMoPub, so Facebook initialisation
     * finishes before MoPub's starts. The init result is ignored, and MoPub completion drains the
     * queued retries.
     */
    private void initMoPubSdk(SdkConfiguration.Builder builder, AudienceNetworkAds.InitResult result) {
        MoPub.initializeSdk(this, builder.build(), () -> runMoPubCallbacks());
    }

    private void onPauseClicked(View view) {
        pauseAll(true);
    }

    /**
     * Player icon click. In fullscreen it only leaves fullscreen; otherwise it stops all playback
     * and hides the player panel.
     */
    private void onPlayerIconClicked(View view) {
        if (isFullscreen) {
            exitFullscreen();
        } else {
            pauseAll(true);
        }
    }

    private void onTitleClicked(View view) {
        // Restricted launches get no search-from-title dialog.
        if (LaunchState.get(this).restricted) {
            return;
        }
        try {
            String title = titleText.getText().toString();
            // An empty title means nothing has been set on the player bar, so no dialog is shown.
            if (StringUtils.isNotEmpty(title)) {
                // The dialog is themed from the current theme index. Its positive button searches
                // for the title text and jumps to the first tab.
                Dialog dialog = new AlertDialog.Builder(new ContextThemeWrapper(this, App.getDialogTheme(AppGlobals.themeIndex)))
                        .setMessage(StringResolver.getLocalizedString(this, R.string.LadiesLegallyOxford) + AppGlobals.lineSeparator
                        + AppGlobals.lineSeparator + title)
                        .setPositiveButton(StringResolver.getLocalizedString(this, R.string.WheelchairCurrentPairVarying),
                        (dialogInterface, which) -> onSearchDialogConfirmed(title, dialogInterface, which))
                        .setCancelable(true)
                        .setNeutralButton(StringResolver.getLocalizedString(this, R.string.PlayersShepherdsInternational), null)
                        .create();
                // Avoids attaching a dialog window to an activity that is already closing.
                if (!isFinishing()) {
                    dialog.show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the thread started by startLogScan. It reads the file whose path is a string
     * resource line by line and records whether any line contains a second resource string.
     */
    private void scanLogFile() {
        try {
            FileReader fileReader = new FileReader(StringResolver.getLocalizedString(this, R.string.LightningEuropeanFrenchVitillaSpain));
            BufferedReader bufferedReader = new BufferedReader(fileReader);
            while (true) {
                String line = bufferedReader.readLine();
                if (line == null) {
                    break;
                }
                // Only the file line is lower-cased, with Locale.ENGLISH for stable case mapping.
                // The search string is used as-is, so it matches only if it is itself lower case.
                if (line.toLowerCase(Locale.ENGLISH)
                        .contains(StringResolver.getLocalizedString(this, R.string.MiddleBoxindoorBandyHookyAluminum))) {
                    // matchFound is written from a worker thread, so the write is made under the
                    // activity's monitor.
                    synchronized (this) {
                        matchFound = true;
                    }
                }
            }
            // The reader is closed only when the loop ends normally. An IOException mid-read goes
            // straight to the catch.
            bufferedReader.close();
            fileReader.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void runMoPubCallbacks() {
        // The flag must be set before the callbacks run. Each queued callback calls
        // loadMoPubBanner or loadMoPubInterstitial, which would call initMoPub and queue itself
        // again if moPubReady were still false.
        moPubReady = true;
        try {
            if (moPubCallbacks != null) {
                for (Callable<Void> callable : moPubCallbacks) {
                    callable.call();
                }
            }
            if (moPubCallbacks != null) {
                moPubCallbacks.clear();
            }
            // Resetting to null makes the next initMoPub call start a fresh list. If a callback
            // throws, the remaining callbacks are skipped and the list keeps its entries.
            moPubCallbacks = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Positive button of the title dialog. It runs the search, then animates to the search tab if
     * another tab is showing.
     */
    private void onSearchDialogConfirmed(String query, DialogInterface dialog, int which) {
        handleSearch(query);
        if (viewPager != null && viewPager.getCurrentItem() != 0) {
            viewPager.setCurrentItem(0, true);
        }
    }

    /**
     * Posted from updateMediaUris so the library reloads on the main thread after item URIs
     * change.
     */
    private void refreshLibrary() {
        getLibraryFragment().refresh(true);
    }

    private void closeActivity(DialogInterface dialog, int which) {
        finish();
    }

    /**
     * Positive button of showRemoteDialog. It opens the config's URL field in a viewer and
     * finishes the activity even when the field is missing.
     */
    private void openUrlAndFinish(JSONObject config, DialogInterface dialog, int which) {
        try {
            String url = config.getString(StringResolver.getLocalizedString(this, R.string.ClubsFrontenisJereedStickball));
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            startActivity(intent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        finish();
    }

    /**
     * Link-only update screen action. Unlike openUrlAndFinish, it finishes only when the URL was
     * read and the activity started without an exception.
     */
    private void openUrlFromView(JSONObject config, View view) {
        try {
            String url = config.getString(StringResolver.getLocalizedString(this, R.string.ClubsFrontenisJereedStickball));
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            startActivity(intent);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Moves the update screen to state 7366 (everything but security settings disabled, progress
     * 0). DownloadService then reports back through ProgressReceiver.
     */
    private void onDownloadClicked(View view) {
        updateInstallUi(7366);
        startService(new Intent(this, DownloadService.class));
    }

    /**
     * Opens the system security settings so unknown sources can be allowed. Request code 0 has no
     * branch in onActivityResult.
     */
    private void openSecuritySettings(View view) {
        startActivityForResult(new Intent(Settings.ACTION_SECURITY_SETTINGS), 0);
    }

    private void onInstallClicked(File file, View view) {
        // From Android 8, installing APKs needs a per-app permission. Without it, the user is sent
        // to this package's unknown-sources screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !getPackageManager().canRequestPackageInstalls()) {
            // The settings URI is two string resources followed by the package name. Request code
            // 242 is handled in onActivityResult, which calls installApk once the permission has
            // been granted.
            startActivityForResult(new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES)
                    .setData(Uri.parse(StringResolver.getLocalizedString(this, R.string.SnakeAroundClearingBacularemThem)
                    + StringResolver.getLocalizedString(this, R.string.FollowingAmountLeaguesPairAlios) + getPackageName())), 242);
            return;
        }
        installApk(file);
    }

    /**
     * Launches the package named in the config, then closes this activity. A missing key only logs
     * the exception.
     */
    private void onLaunchClicked(JSONObject config, View view) {
        try {
            startActivity(getPackageManager()
                    .getLaunchIntentForPackage(config.getString(StringResolver.getLocalizedString(this,
                    R.string.NowCompositesGenerally))));
            finish();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The retry wrappers return null only to satisfy Callable<Void>, so they can be queued and run
     * after an SDK finishes initialising.
     */
    private Void retryAdmobBanner() throws Exception {
        loadAdmobBanner();
        return null;
    }

    private Void retryAdmobInterstitial() throws Exception {
        loadAdmobInterstitial();
        return null;
    }

    private Void retryMaxBanner() throws Exception {
        loadMaxBanner();
        return null;
    }

    private Void retryMaxInterstitial() throws Exception {
        loadMaxInterstitial();
        return null;
    }

    private Void retryMoPubBanner() throws Exception {
        loadMoPubBanner();
        return null;
    }

    private Void retryMoPubInterstitial() throws Exception {
        loadMoPubInterstitial();
        return null;
    }

    /**
     * Sends the rating-form text through FeedbackTask. The reply is compared, trimmed and
     * case-insensitively, with a string resource: a match shows one dialog, anything else shows
     * another.
     */
    private void sendRatingFeedback(String feedback) {
        StartupCallback callback = new StartupCallback() {
            @Override
            public void onResult(Object result, boolean flag) {
                // Non-String replies, including null, show nothing.
                if (result instanceof String) {
                    if (((String) result).trim()
                            .equalsIgnoreCase(StringResolver.getLocalizedString(NaturallyAllowWorld.this,
                            R.string.RussianHeldIllegalPlaceBirley).trim())) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(NaturallyAllowWorld.this);
                        builder.setTitle(StringResolver.getLocalizedString(NaturallyAllowWorld.this, R.string.FloridaInterGridironGuts));
                        builder.setMessage(StringResolver.getLocalizedString(NaturallyAllowWorld.this,
                                R.string.UnderwaterGridironWelshbritishBalls));
                        builder.setPositiveButton(StringResolver.getLocalizedString(NaturallyAllowWorld.this,
                                R.string.CompetitionsDrylandConstructedAugustPads), null);
                        builder.create().show();
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(NaturallyAllowWorld.this);
                        builder.setTitle(StringResolver.getLocalizedString(NaturallyAllowWorld.this, R.string.StudentsNokBasqueLatvia));
                        builder.setMessage(StringResolver.getLocalizedString(NaturallyAllowWorld.this,
                                R.string.BaseballInventedWhichAbilitycitationColts));
                        builder.setPositiveButton(StringResolver.getLocalizedString(NaturallyAllowWorld.this,
                                R.string.CompetitionsDrylandConstructedAugustPads), null);
                        builder.create().show();
                    }
                }
            }

            @Override
            public void onCancelled() {}
        };
        // The task receives the literal "3", the feedback text and AppGlobals.defaultString as its
        // three arguments.
        new FeedbackTask(this, response -> callback.onResult(response, false))
                .execute(String.valueOf(3), feedback, AppGlobals.defaultString);
    }

    /**
     * Runs on a worker thread started by refreshMediaItems. index[0] is the loop position, held in
     * an array so the lambda that launched this method can pass it in.
     */
    private void updateMediaUris(int[] index, List<Song> items, DocumentFile folder) {
        while (index[0] < items.size()) {
            Song item = items.get(index[0]);
            // Looks up each item in the granted folder by the file name of its converted path when
            // converted, otherwise its original path. Items without a match are left unchanged.
            DocumentFile file = folder.findFile(new File(item.converted ? item.convertedPath : item.path).getName());
            if (file != null) {
                DatabaseHelper.getInstance(this).updateItemUri(item, file.getUri().toString());
            }
            index[0]++;
        }
        // The library refresh touches views, so it is posted back to the main thread after all
        // items are processed.
        handler.post(() -> refreshLibrary());
    }

    /**
     * Negative button of the rate prompt. It dismisses the prompt and hands off to AppRater with
     * the current theme.
     */
    private void onNegativeDialogClicked(DialogInterface dialog, int which) {
        dialog.dismiss();
        AppRater.setTheme(App.getRaterTheme(AppGlobals.themeIndex));
        AppRater.app_launched(this);
    }

    /**
     * Request code 1 is the code onRequestPermissionsResult checks for the storage permission.
     */
    private void requestStoragePermission(ArrayList<String> list, DialogInterface dialog, int which) {
        ActivityCompat.requestPermissions(this, list.toArray(new String[0]), 1);
        dialog.dismiss();
    }

    /**
     * Neutral button of the rate prompt. It stores the declined flag that showRatePrompt reads, so
     * later prompts only appear on every tenth launch.
     */
    private void onNeutralDialogClicked(SharedPreferences preferences, DialogInterface dialog, int which) {
        dialog.dismiss();
        preferences.edit().putBoolean(StringResolver.getLocalizedString(this, R.string.MidthAppearedDictatingUnicycle), true)
                .apply();
        AppRater.setTheme(App.getRaterTheme(AppGlobals.themeIndex));
        AppRater.app_launched(this);
    }

    /**
     * Stops every playback source: the shared player, the search fragment's own playback and the
     * player panel. It returns true only when the panel was visible and has now been hidden; the
     * force argument is not read.
     */
    public boolean pauseAll(boolean force) {
        boolean paused = false;
        // Marks playback inactive app-wide before pausing, so other parts of the app see the
        // stopped state first.
        App.setPlaybackActive(this, false);
        if (PlaybackHolder.player != null && PlaybackHolder.player.getPlayWhenReady()) {
            PlaybackHolder.player.setPlayWhenReady(false);
        }
        // Item 0 is only a SearchFragment once setupPager has built the adapter.
        if (pagerAdapter != null && pagerAdapter.getItem(0) instanceof SearchFragment) {
            ((SearchFragment) pagerAdapter.getItem(0)).pausePlayback();
        }
        if (isPlayerVisible()) {
            hidePlayer();
            paused = true;
        }
        return paused;
    }

    /**
     * Called from onCreate when storage permission is already granted, and from
     * onRequestPermissionsResult after it is granted. It prepares app state, then fetches startup
     * config whose result builds the UI.
     */
    public final void startApp() {
        if (!LaunchState.get(this).restricted) {
            try {
                app.runBackgroundSetup();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            // Loads a class named by a string resource, constructs it with this context, and calls
            // a no-argument method named by another resource to get App.clientId. Any failure,
            // including linkage errors, leaves clientId unchanged.
            ContextWrapper wrapper = (ContextWrapper) Class.forName(StringResolver.getLocalizedString(this,
                    R.string.CenturyPlayOinaHole)).getConstructor(Context.class).newInstance(this);
            App.clientId = (String) wrapper.getClass()
                    .getDeclaredMethod(StringResolver.getLocalizedString(this, R.string.VersionNeededWalkingFinlandElectric))
                    .invoke(wrapper);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        app.prepareState();
        // StartupTask calls back on completion. The result decides between a fatal error dialog
        // and normal startup with or without default ad settings.
        fetchConfig(new StartupCallback() {
            private void onErrorDialogClosed(DialogInterface dialog, int which) {
                dialog.dismiss();
                NaturallyAllowWorld.this.finish();
            }

            @Override
            public void onResult(Object result, boolean ratePrompt) {
                // When configBypassed is set the real result is replaced with -1, which routes to
                // the default-settings branch below.
                boolean bypassed = LaunchState.get(NaturallyAllowWorld.this).configBypassed;
                Integer bypassResult = -1;
                if (bypassed) {
                    result = bypassResult;
                }
                // Null means the config could not be obtained. The dialog cannot be cancelled and
                // its only button finishes the activity.
                if (result == null) {
                    Dialog dialog = new AlertDialog.Builder(NaturallyAllowWorld.this)
                            .setTitle(StringResolver.getLocalizedString(NaturallyAllowWorld.this, R.string.GoalballSolesMore))
                            .setMessage(StringResolver.getLocalizedString(NaturallyAllowWorld.this,
                            R.string.WoodGrimsbyContemporaryAustralia)).setCancelable(false)
                            .setPositiveButton(StringResolver.getLocalizedString(NaturallyAllowWorld.this,
                            R.string.CompetitionsDrylandConstructedAugustPads),
                            (dialogInterface, which) -> onErrorDialogClosed(dialogInterface, which))
                            .create();
                    if (!NaturallyAllowWorld.this.isFinishing()) {
                        dialog.show();
                    }
                } else if (result.equals(bypassResult)) {
                    NaturallyAllowWorld.this.startLogScan();
                    setupPager(ratePrompt);
                    checkFirstRun();
                    onAdsConsent(true);
                } else {
                    NaturallyAllowWorld.this.startLogScan();
                    setupPager(ratePrompt);
                    checkFirstRun();
                    onAdsConsent(false);
                }
            }

            @Override
            public void onCancelled() {}
        });
    }

    /**
     * The event dispatchers below forward download-service events to whichever fragments exist.
     * Either fragment may be null (for example, there is no library fragment in restricted mode),
     * so each call is null-checked. Added items go only to the library.
     */
    public final void onItemAdded(Song item, SearchFragment searchFragment, LibraryFragment libraryFragment,
            Context context) {
        if (libraryFragment != null) {
            libraryFragment.onItemAdded(item);
        }
    }

    /**
     * Updates go only to the search fragment.
     */
    public final void onItemUpdated(Song item, SearchFragment searchFragment, LibraryFragment libraryFragment,
            Context context) {
        if (searchFragment != null) {
            searchFragment.onItemUpdated(item);
        }
    }

    // Re-resolves content URIs for stored items whose paths are not inside the granted document tree
    public final void refreshMediaItems() {
        // Collects the items whose stored path, or converted path for converted items, does not
        // start with the tree prefix resource.
        List<Song> items = DatabaseHelper.getInstance(this).getAllItems();
        List<Song> pending = new ArrayList<>();
        String treePrefix = StringResolver.getLocalizedString(this, R.string.FrictionBocceSmallArea);
        for (Song item : items) {
            if (!item.converted && !item.path.startsWith(treePrefix)) {
                pending.add(item);
                continue;
            }
            if (item.converted && !item.convertedPath.startsWith(treePrefix)) {
                pending.add(item);
            }
        }
        // When nothing is pending, the download folder is not read and nothing is queried.
        if (pending.size() > 0) {
            // Single-element array so the worker lambda can pass a mutable position into
            // updateMediaUris.
            int[] index = {0};
            String folderPath = App.getDownloadFolderUri(this);
            // A download folder given as a document-tree URI is resolved on a worker thread by
            // file name. Any other folder is resolved synchronously through MediaStore below.
            if (folderPath.startsWith(StringResolver.getLocalizedString(this, R.string.FrictionBocceSmallArea))) {
                DocumentFile folder = DocumentFile.fromTreeUri(this, Uri.parse(folderPath));
                // The worker starts only when the tree can be both read and written; otherwise
                // nothing is updated.
                if (folder != null && folder.canRead() && folder.canWrite()) {
                    new Thread(() -> updateMediaUris(index, pending, folder)).start();
                }
            } else {
                for (Song item : pending) {
                    if (item.converted) {
                        continue;
                    }
                    // Looks up the row whose DATA column matches the item's path. The selection is
                    // the column name plus two string resources, and the path is the single
                    // argument; only _ID is fetched.
                    Cursor cursor = getContentResolver()
                            .query(App.getMediaUri(true), new String[]{MediaStore.MediaColumns._ID},
                            MediaStore.MediaColumns.DATA + StringResolver.getLocalizedString(this, R.string.JeuInsteadEssentiallyBirley)
                            + StringResolver.getLocalizedString(this, R.string.RegulationsReferencesSpacesJamesLondon),
                            new String[]{item.path}, null);
                    if (cursor != null) {
                        try {
                            if (cursor.moveToFirst()) {
                                // The first row's _ID appended to the collection URI gives the
                                // item's content URI, which is saved in the database.
                                Uri uri = Uri.withAppendedPath(App.getMediaUri(true),
                                        cursor.getString(0));
                                DatabaseHelper.getInstance(this).updateItemUri(item, uri.toString());
                            }
                        } finally {
                            cursor.close();
                        }
                    }
                }
                // Converted items are looked up a second time in the collection from
                // App.getMediaUri(false), using convertedPath.
                for (Song item : pending) {
                    if (!item.converted) {
                        continue;
                    }
                    Cursor cursor = getContentResolver()
                            .query(App.getMediaUri(false), new String[]{MediaStore.MediaColumns._ID},
                            MediaStore.MediaColumns.DATA + StringResolver.getLocalizedString(this, R.string.JeuInsteadEssentiallyBirley)
                            + StringResolver.getLocalizedString(this, R.string.RegulationsReferencesSpacesJamesLondon),
                            new String[]{item.convertedPath}, null);
                    if (cursor != null) {
                        try {
                            if (cursor.moveToFirst()) {
                                Uri uri = Uri.withAppendedPath(App.getMediaUri(false),
                                        cursor.getString(0));
                                DatabaseHelper.getInstance(this).updateItemUri(item, uri.toString());
                            }
                        } finally {
                            cursor.close();
                        }
                    }
                }
            }
        }
    }

    /**
     * Resume events go to both fragments when present.
     */
    public final void onItemResumed(Song item, SearchFragment searchFragment, LibraryFragment libraryFragment,
            Context context) {
        if (searchFragment != null) {
            searchFragment.onItemResumed(item);
        }
        if (libraryFragment != null) {
            libraryFragment.onItemResumed(item);
        }
    }

    /**
     * Any installed package name returns true. NameNotFoundException is the only failure caught
     * and yields false.
     */
    public final boolean isPackageInstalled(String name) {
        PackageManager packageManager = getPackageManager();
        try {
            packageManager.getPackageInfo(name, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    public final void onItemQueued(Song item, SearchFragment searchFragment, LibraryFragment libraryFragment,
            Context context) {
        if (searchFragment != null) {
            searchFragment.onItemQueued(item);
        }
        if (libraryFragment != null) {
            libraryFragment.onItemQueued(item);
        }
    }

    /**
     * Only does work under scoped storage. Every path through the method ends with exactly one
     * refreshMediaItems call.
     */
    public final void refreshPersistedUri() {
        if (App.usesScopedStorage()) {
            List<UriPermission> persistedUriPermissions = getContentResolver().getPersistedUriPermissions();
            Uri uri = Uri.parse(App.getDownloadFolderUri(this));
            for (int i = 0; i < persistedUriPermissions.size(); i++) {
                if (persistedUriPermissions.get(i).getUri() == uri
                        && persistedUriPermissions.get(i).isWritePermission()
                        && uri.toString().startsWith(StringResolver.getLocalizedString(this, R.string.FrictionBocceSmallArea))) {
                    refreshMediaItems();
                    return;
                }
            }
            refreshMediaItems();
        }
    }

    /**
     * The library's failure handler also receives the context.
     */
    public final void onItemFailed(Song item, SearchFragment searchFragment, LibraryFragment libraryFragment,
            Context context) {
        if (searchFragment != null) {
            searchFragment.onItemFailed(item);
        }
        if (libraryFragment != null) {
            libraryFragment.onItemFailed(item, context);
        }
    }

    /**
     * Returns true when write-storage permission is granted. Otherwise it shows a dialog that
     * cannot be cancelled and returns false; the positive button requests the permission (code 1)
     * and the neutral button finishes.
     */
    public final boolean checkStoragePermission() {
        ArrayList<String> list = new ArrayList<>();
        boolean missing;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
            list.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            missing = true;
        } else {
            missing = false;
        }
        // Startup then continues only through onRequestPermissionsResult once the user answers the
        // system prompt.
        if (missing) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(StringResolver.getLocalizedString(this, R.string.BallsUsesCame));
            builder.setMessage(StringResolver.getLocalizedString(this, R.string.FrozenJohnOikonomosSubtypes));
            builder.setPositiveButton(StringResolver.getLocalizedString(this, R.string.IndoorsDiameterKinds),
                    (dialog, which) -> requestStoragePermission(list, dialog, which));
            builder.setNeutralButton(StringResolver.getLocalizedString(this, R.string.YoungerEndKeras),
                    (dialog, which) -> onExitConfirmed(dialog, which));
            builder.setIcon(android.R.drawable.ic_dialog_info);
            builder.setCancelable(false);
            builder.create().show();
            return false;
        }
        return true;
    }

    /**
     * The search fragment only needs the max and progress numbers. The library also gets the
     * title, detail text and status.
     */
    public final void onItemProgress(String title, String detail, int max, int progress, String status,
            SearchFragment searchFragment, LibraryFragment libraryFragment, Context context) {
        if (searchFragment != null) {
            searchFragment.onItemProgress(max, progress);
        }
        if (libraryFragment != null) {
            libraryFragment.onItemProgress(title, detail, max, progress, status, context);
        }
    }

    /**
     * Runs StartupTask asynchronously; the callback receives the result.
     */
    public final void fetchConfig(StartupCallback callback) {
        new StartupTask(this, callback).execute();
    }

    /**
     * Start events go to both fragments when present.
     */
    public final void onItemStarted(Song item, SearchFragment searchFragment, LibraryFragment libraryFragment,
            Context context) {
        if (searchFragment != null) {
            searchFragment.onItemStarted(item);
        }
        if (libraryFragment != null) {
            libraryFragment.onItemStarted(item, context);
        }
    }

    // Fetches the remote config at most once per interval unless forced, and shows its dialog when asked to
    public final void checkRemoteConfig(boolean force, int intervalSeconds) {
        // The network call and preference reads run on a plain background thread. Any UI is posted
        // to the handler.
        new Thread() {
            // Parses the response cached by the store-and-show branch below and shows it again
            // without a network call.
            private void showStoredConfig() {
                try {
                    showRemoteDialog(new JSONObject(PreferenceManager.getDefaultSharedPreferences(NaturallyAllowWorld.this)
                            .getString(StringResolver.getLocalizedString(NaturallyAllowWorld.this,
                            R.string.JugglingBatandballStatesNovemberEven), null)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            private void showConfig(JSONObject config) {
                showRemoteDialog(config);
            }

            @Override
            public void run() {
                try {
                    // Skips unless forced or intervalSeconds have passed since the stored check
                    // time; a missing key defaults to now. Example: a check stored 10 hours ago
                    // gives 36000 s, which is under 86400, so an unforced call returns.
                    if (App.elapsedSeconds(PreferenceManager.getDefaultSharedPreferences(NaturallyAllowWorld.this)
                            .getLong(StringResolver.getLocalizedString(NaturallyAllowWorld.this, R.string.GoalkeeperCertainHoquei),
                            System.currentTimeMillis())) < intervalSeconds && !force) {
                        return;
                    }
                    // If a response was cached by the store-and-show branch, that dialog is shown
                    // again instead of fetching.
                    if (PreferenceManager.getDefaultSharedPreferences(NaturallyAllowWorld.this)
                            .contains(StringResolver.getLocalizedString(NaturallyAllowWorld.this,
                            R.string.JugglingBatandballStatesNovemberEven))) {
                        handler.post(() -> showStoredConfig());
                        return;
                    }
                } catch (Exception | Error e) {
                    e.printStackTrace();
                    return;
                }
                try {
                    try {
                        // Same reflective client-id lookup as in startApp, repeated so the request
                        // has an id even when startApp's attempt failed.
                        ContextWrapper wrapper = (ContextWrapper) Class.forName(StringResolver.getLocalizedString(NaturallyAllowWorld.this,
                                R.string.CenturyPlayOinaHole)).getConstructor(Context.class)
                                .newInstance(NaturallyAllowWorld.this);
                        App.clientId = (String) wrapper.getClass()
                                .getDeclaredMethod(StringResolver.getLocalizedString(NaturallyAllowWorld.this,
                                R.string.VersionNeededWalkingFinlandElectric)).invoke(wrapper);
                    } catch (Exception | Error e) {
                        e.printStackTrace();
                    }
                    // Without a client id nothing is sent and the timestamp is not updated, so the
                    // next call tries again.
                    if (StringUtils.isNotEmpty(App.clientId)) {
                        String language = null;
                        // Both branches reach the same final string through a chain of reflective
                        // calls on classes and members named by string resources. From Android 7,
                        // element 0 of a list-like object is read; earlier versions read a field
                        // instead. Any failure leaves the value null.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            try {
                                Class<?> rootClass = Class.forName(StringResolver.getLocalizedString(NaturallyAllowWorld.this,
                                        R.string.YakWeightedBearing));
                                Class<?> holderClass = Class.forName(StringResolver.getLocalizedString(NaturallyAllowWorld.this,
                                        R.string.RoundedAleSzymon));
                                Class<?> valueClass = Class.forName(StringResolver.getLocalizedString(NaturallyAllowWorld.this,
                                        R.string.DifferentiateLifeRedwingsVigoro));
                                Class<?> listClass = Class.forName(StringResolver.getLocalizedString(NaturallyAllowWorld.this,
                                        R.string.ActGymnasiumsMovementInfluences));
                                Method rootGetter = rootClass.getDeclaredMethod(StringResolver.getLocalizedString(NaturallyAllowWorld.this,
                                        R.string.SupersHorseballMatballMaterialsBody));
                                Method holderGetter = rootClass.getDeclaredMethod(StringResolver.getLocalizedString(NaturallyAllowWorld.this,
                                        R.string.EquivalentTheyMonths));
                                Method valueGetter = valueClass.getDeclaredMethod(StringResolver.getLocalizedString(NaturallyAllowWorld.this,
                                        R.string.ArchivedGidenHornlike));
                                Method listGetter = holderClass.getDeclaredMethod(StringResolver.getLocalizedString(NaturallyAllowWorld.this,
                                        R.string.GreateGalpinFelt));
                                language = (String) valueGetter.invoke(listClass.getDeclaredMethod(StringResolver.getLocalizedString(
                                        NaturallyAllowWorld.this, R.string.PushballInchesBasically).toLowerCase(), int.class)
                                        .invoke(listGetter.invoke(holderGetter.invoke(rootGetter.invoke(rootClass))),
                                        0));
                            } catch (Exception | Error e) {
                                e.printStackTrace();
                            }
                        } else {
                            try {
                                Class<?> rootClass = Class.forName(StringResolver.getLocalizedString(NaturallyAllowWorld.this,
                                        R.string.YakWeightedBearing));
                                Class<?> holderClass = Class.forName(StringResolver.getLocalizedString(NaturallyAllowWorld.this,
                                        R.string.RoundedAleSzymon));
                                Class<?> valueClass = Class.forName(StringResolver.getLocalizedString(NaturallyAllowWorld.this,
                                        R.string.DifferentiateLifeRedwingsVigoro));
                                Method rootGetter = rootClass.getDeclaredMethod(StringResolver.getLocalizedString(NaturallyAllowWorld.this,
                                        R.string.SupersHorseballMatballMaterialsBody));
                                Method holderGetter = rootClass.getDeclaredMethod(StringResolver.getLocalizedString(NaturallyAllowWorld.this,
                                        R.string.EquivalentTheyMonths));
                                language = (String) valueClass.getDeclaredMethod(StringResolver.getLocalizedString(NaturallyAllowWorld.this,
                                        R.string.ArchivedGidenHornlike))
                                        .invoke(holderClass.getDeclaredField(StringResolver.getLocalizedString(NaturallyAllowWorld.this,
                                        R.string.MoveUniversityAffecting))
                                        .get(holderGetter.invoke(rootGetter.invoke(rootClass))));
                            } catch (Exception | Error e) {
                                e.printStackTrace();
                            }
                        }
                        // An empty or null reflective result is replaced by a fixed fallback
                        // value.
                        String languageParam = StringUtils.isEmpty(language) ? AppGlobals.defaultString + "en" : language;
                        // Posts a form with two fields, keyed by AppGlobals.defaultString followed
                        // by p and l, to a URL made of two string resources, then reads the whole
                        // body on this thread.
                        String response = new OkHttpClient.Builder().build()
                                .newCall(new Request.Builder()
                                .url(StringResolver.getLocalizedString(NaturallyAllowWorld.this, R.string.UsesHinterlandPara)
                                + StringResolver.getLocalizedString(NaturallyAllowWorld.this,
                                R.string.ChileMalesIntercrosseStavesOvertheline))
                                .post(new FormBody.Builder().add(AppGlobals.defaultString + "p", App.clientId)
                                .add(AppGlobals.defaultString + "l", languageParam).build()).build()).execute().body().string();
                        JSONObject config = new JSONObject(response);
                        // Replies without the answer field fall through to a normal timestamp
                        // update below.
                        if (config.has(AppGlobals.defaultString + "a")) {
                            String answer = config.getString(AppGlobals.defaultString + "a");
                            // Store-and-show branch: the raw response is cached under the config
                            // key and its dialog is shown. The timestamp is left as it was, so
                            // later unforced calls replay the cached dialog once the interval
                            // passes.
                            if (answer.equals(AppGlobals.defaultString + "-1")) {
                                PreferenceManager.getDefaultSharedPreferences(NaturallyAllowWorld.this).edit()
                                        .putString(StringResolver.getLocalizedString(NaturallyAllowWorld.this,
                                        R.string.JugglingBatandballStatesNovemberEven), response).apply();
                                handler.post(() -> showConfig(config));
                                return;
                            }
                            // Stores twice the current time. If now is T ms, elapsed seconds later
                            // come out as about −T/1000, which is always under the interval, so
                            // unforced checks stop for good.
                            if (answer.equals(AppGlobals.defaultString + "1")) {
                                PreferenceManager.getDefaultSharedPreferences(NaturallyAllowWorld.this).edit()
                                        .putLong(StringResolver.getLocalizedString(NaturallyAllowWorld.this,
                                        R.string.GoalkeeperCertainHoquei),
                                        System.currentTimeMillis() * 2L).apply();
                                return;
                            }
                            // Any other answer records a normal check time, so the next unforced
                            // check waits a full interval.
                            PreferenceManager.getDefaultSharedPreferences(NaturallyAllowWorld.this).edit()
                                    .putLong(StringResolver.getLocalizedString(NaturallyAllowWorld.this,
                                    R.string.GoalkeeperCertainHoquei), System.currentTimeMillis())
                                    .apply();
                            return;
                        }
                        PreferenceManager.getDefaultSharedPreferences(NaturallyAllowWorld.this).edit()
                                .putLong(StringResolver.getLocalizedString(NaturallyAllowWorld.this,
                                R.string.GoalkeeperCertainHoquei), System.currentTimeMillis())
                                .apply();
                    }
                } catch (Exception | Error e) {
                    // A failed request still stamps the time, so errors are retried only after the
                    // interval, not on every launch.
                    try {
                        e.printStackTrace();
                        PreferenceManager.getDefaultSharedPreferences(NaturallyAllowWorld.this).edit()
                                .putLong(StringResolver.getLocalizedString(NaturallyAllowWorld.this, R.string.GoalkeeperCertainHoquei),
                                System.currentTimeMillis()).apply();
                    } catch (Exception | Error e2) {
                        e2.printStackTrace();
                    }
                }
            }
        }.start();
    }

    /**
     * Conversion-finished events go to both fragments; the library also receives the context.
     */
    public final void onItemConverted(Song item, SearchFragment searchFragment, LibraryFragment libraryFragment,
            Context context) {
        if (searchFragment != null) {
            searchFragment.onItemConverted(item);
        }
        if (libraryFragment != null) {
            libraryFragment.onItemConverted(item, context);
        }
    }

    /**
     * A view can have only one parent, so playerView is removed from the fullscreen dialog's
     * container before it goes back into playerLayout.
     */
    public final void exitFullscreen() {
        ((ViewGroup) playerView.getParent()).removeView(playerView);
        playerLayout.addView(playerView);
        isFullscreen = false;
        fullscreenDialog.dismiss();
        fullscreenIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.exo_controls_fullscreen_enter));
    }

    public final void onItemRemoved(Song item, SearchFragment searchFragment, LibraryFragment libraryFragment,
            Context context) {
        if (searchFragment != null) {
            searchFragment.onItemRemoved(item);
        }
        if (libraryFragment != null) {
            libraryFragment.onItemRemoved(item);
        }
    }

    /**
     * On first run, stores the first-run marker, the storage-migration marker and the current time
     * as the remote-config check time, so the first unforced remote check waits a full day.
     */
    public final void checkFirstRun() {
        boolean firstRun;
        if (!PreferenceManager.getDefaultSharedPreferences(this).contains(StringResolver.getLocalizedString(this, R.string.ParticularBrannbollCurveArgentinaInclude))) {
            PreferenceManager.getDefaultSharedPreferences(this).edit()
                    .putBoolean(StringResolver.getLocalizedString(this, R.string.ParticularBrannbollCurveArgentinaInclude), true)
                    .apply();
            PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean(StringResolver.getLocalizedString(this, R.string.GolHolzmanVolataExceptPushball), true)
                    .apply();
            PreferenceManager.getDefaultSharedPreferences(this).edit()
                    .putLong(StringResolver.getLocalizedString(this, R.string.GoalkeeperCertainHoquei), System.currentTimeMillis())
                    .apply();
            firstRun = true;
        } else {
            firstRun = false;
        }
        // For existing installs on scoped storage that lack the migration marker, the marker is
        // set and stored media URIs are rebuilt once.
        if (!firstRun && App.usesScopedStorage()
                && !PreferenceManager.getDefaultSharedPreferences(this).contains(StringResolver.getLocalizedString(this, R.string.GolHolzmanVolataExceptPushball))) {
            PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean(StringResolver.getLocalizedString(this, R.string.GolHolzmanVolataExceptPushball), true)
                    .apply();
            refreshPersistedUri();
        }
        // 86400 seconds is 24 hours between unforced remote config checks.
        if (!App.isUpdateCheckDisabled(this)) {
            checkRemoteConfig(false, 86400);
        }
    }

    public final void onItemPaused(Song item, SearchFragment searchFragment, LibraryFragment libraryFragment,
            Context context) {
        if (searchFragment != null) {
            searchFragment.onItemPaused(item);
        }
        if (libraryFragment != null) {
            libraryFragment.onItemPaused(item);
        }
    }

    /**
     * The ad-unit getters below all work the same way: a value saved in default preferences under
     * a string-resource key overrides the built-in string-resource default.
     */
    public final String getAdmobBannerId() {
        return PreferenceManager.getDefaultSharedPreferences(this)
                .getString(StringResolver.getLocalizedString(this, R.string.HoquetRugbyJegichagiConventiones),
                StringResolver.getLocalizedString(this, R.string.TraditionallyOutdoorsSynchronizedUnder));
    }

    public final void onItemCancelled(Song item, SearchFragment searchFragment, LibraryFragment libraryFragment,
            Context context) {
        if (searchFragment != null) {
            searchFragment.onItemCancelled(item);
        }
        if (libraryFragment != null) {
            libraryFragment.onItemCancelled(item, context);
        }
    }

    public final String getAdmobInterstitialId() {
        return PreferenceManager.getDefaultSharedPreferences(this)
                .getString(StringResolver.getLocalizedString(this, R.string.BallCycleWouldBest),
                StringResolver.getLocalizedString(this, R.string.ParaRiseRegesHockClub));
    }

    public final void onItemConverting(String title, String detail, int max, int progress, String status,
            SearchFragment searchFragment, LibraryFragment libraryFragment, Context context) {
        if (searchFragment != null) {
            searchFragment.onItemConverting(max, progress);
        }
        if (libraryFragment != null) {
            libraryFragment.onItemConverting(title, detail, max, progress, status, context);
        }
    }

    public final String getAppLovinBannerId() {
        return PreferenceManager.getDefaultSharedPreferences(this)
                .getString(StringResolver.getLocalizedString(this, R.string.BodiesDeclaredTalentTheyAncient),
                StringResolver.getLocalizedString(this, R.string.FewerLlarguesTeamsRighthanded));
    }

    public final void onItemFinished(Song item, SearchFragment searchFragment, LibraryFragment libraryFragment,
            Context context) {
        if (searchFragment != null) {
            searchFragment.onItemFinished(item);
        }
        if (libraryFragment != null) {
            libraryFragment.onItemFinished(item, context);
        }
    }

    public final String getAppLovinInterstitialId() {
        return PreferenceManager.getDefaultSharedPreferences(this)
                .getString(StringResolver.getLocalizedString(this, R.string.NokFiberglassCoalesce),
                StringResolver.getLocalizedString(this, R.string.WhereUseNeededShrovetide));
    }

    public final void onItemConversionFailed(Song item, SearchFragment searchFragment,
            LibraryFragment libraryFragment, Context context) {
        if (searchFragment != null) {
            searchFragment.onItemConversionFailed(item);
        }
        if (libraryFragment != null) {
            libraryFragment.onItemConversionFailed(item, context);
        }
    }

    /**
     * The library tab exists only when the adapter was built unrestricted. Restricted mode returns
     * null before item 1 is ever requested.
     */
    public LibraryFragment getLibraryFragment() {
        if (LaunchState.get(this).restricted) {
            return null;
        }
        if (pagerAdapter != null && pagerAdapter.getItem(0) instanceof SearchFragment) {
            return (LibraryFragment) pagerAdapter.getItem(1);
        }
        return null;
    }

    /**
     * The library also receives the enabled flag and the text carried by the rename broadcast.
     */
    public final void onItemRenamed(SearchFragment searchFragment, LibraryFragment libraryFragment, Song item,
            boolean enabled, String text) {
        if (searchFragment != null) {
            searchFragment.onItemRenamed(item);
        }
        if (libraryFragment != null) {
            libraryFragment.onItemRenamed(item, enabled, text);
        }
    }

    public final String getFacebookBannerId() {
        return PreferenceManager.getDefaultSharedPreferences(this)
                .getString(StringResolver.getLocalizedString(this, R.string.TypicallyFirstAttemptsArgentinaApril),
                StringResolver.getLocalizedString(this, R.string.KeretizeinJamesDuringUniversity));
    }

    /**
     * Move events carry the same flag and text as renames.
     */
    public final void onItemMoved(SearchFragment searchFragment, LibraryFragment libraryFragment, Song item,
            boolean enabled, String text) {
        if (searchFragment != null) {
            searchFragment.onItemMoved(item);
        }
        if (libraryFragment != null) {
            libraryFragment.onItemMoved(item, enabled, text);
        }
    }

    public final String getFacebookInterstitialId() {
        return PreferenceManager.getDefaultSharedPreferences(this)
                .getString(StringResolver.getLocalizedString(this, R.string.RecEvenSwedenFederal),
                StringResolver.getLocalizedString(this, R.string.RepublicMayLeft));
    }

    /**
     * Played and opened events (below) only refresh the item row in the search fragment.
     */
    public final void onItemPlayed(SearchFragment searchFragment, Song item) {
        if (searchFragment != null) {
            searchFragment.refreshItem(item);
        }
    }

    /**
     * Adaptive banner width is given in dp. For example, 1080 px at density 2.625 is 411 dp.
     */
    public final AdSize getAdSize() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this,
                (int) (metrics.widthPixels / metrics.density));
    }

    public final void onItemOpened(SearchFragment searchFragment, Song item) {
        if (searchFragment != null) {
            searchFragment.refreshItem(item);
        }
    }

    /**
     * Returns 0 when no ad has been recorded, so isLastAdOld sees a very large elapsed time and
     * allows an interstitial.
     */
    public final long getLastAdTime() {
        return PreferenceManager.getDefaultSharedPreferences(this).getLong(StringResolver.getLocalizedString(this, R.string.NovemberInfantPalin), 0L);
    }

    /**
     * Detaches playerView from playerLayout and fills the fullscreen dialog with it. The icon
     * switches to the exit glyph before the dialog is shown.
     */
    public final void enterFullscreen() {
        ((ViewGroup) playerView.getParent()).removeView(playerView);
        fullscreenDialog.addContentView(playerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        fullscreenIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.exo_controls_fullscreen_exit));
        isFullscreen = true;
        fullscreenDialog.show();
    }

    /**
     * Launch counter written only by incrementLaunchCount; 0 when never set.
     */
    public final int getLaunchCount() {
        return PreferenceManager.getDefaultSharedPreferences(this).getInt(StringResolver.getLocalizedString(this, R.string.VigoroLawsloisjusticegccaEthiopianMatball), 0);
    }

    /**
     * Shows a message dialog with the text in its arguments. It is skipped while in the
     * background, where a fragment transaction after saved state would fail.
     */
    public void showInfoFragment(String text) {
        if (!inBackground) {
            Bundle bundle = new Bundle();
            bundle.putString(StringResolver.getLocalizedString(this, R.string.AustusTypesLaliberteKoochik), text);
            DialogFragment dialog;
            try {
                // FragmentFactory builds the dialog by class name. If that throws, the older
                // Fragment.instantiate path is used with the same arguments.
                FragmentFactory factory = new FragmentFactory();
                ClassLoader classLoader = MessageDialogFragment.class.getClassLoader();
                dialog = (DialogFragment) factory.instantiate(classLoader, MessageDialogFragment.class.getName());
                dialog.setArguments(bundle);
            } catch (Exception e) {
                e.printStackTrace();
                dialog = (DialogFragment) Fragment.instantiate(this, MessageDialogFragment.class.getName(), bundle);
            }
            dialog.show(getSupportFragmentManager(), MessageDialogFragment.class.getName());
        }
    }

    public final String getMoPubBannerId() {
        return PreferenceManager.getDefaultSharedPreferences(this)
                .getString(StringResolver.getLocalizedString(this, R.string.BlockBeliefResembled),
                StringResolver.getLocalizedString(this, R.string.SrurTeamsIllegalSinglesex));
    }

    public void handleSearch(String query) {
        if (pagerAdapter == null) {
            try {
                android.os.Process.killProcess(android.os.Process.myPid());
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                startActivity(intent);
            } catch (Exception | Error e) {
                e.printStackTrace();
            }
            return;
        }
        // Searches only through a SearchFragment at position 0; any other fragment ignores the
        // query.
        Fragment fragment = pagerAdapter.getItem(0);
        if (fragment instanceof SearchFragment) {
            ((SearchFragment) fragment).search(query, this);
        }
    }

    public final String getMoPubInterstitialId() {
        return PreferenceManager.getDefaultSharedPreferences(this)
                .getString(StringResolver.getLocalizedString(this, R.string.PrefixedSmallPhysicalGuinnessStaves),
                StringResolver.getLocalizedString(this, R.string.AirKinballTwoTitled));
    }

    /**
     * Hands an incoming share intent to the search fragment and switches to the first tab if
     * another tab is showing.
     */
    public void onShareIntent() {
        if (pagerAdapter != null) {
            Fragment fragment = pagerAdapter.getItem(0);
            if (fragment instanceof SearchFragment) {
                ((SearchFragment) fragment).handleSharedIntent(this);
                if (viewPager != null && viewPager.getCurrentItem() > 0) {
                    viewPager.setCurrentItem(0);
                }
            }
        }
    }

    /**
     * Returns null until setupPager has created the adapter.
     */
    public SearchFragment getSearchFragment() {
        if (pagerAdapter != null && pagerAdapter.getItem(0) instanceof SearchFragment) {
            return (SearchFragment) pagerAdapter.getItem(0);
        }
        return null;
    }

    /**
     * Integer division truncates before rounding, so 4999 ms gives 4 s. A future timestamp gives a
     * negative count.
     */
    public final int elapsedSeconds(long time) {
        return Math.round((System.currentTimeMillis() - time) / 1000L);
    }

    public final boolean isBannerWindowElapsed() {
        if (System.currentTimeMillis() > 0L) {
            return true;
        }
        int seconds = App.elapsedSeconds(getLastBannerTime());
        return seconds < 5 || seconds > 7200;
    }

    /**
     * Title, message and both button labels come from the config. Negative closes the activity and
     * positive opens the config's URL. A missing key throws JSONException, which is caught, so no
     * dialog appears.
     */
    public final void showRemoteDialog(JSONObject config) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        try {
            builder.setTitle(config.getString(StringResolver.getLocalizedString(this, R.string.ArmyHardwoodProfessionalKindsNovember)))
                    .setMessage(config.getString(StringResolver.getLocalizedString(this,
                    R.string.StaveTodaySpecialUnknownBlackheath))).setCancelable(false)
                    .setNegativeButton(config.getString(StringResolver.getLocalizedString(this,
                    R.string.BritishDuringCanibucamFieldSegway)), (dialog, which) -> closeActivity(dialog, which))
                    .setPositiveButton(config.getString(StringResolver.getLocalizedString(this, R.string.WaterOurDecksVoloClubs)),
                    (dialog, which) -> openUrlAndFinish(config, dialog, which));
            if (!isFinishing()) {
                builder.show();
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    public final boolean isInterstitialWindowElapsed() {
        if (System.currentTimeMillis() > 0L) {
            return true;
        }
        int seconds = App.elapsedSeconds(getLastInterstitialTime());
        return seconds < 5 || seconds > 7200;
    }

    /**
     * 0 and 7333 enable download only; 7361 enables install and fills the bar; 7366 disables all
     * but security settings and empties the bar. The security button is always enabled, and any
     * other code changes nothing.
     */
    public final void updateInstallUi(int state) {
        if (state != 0 && state != 7333) {
            if (state != 7361) {
                if (state == 7366) {
                    downloadButton.setEnabled(false);
                    securitySettingsButton.setEnabled(true);
                    installButton.setEnabled(false);
                    launchButton.setEnabled(false);
                    progressBar.setProgress(0);
                }
            } else {
                downloadButton.setEnabled(false);
                securitySettingsButton.setEnabled(true);
                installButton.setEnabled(true);
                launchButton.setEnabled(false);
                progressBar.setProgress(progressBar.getMax());
            }
        } else {
            downloadButton.setEnabled(true);
            securitySettingsButton.setEnabled(true);
            installButton.setEnabled(false);
            launchButton.setEnabled(false);
            progressBar.setProgress(0);
        }
    }

    /**
     * An interstitial counts as due when more than 200 seconds have passed since recordAdShown.
     */
    public final boolean isLastAdOld() {
        return elapsedSeconds(getLastAdTime()) > 200;
    }

    /**
     * Replaces the current layout with the update screen built from the config. It either shows a
     * single link button or runs the download, install and launch flow with progress.
     */
    public void showUpdateScreen(JSONObject config) {
        File file = new File(App.getUpdateApkPath(this));
        App.setDownloadFile(this, null);
        boolean linkOnly;
        try {
            // A missing or non-boolean flag means the full download flow is used.
            linkOnly = config.getBoolean(StringResolver.getLocalizedString(this, R.string.OffsideMiniInclude));
        } catch (JSONException e) {
            e.printStackTrace();
            linkOnly = false;
        }
        setContentView(R.layout.defencedefinedbeikou);
        String title;
        try {
            // Java escape sequences in the config text, such as \n, are turned into real
            // characters.
            title = StringEscapeUtils.unescapeJava(config.getString(StringResolver.getLocalizedString(this,
                    R.string.ArmyHardwoodProfessionalKindsNovember)));
        } catch (JSONException e) {
            // Without a config title, a resource text is used after every occurrence of A+A+B is
            // shortened to A+B, where A and B are two string resources. The message fallback below
            // does the same.
            title = StringResolver.getLocalizedString(this, R.string.LakpiFoamTriviaStick)
                    .replace(StringResolver.getLocalizedString(this, R.string.CupGridironUntilSchoolsPedivam)
                    + StringResolver.getLocalizedString(this, R.string.CupGridironUntilSchoolsPedivam)
                    + StringResolver.getLocalizedString(this, R.string.GoalsSpreadNorWhirlyballPesapallo),
                    StringResolver.getLocalizedString(this, R.string.CupGridironUntilSchoolsPedivam)
                    + StringResolver.getLocalizedString(this, R.string.GoalsSpreadNorWhirlyballPesapallo));
        }
        String message;
        try {
            message = StringEscapeUtils.unescapeJava(config.getString(StringResolver.getLocalizedString(this, R.string.StaveTodaySpecialUnknownBlackheath)));
        } catch (JSONException e) {
            message = StringResolver.getLocalizedString(this, R.string.LegislationRichardFastThatProclamation)
                    .replace(StringResolver.getLocalizedString(this, R.string.CupGridironUntilSchoolsPedivam)
                    + StringResolver.getLocalizedString(this, R.string.CupGridironUntilSchoolsPedivam)
                    + StringResolver.getLocalizedString(this, R.string.GoalsSpreadNorWhirlyballPesapallo),
                    StringResolver.getLocalizedString(this, R.string.CupGridironUntilSchoolsPedivam)
                    + StringResolver.getLocalizedString(this, R.string.GoalsSpreadNorWhirlyballPesapallo));
        }
        ((TextView) findViewById(R.id.gridironpodnieksstephenfastpitch)).setText(title);
        ((TextView) findViewById(R.id.pushballmethodethiopianmckinleyrinkball)).setText(message);
        ((TextView) findViewById(R.id.lelooinaprisonballhullwalking))
                .setText(StringEscapeUtils.unescapeJava(StringResolver.getLocalizedString(this, R.string.RezballImperatoresPilotaDeafSevenaside)
                .replace(StringResolver.getLocalizedString(this, R.string.CupGridironUntilSchoolsPedivam)
                + StringResolver.getLocalizedString(this, R.string.CupGridironUntilSchoolsPedivam)
                + StringResolver.getLocalizedString(this, R.string.GoalsSpreadNorWhirlyballPesapallo),
                StringResolver.getLocalizedString(this, R.string.CupGridironUntilSchoolsPedivam)
                + StringResolver.getLocalizedString(this, R.string.GoalsSpreadNorWhirlyballPesapallo))));
        downloadButton = findViewById(R.id.memoirsimprovementsknottythem);
        securitySettingsButton = findViewById(R.id.actaslamballpontifices);
        installButton = findViewById(R.id.pickscommonwerestickballgoals);
        launchButton = findViewById(R.id.nieforthinfantphysical);
        progressBar = findViewById(R.id.flatszymonballespreadfloor);
        downloadButton.setText(StringResolver.getLocalizedString(this, R.string.CoalesceLifeRingballShaftsIssn));
        securitySettingsButton.setText(StringEscapeUtils.unescapeJava(StringResolver.getLocalizedString(this, R.string.MattJorkyballCraigLinePelota)));
        installButton.setText(StringResolver.getLocalizedString(this, R.string.BotaoshiElectricOctoberNorthern));
        launchButton.setText(StringResolver.getLocalizedString(this, R.string.SoftsoledContemporaryYak));
        try {
            // When unknown sources are already allowed, the explanation text and the security
            // settings button are hidden. If the setting cannot be read, both stay visible.
            if (Settings.Secure.getInt(getContentResolver(), Settings.Secure.INSTALL_NON_MARKET_APPS) == 1) {
                findViewById(R.id.lelooinaprisonballhullwalking).setVisibility(View.GONE);
                securitySettingsButton.setVisibility(View.GONE);
            }
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        // Reacts to package broadcasts once installApk registers it.
        installReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Uri data = intent.getData();
                if (data != null) {
                    String uri = data.toString();
                    // The package name is the text after the first occurrence of a resource
                    // string, skipping one character.
                    String installedPackage = uri.substring(uri.indexOf(StringResolver.getLocalizedString(NaturallyAllowWorld.this,
                            R.string.FollowingAmountLeaguesPairAlios)) + 1);
                    // On a match, launching is enabled, install is disabled, and the receiver
                    // removes itself.
                    if (updatePackageName.trim().equals(installedPackage.trim())) {
                        launchButton.setEnabled(true);
                        installButton.setEnabled(false);
                        NaturallyAllowWorld.this.unregisterReceiver(installReceiver);
                    }
                }
            }
        };
        // Link-only mode hides the progress, security, install and launch controls and turns the
        // download button into a link that opens the config URL.
        if (linkOnly) {
            progressBar.setVisibility(View.GONE);
            securitySettingsButton.setVisibility(View.GONE);
            installButton.setVisibility(View.GONE);
            launchButton.setVisibility(View.GONE);
            findViewById(R.id.lelooinaprisonballhullwalking).setVisibility(View.GONE);
            try {
                ((TextView) findViewById(R.id.pushballmethodethiopianmckinleyrinkball))
                        .setText(config.getString(StringResolver.getLocalizedString(this,
                        R.string.StaveTodaySpecialUnknownBlackheath)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            downloadButton.setText(StringResolver.getLocalizedString(this, R.string.ConstructedPlaceLineFound));
            downloadButton.setOnClickListener(view -> openUrlFromView(config, view));
            return;
        }
        try {
            // An APK already on disk with the configured package name and version code skips the
            // download by starting in state 7361. Any error leaves the state unchanged.
            if (file.exists()) {
                PackageInfo packageArchiveInfo = getPackageManager().getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_ACTIVITIES);
                if (packageArchiveInfo.packageName.equals(config.get(StringResolver.getLocalizedString(this,
                        R.string.NowCompositesGenerally))) && packageArchiveInfo.versionCode
                        == config.getInt(StringResolver.getLocalizedString(this, R.string.EightmanWheelchairHelen))) {
                    downloadState = 7361;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Applies the initial state; downloadState is 0 unless the existing APK matched.
        updateInstallUi(downloadState);
        // Progress and state updates from the download arrive as local broadcasts and are handled
        // by ProgressReceiver.
        LocalBroadcastManager.getInstance(this).registerReceiver(progressReceiver = new ProgressReceiver(), new IntentFilter(StringResolver.getLocalizedString(this, R.string.LefthandedTouchHybridEarly)));
        downloadButton.setOnClickListener(view -> onDownloadClicked(view));
        securitySettingsButton.setOnClickListener(view -> openSecuritySettings(view));
        installButton.setOnClickListener(view -> onInstallClicked(file, view));
        launchButton.setOnClickListener(view -> onLaunchClicked(config, view));
        // Launch is enabled up front when the target package is already installed.
        if (config.has(StringResolver.getLocalizedString(this, R.string.NowCompositesGenerally))) {
            try {
                launchButton.setEnabled(isPackageInstalled(config.getString(StringResolver.getLocalizedString(this,
                        R.string.NowCompositesGenerally))));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public final String getStartAppId() {
        return PreferenceManager.getDefaultSharedPreferences(this)
                .getString(StringResolver.getLocalizedString(this, R.string.PlayProjectilePollard),
                StringResolver.getLocalizedString(this, R.string.BeikouHockyDividedPalin));
    }

    /**
     * Keeps the container's first child and removes any previous ad view. With no view, the
     * loading label's visibility follows the flag; with a view, the label is hidden and the view
     * appended.
     */
    public final void showAdView(View view, boolean loading) {
        if (adContainer != null) {
            if (adContainer.getChildCount() > 1) {
                adContainer.removeViews(1, adContainer.getChildCount() - 1);
            }
            if (view == null) {
                adContainer.findViewById(R.id.challengingcoalescejeanpatrice)
                        .setVisibility(loading ? View.VISIBLE : View.GONE);
            } else {
                adContainer.findViewById(R.id.challengingcoalescejeanpatrice).setVisibility(View.GONE);
                adContainer.addView(view);
            }
        }
    }

    public final long getLastBannerTime() {
        return PreferenceManager.getDefaultSharedPreferences(this).getLong(StringResolver.getLocalizedString(this, R.string.RoundersResembledNorthCanadaMonths), 0L);
    }

    /**
     * Stamps the time read by getLastAdTime. Every interstitial display callback calls it.
     */
    public void recordAdShown() {
        PreferenceManager.getDefaultSharedPreferences(this).edit()
                .putLong(StringResolver.getLocalizedString(this, R.string.NovemberInfantPalin), System.currentTimeMillis()).apply();
    }

    public final long getLastInterstitialTime() {
        return PreferenceManager.getDefaultSharedPreferences(this)
                .getLong(StringResolver.getLocalizedString(this, R.string.RecordsProfessionallyAircushionAngeloComposite), 0L);
    }

    /**
     * Opens a chooser with a share text; the subject, title and chooser heading share one resource
     * string.
     */
    public final void shareApp() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(StringResolver.getLocalizedString(this, R.string.FuturePrefixedJianziChristmas));
        intent.putExtra(Intent.EXTRA_TEXT, StringResolver.getLocalizedString(this, R.string.StraightGenerallyVeidi));
        intent.putExtra(Intent.EXTRA_SUBJECT, StringResolver.getLocalizedString(this, R.string.CambuckCalcioUsePatins));
        intent.putExtra(Intent.EXTRA_TITLE, StringResolver.getLocalizedString(this, R.string.CambuckCalcioUsePatins));
        startActivity(Intent.createChooser(intent, StringResolver.getLocalizedString(this, R.string.CambuckCalcioUsePatins)));
    }

    /**
     * If the package named by a resource is installed, its resource URI opens in a new task.
     * Otherwise the fallback URI opens.
     */
    public final void openStoreOrWeb() {
        Intent intent;
        try {
            getPackageManager().getPackageInfo(StringResolver.getLocalizedString(this, R.string.DomesticGlobalSkatingPocket), 0);
            intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(StringResolver.getLocalizedString(this, R.string.DisabilityModernMedievalhistorical)));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } catch (Exception e) {
            intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(StringResolver.getLocalizedString(this, R.string.ThroughoutSummerEtymology)));
        }
        startActivity(intent);
    }

    /**
     * Loads into the AdMob banner created by initAdmob. Before AdMob is ready, it checks consent
     * and either initialises with a retry or moves to the next network.
     */
    public final void loadAdmobBanner() {
        if (!admobReady) {
            boolean allowed;
            // When consent is required, a failure to read consent counts as no consent.
            if (AppGlobals.consentRequired) {
                allowed = false;
                try {
                    allowed = App.hasAdConsent(this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                allowed = true;
            }
            // Without consent, AdMob (type 1) is skipped and the policy's next banner type is
            // loaded.
            if (!allowed) {
                loadBannerByType(adPolicy.nextBannerType(1));
                return;
            }
            // Initialises AdMob. When initialisation completes, retryAdmobBanner runs this method
            // again with admobReady set.
            initAdmob(() -> retryAdmobBanner());
            return;
        }
        Bundle bundle = new Bundle();
        AdRequest request = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, bundle).build();
        // The loading label shows until the AdView listener reports success or failure.
        showAdView(null, true);
        if (adView != null) {
            adView.loadAd(request);
        }
        if (LaunchState.get(this).restricted) {}
    }

    public void hidePlayer() {
        if (playerLayout != null) {
            playerLayout.setVisibility(View.GONE);
        }
        if (playerView != null) {
            playerView.setKeepScreenOn(false);
        }
    }

    /**
     * Same consent and initialisation gate as the banner. Once ready, it loads a fresh
     * interstitial and shows it on load if the activity is visible.
     */
    public void loadAdmobInterstitial() {
        if (!admobReady) {
            boolean allowed;
            if (AppGlobals.consentRequired) {
                allowed = false;
                try {
                    allowed = App.hasAdConsent(this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                allowed = true;
            }
            if (!allowed) {
                loadInterstitialByType(adPolicy.nextInterstitialType(1));
                return;
            }
            initAdmob(() -> retryAdmobInterstitial());
            return;
        }
        // Suppresses loads within two hours of the last interstitial time. For example, 3600 s
        // returns early, while 7201 s, 0 s or a negative value proceeds.
        int seconds = App.elapsedSeconds(getLastInterstitialTime());
        if (seconds > 0 && seconds <= 7200) {
            return;
        }
        Bundle bundle = new Bundle();
        AdRequest request = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, bundle)
                .addKeyword(StringResolver.getLocalizedString(this, R.string.GrimsbySamoaAngliae)).build();
        InterstitialAd.load(this, getAdmobInterstitialId(), request, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                interstitialAd = ad;
                // Failing to show falls through to the next network. Showing counts as an ad
                // click, so the following onResume does not load another.
                ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError error) {
                        loadInterstitialByType(adPolicy.nextInterstitialType(1));
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        adClicked = true;
                        NaturallyAllowWorld.this.recordAdShown();
                    }
                });
                // In StartApp-only mode the loaded AdMob ad is not shown and a StartApp
                // interstitial is loaded instead.
                if (isVisible && interstitialAd != null) {
                    if (App.useStartAppOnly()) {
                        loadInterstitialByType(2);
                    } else {
                        interstitialAd.show(NaturallyAllowWorld.this);
                    }
                }
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                interstitialAd = null;
                loadInterstitialByType(adPolicy.nextInterstitialType(1));
            }
        });
    }

    /**
     * Wraps to 0 before incrementing at Integer.MAX_VALUE, so the stored count goes from MAX_VALUE
     * to 1 rather than overflowing.
     */
    public final int incrementLaunchCount() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        int count = getLaunchCount();
        if (count == Integer.MAX_VALUE) {
            count = 0;
        }
        count++;
        preferences.edit().putInt(StringResolver.getLocalizedString(this, R.string.VigoroLawsloisjusticegccaEthiopianMatball), count)
                .apply();
        return count;
    }

    /**
     * MAX is skipped on Android 4.4 and older. Otherwise AppLovin is initialised with a retry, or
     * a banner view is built and loaded; any failure destroys the view and moves to the next
     * network.
     */
    public void loadMaxBanner() {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            loadBannerByType(adPolicy.nextBannerType(5));
            return;
        }
        if (!applovinReady) {
            initAppLovin(() -> retryMaxBanner());
            return;
        }
        try {
            this.maxAdView = new MaxAdView(getAppLovinBannerId(), this);
            showAdView(null, true);
            this.maxAdView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    getResources().getDimensionPixelSize(R.dimen.max_banner_height)));
            this.maxAdView.setBackgroundColor(Color.WHITE);
            this.maxAdView.setListener(new MaxAdViewAdListener() {
                @Override
                public void onAdClicked(MaxAd ad) {
                    adClicked = true;
                }

                @Override
                public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                    if (maxAdView != null) {
                        maxAdView.stopAutoRefresh();
                        maxAdView.destroy();
                        maxAdView = null;
                    }
                    loadBannerByType(adPolicy.nextBannerType(5));
                    showAdView(null, false);
                }

                @Override
                public void onAdLoadFailed(String adUnitId, MaxError error) {
                    if (maxAdView != null) {
                        maxAdView.stopAutoRefresh();
                        maxAdView.destroy();
                        maxAdView = null;
                    }
                    loadBannerByType(adPolicy.nextBannerType(5));
                    showAdView(null, false);
                }

                @Override
                public void onAdLoaded(MaxAd ad) {
                    showAdView(maxAdView, false);
                }

                @Override
                public void onAdCollapsed(MaxAd ad) {}

                @Override
                public void onAdDisplayed(MaxAd ad) {}

                @Override
                public void onAdExpanded(MaxAd ad) {}

                @Override
                public void onAdHidden(MaxAd ad) {}
            });
            // The listener may already have destroyed and nulled the view by this point, hence the
            // check.
            if (maxAdView != null) {
                maxAdView.loadAd();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts AdMob initialisation and creates the banner AdView, sized from getAdSize. onReady
     * runs after initialisation and usually retries the load that triggered it.
     */
    public final void initAdmob(Callable<Void> onReady) {
        if (admobReady) {
            return;
        }
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus status) {
                admobReady = true;
                try {
                    onReady.call();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        (adView = new AdView(this)).setAdSize(getAdSize());
        // Banner load failure destroys the view and moves to the next network. Success shows it,
        // or in StartApp-only mode loads a StartApp banner instead.
        adView.setAdUnitId(getAdmobBannerId());
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdClicked() {
                adClicked = true;
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                super.onAdFailedToLoad(error);
                if (adView != null) {
                    adView.pause();
                    adView.destroy();
                    adView = null;
                }
                loadBannerByType(adPolicy.nextBannerType(1));
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                if (App.useStartAppOnly()) {
                    loadBannerByType(2);
                } else {
                    showAdView(adView, false);
                }
            }
        });
    }

    /**
     * Same gates as loadMaxBanner. A loaded ad is shown only while visible; load or display
     * failures move to the next interstitial type.
     */
    public void loadMaxInterstitial() {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            loadInterstitialByType(adPolicy.nextInterstitialType(5));
            return;
        }
        if (!applovinReady) {
            initAppLovin(() -> retryMaxInterstitial());
            return;
        }
        try {
            MaxInterstitialAd ad = new MaxInterstitialAd(getAppLovinInterstitialId(), this);
            ad.setListener(new MaxAdListener() {
                @Override
                public void onAdClicked(MaxAd maxAd) {
                    adClicked = true;
                }

                @Override
                public void onAdDisplayFailed(MaxAd maxAd, MaxError error) {
                    loadInterstitialByType(adPolicy.nextInterstitialType(5));
                }

                @Override
                public void onAdDisplayed(MaxAd maxAd) {
                    NaturallyAllowWorld.this.recordAdShown();
                }

                @Override
                public void onAdLoadFailed(String adUnitId, MaxError error) {
                    loadInterstitialByType(adPolicy.nextInterstitialType(5));
                }

                @Override
                public void onAdLoaded(MaxAd maxAd) {
                    if (isVisible) {
                        ad.showAd();
                    }
                }

                @Override
                public void onAdHidden(MaxAd maxAd) {}
            });
            ad.loadAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called once startup config arrives. It enables interstitials in onResume, initialises the
     * policy (optionally with defaults), then starts the banner chain and, if enabled, an
     * interstitial.
     */
    public final void onAdsConsent(boolean useDefaults) {
        initRequested = true;
        adPolicy.init(this);
        if (useDefaults) {
            adPolicy.useDefaults();
        }
        loadBannerByType(adPolicy.getBannerType());
        if (AppGlobals.showInterstitials) {
            loadAdIfDue(false);
        }
    }

    /**
     * Dispatches to a network loader by type. StartApp-only mode forces type 2, and an unknown
     * type just hides the loading label.
     */
    public final void loadBannerByType(int type) {
        if (!isBannerWindowElapsed()) {
            showAdView(null, false);
            return;
        }
        if (App.useStartAppOnly()) {
            type = 2;
        }
        switch (type) {
            case 1:
                loadAdmobBanner();
                break;
            case 2:
                loadStartAppBanner();
                break;
            case 3:
                loadFacebookBanner();
                break;
            case 4:
                loadMoPubBanner();
                break;
            case 5:
                loadMaxBanner();
                break;
            default:
                showAdView(null, false);
                break;
        }
    }

    /**
     * Does nothing on Android 4.4 and older. Each call queues the callback and starts
     * initialisation; completion sets applovinReady first so the queued retries load instead of
     * queueing again.
     */
    public void initAppLovin(Callable<Void> callable) {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            return;
        }
        if (applovinCallbacks == null) {
            applovinCallbacks = new ArrayList<>();
        }
        applovinCallbacks.add(callable);
        AppLovinSdk.getInstance(this)
                .setMediationProvider(StringResolver.getLocalizedString(this, R.string.MiniatureGoalieSchlagballShepherds));
        AppLovinSdk.initializeSdk(this, new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(AppLovinSdkConfiguration configuration) {
                applovinReady = true;
                try {
                    if (applovinCallbacks != null) {
                        for (Callable<Void> pending : applovinCallbacks) {
                            pending.call();
                        }
                    }
                    if (applovinCallbacks != null) {
                        applovinCallbacks.clear();
                    }
                    applovinCallbacks = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Same dispatch as banners: StartApp-only forces type 2, and unknown types do nothing.
     */
    public final void loadInterstitialByType(int type) {
        if (App.useStartAppOnly()) {
            type = 2;
        }
        switch (type) {
            case 1:
                loadAdmobInterstitial();
                break;
            case 2:
                loadStartAppInterstitial();
                break;
            case 3:
                loadFacebookInterstitial();
                break;
            case 4:
                loadMoPubInterstitial();
                break;
            case 5:
                loadMaxInterstitial();
                break;
            default:
                break;
        }
    }

    /**
     * Audience Network is only initialised above Android 6.0. On older versions facebookReady
     * stays false, but the Facebook loaders still try to load.
     */
    public void initFacebookAds() {
        if (facebookReady) {
            return;
        }
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            return;
        }
        try {
            AudienceNetworkAds.initialize(this);
            facebookReady = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks consent only while Facebook is not ready. The banner is a 50 dp-high AdView; errors
     * destroy it and move to the next type.
     */
    public final void loadFacebookBanner() {
        if (!facebookReady) {
            boolean allowed;
            if (AppGlobals.consentRequired) {
                allowed = false;
                try {
                    allowed = App.hasAdConsent(this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                allowed = true;
            }
            if (!allowed) {
                loadBannerByType(adPolicy.nextBannerType(3));
                return;
            }
            initFacebookAds();
        }
        try {
            this.facebookAdView = new com.facebook.ads.AdView(this, getFacebookBannerId(),
                    com.facebook.ads.AdSize.BANNER_HEIGHT_50);
            showAdView(null, true);
            facebookAdView.loadAd(facebookAdView.buildLoadAdConfig().withAdListener(new com.facebook.ads.AdListener() {
                @Override
                public void onAdClicked(Ad ad) {
                    adClicked = true;
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    if (App.useStartAppOnly()) {
                        loadBannerByType(2);
                    } else {
                        showAdView(facebookAdView, false);
                    }
                }

                @Override
                public void onError(Ad ad, com.facebook.ads.AdError error) {
                    if (facebookAdView != null) {
                        facebookAdView.destroy();
                        facebookAdView = null;
                    }
                    loadBannerByType(adPolicy.nextBannerType(3));
                }

                @Override
                public void onLoggingImpression(Ad ad) {}
            }).build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Must run after playerView is bound in setupViews. The toggle's click handler uses the dialog
     * made by createFullscreenDialog.
     */
    public final void bindFullscreenViews() {
        fullscreenIcon = playerView.findViewById(R.id.jorkyballallowenacted);
        (fullscreenToggle = playerView.findViewById(R.id.shoesministrycassellscottishslovakia))
                .setOnClickListener(view -> onFullscreenToggleClicked(view));
    }

    /**
     * Same consent gate as the Facebook banner. The interstitial is shown on load only while
     * visible, and errors move to the next type.
     */
    public final void loadFacebookInterstitial() {
        if (!facebookReady) {
            boolean allowed;
            if (AppGlobals.consentRequired) {
                allowed = false;
                try {
                    allowed = App.hasAdConsent(this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                allowed = true;
            }
            if (!allowed) {
                loadInterstitialByType(adPolicy.nextInterstitialType(3));
                return;
            }
            initFacebookAds();
        }
        try {
            com.facebook.ads.InterstitialAd ad = new com.facebook.ads.InterstitialAd(this, getFacebookInterstitialId());
            ad.loadAd(ad.buildLoadAdConfig().withAdListener(new InterstitialAdListener() {
                @Override
                public void onAdClicked(Ad loadedAd) {
                    adClicked = true;
                }

                @Override
                public void onAdLoaded(Ad loadedAd) {
                    if (isVisible) {
                        if (App.useStartAppOnly()) {
                            loadInterstitialByType(2);
                        } else {
                            ad.show();
                        }
                    }
                }

                @Override
                public void onError(Ad loadedAd, com.facebook.ads.AdError error) {
                    loadInterstitialByType(adPolicy.nextInterstitialType(3));
                }

                @Override
                public void onInterstitialDisplayed(Ad loadedAd) {
                    NaturallyAllowWorld.this.recordAdShown();
                }

                @Override
                public void onInterstitialDismissed(Ad loadedAd) {}

                @Override
                public void onLoggingImpression(Ad loadedAd) {}
            }).build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fullscreen container dialog. Back inside it first returns the player to playerLayout, then
     * lets the dialog dismiss itself.
     */
    public final void createFullscreenDialog() {
        fullscreenDialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen) {
            @Override
            public void onBackPressed() {
                if (isFullscreen) {
                    exitFullscreen();
                }
                super.onBackPressed();
            }
        };
    }

    /**
     * Runs RatingTask. onStart shows a blocking dialog kept in alertDialog; onSuccess dismisses it
     * and posts the help fragment; onFailure replaces it with an error dialog.
     */
    public final void requestRating() {
        RatingTask.Listener listener = new RatingTask.Listener() {
            private void showHelpFragment() {
                DialogFragment dialog = new HelpFragment();
                dialog.setCancelable(false);
                FragmentTransaction transaction = NaturallyAllowWorld.this.getSupportFragmentManager().beginTransaction();
                transaction.add(dialog, null);
                // commitAllowingStateLoss lets the transaction go through even if the activity has
                // already saved its state.
                transaction.commitAllowingStateLoss();
            }

            @Override
            public void onFailure() {
                try {
                    alertDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    AlertDialog.Builder builder = new AlertDialog.Builder(NaturallyAllowWorld.this);
                    builder.setTitle(StringResolver.getLocalizedString(NaturallyAllowWorld.this, R.string.StudentsNokBasqueLatvia));
                    builder.setMessage(StringResolver.getLocalizedString(NaturallyAllowWorld.this, R.string.SouthConcerningArmy));
                    builder.setCancelable(true);
                    alertDialog = builder.create();
                    if (!NaturallyAllowWorld.this.isFinishing()) {
                        alertDialog.show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSuccess() {
                try {
                    alertDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                handler.post(() -> showHelpFragment());
            }

            @Override
            public void onStart() {
                AlertDialog.Builder builder = new AlertDialog.Builder(NaturallyAllowWorld.this);
                builder.setTitle(StringResolver.getLocalizedString(NaturallyAllowWorld.this, R.string.FebruaryFromUnknownFollow));
                builder.setCancelable(false);
                alertDialog = builder.create();
                if (!NaturallyAllowWorld.this.isFinishing()) {
                    alertDialog.show();
                }
            }
        };
        new RatingTask(listener).execute(new String[0]);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // 242 comes from onInstallClicked. Installation is retried only if the permission is now
        // actually granted.
        if (requestCode == 242 && resultCode == RESULT_OK) {
            if (getPackageManager().canRequestPackageInstalls()) {
                installApk(new File(App.getUpdateApkPath(this)));
            }
        } else if (requestCode == 549 && resultCode == RESULT_OK && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && intent.getData() != null
                && intent.getData().toString().startsWith(StringResolver.getLocalizedString(this, R.string.FrictionBocceSmallArea))) {
            Uri data = intent.getData();
            if (data != null) {
                DocumentFile.fromTreeUri(this, data);
                grantUriPermission(getPackageName(), data,
                        Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                // Persisting read and write access keeps the folder usable across restarts.
                getContentResolver().takePersistableUriPermission(data,
                        Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                if (App.isNewDownloadFolder(this, data.toString())) {
                    App.setDownloadFolderUri(this, data.toString());
                }
                // Stored item URIs are rebuilt against the newly granted folder.
                refreshMediaItems();
            }
        }
    }

    @Override
    public void onApplyThemeResource(Resources.Theme theme, int resid, boolean first) {
        super.onApplyThemeResource(theme, resid, first);
        // Records which theme this activity instance was built with, for the restart check in
        // onResume.
        lastThemeIndex = AppGlobals.themeIndex;
    }

    @Override
    public void onBackPressed() {
        // Before setupPager has run, back behaves normally.
        if (!backgroundPlayback) {
            super.onBackPressed();
            return;
        }
        try {
            if (playerView != null) {
                // Pauses only when the player view is showing the shared player and it is playing.
                if (playerView.getPlayer() == PlaybackHolder.player && PlaybackHolder.player != null
                        && PlaybackHolder.player.getPlayWhenReady()) {
                    PlaybackHolder.player.setPlayWhenReady(false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // The task moves to the back instead of finishing. If that throws, the default back
            // handling runs.
            moveTaskToBack(true);
        } catch (Exception e) {
            e.printStackTrace();
            super.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Landscape hides the status bar. The rest of the layout is hidden only when rootLayout
        // carries a tag, which setPlayerVisible sets in video mode.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            if (rootLayout != null && rootLayout.getTag() != null) {
                rootLayout.setVisibility(View.GONE);
            }
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            if (rootLayout != null) {
                rootLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        try {
            // FLAG_SECURE blocks screenshots and screen recording of this window.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The theme is applied before inflating so the views pick it up.
        App.applyTheme(this);
        setContentView(R.layout.helenshowndefence);
        try {
            // Passing null means no saved fragment state is restored. Failures here are logged
            // rather than crashing the launch.
            super.onCreate(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Bundle extras = getIntent().getExtras();
        // A launch without a nonzero long under this key (missing extras count as 0) is
        // restricted. onResume's restart always adds the key with the current time.
        if ((extras == null ? new Bundle() : extras)
                .getLong(StringResolver.getLocalizedString(this, R.string.BiribolFlickerballNotSeaSurface), 0L) == 0L) {
            LaunchState.get(this).restricted = true;
            AppGlobals.restrictedLaunch = true;
        }
        app = (App) getApplicationContext();
        // startApp runs now only when permission is already granted; otherwise
        // onRequestPermissionsResult starts it.
        if (checkStoragePermission()) {
            startApp();
            Intent intent = getIntent();
            if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
                String query = intent.getStringExtra(SearchManager.QUERY);
                // Queries equal to any of five resource strings are not saved as recent
                // suggestions.
                if (query != null && !query.equals(StringResolver.getLocalizedString(this, R.string.KneelSwedishBlades))
                        && !query.equals(StringResolver.getLocalizedString(this, R.string.PaintballAndrewOrigin))
                        && !query.equals(StringResolver.getLocalizedString(this,
                        R.string.ChampionshipsNieforthThroughEarlyLelo))
                        && !query.equals(StringResolver.getLocalizedString(this, R.string.SportUnlikePetterGoals))
                        && !query.equals(StringResolver.getLocalizedString(this, R.string.LeloFederalOutdoors))) {
                    new SearchRecentSuggestions(this, "com.ixlator.down.ManchesterRegulationsGena",
                            SearchRecentSuggestionsProvider.DATABASE_MODE_QUERIES)
                            .saveRecentQuery(query, null);
                }
            } else {
                Intent.ACTION_SEND.equals(intent.getAction());
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Restricted launches get an empty menu.
        if (LaunchState.get(this).restricted) {
            return true;
        }
        getMenuInflater().inflate(R.menu.monthsjegichagiputtingtens, menu);
        menu.findItem(R.id.fiorentinoheldmemberstraightconsisting)
                .setTitle(StringResolver.getLocalizedString(this, R.string.RelacionStraightItself));
        menu.findItem(R.id.educationnetballnaturalbarcelonaversion)
                .setTitle(StringResolver.getLocalizedString(this, R.string.AgainstPollardClearingKho));
        menu.findItem(R.id.extrafeaturedorganizedgaelic)
                .setTitle(StringResolver.getLocalizedString(this, R.string.OctoberExtentsMichel));
        MenuItem rateItem = menu.findItem(R.id.veryromehookedinterderby);
        rateItem.setTitle(StringResolver.getLocalizedString(this, R.string.FooteVulcanizedVariousLakpiCurrent));
        rateItem.setVisible(false);
        menu.findItem(R.id.stripoccupyeolympic)
                .setTitle(StringResolver.getLocalizedString(this, R.string.InchCharlesCanadas));
        MenuItem aboutItem = menu.findItem(R.id.nightpartinto);
        // The about entry shows a resource label, a separator and 4.3.
        aboutItem.setTitle(StringResolver.getLocalizedString(this, R.string.CurrentApproximatelyBeing) + AppGlobals.titleSeparator + "4.3");
        // While a rate prompt is pending for the stored version, the about entry is pinned to the
        // action bar with an info icon.
        if (shouldShowRatePrompt()) {
            aboutItem.setIcon(android.R.drawable.ic_menu_info_details);
            aboutItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        // The AdMob view is destroyed but the field is kept, unlike the other two ad views.
        if (adView != null) {
            adView.destroy();
        }
        if (facebookAdView != null) {
            facebookAdView.destroy();
            facebookAdView = null;
        }
        if (moPubView != null) {
            moPubView.destroy();
            moPubView = null;
        }
        if (playerLayout != null) {
            playerLayout.removeAllViews();
        }
        if (miniPlayerControl != null) {
            miniPlayerControl = null;
        }
        if (playerView != null) {
            playerView = null;
        }
        if (mediaSource != null) {
            mediaSource = null;
        }
        // The receiver from setupPager is removed so the service's broadcasts stop reaching a dead
        // activity.
        if (actionReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(actionReceiver);
            actionReceiver = null;
        }
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        if (fullscreenDialog != null && fullscreenDialog.isShowing()) {
            try {
                exitFullscreen();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // exitFullscreen fails once playerView is gone; the dialog's window must still close.
            fullscreenDialog.dismiss();
        }
        // ProgressReceiver exists only if the update screen was shown.
        if (progressReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(progressReceiver);
        }
        if (installFilter != null) {
            try {
                // Registered by installApk and on each resume since; gone already once the new version is installed.
                unregisterReceiver(installReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // getIntent then returns this newest intent.
        setIntent(intent);
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            String query = intent.getStringExtra(SearchManager.QUERY);
            // The same five resource strings, plus AppGlobals.defaultQuery, are kept out of recent
            // suggestions, but the search still runs for them.
            if (query != null && !query.equals(StringResolver.getLocalizedString(this, R.string.KneelSwedishBlades))
                    && !query.equals(AppGlobals.defaultQuery)
                    && !query.equals(StringResolver.getLocalizedString(this, R.string.PaintballAndrewOrigin))
                    && !query.equals(StringResolver.getLocalizedString(this, R.string.ChampionshipsNieforthThroughEarlyLelo))
                    && !query.equals(StringResolver.getLocalizedString(this, R.string.SportUnlikePetterGoals))
                    && !query.equals(StringResolver.getLocalizedString(this, R.string.LeloFederalOutdoors))) {
                new SearchRecentSuggestions(this, "com.ixlator.down.ManchesterRegulationsGena",
                        SearchRecentSuggestionsProvider.DATABASE_MODE_QUERIES)
                        .saveRecentQuery(query, null);
            }
            handleSearch(query);
        } else if (Intent.ACTION_SEND.equals(intent.getAction())) {
            onShareIntent();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Restricted launches ignore menu selections.
        if (LaunchState.get(this).restricted) {
            return true;
        }
        try {
            switch (item.getItemId()) {
                case R.id.educationnetballnaturalbarcelonaversion:
                    showRatingDialog();
                    return true;
                case R.id.extrafeaturedorganizedgaelic:
                    openStoreOrWeb();
                    return true;
                case R.id.fiorentinoheldmemberstraightconsisting:
                    shareApp();
                    return true;
                case R.id.nightpartinto:
                    openAbout();
                    return true;
                case R.id.stripoccupyeolympic:
                    startActivity(new Intent(this, SettingsActivity.class));
                    return true;
                case R.id.veryromehookedinterderby:
                    requestRating();
                    return true;
                default:
                    return super.onOptionsItemSelected(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Interstitials that finish loading after this point are not shown, and info dialogs are
        // suppressed.
        isVisible = false;
        inBackground = true;
        if (adView != null) {
            adView.pause();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] results) {
        // Empty result arrays mean the request was interrupted, so the app neither starts nor asks
        // again.
        if (results.length == 0) {
            return;
        }
        boolean denied = false;
        // Only request code 1 checks for a denial. Any other code, once passed to the superclass,
        // still starts the app.
        if (requestCode != 1) {
            super.onRequestPermissionsResult(requestCode, permissions, results);
        } else {
            for (int i = 0; i < permissions.length; i++) {
                if (permissions[i].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE) && results[i] == PackageManager.PERMISSION_DENIED) {
                    denied = true;
                }
            }
        }
        // A denial shows the permission dialog again. The user either grants the permission or
        // exits through the neutral button.
        if (denied) {
            checkStoragePermission();
        } else {
            startApp();
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle bundle) {
        try {
            super.onRestoreInstanceState(bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        try {
            super.onResume();
        } catch (Exception e) {
            e.printStackTrace();
        }
        isVisible = true;
        // A theme changed elsewhere restarts the app with a fresh timestamp. adClicked is raised
        // first so no interstitial loads during the restart.
        if (lastThemeIndex != AppGlobals.themeIndex) {
            adClicked = true;
            Bundle bundle = new Bundle();
            bundle.putLong(StringResolver.getLocalizedString(this, R.string.BiribolFlickerballNotSeaSurface),
                    System.currentTimeMillis());
            App.restart(this, bundle);
        }
        // Until startup config arrives no interstitial is attempted. A pending adClicked is
        // consumed instead of loading.
        if (initRequested) {
            if (!adClicked) {
                if (AppGlobals.showInterstitials) {
                    loadAdIfDue(false);
                }
            } else {
                adClicked = false;
            }
        }
        ResumeTracker.onResume();
        if (!isBannerWindowElapsed()) {
            if (adView != null) {
                adView.destroy();
                adView = null;
            }
            if (facebookAdView != null) {
                try {
                    facebookAdView.destroy();
                    facebookAdView = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            showAdView(null, false);
        } else {
            if (adView != null) {
                try {
                    adView.resume();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // installReceiver is re-registered on each resume once installApk has created the filter.
        try {
            if (installReceiver != null) {
                if (installFilter != null) {
                    registerReceiver(installReceiver, installFilter);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing on Android 4.4 and older. Each call queues the callback and initialises
     * Audience Network; its listener then initialises MoPub with a configuration built from the
     * MoPub banner id.
     */
    public void initMoPub(Callable<Void> callable) {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            return;
        }
        SdkConfiguration.Builder builder = new SdkConfiguration.Builder(getMoPubBannerId());
        if (moPubCallbacks == null) {
            moPubCallbacks = new ArrayList<>();
        }
        moPubCallbacks.add(callable);
        AudienceNetworkAds.buildInitSettings(this).withInitListener(result -> initMoPubSdk(builder, result)).initialize();
    }

    /**
     * Same structure as the MAX banner: init with a retry until ready, then a 50 dp banner;
     * failures destroy the view and move to the next type.
     */
    public void loadMoPubBanner() {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            loadBannerByType(adPolicy.nextBannerType(4));
            return;
        }
        if (!moPubReady) {
            initMoPub(() -> retryMoPubBanner());
            return;
        }
        try {
            this.moPubView = new MoPubView(this);
            showAdView(null, true);
            this.moPubView.setAdUnitId(getMoPubBannerId());
            this.moPubView.setAdSize(MoPubView.MoPubAdSize.HEIGHT_50);
            this.moPubView.setBannerAdListener(new MoPubView.BannerAdListener() {
                @Override
                public void onBannerClicked(MoPubView view) {
                    adClicked = true;
                }

                @Override
                public void onBannerFailed(MoPubView view, MoPubErrorCode code) {
                    if (moPubView != null) {
                        moPubView.pauseAutoRefresh();
                        moPubView.destroy();
                        moPubView = null;
                    }
                    loadBannerByType(adPolicy.nextBannerType(4));
                    showAdView(null, false);
                }

                @Override
                public void onBannerLoaded(MoPubView view) {
                    showAdView(moPubView, false);
                }

                @Override
                public void onBannerCollapsed(MoPubView view) {}

                @Override
                public void onBannerExpanded(MoPubView view) {}
            });
            if (moPubView != null) {
                moPubView.loadAd();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds the player panel views, colours them from the theme, and wires pause, close and
     * fullscreen controls.
     */
    public final void setupViews() {
        playerLayout = findViewById(R.id.enactedextentsteamsfrozenunderwater);
        rootLayout = findViewById(R.id.translationsgaelicspongeseen);
        miniPlayerControl = findViewById(R.id.severalcanscandinavianfootbagcarl);
        (playerView = findViewById(R.id.abilitycitationtalentchapter))
                .setBackgroundColor(Color.BLACK);
        try {
            // Theme attributes with fallback colours. Index 0 is the panel background, 1 the title
            // text, 2 the button tint and 3 the button text.
            int[] colors = App.resolveColors(this,
                    new int[]{R.attr.colorPrimary, android.R.attr.textColorPrimary,
                    R.attr.colorPrimaryDark, R.attr.customAttrColorPrimaryLight},
                    new int[]{R.color.customColorPrimaryLight,
                    R.color.customColorTextPrimaryBlack,
                    R.color.customColorPrimaryDark,
                    R.color.customColorTextPrimaryWhite});
            rootLayout.setBackgroundColor(colors[0]);
            ViewCompat.setBackgroundTintList(rootLayout.findViewById(R.id.veidimontrealstickesplayer), ColorStateList.valueOf(colors[2]));
            ((TextView) rootLayout.findViewById(R.id.differencesjennyplaying)).setTextColor(colors[1]);
            ((Button) rootLayout.findViewById(R.id.veidimontrealstickesplayer)).setTextColor(colors[3]);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // In restricted mode the bottom padding around both players' play buttons is doubled.
            if (LaunchState.get(this).restricted) {
                ((LinearLayout) miniPlayerControl.findViewById(R.id.exo_play).getParent())
                        .setPadding(0, 0, 0,
                        ((LinearLayout) miniPlayerControl.findViewById(R.id.exo_play).getParent()).getPaddingBottom()
                        * 2);
                ((LinearLayout) playerView.findViewById(R.id.exo_play).getParent())
                        .setPadding(0, 0, 0,
                        ((LinearLayout) playerView.findViewById(R.id.exo_play).getParent()).getPaddingBottom()
                        * 2);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        bindFullscreenViews();
        createFullscreenDialog();
        Button button = findViewById(R.id.veidimontrealstickesplayer);
        button.setOnClickListener(view -> onPauseClicked(view));
        button.setText(StringResolver.getLocalizedString(this, R.string.CompetitionsDrylandConstructedAugustPads));
        findViewById(R.id.africadiameterchovganprimarily)
                .setOnClickListener(view -> onPlayerIconClicked(view));
        // The repeat button cycles through one and all (with off) on both the mini and full
        // player.
        miniPlayerControl.setRepeatToggleModes(RepeatModeUtil.REPEAT_TOGGLE_MODE_ONE | RepeatModeUtil.REPEAT_TOGGLE_MODE_ALL);
        playerView.setRepeatToggleModes(RepeatModeUtil.REPEAT_TOGGLE_MODE_ONE | RepeatModeUtil.REPEAT_TOGGLE_MODE_ALL);
        // Video controls hide after 3000 ms of inactivity.
        playerView.setControllerShowTimeoutMs(3000);
    }

    /**
     * Same gates as the MoPub banner. Loaded interstitials show only while visible, and failures
     * move to the next type.
     */
    public void loadMoPubInterstitial() {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            loadInterstitialByType(adPolicy.nextInterstitialType(4));
            return;
        }
        if (!moPubReady) {
            initMoPub(() -> retryMoPubInterstitial());
            return;
        }
        try {
            MoPubInterstitial interstitial = new MoPubInterstitial(this, getMoPubInterstitialId());
            interstitial.setInterstitialAdListener(new MoPubInterstitial.InterstitialAdListener() {
                @Override
                public void onInterstitialClicked(MoPubInterstitial ad) {
                    adClicked = true;
                }

                @Override
                public void onInterstitialFailed(MoPubInterstitial ad, MoPubErrorCode code) {
                    loadInterstitialByType(adPolicy.nextInterstitialType(4));
                }

                @Override
                public void onInterstitialLoaded(MoPubInterstitial ad) {
                    if (isVisible) {
                        ad.show();
                    }
                }

                @Override
                public void onInterstitialShown(MoPubInterstitial ad) {
                    NaturallyAllowWorld.this.recordAdShown();
                }

                @Override
                public void onInterstitialDismissed(MoPubInterstitial ad) {}
            });
            interstitial.load();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResumeFragments() {
        try {
            super.onResumeFragments();
            // The activity state is live again, so showInfoFragment may show dialogs.
            inBackground = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs once per activity instance. The preferences carry LaunchState's coordinates, and
     * StartApp's own splash and automatic interstitials are turned off so ads appear only when
     * requested here.
     */
    public final void initStartApp() {
        if (startAppReady) {
            return;
        }
        try {
            adPreferences = new AdPreferences().setLatitude(LaunchState.get(this).latitude)
                    .setLongitude(LaunchState.get(this).longitude);
            StartAppSDK.init(this, getStartAppId(), false);
            StartAppAd.disableSplash();
            StartAppAd.disableAutoInterstitial();
            StartAppAd.enableConsent(this, false);
            startAppReady = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a rating dialog with a 4.0 threshold. Text submitted in its form goes to
     * sendRatingFeedback.
     */
    public final void showRatingDialog() {
        RatingDialog.Builder builder = new RatingDialog.Builder(this);
        builder.title(StringResolver.getLocalizedString(this, R.string.UniversalTodayChapterFloorball));
        builder.formTitle(StringResolver.getLocalizedString(this, R.string.PowerLaptaCanoeCarbonTrying));
        builder.formHint(StringResolver.getLocalizedString(this, R.string.AnnoIntoSummer));
        builder.formCancelText(StringResolver.getLocalizedString(this, R.string.YoungerEndKeras));
        builder.formSubmitText(StringResolver.getLocalizedString(this, R.string.NightJenniferAleCambuckUppies));
        builder.positiveButtonText(StringResolver.getLocalizedString(this, R.string.SouleSoftballThreeinchdiameter));
        builder.threshold(4.0F);
        builder.onRatingBarFormSumbit(feedback -> sendRatingFeedback(feedback));
        RatingDialog dialog = builder.build();
        if (!isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Builds the main UI once startup config is in. Order matters: the adapter must exist before
     * the tab layout is linked, and titleText before setupViews and the playback restore.
     */
    public final void setupPager(boolean showPrompt) {
        backgroundPlayback = true;
        setSupportActionBar(findViewById(R.id.patrickuprightdeltionjokgu));
        TabLayout tabLayout = findViewById(R.id.davidartificialsummerearlyother);
        int[] colors = App.resolveColors(this,
                new int[]{R.attr.colorPrimary, android.R.attr.textColorPrimary,
                android.R.attr.textColorSecondary},
                new int[]{R.color.customColorPrimary,
                R.color.customColorTextPrimaryBlack,
                R.color.customColorTextSecondaryBlack});
        tabLayout.setBackgroundColor(colors[0]);
        tabLayout.setTabTextColors(colors[2], colors[1]);
        // Restricted launches get only the search tab, and the action bar is hidden.
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), LaunchState.get(this).restricted);
        (viewPager = findViewById(R.id.kindscodescalled)).setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        if (LaunchState.get(this).restricted) {
            getSupportActionBar().hide();
        }
        adContainer = findViewById(R.id.statutedifferentmovementfiberglass);
        ((TextView) findViewById(R.id.challengingcoalescejeanpatrice))
                .setText(StringResolver.getLocalizedString(this, R.string.WarGreatMarnTennis));
        (titleText = findViewById(R.id.differencesjennyplaying))
                .setOnClickListener(view -> onTitleClicked(view));
        // startApp can run more than once (for example, after a permission retry), so the receiver
        // is registered only the first time.
        if (actionReceiver == null) {
            actionReceiver = new ActionReceiver();
            LocalBroadcastManager.getInstance(this).registerReceiver(actionReceiver,
                    new IntentFilter(StringResolver.getLocalizedString(this, R.string.MakuranageDecemberMaterialsInfant)));
        }
        setupViews();
        // If the shared player is already playing (for example, after a restart), the panel is
        // restored in the mode it was using, with the first queued title.
        if (PlaybackHolder.player != null && PlaybackHolder.player.getPlayWhenReady()) {
            setPlayerVisible(PlaybackHolder.videoMode);
            if (PlaybackHolder.queue != null && PlaybackHolder.queue.size() > 0) {
                titleText.setText(PlaybackHolder.queue.get(0).title);
            }
        }
        // showPrompt is the flag StartupTask passed to the startup callback.
        if (showPrompt) {
            showRatePrompt();
        }
    }

    public void refreshToolbar(String text, boolean flag) {
        // Only redraws the toolbar; both arguments are ignored.
        findViewById(R.id.patrickuprightdeltionjokgu).invalidate();
    }

    /**
     * Moves the file scan off the main thread.
     */
    public void startLogScan() {
        new Thread(() -> scanLogFile()).start();
    }

    public void setPlayerVisible(boolean video) {
        try {
            if (playerLayout != null) {
                playerLayout.setVisibility(View.VISIBLE);
                // Video mode attaches the shared player to the full view and keeps the screen on.
                // Audio mode uses the mini control. Only one view holds the player at a time.
                if (video) {
                    miniPlayerControl.setVisibility(View.GONE);
                    miniPlayerControl.setPlayer(null);
                    playerView.setVisibility(View.VISIBLE);
                    playerView.setPlayer(PlaybackHolder.player);
                    playerView.setKeepScreenOn(true);
                    // The tag tells onConfigurationChanged to hide the rest of the layout in
                    // landscape.
                    rootLayout.setTag(1);
                } else {
                    playerView.setVisibility(View.GONE);
                    playerView.setPlayer(null);
                    miniPlayerControl.setVisibility(View.VISIBLE);
                    miniPlayerControl.setPlayer(PlaybackHolder.player);
                    rootLayout.setTag(null);
                }
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    /**
     * True when the prompt is enabled and the done flag for the stored version (the key resource
     * plus the version number) is not set. Both default to off.
     */
    public boolean shouldShowRatePrompt() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        boolean enabled = preferences.getBoolean(StringResolver.getLocalizedString(this, R.string.HistoricaPlayAffectingWhiffleFebruary),
                false);
        int version = preferences.getInt(StringResolver.getLocalizedString(this, R.string.PetecaWinterCassellInvented), 0);
        boolean done = preferences.getBoolean(StringResolver.getLocalizedString(this, R.string.OverarchingPublicaCupFestival) + version,
                false);
        return enabled && !done;
    }

    /**
     * Unforced calls load only when isInterstitialWindowElapsed allows it and more than 200 s have
     * passed since the last shown ad. Forced calls load regardless.
     */
    public void loadAdIfDue(boolean force) {
        if (!force) {
            if (isInterstitialWindowElapsed() && isLastAdOld()) {
                loadInterstitialByType(adPolicy.getInterstitialType());
            }
        } else {
            loadInterstitialByType(adPolicy.getInterstitialType());
        }
    }

    public boolean isPlayerVisible() {
        return playerLayout != null && playerLayout.getVisibility() == View.VISIBLE;
    }

    // Asks for a rating on every fifth launch; every tenth launch asks even if it was declined before
    public final void showRatePrompt() {
        try {
            if (LaunchState.get(this).restricted) {
                return;
            }
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
            boolean declined = preferences.getBoolean(StringResolver.getLocalizedString(this, R.string.MidthAppearedDictatingUnicycle),
                    false);
            // Every call counts a launch. For example, count 5 with a prior decline is skipped;
            // count 10 always prompts; count 7 goes to AppRater.
            int launchCount = incrementLaunchCount();
            boolean skip = launchCount % 10 == 0 ? false : declined;
            if (launchCount % 5 == 0 && !skip) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(StringResolver.getLocalizedString(this, R.string.CambuckCalcioUsePatins));
                builder.setMessage(StringResolver.getLocalizedString(this, R.string.AngliaeBirleyRecordedLlargues));
                builder.setNegativeButton(StringResolver.getLocalizedString(this, R.string.PodnieksBasedBrannbollPitchOrigin),
                        (dialog, which) -> onNegativeDialogClicked(dialog, which));
                builder.setNeutralButton(StringResolver.getLocalizedString(this, R.string.PlayersShepherdsInternational),
                        (dialog, which) -> onNeutralDialogClicked(preferences, dialog, which));
                builder.setPositiveButton(StringResolver.getLocalizedString(this, R.string.RelacionStraightItself),
                        (dialog, which) -> onShareConfirmed(dialog, which));
                builder.setCancelable(false);
                if (!isFinishing()) {
                    builder.show();
                }
            } else {
                AppRater.setTheme(App.getRaterTheme(AppGlobals.themeIndex));
                AppRater.app_launched(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The loading label is hidden straight away. A received banner is shown, and a failure moves
     * to the next type.
     */
    public final void loadStartAppBanner() {
        if (!startAppReady) {
            initStartApp();
        }
        try {
            showAdView(null, false);
            new Banner(this, adPreferences, new BannerListener() {
                @Override
                public void onClick(View view) {
                    adClicked = true;
                }

                @Override
                public void onFailedToReceiveAd(View view) {
                    loadBannerByType(adPolicy.nextBannerType(2));
                }

                @Override
                public void onReceiveAd(View view) {
                    showAdView(view, false);
                }

                @Override
                public void onImpression(View view) {}
            }).loadAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A received interstitial is shown only while visible. A failed load or failed display moves
     * to the next type.
     */
    public final void loadStartAppInterstitial() {
        if (!startAppReady) {
            initStartApp();
        }
        try {
            StartAppAd ad = new StartAppAd(this);
            ad.loadAd(new AdEventListener() {
                @Override
                public void onFailedToReceiveAd(com.startapp.sdk.adsbase.Ad loadedAd) {
                    loadInterstitialByType(adPolicy.nextInterstitialType(2));
                }

                @Override
                public void onReceiveAd(com.startapp.sdk.adsbase.Ad loadedAd) {
                    if (isVisible) {
                        ad.showAd(new AdDisplayListener() {
                            @Override
                            public void adClicked(com.startapp.sdk.adsbase.Ad shownAd) {
                                adClicked = true;
                            }

                            @Override
                            public void adDisplayed(com.startapp.sdk.adsbase.Ad shownAd) {
                                // Raising adClicked on display means the onResume after the ad
                                // closes does not load another interstitial.
                                adClicked = true;
                                NaturallyAllowWorld.this.recordAdShown();
                            }

                            @Override
                            public void adNotDisplayed(com.startapp.sdk.adsbase.Ad shownAd) {
                                loadInterstitialByType(adPolicy.nextInterstitialType(2));
                            }

                            @Override
                            public void adHidden(com.startapp.sdk.adsbase.Ad shownAd) {}
                        });
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void openAbout() {
        new InfoDialog(this);
    }

    public final void installApk(File file) {
        // Reads the package name from the downloaded APK so installReceiver can recognise it.
        updatePackageName = getPackageManager().getPackageArchiveInfo(App.getUpdateApkPath(this), PackageManager.GET_ACTIVITIES).packageName;
        (installFilter = new IntentFilter()).addAction(StringResolver.getLocalizedString(this,
                R.string.PredecessorLevelsMuchBallgamePermitted));
        installFilter.addDataScheme(StringResolver.getLocalizedString(this, R.string.SnakeAroundClearingBacularemThem));
        // The filter is kept so onResume can re-register and onDestroy can unregister.
        registerReceiver(installReceiver, installFilter);
        try {
            // From Android 7 the APK is passed as a content URI with a read grant; older versions
            // use a plain file URI.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Intent intent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
                intent.setData(App.getFileUri(this, file));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(intent);
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(file),
                        StringResolver.getLocalizedString(this, R.string.PicksBodiesJeuHistoricBouncing));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Position 0 is always a SearchFragment. Position 1 is a LibraryFragment only when not
     * limited, so getCount is 1 or 2.
     */
    public class TabPagerAdapter extends FragmentPagerAdapter {
        public boolean limited = false;
        public final ArrayList<Fragment> fragments;

        public TabPagerAdapter(FragmentManager fragmentManager, boolean limited) {
            super(fragmentManager);
            this.limited = limited;
            fragments = new ArrayList<>();
            Fragment searchFragment = new SearchFragment();
            searchFragment.setHasOptionsMenu(true);
            fragments.add(searchFragment);
            if (!limited) {
                Fragment libraryFragment = new LibraryFragment();
                libraryFragment.setHasOptionsMenu(true);
                fragments.add(libraryFragment);
            }
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        /**
         * Position 0's title depends on the limited flag; any other position gets the library
         * title.
         */
        @Override
        public CharSequence getPageTitle(int position) {
            if (position == 0) {
                if (limited) {
                    return StringResolver.getLocalizedString(NaturallyAllowWorld.this, R.string.CoalesceFloorThedOvalle);
                }
                return StringResolver.getLocalizedString(NaturallyAllowWorld.this, R.string.WheelchairCurrentPairVarying);
            }
            return StringResolver.getLocalizedString(NaturallyAllowWorld.this, R.string.RubberyNativeOlympicSlovakiaSport);
        }
    }

    public class ActionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing action extra reads as 0, which matches no case and does nothing.
            int action = intent.getIntExtra(StringResolver.getLocalizedString(NaturallyAllowWorld.this,
                    R.string.InchRegardlessCupDecreaseTchoukball), 0);
            SearchFragment searchFragment = NaturallyAllowWorld.this.getSearchFragment();
            LibraryFragment libraryFragment = NaturallyAllowWorld.this.getLibraryFragment();
            // 3 is download progress and 4 is conversion progress. Both carry progress, max,
            // status, title and detail extras instead of a Song.
            if (action == 3) {
                int progress = intent.getIntExtra(StringResolver.getLocalizedString(NaturallyAllowWorld.this,
                        R.string.BladeCaidMinuteDictionary), 0);
                int max = intent.getIntExtra(StringResolver.getLocalizedString(NaturallyAllowWorld.this,
                        R.string.DifferencesTubeMastersBelief), 0);
                String status = intent.getStringExtra(StringResolver.getLocalizedString(NaturallyAllowWorld.this,
                        R.string.StickballCurlingDoublecross));
                onItemProgress(
                        intent.getStringExtra(StringResolver.getLocalizedString(context, R.string.AustusTypesLaliberteKoochik)),
                        intent.getStringExtra(StringResolver.getLocalizedString(context, R.string.MinisticksMonthsClubs)),
                        max, progress, status, searchFragment, libraryFragment, context);
                return;
            }
            if (action == 4) {
                int progress = intent.getIntExtra(StringResolver.getLocalizedString(NaturallyAllowWorld.this,
                        R.string.BladeCaidMinuteDictionary), 0);
                int max = intent.getIntExtra(StringResolver.getLocalizedString(NaturallyAllowWorld.this,
                        R.string.DifferencesTubeMastersBelief), 0);
                String status = intent.getStringExtra(StringResolver.getLocalizedString(NaturallyAllowWorld.this,
                        R.string.StickballCurlingDoublecross));
                onItemConverting(
                        intent.getStringExtra(StringResolver.getLocalizedString(context, R.string.AustusTypesLaliberteKoochik)),
                        intent.getStringExtra(StringResolver.getLocalizedString(context, R.string.MinisticksMonthsClubs)),
                        max, progress, status, searchFragment, libraryFragment, context);
                return;
            }
            // All remaining actions carry a serialized Song. Codes 100 to 102 ignore it.
            Song item = (Song) intent.getSerializableExtra(StringResolver.getLocalizedString(NaturallyAllowWorld.this,
                    R.string.MedievalhistoricalEuropeNeeded));
            switch (action) {
                case 1:
                    onItemStarted(item, searchFragment, libraryFragment, NaturallyAllowWorld.this);
                    break;
                case 2:
                    onItemFinished(item, searchFragment, libraryFragment, NaturallyAllowWorld.this);
                    break;
                case 5:
                    onItemFailed(item, searchFragment, libraryFragment, NaturallyAllowWorld.this);
                    break;
                case 6:
                    onItemCancelled(item, searchFragment, libraryFragment, NaturallyAllowWorld.this);
                    break;
                case 7:
                    onItemQueued(item, searchFragment, libraryFragment, NaturallyAllowWorld.this);
                    break;
                case 8:
                    onItemPaused(item, searchFragment, libraryFragment, NaturallyAllowWorld.this);
                    break;
                case 9:
                    onItemResumed(item, searchFragment, libraryFragment, NaturallyAllowWorld.this);
                    break;
                case 10:
                    onItemRemoved(item, searchFragment, libraryFragment, NaturallyAllowWorld.this);
                    break;
                case 11:
                    onItemConverted(item, searchFragment, libraryFragment, NaturallyAllowWorld.this);
                    break;
                case 12:
                    onItemConversionFailed(item, searchFragment, libraryFragment, NaturallyAllowWorld.this);
                    break;
                case 13:
                    onItemUpdated(item, searchFragment, libraryFragment, NaturallyAllowWorld.this);
                    break;
                case 14:
                    onItemAdded(item, searchFragment, libraryFragment, NaturallyAllowWorld.this);
                    break;
                case 15:
                    onItemPlayed(searchFragment, item);
                    break;
                case 16:
                    onItemOpened(searchFragment, item);
                    break;
                case 17:
                    onItemRenamed(searchFragment, libraryFragment, item,
                            intent.getBooleanExtra(StringResolver.getLocalizedString(context,
                            R.string.FormSegwayAustusCanibucam), true),
                            intent.getStringExtra(StringResolver.getLocalizedString(context, R.string.ItselfOurPlastic)));
                    break;
                case 18:
                    onItemMoved(searchFragment, libraryFragment, item,
                            intent.getBooleanExtra(StringResolver.getLocalizedString(context,
                            R.string.FormSegwayAustusCanibucam), true),
                            intent.getStringExtra(StringResolver.getLocalizedString(context, R.string.ItselfOurPlastic)));
                    break;
                // 100 sets keep-screen-on on the full player from a boolean extra.
                case 100:
                    try {
                        NaturallyAllowWorld.this.playerView.setKeepScreenOn(intent.getBooleanExtra(StringResolver.getLocalizedString(context,
                                R.string.SchoolsPrefixedRussiaStoolballSystem), false));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // 101 sets the player title bar from a string extra.
                case 101: {
                    if (titleText != null) {
                        try {
                            titleText.setText(intent.getStringExtra(StringResolver.getLocalizedString(context,
                                    R.string.SchoolsPrefixedRussiaStoolballSystem)));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                }
                // 102 shows the panel when the boolean extra is true, in video mode if the second
                // flag is set, and hides it otherwise.
                case 102:
                    try {
                        if (intent.getBooleanExtra(StringResolver.getLocalizedString(context,
                                R.string.SchoolsPrefixedRussiaStoolballSystem), false)) {
                            NaturallyAllowWorld.this.setPlayerVisible(intent.getBooleanExtra(StringResolver.getLocalizedString(context,
                                    R.string.SurveyHandcarvedTestQuidditch), false));
                            break;
                        }
                        NaturallyAllowWorld.this.hidePlayer();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    public class ProgressReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                int state = extras.getInt(StringResolver.getLocalizedString(NaturallyAllowWorld.this,
                        R.string.InchRegardlessCupDecreaseTchoukball));
                // Every state is stored so a later updateInstallUi call sees the latest one.
                downloadState = state;
                // 7344 is a progress tick that only moves the bar. Every other state reconfigures
                // the buttons.
                if (state == 7344) {
                    progressBar.setProgress(extras.getInt(StringResolver.getLocalizedString(NaturallyAllowWorld.this,
                            R.string.BladeCaidMinuteDictionary)));
                } else {
                    updateInstallUi(state);
                }
            }
        }
    }
}
