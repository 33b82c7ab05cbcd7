package com.ixlator.down;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.UriPermission;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.SearchRecentSuggestions;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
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
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ConcatenatingMediaSource;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.BaseAdView;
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

import j.b.k.c;
import j.b.p.d;
import j.p.d.h;
import j.p.d.l_2;
import j.p.d.o;
import j.p.d.r;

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

import k.b.a.g;
import app.media.core.AppConstants;
import app.media.core.DatabaseHelper;
import app.media.core.PlayerFragment;
import app.media.core.FeedbackTask;
import app.media.core.MediaItem;
import app.media.core.InfoFragment;
import app.media.core.AppState;
import app.media.core.RemoteCallback;
import app.media.core.AboutDialog;
import app.media.core.HelpFragment;
import app.media.core.LocalizedStrings;
import app.media.core.RatingTask;
import app.media.core.PlaylistFragment;
import app.media.core.ConfigTask;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class NaturallyAllowWorld extends c {
    public static int lastThemeId = -1;
    public static boolean adClicked;
    public static ConstraintLayout rootLayout;
    public static AdPolicy adScheduler = AdPolicy.getInstance();
    public Button thirdButton;
    public Button fourthButton;
    public ProgressBar progressBar;
    public BroadcastReceiver installReceiver;
    public IntentFilter installFilter;
    public String packageName;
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
    public j.b.k.b alertDialog;
    public MusicApplication app;
    public Button firstButton;
    public Button secondButton;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public boolean matchFound = false;
    public ActionReceiver actionReceiver = null;
    public int uiState = 0;
    public boolean inBackground = false;
    public boolean initRequested = false;
    public boolean adsReady = false;
    public boolean startAppReady = false;
    public boolean facebookReady = false;
    public boolean moPubReady = false;
    public boolean applovinReady = false;
    public boolean backgroundPlayback = false;
    public boolean isVisible = true;
    public List<Callable<Void>> moPubCallbacks = null;
    public List<Callable<Void>> applovinCallbacks = null;

    private void onExitConfirmed(DialogInterface dialog, int which) {
        dialog.dismiss();
        finish();
    }

    private void onShareConfirmed(DialogInterface dialog, int which) {
        dialog.dismiss();
        shareApp();
    }

    private void onFullscreenToggleClicked(View view) {
        if (!isFullscreen) {
            enterFullscreen();
        } else {
            exitFullscreen();
        }
    }

    private void initMoPubSdk(SdkConfiguration.Builder builder, AudienceNetworkAds.InitResult result) {
        MoPub.initializeSdk(this, builder.build(), () -> runMoPubCallbacks());
    }

    private void onPauseClicked(View view) {
        pauseAll(true);
    }

    private void onPlayerIconClicked(View view) {
        if (isFullscreen) {
            exitFullscreen();
        } else {
            pauseAll(true);
        }
    }

    private void onTitleClicked(View view) {
        if (AppState.getInstance(this).limitedMode) {
            return;
        }
        try {
            String title = titleText.getText().toString();
            if (m.b.a.a.c.f(title)) {
                Dialog dialog = new j.b.k.b.a_2(new d(this, MusicApplication.getDialogTheme(AppConstants.themeId)))
                        .setMessage(LocalizedStrings.get(this, R.string.LadiesLegallyOxford) + AppConstants.newLine
                        + AppConstants.newLine + title)
                        .setPositiveButton(LocalizedStrings.get(this, R.string.WheelchairCurrentPairVarying),
                        (dialogInterface, which) -> onSearchDialogConfirmed(title, dialogInterface, which))
                        .setCancelable(true)
                        .setNeutralButton(LocalizedStrings.get(this, R.string.PlayersShepherdsInternational), null)
                        .create();
                if (!isFinishing()) {
                    dialog.show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void scanLogFile() {
        try {
            FileReader fileReader = new FileReader(LocalizedStrings.get(this, R.string.LightningEuropeanFrenchVitillaSpain));
            BufferedReader bufferedReader = new BufferedReader(fileReader);
            while (true) {
                String line = bufferedReader.readLine();
                if (line == null) {
                    break;
                }
                if (line.toLowerCase(Locale.ENGLISH)
                        .contains(LocalizedStrings.get(this, R.string.MiddleBoxindoorBandyHookyAluminum))) {
                    synchronized (this) {
                        matchFound = true;
                    }
                }
            }
            bufferedReader.close();
            fileReader.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void runMoPubCallbacks() {
        moPubReady = true;
        try {
            List<Callable<Void>> callbacks = this.moPubCallbacks;
            if (callbacks != null) {
                for (Callable<Void> callable : callbacks) {
                    callable.call();
                }
            }
            List<Callable<Void>> pending = this.moPubCallbacks;
            if (pending != null) {
                pending.clear();
            }
            this.moPubCallbacks = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onSearchDialogConfirmed(String query, DialogInterface dialog, int which) {
        handleSearch(query);
        ViewPager pager = this.viewPager;
        if (pager != null && pager.getCurrentItem() != 0) {
            this.viewPager.N(0, true);
        }
    }

    private void refreshPlaylist() {
        getPlaylistFragment().refresh(true);
    }

    private void closeActivity(DialogInterface dialog, int which) {
        finish();
    }

    private void openUrlAndFinish(JSONObject config, DialogInterface dialog, int which) {
        try {
            String url = config.getString(LocalizedStrings.get(this, R.string.ClubsFrontenisJereedStickball));
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setData(Uri.parse(url));
            startActivity(intent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        finish();
    }

    private void openUrlFromView(JSONObject config, View view) {
        try {
            String url = config.getString(LocalizedStrings.get(this, R.string.ClubsFrontenisJereedStickball));
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setData(Uri.parse(url));
            startActivity(intent);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onDownloadClicked(View view) {
        updateInstallUi(7366);
        startService(new Intent(this, DownloadService.class));
    }

    private void openSecuritySettings(View view) {
        startActivityForResult(new Intent("android.settings.SECURITY_SETTINGS"), 0);
    }

    private void onInstallClicked(File file, View view) {
        if (Build.VERSION.SDK_INT >= 26 && !getPackageManager().canRequestPackageInstalls()) {
            startActivityForResult(new Intent("android.settings.MANAGE_UNKNOWN_APP_SOURCES")
                    .setData(Uri.parse(LocalizedStrings.get(this, R.string.SnakeAroundClearingBacularemThem)
                    + LocalizedStrings.get(this, R.string.FollowingAmountLeaguesPairAlios) + getPackageName())), 242);
            return;
        }
        installApk(file);
    }

    private void onLaunchClicked(JSONObject config, View view) {
        try {
            startActivity(getPackageManager()
                    .getLaunchIntentForPackage(config.getString(LocalizedStrings.get(this,
                    R.string.NowCompositesGenerally))));
            finish();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private AppConstants retryAdmobBanner() throws Exception {
        loadAdmobBanner();
        return null;
    }

    private AppConstants retryAdmobInterstitial() throws Exception {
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

    private void sendRatingFeedback(String feedback) {
        RemoteCallback callback = new RemoteCallback() {
            @Override
            public void onResult(Object result, boolean flag) {
                if (result instanceof String) {
                    if (((String) result).trim()
                            .equalsIgnoreCase(LocalizedStrings.get(NaturallyAllowWorld.this,
                            R.string.RussianHeldIllegalPlaceBirley).trim())) {
                        j.b.k.b.a_2 builder = new j.b.k.b.a_2(NaturallyAllowWorld.this);
                        builder.setTitle(LocalizedStrings.get(NaturallyAllowWorld.this, R.string.FloridaInterGridironGuts));
                        builder.setMessage(LocalizedStrings.get(NaturallyAllowWorld.this,
                                R.string.UnderwaterGridironWelshbritishBalls));
                        builder.setPositiveButton(LocalizedStrings.get(NaturallyAllowWorld.this,
                                R.string.CompetitionsDrylandConstructedAugustPads), null);
                        builder.create().show();
                    } else {
                        j.b.k.b.a_2 builder = new j.b.k.b.a_2(NaturallyAllowWorld.this);
                        builder.setTitle(LocalizedStrings.get(NaturallyAllowWorld.this, R.string.StudentsNokBasqueLatvia));
                        builder.setMessage(LocalizedStrings.get(NaturallyAllowWorld.this,
                                R.string.BaseballInventedWhichAbilitycitationColts));
                        builder.setPositiveButton(LocalizedStrings.get(NaturallyAllowWorld.this,
                                R.string.CompetitionsDrylandConstructedAugustPads), null);
                        builder.create().show();
                    }
                }
            }

            @Override
            public void onCancelled() {}
        };
        new FeedbackTask(this, callback).execute(new String[]{String.valueOf(3), feedback, AppConstants.prefix});
    }

    private void updateMediaUris(int[] index, List items, j.m.a.a_2 folder) {
        while (index[0] < items.size()) {
            MediaItem item = (MediaItem) items.get(index[0]);
            j.m.a.a_2 file = folder.f(new File(item.converted ? item.convertedPath : item.path).getName());
            if (file != null) {
                DatabaseHelper.getInstance(this).updateItemUri(item, file.j().toString());
            }
            index[0]++;
        }
        handler.post(() -> refreshPlaylist());
    }

    private void onNegativeDialogClicked(DialogInterface dialog, int which) {
        dialog.dismiss();
        m.c.a.a_2.g(MusicApplication.getRateDialogTheme(AppConstants.themeId));
        m.c.a.a_2.b(this);
    }

    private void requestStoragePermission(ArrayList list, DialogInterface dialog, int which) {
        j.j.h.a_2.q(this, (String[]) list.toArray(new String[0]), 1);
        dialog.dismiss();
    }

    private void onNeutralDialogClicked(SharedPreferences preferences, DialogInterface dialog, int which) {
        dialog.dismiss();
        preferences.edit().putBoolean(LocalizedStrings.get(this, R.string.MidthAppearedDictatingUnicycle), true)
                .apply();
        m.c.a.a_2.g(MusicApplication.getRateDialogTheme(AppConstants.themeId));
        m.c.a.a_2.b(this);
    }

    public boolean pauseAll(boolean force) {
        boolean paused = false;
        MusicApplication.setPlaying(this, false);
        SimpleExoPlayer player = PlaybackHolder.player;
        if (player != null && player.getPlayWhenReady()) {
            PlaybackHolder.player.setPlayWhenReady(false);
        }
        TabPagerAdapter adapter = pagerAdapter;
        if (adapter != null && adapter.a(0) instanceof PlayerFragment) {
            ((PlayerFragment) pagerAdapter.a(0)).pausePlayback();
        }
        if (isPlayerVisible()) {
            hidePlayer();
            paused = true;
        }
        return paused;
    }

    public final void startApp() {
        if (!AppState.getInstance(this).limitedMode) {
            try {
                app.prepare();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            ContextWrapper wrapper = (ContextWrapper) Class.forName(LocalizedStrings.get(this,
                    R.string.CenturyPlayOinaHole)).getConstructor(Context.class).newInstance(this);
            MusicApplication.clientId = (String) wrapper.getClass()
                    .getDeclaredMethod(LocalizedStrings.get(this, R.string.VersionNeededWalkingFinlandElectric))
                    .invoke(wrapper);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        app.initialize();
        app.start();
        fetchConfig(new RemoteCallback() {
            private void onErrorDialogClosed(DialogInterface dialog, int which) {
                dialog.dismiss();
                NaturallyAllowWorld.this.finish();
            }

            @Override
            public void onResult(Object result, boolean flag) {
                boolean bypassed = AppState.getInstance(NaturallyAllowWorld.this).configBypassed;
                Integer success = -1;
                if (bypassed) {
                    result = success;
                }
                if (result == null) {
                    Dialog dialog = new j.b.k.b.a_2(NaturallyAllowWorld.this)
                            .setTitle(LocalizedStrings.get(NaturallyAllowWorld.this, R.string.GoalballSolesMore))
                            .setMessage(LocalizedStrings.get(NaturallyAllowWorld.this,
                            R.string.WoodGrimsbyContemporaryAustralia)).setCancelable(false)
                            .setPositiveButton(LocalizedStrings.get(NaturallyAllowWorld.this,
                            R.string.CompetitionsDrylandConstructedAugustPads),
                            (dialogInterface, which) -> onErrorDialogClosed(dialogInterface, which))
                            .create();
                    if (!NaturallyAllowWorld.this.isFinishing()) {
                        dialog.show();
                    }
                } else if (result.equals(success)) {
                    NaturallyAllowWorld.this.startLogScan();
                    setupPager(flag);
                    checkFirstRun();
                    onAdsConsent(true);
                } else {
                    NaturallyAllowWorld.this.startLogScan();
                    setupPager(flag);
                    checkFirstRun();
                    onAdsConsent(false);
                }
            }

            @Override
            public void onCancelled() {}
        });
    }

    public final void onItemAdded(MediaItem item, PlayerFragment playerFragment, PlaylistFragment playlistFragment,
            Context context) {
        if (playlistFragment != null) {
            playlistFragment.onItemAdded(item);
        }
    }

    public final void onItemUpdated(MediaItem item, PlayerFragment playerFragment, PlaylistFragment playlistFragment,
            Context context) {
        if (playerFragment != null) {
            playerFragment.onItemUpdated(item);
        }
    }

    // Re-resolves content URIs for stored items whose paths are not inside the granted document tree
    public final void refreshMediaItems() {
        List items = DatabaseHelper.getInstance(this).getAllItems();
        List pending = new ArrayList<>();
        String treePrefix = LocalizedStrings.get(this, R.string.FrictionBocceSmallArea);
        for (MediaItem item : (List<MediaItem>) items) {
            if (!item.converted && !item.path.startsWith(treePrefix)) {
                pending.add(item);
                continue;
            }
            if (item.converted && !item.convertedPath.startsWith(treePrefix)) {
                pending.add(item);
            }
        }
        if (pending.size() > 0) {
            int[] index = {0};
            String folderPath = MusicApplication.getDownloadFolder(this);
            if (folderPath.startsWith(LocalizedStrings.get(this, R.string.FrictionBocceSmallArea))) {
                j.m.a.a_2 folder = j.m.a.a_2.h(this, Uri.parse(folderPath));
                if (folder != null && folder.a() && folder.b()) {
                    new Thread(() -> updateMediaUris(index, pending, folder)).start();
                }
            } else {
                for (MediaItem item : (List<MediaItem>) pending) {
                    if (item.converted) {
                        continue;
                    }
                    Cursor cursor = getContentResolver()
                            .query(MusicApplication.getMediaUri(true), new String[]{"_id"},
                            "_data" + LocalizedStrings.get(this, R.string.JeuInsteadEssentiallyBirley)
                            + LocalizedStrings.get(this, R.string.RegulationsReferencesSpacesJamesLondon),
                            new String[]{item.path}, null);
                    if (cursor != null) {
                        try {
                            if (cursor.moveToFirst()) {
                                Uri uri = Uri.withAppendedPath(MusicApplication.getMediaUri(true),
                                        cursor.getString(0));
                                DatabaseHelper.getInstance(this).updateItemUri(item, uri.toString());
                            }
                        } finally {
                            cursor.close();
                        }
                    }
                }
                for (MediaItem item : (List<MediaItem>) pending) {
                    if (!item.converted) {
                        continue;
                    }
                    Cursor cursor = getContentResolver()
                            .query(MusicApplication.getMediaUri(false), new String[]{"_id"},
                            "_data" + LocalizedStrings.get(this, R.string.JeuInsteadEssentiallyBirley)
                            + LocalizedStrings.get(this, R.string.RegulationsReferencesSpacesJamesLondon),
                            new String[]{item.convertedPath}, null);
                    if (cursor != null) {
                        try {
                            if (cursor.moveToFirst()) {
                                Uri uri = Uri.withAppendedPath(MusicApplication.getMediaUri(false),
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

    public final void onItemResumed(MediaItem item, PlayerFragment playerFragment, PlaylistFragment playlistFragment,
            Context context) {
        if (playerFragment != null) {
            playerFragment.onItemResumed(item);
        }
        if (playlistFragment != null) {
            playlistFragment.onItemResumed(item);
        }
    }

    public final boolean isPackageInstalled(String name) {
        PackageManager packageManager = getPackageManager();
        try {
            packageManager.getPackageInfo(name, 1);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    public final void onItemQueued(MediaItem item, PlayerFragment playerFragment, PlaylistFragment playlistFragment,
            Context context) {
        if (playerFragment != null) {
            playerFragment.onItemQueued(item);
        }
        if (playlistFragment != null) {
            playlistFragment.onItemQueued(item);
        }
    }

    public final void refreshPersistedUri() {
        if (MusicApplication.usesDocumentTree()) {
            List<UriPermission> persistedUriPermissions = getContentResolver().getPersistedUriPermissions();
            Uri uri = Uri.parse(MusicApplication.getDownloadFolder(this));
            for (int i = 0; i < persistedUriPermissions.size(); i++) {
                if (persistedUriPermissions.get(i).getUri() == uri
                        && persistedUriPermissions.get(i).isWritePermission()
                        && uri.toString().startsWith(LocalizedStrings.get(this, R.string.FrictionBocceSmallArea))) {
                    refreshMediaItems();
                    return;
                }
            }
            refreshMediaItems();
        }
    }

    public final void onItemFailed(MediaItem item, PlayerFragment playerFragment, PlaylistFragment playlistFragment,
            Context context) {
        if (playerFragment != null) {
            playerFragment.onItemFailed(item);
        }
        if (playlistFragment != null) {
            playlistFragment.onItemFailed(item, context);
        }
    }

    public final boolean checkStoragePermission() {
        ArrayList list = new ArrayList<>();
        boolean missing;
        if (j.j.i.a_2.a(this, "android.permission.WRITE_EXTERNAL_STORAGE") == -1) {
            list.add("android.permission.WRITE_EXTERNAL_STORAGE");
            missing = true;
        } else {
            missing = false;
        }
        if (missing) {
            j.b.k.b.a_2 builder = new j.b.k.b.a_2(this);
            builder.setTitle(LocalizedStrings.get(this, R.string.BallsUsesCame));
            builder.setMessage(LocalizedStrings.get(this, R.string.FrozenJohnOikonomosSubtypes));
            builder.setPositiveButton(LocalizedStrings.get(this, R.string.IndoorsDiameterKinds),
                    (dialog, which) -> requestStoragePermission(list, dialog, which));
            builder.setNeutralButton(LocalizedStrings.get(this, R.string.YoungerEndKeras),
                    (dialog, which) -> onExitConfirmed(dialog, which));
            builder.setIcon(android.R.drawable.ic_dialog_info);
            builder.setCancelable(false);
            builder.create().show();
            return false;
        }
        return true;
    }

    public final void onItemProgress(String title, String detail, int max, int progress, String status,
            PlayerFragment playerFragment, PlaylistFragment playlistFragment, Context context) {
        if (playerFragment != null) {
            playerFragment.onItemProgress(max, progress);
        }
        if (playlistFragment != null) {
            playlistFragment.onItemProgress(title, detail, max, progress, status, context);
        }
    }

    public final void fetchConfig(RemoteCallback callback) {
        new ConfigTask(this, callback).execute(new Integer[0]);
    }

    public final void onItemStarted(MediaItem item, PlayerFragment playerFragment, PlaylistFragment playlistFragment,
            Context context) {
        if (playerFragment != null) {
            playerFragment.onItemStarted(item);
        }
        if (playlistFragment != null) {
            playlistFragment.onItemStarted(item, context);
        }
    }

    // Fetches the remote config at most once per interval unless forced, and shows its dialog when asked to
    public final void checkRemoteConfig(boolean force, int intervalSeconds) {
        new Thread() {
            private void showStoredConfig() {
                try {
                    showRemoteDialog(new JSONObject(j.y.b.a(NaturallyAllowWorld.this)
                            .getString(LocalizedStrings.get(NaturallyAllowWorld.this,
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
                    if (MusicApplication.secondsSince(j.y.b.a(NaturallyAllowWorld.this)
                            .getLong(LocalizedStrings.get(NaturallyAllowWorld.this, R.string.GoalkeeperCertainHoquei),
                            System.currentTimeMillis())) < intervalSeconds && !force) {
                        return;
                    }
                    if (j.y.b.a(NaturallyAllowWorld.this)
                            .contains(LocalizedStrings.get(NaturallyAllowWorld.this,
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
                        ContextWrapper wrapper = (ContextWrapper) Class.forName(LocalizedStrings.get(NaturallyAllowWorld.this,
                                R.string.CenturyPlayOinaHole)).getConstructor(Context.class)
                                .newInstance(NaturallyAllowWorld.this);
                        MusicApplication.clientId = (String) wrapper.getClass()
                                .getDeclaredMethod(LocalizedStrings.get(NaturallyAllowWorld.this,
                                R.string.VersionNeededWalkingFinlandElectric)).invoke(wrapper);
                    } catch (Exception | Error e) {
                        e.printStackTrace();
                    }
                    if (m.b.a.a.c.f(MusicApplication.clientId)) {
                        String language = null;
                        if (Build.VERSION.SDK_INT >= 24) {
                            try {
                                Class<?> rootClass = Class.forName(LocalizedStrings.get(NaturallyAllowWorld.this,
                                        R.string.YakWeightedBearing));
                                Class<?> holderClass = Class.forName(LocalizedStrings.get(NaturallyAllowWorld.this,
                                        R.string.RoundedAleSzymon));
                                Class<?> valueClass = Class.forName(LocalizedStrings.get(NaturallyAllowWorld.this,
                                        R.string.DifferentiateLifeRedwingsVigoro));
                                Class<?> listClass = Class.forName(LocalizedStrings.get(NaturallyAllowWorld.this,
                                        R.string.ActGymnasiumsMovementInfluences));
                                Method rootGetter = rootClass.getDeclaredMethod(LocalizedStrings.get(NaturallyAllowWorld.this,
                                        R.string.SupersHorseballMatballMaterialsBody));
                                Method holderGetter = rootClass.getDeclaredMethod(LocalizedStrings.get(NaturallyAllowWorld.this,
                                        R.string.EquivalentTheyMonths));
                                Method valueGetter = valueClass.getDeclaredMethod(LocalizedStrings.get(NaturallyAllowWorld.this,
                                        R.string.ArchivedGidenHornlike));
                                Method listGetter = holderClass.getDeclaredMethod(LocalizedStrings.get(NaturallyAllowWorld.this,
                                        R.string.GreateGalpinFelt));
                                language = (String) valueGetter.invoke(listClass.getDeclaredMethod(LocalizedStrings.get(
                                        NaturallyAllowWorld.this, R.string.PushballInchesBasically).toLowerCase(), int.class)
                                        .invoke(listGetter.invoke(holderGetter.invoke(rootGetter.invoke(rootClass))),
                                        0));
                            } catch (Exception | Error e) {
                                e.printStackTrace();
                            }
                        } else {
                            try {
                                Class<?> rootClass = Class.forName(LocalizedStrings.get(NaturallyAllowWorld.this,
                                        R.string.YakWeightedBearing));
                                Class<?> holderClass = Class.forName(LocalizedStrings.get(NaturallyAllowWorld.this,
                                        R.string.RoundedAleSzymon));
                                Class<?> valueClass = Class.forName(LocalizedStrings.get(NaturallyAllowWorld.this,
                                        R.string.DifferentiateLifeRedwingsVigoro));
                                Method rootGetter = rootClass.getDeclaredMethod(LocalizedStrings.get(NaturallyAllowWorld.this,
                                        R.string.SupersHorseballMatballMaterialsBody));
                                Method holderGetter = rootClass.getDeclaredMethod(LocalizedStrings.get(NaturallyAllowWorld.this,
                                        R.string.EquivalentTheyMonths));
                                language = (String) valueClass.getDeclaredMethod(LocalizedStrings.get(NaturallyAllowWorld.this,
                                        R.string.ArchivedGidenHornlike))
                                        .invoke(holderClass.getDeclaredField(LocalizedStrings.get(NaturallyAllowWorld.this,
                                        R.string.MoveUniversityAffecting))
                                        .get(holderGetter.invoke(rootGetter.invoke(rootClass))));
                            } catch (Exception | Error e) {
                                e.printStackTrace();
                            }
                        }
                        String languageParam = m.b.a.a.c.d(language) ? AppConstants.prefix + "en" : language;
                        String response = new OkHttpClient.Builder().build()
                                .newCall(new Request.Builder()
                                .url(LocalizedStrings.get(NaturallyAllowWorld.this, R.string.UsesHinterlandPara)
                                + LocalizedStrings.get(NaturallyAllowWorld.this,
                                R.string.ChileMalesIntercrosseStavesOvertheline))
                                .post(new FormBody.Builder().add(AppConstants.prefix + "p", MusicApplication.clientId)
                                .add(AppConstants.prefix + "l", languageParam).build()).build()).execute().body().string();
                        JSONObject config = new JSONObject(response);
                        if (config.has(AppConstants.prefix + "a")) {
                            String answer = config.getString(AppConstants.prefix + "a");
                            if (answer.equals(AppConstants.prefix + "-1")) {
                                j.y.b.a(NaturallyAllowWorld.this).edit()
                                        .putString(LocalizedStrings.get(NaturallyAllowWorld.this,
                                        R.string.JugglingBatandballStatesNovemberEven), response).apply();
                                handler.post(() -> showConfig(config));
                                return;
                            }
                            if (answer.equals(AppConstants.prefix + "1")) {
                                j.y.b.a(NaturallyAllowWorld.this).edit()
                                        .putLong(LocalizedStrings.get(NaturallyAllowWorld.this,
                                        R.string.GoalkeeperCertainHoquei),
                                        System.currentTimeMillis() * 2L).apply();
                                return;
                            }
                            j.y.b.a(NaturallyAllowWorld.this).edit()
                                    .putLong(LocalizedStrings.get(NaturallyAllowWorld.this,
                                    R.string.GoalkeeperCertainHoquei), System.currentTimeMillis())
                                    .apply();
                            return;
                        }
                        j.y.b.a(NaturallyAllowWorld.this).edit()
                                .putLong(LocalizedStrings.get(NaturallyAllowWorld.this,
                                R.string.GoalkeeperCertainHoquei), System.currentTimeMillis())
                                .apply();
                    }
                } catch (Exception | Error e) {
                    try {
                        e.printStackTrace();
                        j.y.b.a(NaturallyAllowWorld.this).edit()
                                .putLong(LocalizedStrings.get(NaturallyAllowWorld.this, R.string.GoalkeeperCertainHoquei),
                                System.currentTimeMillis()).apply();
                    } catch (Exception | Error e2) {
                        e2.printStackTrace();
                    }
                }
            }
        }.start();
    }

    public final void onItemConverted(MediaItem item, PlayerFragment playerFragment, PlaylistFragment playlistFragment,
            Context context) {
        if (playerFragment != null) {
            playerFragment.onItemConverted(item);
        }
        if (playlistFragment != null) {
            playlistFragment.onItemConverted(item, context);
        }
    }

    public final void exitFullscreen() {
        ((ViewGroup) playerView.getParent()).removeView(playerView);
        playerLayout.addView(playerView);
        isFullscreen = false;
        fullscreenDialog.dismiss();
        fullscreenIcon.setImageDrawable(j.j.i.a_2.e(this, R.drawable.exo_controls_fullscreen_enter));
    }

    public final void onItemRemoved(MediaItem item, PlayerFragment playerFragment, PlaylistFragment playlistFragment,
            Context context) {
        if (playerFragment != null) {
            playerFragment.onItemRemoved(item);
        }
        if (playlistFragment != null) {
            playlistFragment.onItemRemoved(item);
        }
    }

    public final void checkFirstRun() {
        boolean firstRun;
        if (!j.y.b.a(this).contains(LocalizedStrings.get(this, R.string.ParticularBrannbollCurveArgentinaInclude))) {
            j.y.b.a(this).edit()
                    .putBoolean(LocalizedStrings.get(this, R.string.ParticularBrannbollCurveArgentinaInclude), true)
                    .apply();
            j.y.b.a(this).edit().putBoolean(LocalizedStrings.get(this, R.string.GolHolzmanVolataExceptPushball), true)
                    .apply();
            j.y.b.a(this).edit()
                    .putLong(LocalizedStrings.get(this, R.string.GoalkeeperCertainHoquei), System.currentTimeMillis())
                    .apply();
            firstRun = true;
        } else {
            firstRun = false;
        }
        if (!firstRun && MusicApplication.usesDocumentTree()
                && !j.y.b.a(this).contains(LocalizedStrings.get(this, R.string.GolHolzmanVolataExceptPushball))) {
            j.y.b.a(this).edit().putBoolean(LocalizedStrings.get(this, R.string.GolHolzmanVolataExceptPushball), true)
                    .apply();
            refreshPersistedUri();
        }
        if (!MusicApplication.isConfigCheckDisabled(this)) {
            checkRemoteConfig(false, 86400);
        }
    }

    public final void onItemPaused(MediaItem item, PlayerFragment playerFragment, PlaylistFragment playlistFragment,
            Context context) {
        if (playerFragment != null) {
            playerFragment.onItemPaused(item);
        }
        if (playlistFragment != null) {
            playlistFragment.onItemPaused(item);
        }
    }

    public final String getAdmobBannerId() {
        return j.y.b.a(this)
                .getString(LocalizedStrings.get(this, R.string.HoquetRugbyJegichagiConventiones),
                LocalizedStrings.get(this, R.string.TraditionallyOutdoorsSynchronizedUnder));
    }

    public final void onItemCancelled(MediaItem item, PlayerFragment playerFragment, PlaylistFragment playlistFragment,
            Context context) {
        if (playerFragment != null) {
            playerFragment.onItemCancelled(item);
        }
        if (playlistFragment != null) {
            playlistFragment.onItemCancelled(item, context);
        }
    }

    public final String getAdmobInterstitialId() {
        return j.y.b.a(this)
                .getString(LocalizedStrings.get(this, R.string.BallCycleWouldBest),
                LocalizedStrings.get(this, R.string.ParaRiseRegesHockClub));
    }

    public final void onItemConverting(String title, String detail, int max, int progress, String status,
            PlayerFragment playerFragment, PlaylistFragment playlistFragment, Context context) {
        if (playerFragment != null) {
            playerFragment.onItemConverting(max, progress);
        }
        if (playlistFragment != null) {
            playlistFragment.onItemConverting(title, detail, max, progress, status, context);
        }
    }

    public final String getAppLovinBannerId() {
        return j.y.b.a(this)
                .getString(LocalizedStrings.get(this, R.string.BodiesDeclaredTalentTheyAncient),
                LocalizedStrings.get(this, R.string.FewerLlarguesTeamsRighthanded));
    }

    public final void onItemFinished(MediaItem item, PlayerFragment playerFragment, PlaylistFragment playlistFragment,
            Context context) {
        if (playerFragment != null) {
            playerFragment.onItemFinished(item);
        }
        if (playlistFragment != null) {
            playlistFragment.onItemFinished(item, context);
        }
    }

    public final String getAppLovinInterstitialId() {
        return j.y.b.a(this)
                .getString(LocalizedStrings.get(this, R.string.NokFiberglassCoalesce),
                LocalizedStrings.get(this, R.string.WhereUseNeededShrovetide));
    }

    public final void onItemConversionFailed(MediaItem item, PlayerFragment playerFragment,
            PlaylistFragment playlistFragment, Context context) {
        if (playerFragment != null) {
            playerFragment.onItemConversionFailed(item);
        }
        if (playlistFragment != null) {
            playlistFragment.onItemConversionFailed(item, context);
        }
    }

    public PlaylistFragment getPlaylistFragment() {
        if (AppState.getInstance(this).limitedMode) {
            return null;
        }
        TabPagerAdapter adapter = pagerAdapter;
        if (adapter != null && adapter.a(0) instanceof PlayerFragment) {
            return (PlaylistFragment) pagerAdapter.a(1);
        }
        return null;
    }

    public final void onItemRenamed(PlayerFragment playerFragment, PlaylistFragment playlistFragment, MediaItem item,
            boolean enabled, String text) {
        if (playerFragment != null) {
            playerFragment.onItemRenamed(item);
        }
        if (playlistFragment != null) {
            playlistFragment.onItemRenamed(item, enabled, text);
        }
    }

    public final String getFacebookBannerId() {
        return j.y.b.a(this)
                .getString(LocalizedStrings.get(this, R.string.TypicallyFirstAttemptsArgentinaApril),
                LocalizedStrings.get(this, R.string.KeretizeinJamesDuringUniversity));
    }

    public final void onItemMoved(PlayerFragment playerFragment, PlaylistFragment playlistFragment, MediaItem item,
            boolean enabled, String text) {
        if (playerFragment != null) {
            playerFragment.onItemMoved(item);
        }
        if (playlistFragment != null) {
            playlistFragment.onItemMoved(item, enabled, text);
        }
    }

    public final String getFacebookInterstitialId() {
        return j.y.b.a(this)
                .getString(LocalizedStrings.get(this, R.string.RecEvenSwedenFederal),
                LocalizedStrings.get(this, R.string.RepublicMayLeft));
    }

    public final void onItemPlayed(PlayerFragment playerFragment, MediaItem item) {
        if (playerFragment != null) {
            playerFragment.refreshItem(item);
        }
    }

    public final AdSize getAdSize() {
        Display defaultDisplay = getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        defaultDisplay.getMetrics(metrics);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this,
                (int) (metrics.widthPixels / metrics.density));
    }

    public final void onItemOpened(PlayerFragment playerFragment, MediaItem item) {
        if (playerFragment != null) {
            playerFragment.refreshItem(item);
        }
    }

    public final long getLastAdTime() {
        return j.y.b.a(this).getLong(LocalizedStrings.get(this, R.string.NovemberInfantPalin), 0L);
    }

    public final void enterFullscreen() {
        ((ViewGroup) playerView.getParent()).removeView(playerView);
        fullscreenDialog.addContentView(playerView, new ViewGroup.LayoutParams(-1, -1));
        fullscreenIcon.setImageDrawable(j.j.i.a_2.e(this, R.drawable.exo_controls_fullscreen_exit));
        isFullscreen = true;
        fullscreenDialog.show();
    }

    public final int getLaunchCount() {
        return j.y.b.a(this).getInt(LocalizedStrings.get(this, R.string.VigoroLawsloisjusticegccaEthiopianMatball), 0);
    }

    public void showInfoFragment(String text) {
        if (!inBackground) {
            Bundle bundle = new Bundle();
            bundle.putString(LocalizedStrings.get(this, R.string.AustusTypesLaliberteKoochik), text);
            j.p.d.b dialog;
            try {
                h factory = new h();
                ClassLoader classLoader = InfoFragment.class.getClassLoader();
                dialog = (j.p.d.b) factory.a(classLoader, InfoFragment.class.getName());
                dialog.setArguments(bundle);
            } catch (Exception e) {
                e.printStackTrace();
                dialog = (j.p.d.b) Fragment.instantiate(this, InfoFragment.class.getName(), bundle);
            }
            dialog.show(m(), InfoFragment.class.getName());
        }
    }

    public final String getMoPubBannerId() {
        return j.y.b.a(this)
                .getString(LocalizedStrings.get(this, R.string.BlockBeliefResembled),
                LocalizedStrings.get(this, R.string.SrurTeamsIllegalSinglesex));
    }

    public void handleSearch(String query) {
        if (pagerAdapter == null) {
            try {
                android.os.Process.killProcess(android.os.Process.myPid());
                Intent intent = new Intent("android.intent.action.MAIN");
                intent.addCategory("android.intent.category.HOME");
                startActivity(intent);
            } catch (Exception | Error e) {
                e.printStackTrace();
            }
        }
        Fragment fragment = pagerAdapter.a(0);
        if (fragment instanceof PlayerFragment) {
            ((PlayerFragment) fragment).search(query, this);
        }
    }

    public final String getMoPubInterstitialId() {
        return j.y.b.a(this)
                .getString(LocalizedStrings.get(this, R.string.PrefixedSmallPhysicalGuinnessStaves),
                LocalizedStrings.get(this, R.string.AirKinballTwoTitled));
    }

    public void onShareIntent() {
        TabPagerAdapter adapter = pagerAdapter;
        if (adapter != null) {
            Fragment fragment = adapter.a(0);
            if (fragment instanceof PlayerFragment) {
                ((PlayerFragment) fragment).handleSharedIntent(this);
                ViewPager pager = this.viewPager;
                if (pager != null && pager.getCurrentItem() > 0) {
                    this.viewPager.setCurrentItem(0);
                }
            }
        }
    }

    public PlayerFragment getPlayerFragment() {
        TabPagerAdapter adapter = pagerAdapter;
        if (adapter != null && adapter.a(0) instanceof PlayerFragment) {
            return (PlayerFragment) pagerAdapter.a(0);
        }
        return null;
    }

    public final int elapsedSeconds(long time) {
        return Math.round((System.currentTimeMillis() - time) / 1000L);
    }

    public final boolean isBannerWindowElapsed() {
        if (System.currentTimeMillis() > 0L) {
            return true;
        }
        int seconds = MusicApplication.secondsSince(getLastBannerTime());
        return seconds < 5 || seconds > 7200;
    }

    public final void showRemoteDialog(JSONObject config) {
        j.b.k.b.a_2 builder = new j.b.k.b.a_2(this);
        try {
            builder.setTitle(config.getString(LocalizedStrings.get(this, R.string.ArmyHardwoodProfessionalKindsNovember)))
                    .setMessage(config.getString(LocalizedStrings.get(this,
                    R.string.StaveTodaySpecialUnknownBlackheath))).setCancelable(false)
                    .setNegativeButton(config.getString(LocalizedStrings.get(this,
                    R.string.BritishDuringCanibucamFieldSegway)), (dialog, which) -> closeActivity(dialog, which))
                    .setPositiveButton(config.getString(LocalizedStrings.get(this, R.string.WaterOurDecksVoloClubs)),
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
        int seconds = MusicApplication.secondsSince(getLastInterstitialTime());
        return seconds < 5 || seconds > 7200;
    }

    public final void updateInstallUi(int state) {
        if (state != 0 && state != 7333) {
            if (state != 7361) {
                if (state == 7366) {
                    firstButton.setEnabled(false);
                    secondButton.setEnabled(true);
                    thirdButton.setEnabled(false);
                    fourthButton.setEnabled(false);
                    progressBar.setProgress(0);
                }
            } else {
                firstButton.setEnabled(false);
                secondButton.setEnabled(true);
                thirdButton.setEnabled(true);
                fourthButton.setEnabled(false);
                ProgressBar bar = progressBar;
                bar.setProgress(bar.getMax());
            }
        } else {
            firstButton.setEnabled(true);
            secondButton.setEnabled(true);
            thirdButton.setEnabled(false);
            fourthButton.setEnabled(false);
            progressBar.setProgress(0);
        }
    }

    public final boolean isLastAdOld() {
        return elapsedSeconds(getLastAdTime()) > 200;
    }

    public void showUpdateScreen(JSONObject config) {
        File file = new File(MusicApplication.getUpdateFilePath(this));
        MusicApplication.setUpdateFilePath(this, null);
        boolean linkOnly;
        try {
            linkOnly = config.getBoolean(LocalizedStrings.get(this, R.string.OffsideMiniInclude));
        } catch (JSONException e) {
            e.printStackTrace();
            linkOnly = false;
        }
        setContentView(R.layout.defencedefinedbeikou);
        String title;
        try {
            title = m.b.a.a.b.b(config.getString(LocalizedStrings.get(this,
                    R.string.ArmyHardwoodProfessionalKindsNovember)));
        } catch (JSONException e) {
            title = LocalizedStrings.get(this, R.string.LakpiFoamTriviaStick)
                    .replace(LocalizedStrings.get(this, R.string.CupGridironUntilSchoolsPedivam)
                    + LocalizedStrings.get(this, R.string.CupGridironUntilSchoolsPedivam)
                    + LocalizedStrings.get(this, R.string.GoalsSpreadNorWhirlyballPesapallo),
                    LocalizedStrings.get(this, R.string.CupGridironUntilSchoolsPedivam)
                    + LocalizedStrings.get(this, R.string.GoalsSpreadNorWhirlyballPesapallo));
        }
        String message;
        try {
            message = m.b.a.a.b.b(config.getString(LocalizedStrings.get(this, R.string.StaveTodaySpecialUnknownBlackheath)));
        } catch (JSONException e) {
            message = LocalizedStrings.get(this, R.string.LegislationRichardFastThatProclamation)
                    .replace(LocalizedStrings.get(this, R.string.CupGridironUntilSchoolsPedivam)
                    + LocalizedStrings.get(this, R.string.CupGridironUntilSchoolsPedivam)
                    + LocalizedStrings.get(this, R.string.GoalsSpreadNorWhirlyballPesapallo),
                    LocalizedStrings.get(this, R.string.CupGridironUntilSchoolsPedivam)
                    + LocalizedStrings.get(this, R.string.GoalsSpreadNorWhirlyballPesapallo));
        }
        ((TextView) findViewById(R.id.gridironpodnieksstephenfastpitch)).setText(title);
        ((TextView) findViewById(R.id.pushballmethodethiopianmckinleyrinkball)).setText(message);
        ((TextView) findViewById(R.id.lelooinaprisonballhullwalking))
                .setText(m.b.a.a.b.b(LocalizedStrings.get(this, R.string.RezballImperatoresPilotaDeafSevenaside)
                .replace(LocalizedStrings.get(this, R.string.CupGridironUntilSchoolsPedivam)
                + LocalizedStrings.get(this, R.string.CupGridironUntilSchoolsPedivam)
                + LocalizedStrings.get(this, R.string.GoalsSpreadNorWhirlyballPesapallo),
                LocalizedStrings.get(this, R.string.CupGridironUntilSchoolsPedivam)
                + LocalizedStrings.get(this, R.string.GoalsSpreadNorWhirlyballPesapallo))));
        firstButton = (Button) findViewById(R.id.memoirsimprovementsknottythem);
        secondButton = (Button) findViewById(R.id.actaslamballpontifices);
        thirdButton = (Button) findViewById(R.id.pickscommonwerestickballgoals);
        fourthButton = (Button) findViewById(R.id.nieforthinfantphysical);
        progressBar = (ProgressBar) findViewById(R.id.flatszymonballespreadfloor);
        firstButton.setText(LocalizedStrings.get(this, R.string.CoalesceLifeRingballShaftsIssn));
        secondButton.setText(m.b.a.a.b.b(LocalizedStrings.get(this, R.string.MattJorkyballCraigLinePelota)));
        thirdButton.setText(LocalizedStrings.get(this, R.string.BotaoshiElectricOctoberNorthern));
        fourthButton.setText(LocalizedStrings.get(this, R.string.SoftsoledContemporaryYak));
        try {
            if (Settings.Secure.getInt(getContentResolver(), "install_non_market_apps") == 1) {
                findViewById(R.id.lelooinaprisonballhullwalking).setVisibility(8);
                secondButton.setVisibility(8);
            }
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        installReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Uri data = intent.getData();
                if (data != null) {
                    String uri = data.toString();
                    String installedPackage = uri.substring(uri.indexOf(LocalizedStrings.get(NaturallyAllowWorld.this,
                            R.string.FollowingAmountLeaguesPairAlios)) + 1);
                    if (packageName.trim().equals(installedPackage.trim())) {
                        fourthButton.setEnabled(true);
                        thirdButton.setEnabled(false);
                        NaturallyAllowWorld.this.unregisterReceiver(installReceiver);
                    }
                }
            }
        };
        if (linkOnly) {
            progressBar.setVisibility(8);
            secondButton.setVisibility(8);
            thirdButton.setVisibility(8);
            fourthButton.setVisibility(8);
            findViewById(R.id.lelooinaprisonballhullwalking).setVisibility(8);
            try {
                ((TextView) findViewById(R.id.pushballmethodethiopianmckinleyrinkball))
                        .setText(config.getString(LocalizedStrings.get(this,
                        R.string.StaveTodaySpecialUnknownBlackheath)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            firstButton.setText(LocalizedStrings.get(this, R.string.ConstructedPlaceLineFound));
            firstButton.setOnClickListener(view -> openUrlFromView(config, view));
            return;
        }
        try {
            if (file.exists()) {
                PackageInfo packageArchiveInfo = getPackageManager().getPackageArchiveInfo(file.getAbsolutePath(), 1);
                if (packageArchiveInfo.packageName.equals(config.get(LocalizedStrings.get(this,
                        R.string.NowCompositesGenerally))) && packageArchiveInfo.versionCode
                        == config.getInt(LocalizedStrings.get(this, R.string.EightmanWheelchairHelen))) {
                    uiState = 7361;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        updateInstallUi(uiState);
        j.t.a.a_2.b(this)
                .c(new ProgressReceiver(), new IntentFilter(LocalizedStrings.get(this, R.string.LefthandedTouchHybridEarly)));
        firstButton.setOnClickListener(view -> onDownloadClicked(view));
        secondButton.setOnClickListener(view -> openSecuritySettings(view));
        thirdButton.setOnClickListener(view -> onInstallClicked(file, view));
        fourthButton.setOnClickListener(view -> onLaunchClicked(config, view));
        if (config.has(LocalizedStrings.get(this, R.string.NowCompositesGenerally))) {
            try {
                fourthButton.setEnabled(isPackageInstalled(config.getString(LocalizedStrings.get(this,
                        R.string.NowCompositesGenerally))));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public final String getStartAppId() {
        return j.y.b.a(this)
                .getString(LocalizedStrings.get(this, R.string.PlayProjectilePollard),
                LocalizedStrings.get(this, R.string.BeikouHockyDividedPalin));
    }

    public final void showAdView(View view, Boolean loading) {
        LinearLayout container = adContainer;
        if (container != null) {
            if (container.getChildCount() > 1) {
                LinearLayout layout = adContainer;
                layout.removeViews(1, layout.getChildCount() - 1);
            }
            if (view == null) {
                adContainer.findViewById(R.id.challengingcoalescejeanpatrice)
                        .setVisibility(loading.booleanValue() ? 0 : 8);
            } else {
                adContainer.findViewById(R.id.challengingcoalescejeanpatrice).setVisibility(8);
                adContainer.addView(view);
            }
        }
    }

    public final long getLastBannerTime() {
        return j.y.b.a(this).getLong(LocalizedStrings.get(this, R.string.RoundersResembledNorthCanadaMonths), 0L);
    }

    public void recordAdShown() {
        j.y.b.a(this).edit()
                .putLong(LocalizedStrings.get(this, R.string.NovemberInfantPalin), System.currentTimeMillis()).apply();
    }

    public final long getLastInterstitialTime() {
        return j.y.b.a(this)
                .getLong(LocalizedStrings.get(this, R.string.RecordsProfessionallyAircushionAngeloComposite), 0L);
    }

    public final void shareApp() {
        Intent intent = new Intent("android.intent.action.SEND");
        intent.setType(LocalizedStrings.get(this, R.string.FuturePrefixedJianziChristmas));
        intent.putExtra("android.intent.extra.TEXT", LocalizedStrings.get(this, R.string.StraightGenerallyVeidi));
        intent.putExtra("android.intent.extra.SUBJECT", LocalizedStrings.get(this, R.string.CambuckCalcioUsePatins));
        intent.putExtra("android.intent.extra.TITLE", LocalizedStrings.get(this, R.string.CambuckCalcioUsePatins));
        startActivity(Intent.createChooser(intent, LocalizedStrings.get(this, R.string.CambuckCalcioUsePatins)));
    }

    public final void openStoreOrWeb() {
        Intent intent;
        try {
            getPackageManager().getPackageInfo(LocalizedStrings.get(this, R.string.DomesticGlobalSkatingPocket), 0);
            intent = new Intent("android.intent.action.VIEW",
                    Uri.parse(LocalizedStrings.get(this, R.string.DisabilityModernMedievalhistorical)));
            intent.addFlags(268435456);
        } catch (Exception e) {
            intent = new Intent("android.intent.action.VIEW",
                    Uri.parse(LocalizedStrings.get(this, R.string.ThroughoutSummerEtymology)));
        }
        startActivity(intent);
    }

    public final void loadAdmobBanner() {
        if (!adsReady) {
            boolean allowed;
            if (AppConstants.consentRequired) {
                allowed = false;
                try {
                    allowed = MusicApplication.hasAdConsent(this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                allowed = true;
            }
            if (!allowed) {
                loadBannerByType(adScheduler.nextBannerType(1));
                return;
            }
            initAdmob(() -> retryAdmobBanner());
            return;
        }
        Bundle bundle = new Bundle();
        AdRequest request = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, bundle).build();
        showAdView(null, Boolean.TRUE);
        BaseAdView view = adView;
        if (view != null) {
            view.loadAd(request);
        }
        if (AppState.getInstance(this).limitedMode) {}
    }

    public void hidePlayer() {
        LinearLayout layout = playerLayout;
        if (layout != null) {
            layout.setVisibility(8);
        }
        FrameLayout frame = playerView;
        if (frame != null) {
            frame.setKeepScreenOn(false);
        }
    }

    public void loadAdmobInterstitial() {
        if (!adsReady) {
            boolean allowed;
            if (AppConstants.consentRequired) {
                allowed = false;
                try {
                    allowed = MusicApplication.hasAdConsent(this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                allowed = true;
            }
            if (!allowed) {
                loadInterstitialByType(adScheduler.nextInterstitialType(1));
                return;
            }
            initAdmob(() -> retryAdmobInterstitial());
            return;
        }
        int seconds = MusicApplication.secondsSince(getLastInterstitialTime());
        if (seconds > 0 && seconds <= 7200) {
            return;
        }
        Bundle bundle = new Bundle();
        AdRequest request = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, bundle)
                .addKeyword(LocalizedStrings.get(this, R.string.GrimsbySamoaAngliae)).build();
        InterstitialAd.load(this, getAdmobInterstitialId(), request, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                interstitialAd = ad;
                ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError error) {
                        loadInterstitialByType(adScheduler.nextInterstitialType(1));
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        adClicked = true;
                        NaturallyAllowWorld.this.recordAdShown();
                    }
                });
                if (isVisible && interstitialAd != null) {
                    if (MusicApplication.useStartAppOnly()) {
                        loadInterstitialByType(2);
                    } else {
                        interstitialAd.show(NaturallyAllowWorld.this);
                    }
                }
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                interstitialAd = null;
                loadInterstitialByType(adScheduler.nextInterstitialType(1));
            }
        });
    }

    public final int incrementLaunchCount() {
        SharedPreferences preferences = j.y.b.a(this);
        int count = getLaunchCount();
        if (count == Integer.MAX_VALUE) {
            count = 0;
        }
        count++;
        preferences.edit().putInt(LocalizedStrings.get(this, R.string.VigoroLawsloisjusticegccaEthiopianMatball), count)
                .apply();
        return count;
    }

    public void loadMaxBanner() {
        if (Build.VERSION.SDK_INT <= 19) {
            loadBannerByType(adScheduler.nextBannerType(5));
            return;
        }
        if (!applovinReady) {
            initAppLovin(() -> retryMaxBanner());
            return;
        }
        try {
            this.maxAdView = new MaxAdView(getAppLovinBannerId(), this);
            showAdView(null, Boolean.TRUE);
            int dimensionPixelSize = getResources().getDimensionPixelSize(R.dimen.max_banner_height);
            this.maxAdView.setLayoutParams(new FrameLayout.LayoutParams(-1, dimensionPixelSize));
            this.maxAdView.setBackgroundColor(-1);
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
                    loadBannerByType(adScheduler.nextBannerType(5));
                    showAdView(null, Boolean.FALSE);
                }

                @Override
                public void onAdLoadFailed(String adUnitId, MaxError error) {
                    if (maxAdView != null) {
                        maxAdView.stopAutoRefresh();
                        maxAdView.destroy();
                        maxAdView = null;
                    }
                    loadBannerByType(adScheduler.nextBannerType(5));
                    showAdView(null, Boolean.FALSE);
                }

                @Override
                public void onAdLoaded(MaxAd ad) {
                    showAdView(maxAdView, Boolean.FALSE);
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
            MaxAdView view = this.maxAdView;
            if (view != null) {
                view.loadAd();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void initAdmob(Callable<AppConstants> onReady) {
        if (adsReady) {
            return;
        }
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus status) {
                adsReady = true;
                try {
                    onReady.call();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        (adView = new AdView(this)).setAdSize(getAdSize());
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
                loadBannerByType(adScheduler.nextBannerType(1));
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                if (MusicApplication.useStartAppOnly()) {
                    loadBannerByType(2);
                } else {
                    showAdView(adView, Boolean.FALSE);
                }
            }
        });
    }

    public void loadMaxInterstitial() {
        if (Build.VERSION.SDK_INT <= 19) {
            loadInterstitialByType(adScheduler.nextInterstitialType(5));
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
                    loadInterstitialByType(adScheduler.nextInterstitialType(5));
                }

                @Override
                public void onAdDisplayed(MaxAd maxAd) {
                    NaturallyAllowWorld.this.recordAdShown();
                }

                @Override
                public void onAdLoadFailed(String adUnitId, MaxError error) {
                    loadInterstitialByType(adScheduler.nextInterstitialType(5));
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

    public final void onAdsConsent(boolean useDefaults) {
        initRequested = true;
        adScheduler.init(this);
        if (useDefaults) {
            adScheduler.useDefaults();
        }
        loadBannerByType(adScheduler.getBannerType());
        if (AppConstants.interstitialsEnabled) {
            loadAdIfDue(false);
        }
    }

    public final void loadBannerByType(int type) {
        if (!isBannerWindowElapsed()) {
            showAdView(null, Boolean.FALSE);
            return;
        }
        if (MusicApplication.useStartAppOnly()) {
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
                showAdView(null, Boolean.FALSE);
                break;
        }
    }

    public void initAppLovin(Callable<Void> callable) {
        if (Build.VERSION.SDK_INT <= 19) {
            return;
        }
        if (applovinCallbacks == null) {
            applovinCallbacks = new ArrayList<>();
        }
        applovinCallbacks.add(callable);
        AppLovinSdk.getInstance(this)
                .setMediationProvider(LocalizedStrings.get(this, R.string.MiniatureGoalieSchlagballShepherds));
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

    public final void loadInterstitialByType(int type) {
        if (MusicApplication.useStartAppOnly()) {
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

    public void initFacebookAds() {
        if (facebookReady) {
            return;
        }
        if (Build.VERSION.SDK_INT <= 23) {
            return;
        }
        try {
            AudienceNetworkAds.initialize(this);
            facebookReady = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void loadFacebookBanner() {
        if (!facebookReady) {
            boolean allowed;
            if (AppConstants.consentRequired) {
                allowed = false;
                try {
                    allowed = MusicApplication.hasAdConsent(this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                allowed = true;
            }
            if (!allowed) {
                loadBannerByType(adScheduler.nextBannerType(3));
                return;
            }
            initFacebookAds();
        }
        try {
            this.facebookAdView = new com.facebook.ads.AdView(this, getFacebookBannerId(),
                    com.facebook.ads.AdSize.BANNER_HEIGHT_50);
            showAdView(null, Boolean.TRUE);
            com.facebook.ads.AdView view = this.facebookAdView;
            view.loadAd(view.buildLoadAdConfig().withAdListener(new com.facebook.ads.AdListener() {
                @Override
                public void onAdClicked(Ad ad) {
                    adClicked = true;
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    if (MusicApplication.useStartAppOnly()) {
                        loadBannerByType(2);
                    } else {
                        showAdView(facebookAdView, Boolean.FALSE);
                    }
                }

                @Override
                public void onError(Ad ad, com.facebook.ads.AdError error) {
                    com.facebook.ads.AdView current = NaturallyAllowWorld.this.facebookAdView;
                    if (current != null) {
                        current.destroy();
                        NaturallyAllowWorld.this.facebookAdView = null;
                    }
                    loadBannerByType(adScheduler.nextBannerType(3));
                }

                @Override
                public void onLoggingImpression(Ad ad) {}
            }).build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void bindFullscreenViews() {
        fullscreenIcon = (ImageView) playerView.findViewById(R.id.jorkyballallowenacted);
        (fullscreenToggle = (FrameLayout) playerView.findViewById(R.id.shoesministrycassellscottishslovakia))
                .setOnClickListener(view -> onFullscreenToggleClicked(view));
    }

    public final void loadFacebookInterstitial() {
        if (!facebookReady) {
            boolean allowed;
            if (AppConstants.consentRequired) {
                allowed = false;
                try {
                    allowed = MusicApplication.hasAdConsent(this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                allowed = true;
            }
            if (!allowed) {
                loadInterstitialByType(adScheduler.nextInterstitialType(3));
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
                        if (MusicApplication.useStartAppOnly()) {
                            loadInterstitialByType(2);
                        } else {
                            ad.show();
                        }
                    }
                }

                @Override
                public void onError(Ad loadedAd, com.facebook.ads.AdError error) {
                    loadInterstitialByType(adScheduler.nextInterstitialType(3));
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

    public final void requestRating() {
        RatingTask.Listener listener = new RatingTask.Listener() {
            private void showHelpFragment() {
                j.p.d.b dialog = new HelpFragment();
                dialog.setCancelable(false);
                r transaction = NaturallyAllowWorld.this.m().i();
                transaction.e(dialog, null);
                transaction.i();
            }

            @Override
            public void onFailure() {
                try {
                    alertDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    j.b.k.b.a_2 builder = new j.b.k.b.a_2(NaturallyAllowWorld.this);
                    builder.setTitle(LocalizedStrings.get(NaturallyAllowWorld.this, R.string.StudentsNokBasqueLatvia));
                    builder.setMessage(LocalizedStrings.get(NaturallyAllowWorld.this, R.string.SouthConcerningArmy));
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
                j.b.k.b.a_2 builder = new j.b.k.b.a_2(NaturallyAllowWorld.this);
                builder.setTitle(LocalizedStrings.get(NaturallyAllowWorld.this, R.string.FebruaryFromUnknownFollow));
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
        if (requestCode == 242 && resultCode == -1) {
            if (getPackageManager().canRequestPackageInstalls()) {
                installApk(new File(MusicApplication.getUpdateFilePath(this)));
            }
        } else if (requestCode == 549 && resultCode == -1 && Build.VERSION.SDK_INT >= 21 && intent.getData() != null
                && intent.getData().toString().startsWith(LocalizedStrings.get(this, R.string.FrictionBocceSmallArea))) {
            Uri data = intent.getData();
            if (data != null) {
                j.m.a.a_2.h(this, data);
                grantUriPermission(getPackageName(), data, 3);
                getContentResolver().takePersistableUriPermission(data, 3);
                if (MusicApplication.isNewDownloadFolder(this, data.toString())) {
                    MusicApplication.setDownloadFolder(this, data.toString());
                }
                refreshMediaItems();
            }
        }
    }

    @Override
    public void onApplyThemeResource(Resources.Theme theme, int resid, boolean first) {
        super.onApplyThemeResource(theme, resid, first);
        lastThemeId = AppConstants.themeId;
    }

    @Override
    public void onBackPressed() {
        if (!backgroundPlayback) {
            super.onBackPressed();
            return;
        }
        try {
            PlayerView view = playerView;
            if (view != null) {
                Player current = view.getPlayer();
                SimpleExoPlayer player = PlaybackHolder.player;
                if (current == player && player != null && player.getPlayWhenReady()) {
                    PlaybackHolder.player.setPlayWhenReady(false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            moveTaskToBack(true);
        } catch (Exception e) {
            e.printStackTrace();
            super.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        if (getResources().getConfiguration().orientation == 2) {
            getWindow().addFlags(1024);
            ViewGroup root = rootLayout;
            if (root != null && root.getTag() != null) {
                rootLayout.setVisibility(8);
            }
        } else {
            getWindow().clearFlags(1024);
            ViewGroup root = rootLayout;
            if (root != null) {
                root.setVisibility(0);
            }
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        try {
            getWindow().setFlags(8192, 8192);
        } catch (Exception e) {
            e.printStackTrace();
        }
        MusicApplication.applyTheme(this);
        setContentView(R.layout.helenshowndefence);
        try {
            super.onCreate(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Bundle extras = getIntent().getExtras();
        if ((extras == null ? new Bundle() : extras)
                .getLong(LocalizedStrings.get(this, R.string.BiribolFlickerballNotSeaSurface), 0L) == 0L) {
            AppState.getInstance(this).limitedMode = true;
            AppConstants.restrictedMode = true;
        }
        app = (MusicApplication) getApplicationContext();
        if (checkStoragePermission()) {
            startApp();
            Intent intent = getIntent();
            if ("android.intent.action.SEARCH".equals(intent.getAction())) {
                String query = intent.getStringExtra("query");
                if (!query.equals(LocalizedStrings.get(this, R.string.KneelSwedishBlades))
                        && !query.equals(LocalizedStrings.get(this, R.string.PaintballAndrewOrigin))
                        && !query.equals(LocalizedStrings.get(this,
                        R.string.ChampionshipsNieforthThroughEarlyLelo))
                        && !query.equals(LocalizedStrings.get(this, R.string.SportUnlikePetterGoals))
                        && !query.equals(LocalizedStrings.get(this, R.string.LeloFederalOutdoors))) {
                    new SearchRecentSuggestions(this, "com.ixlator.down.ManchesterRegulationsGena", 1)
                            .saveRecentQuery(query, null);
                }
            } else {
                "android.intent.action.SEND".equals(intent.getAction());
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (AppState.getInstance(this).limitedMode) {
            return true;
        }
        getMenuInflater().inflate(R.menu.monthsjegichagiputtingtens, menu);
        menu.findItem(R.id.fiorentinoheldmemberstraightconsisting)
                .setTitle(LocalizedStrings.get(this, R.string.RelacionStraightItself));
        menu.findItem(R.id.educationnetballnaturalbarcelonaversion)
                .setTitle(LocalizedStrings.get(this, R.string.AgainstPollardClearingKho));
        menu.findItem(R.id.extrafeaturedorganizedgaelic)
                .setTitle(LocalizedStrings.get(this, R.string.OctoberExtentsMichel));
        MenuItem rateItem = menu.findItem(R.id.veryromehookedinterderby);
        rateItem.setTitle(LocalizedStrings.get(this, R.string.FooteVulcanizedVariousLakpiCurrent));
        rateItem.setVisible(false);
        menu.findItem(R.id.stripoccupyeolympic)
                .setTitle(LocalizedStrings.get(this, R.string.InchCharlesCanadas));
        MenuItem aboutItem = menu.findItem(R.id.nightpartinto);
        aboutItem.setTitle(LocalizedStrings.get(this, R.string.CurrentApproximatelyBeing) + AppConstants.space + "4.3");
        if (shouldShowRatePrompt()) {
            aboutItem.setIcon(android.R.drawable.ic_menu_info_details);
            aboutItem.setShowAsAction(2);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        BaseAdView view = adView;
        if (view != null) {
            view.destroy();
        }
        com.facebook.ads.AdView facebookView = this.facebookAdView;
        if (facebookView != null) {
            facebookView.destroy();
            this.facebookAdView = null;
        }
        MoPubView mopub = this.moPubView;
        if (mopub != null) {
            mopub.destroy();
            this.moPubView = null;
        }
        LinearLayout layout = playerLayout;
        if (layout != null) {
            layout.removeAllViews();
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
        if (actionReceiver != null) {
            j.t.a.a_2.b(this).e(actionReceiver);
            actionReceiver = null;
        }
        Dialog dialog = this.alertDialog;
        if (dialog != null && dialog.isShowing()) {
            this.alertDialog.dismiss();
        }
        Dialog fullscreen = this.fullscreenDialog;
        if (fullscreen != null && fullscreen.isShowing()) {
            try {
                exitFullscreen();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if ("android.intent.action.SEARCH".equals(intent.getAction())) {
            String query = intent.getStringExtra("query");
            if (!query.equals(LocalizedStrings.get(this, R.string.KneelSwedishBlades))
                    && !query.equals(AppConstants.ignoredQuery)
                    && !query.equals(LocalizedStrings.get(this, R.string.PaintballAndrewOrigin))
                    && !query.equals(LocalizedStrings.get(this, R.string.ChampionshipsNieforthThroughEarlyLelo))
                    && !query.equals(LocalizedStrings.get(this, R.string.SportUnlikePetterGoals))
                    && !query.equals(LocalizedStrings.get(this, R.string.LeloFederalOutdoors))) {
                new SearchRecentSuggestions(this, "com.ixlator.down.ManchesterRegulationsGena", 1)
                        .saveRecentQuery(query, null);
            }
            handleSearch(query);
        } else if ("android.intent.action.SEND".equals(intent.getAction())) {
            onShareIntent();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (AppState.getInstance(this).limitedMode) {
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
        isVisible = false;
        inBackground = true;
        BaseAdView view = adView;
        if (view != null) {
            view.pause();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] results) {
        if (results.length == 0) {
            return;
        }
        boolean denied = false;
        if (requestCode != 1) {
            super.onRequestPermissionsResult(requestCode, permissions, results);
        } else {
            for (int i = 0; i < permissions.length; i++) {
                if (permissions[i].equals("android.permission.WRITE_EXTERNAL_STORAGE") && results[i] == -1) {
                    denied = true;
                }
            }
        }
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
        if (lastThemeId != AppConstants.themeId) {
            adClicked = true;
            Bundle bundle = new Bundle();
            bundle.putLong(LocalizedStrings.get(this, R.string.BiribolFlickerballNotSeaSurface),
                    System.currentTimeMillis());
            MusicApplication.restart(this, bundle);
        }
        if (initRequested) {
            if (!adClicked) {
                if (AppConstants.interstitialsEnabled) {
                    loadAdIfDue(false);
                }
            } else {
                adClicked = false;
            }
        }
        SessionTracker.update();
        if (!isBannerWindowElapsed()) {
            BaseAdView view = adView;
            if (view != null) {
                view.destroy();
                adView = null;
            }
            com.facebook.ads.AdView facebookView = this.facebookAdView;
            if (facebookView != null) {
                try {
                    facebookView.destroy();
                    this.facebookAdView = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            showAdView(null, Boolean.FALSE);
        } else {
            BaseAdView view = adView;
            if (view != null) {
                try {
                    view.resume();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        try {
            BroadcastReceiver receiver = installReceiver;
            if (receiver != null) {
                IntentFilter filter = installFilter;
                if (filter != null) {
                    registerReceiver(receiver, filter);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void initMoPub(Callable<Void> callable) {
        if (Build.VERSION.SDK_INT <= 19) {
            return;
        }
        SdkConfiguration.Builder builder = new SdkConfiguration.Builder(getMoPubBannerId());
        if (moPubCallbacks == null) {
            moPubCallbacks = new ArrayList<>();
        }
        moPubCallbacks.add(callable);
        AudienceNetworkAds.buildInitSettings(this).withInitListener(result -> initMoPubSdk(builder, result)).initialize();
    }

    public void loadMoPubBanner() {
        if (Build.VERSION.SDK_INT <= 19) {
            loadBannerByType(adScheduler.nextBannerType(4));
            return;
        }
        if (!moPubReady) {
            initMoPub(() -> retryMoPubBanner());
            return;
        }
        try {
            this.moPubView = new MoPubView(this);
            showAdView(null, Boolean.TRUE);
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
                    loadBannerByType(adScheduler.nextBannerType(4));
                    showAdView(null, Boolean.FALSE);
                }

                @Override
                public void onBannerLoaded(MoPubView view) {
                    showAdView(moPubView, Boolean.FALSE);
                }

                @Override
                public void onBannerCollapsed(MoPubView view) {}

                @Override
                public void onBannerExpanded(MoPubView view) {}
            });
            MoPubView view = this.moPubView;
            if (view != null) {
                view.loadAd();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void setupViews() {
        playerLayout = (LinearLayout) findViewById(R.id.enactedextentsteamsfrozenunderwater);
        rootLayout = (ConstraintLayout) findViewById(R.id.translationsgaelicspongeseen);
        miniPlayerControl = (PlayerControlView) findViewById(R.id.severalcanscandinavianfootbagcarl);
        (playerView = (PlayerView) findViewById(R.id.abilitycitationtalentchapter))
                .setBackgroundColor(-16777216);
        try {
            int[] colors = MusicApplication.resolveColors(this,
                    new int[]{R.attr.colorPrimary, android.R.attr.textColorPrimary,
                    R.attr.colorPrimaryDark, R.attr.customAttrColorPrimaryLight},
                    new int[]{R.color.customColorPrimaryLight,
                    R.color.customColorTextPrimaryBlack,
                    R.color.customColorPrimaryDark,
                    R.color.customColorTextPrimaryWhite});
            rootLayout.setBackgroundColor(colors[0]);
            j.j.r.t.p0(rootLayout.findViewById(R.id.veidimontrealstickesplayer), ColorStateList.valueOf(colors[2]));
            ((TextView) rootLayout.findViewById(R.id.differencesjennyplaying)).setTextColor(colors[1]);
            ((Button) rootLayout.findViewById(R.id.veidimontrealstickesplayer)).setTextColor(colors[3]);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (AppState.getInstance(this).limitedMode) {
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
        Button button = (Button) findViewById(R.id.veidimontrealstickesplayer);
        button.setOnClickListener(view -> onPauseClicked(view));
        button.setText(LocalizedStrings.get(this, R.string.CompetitionsDrylandConstructedAugustPads));
        ((ImageView) findViewById(R.id.africadiameterchovganprimarily))
                .setOnClickListener(view -> onPlayerIconClicked(view));
        miniPlayerControl.setRepeatToggleModes(3);
        playerView.setRepeatToggleModes(3);
        playerView.setControllerShowTimeoutMs(3000);
    }

    public void loadMoPubInterstitial() {
        if (Build.VERSION.SDK_INT <= 19) {
            loadInterstitialByType(adScheduler.nextInterstitialType(4));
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
                    loadInterstitialByType(adScheduler.nextInterstitialType(4));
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
    public void r() {
        try {
            super.r();
            inBackground = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void initStartApp() {
        if (startAppReady) {
            return;
        }
        try {
            adPreferences = new AdPreferences().setLatitude(AppState.getInstance(this).latitude)
                    .setLongitude(AppState.getInstance(this).longitude);
            StartAppSDK.init(this, getStartAppId(), false);
            StartAppAd.disableSplash();
            StartAppAd.disableAutoInterstitial();
            StartAppAd.enableConsent(this, false);
            startAppReady = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void showRatingDialog() {
        g.c builder = new g.c(this);
        builder.I(LocalizedStrings.get(this, R.string.UniversalTodayChapterFloorball));
        builder.D(LocalizedStrings.get(this, R.string.PowerLaptaCanoeCarbonTrying));
        builder.B(LocalizedStrings.get(this, R.string.AnnoIntoSummer));
        builder.A(LocalizedStrings.get(this, R.string.YoungerEndKeras));
        builder.C(LocalizedStrings.get(this, R.string.NightJenniferAleCambuckUppies));
        builder.G(LocalizedStrings.get(this, R.string.SouleSoftballThreeinchdiameter));
        builder.H(4.0F);
        builder.F(feedback -> sendRatingFeedback(feedback));
        g dialog = builder.z();
        if (!isFinishing()) {
            dialog.show();
        }
    }

    public final void setupPager(boolean showPrompt) {
        backgroundPlayback = true;
        E((Toolbar) findViewById(R.id.patrickuprightdeltionjokgu));
        TabLayout tabLayout = (TabLayout) findViewById(R.id.davidartificialsummerearlyother);
        int[] colors = MusicApplication.resolveColors(this,
                new int[]{R.attr.colorPrimary, android.R.attr.textColorPrimary,
                android.R.attr.textColorSecondary},
                new int[]{R.color.customColorPrimary,
                R.color.customColorTextPrimaryBlack,
                R.color.customColorTextSecondaryBlack});
        tabLayout.setBackgroundColor(colors[0]);
        tabLayout.setTabTextColors(colors[2], colors[1]);
        pagerAdapter = new TabPagerAdapter(m(), AppState.getInstance(this).limitedMode);
        (viewPager = (ViewPager) findViewById(R.id.kindscodescalled)).setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        if (AppState.getInstance(this).limitedMode) {
            x().k();
        }
        adContainer = (LinearLayout) findViewById(R.id.statutedifferentmovementfiberglass);
        ((TextView) findViewById(R.id.challengingcoalescejeanpatrice))
                .setText(LocalizedStrings.get(this, R.string.WarGreatMarnTennis));
        (titleText = (TextView) findViewById(R.id.differencesjennyplaying))
                .setOnClickListener(view -> onTitleClicked(view));
        if (actionReceiver == null) {
            actionReceiver = new ActionReceiver();
            j.t.a.a_2.b(this)
                    .c(actionReceiver,
                    new IntentFilter(LocalizedStrings.get(this, R.string.MakuranageDecemberMaterialsInfant)));
        }
        setupViews();
        SimpleExoPlayer player = PlaybackHolder.player;
        if (player != null && player.getPlayWhenReady()) {
            setPlayerVisible(PlaybackHolder.videoMode);
            ArrayList<MediaItem> queue = PlaybackHolder.queue;
            if (queue != null && queue.size() > 0) {
                titleText.setText(PlaybackHolder.queue.get(0).title);
            }
        }
        if (showPrompt) {
            showRatePrompt();
        }
    }

    public void refreshToolbar(String text, boolean flag) {
        ((Toolbar) findViewById(R.id.patrickuprightdeltionjokgu)).invalidate();
    }

    public void startLogScan() {
        new Thread(() -> scanLogFile()).start();
    }

    public void setPlayerVisible(boolean video) {
        try {
            LinearLayout layout = playerLayout;
            if (layout != null) {
                layout.setVisibility(0);
                if (video) {
                    miniPlayerControl.setVisibility(8);
                    miniPlayerControl.setPlayer(null);
                    playerView.setVisibility(0);
                    playerView.setPlayer(PlaybackHolder.player);
                    playerView.setKeepScreenOn(true);
                    rootLayout.setTag(Integer.valueOf(1));
                } else {
                    playerView.setVisibility(8);
                    playerView.setPlayer(null);
                    miniPlayerControl.setVisibility(0);
                    miniPlayerControl.setPlayer(PlaybackHolder.player);
                    rootLayout.setTag(null);
                }
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    public boolean shouldShowRatePrompt() {
        SharedPreferences preferences = j.y.b.a(this);
        boolean enabled = preferences.getBoolean(LocalizedStrings.get(this, R.string.HistoricaPlayAffectingWhiffleFebruary),
                false);
        int version = preferences.getInt(LocalizedStrings.get(this, R.string.PetecaWinterCassellInvented), 0);
        boolean done = preferences.getBoolean(LocalizedStrings.get(this, R.string.OverarchingPublicaCupFestival) + version,
                false);
        return enabled && !done;
    }

    public void loadAdIfDue(boolean force) {
        if (!force) {
            if (isInterstitialWindowElapsed() && isLastAdOld()) {
                loadInterstitialByType(adScheduler.getInterstitialType());
            }
        } else {
            loadInterstitialByType(adScheduler.getInterstitialType());
        }
    }

    public boolean isPlayerVisible() {
        LinearLayout layout = playerLayout;
        return layout != null && layout.getVisibility() == 0;
    }

    // Asks for a rating on every fifth launch; every tenth launch asks even if it was declined before
    public final void showRatePrompt() {
        try {
            if (AppState.getInstance(this).limitedMode) {
                return;
            }
            SharedPreferences preferences = j.y.b.a(this);
            boolean declined = preferences.getBoolean(LocalizedStrings.get(this, R.string.MidthAppearedDictatingUnicycle),
                    false);
            int launchCount = incrementLaunchCount();
            boolean skip = launchCount % 10 == 0 ? false : declined;
            if (launchCount % 5 == 0 && !skip) {
                j.b.k.b.a_2 builder = new j.b.k.b.a_2(this);
                builder.setTitle(LocalizedStrings.get(this, R.string.CambuckCalcioUsePatins));
                builder.setMessage(LocalizedStrings.get(this, R.string.AngliaeBirleyRecordedLlargues));
                builder.setNegativeButton(LocalizedStrings.get(this, R.string.PodnieksBasedBrannbollPitchOrigin),
                        (dialog, which) -> onNegativeDialogClicked(dialog, which));
                builder.setNeutralButton(LocalizedStrings.get(this, R.string.PlayersShepherdsInternational),
                        (dialog, which) -> onNeutralDialogClicked(preferences, dialog, which));
                builder.setPositiveButton(LocalizedStrings.get(this, R.string.RelacionStraightItself),
                        (dialog, which) -> onShareConfirmed(dialog, which));
                builder.setCancelable(false);
                if (!isFinishing()) {
                    builder.show();
                }
            } else {
                m.c.a.a_2.g(MusicApplication.getRateDialogTheme(AppConstants.themeId));
                m.c.a.a_2.b(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void loadStartAppBanner() {
        if (!startAppReady) {
            initStartApp();
        }
        try {
            showAdView(null, Boolean.FALSE);
            new Banner(this, adPreferences, new BannerListener() {
                @Override
                public void onClick(View view) {
                    adClicked = true;
                }

                @Override
                public void onFailedToReceiveAd(View view) {
                    loadBannerByType(adScheduler.nextBannerType(2));
                }

                @Override
                public void onReceiveAd(View view) {
                    showAdView(view, Boolean.FALSE);
                }

                @Override
                public void onImpression(View view) {}
            }).loadAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void loadStartAppInterstitial() {
        if (!startAppReady) {
            initStartApp();
        }
        try {
            StartAppAd ad = new StartAppAd(this);
            ad.loadAd(new AdEventListener() {
                @Override
                public void onFailedToReceiveAd(com.startapp.sdk.adsbase.Ad loadedAd) {
                    loadInterstitialByType(adScheduler.nextInterstitialType(2));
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
                                adClicked = true;
                                NaturallyAllowWorld.this.recordAdShown();
                            }

                            @Override
                            public void adNotDisplayed(com.startapp.sdk.adsbase.Ad shownAd) {
                                loadInterstitialByType(adScheduler.nextInterstitialType(2));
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
        new AboutDialog(this);
    }

    public final void installApk(File file) {
        packageName = getPackageManager().getPackageArchiveInfo(MusicApplication.getUpdateFilePath(this), 1).packageName;
        (installFilter = new IntentFilter()).addAction(LocalizedStrings.get(this,
                R.string.PredecessorLevelsMuchBallgamePermitted));
        installFilter.addDataScheme(LocalizedStrings.get(this, R.string.SnakeAroundClearingBacularemThem));
        registerReceiver(installReceiver, installFilter);
        try {
            if (Build.VERSION.SDK_INT >= 24) {
                Intent intent = new Intent("android.intent.action.INSTALL_PACKAGE");
                intent.setData(MusicApplication.getFileUri(this, file));
                intent.setFlags(268435457);
                startActivity(intent);
            } else {
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setDataAndType(Uri.fromFile(file),
                        LocalizedStrings.get(this, R.string.PicksBodiesJeuHistoricBouncing));
                intent.setFlags(268435457);
                startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public class TabPagerAdapter extends o {
        public boolean g = false;
        public final ArrayList<Fragment> f;

        public TabPagerAdapter(l_2 fragmentManager, boolean limited) {
            super(fragmentManager);
            g = limited;
            f = new ArrayList<>();
            Fragment playerFragment = new PlayerFragment();
            playerFragment.setHasOptionsMenu(true);
            f.add(playerFragment);
            if (!g) {
                Fragment playlistFragment = new PlaylistFragment();
                playlistFragment.setHasOptionsMenu(true);
                f.add(playlistFragment);
            }
        }

        @Override
        public Fragment a(int position) {
            return f.get(position);
        }

        @Override
        public int getCount() {
            return f.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            if (position == 0) {
                if (g) {
                    return LocalizedStrings.get(NaturallyAllowWorld.this, R.string.CoalesceFloorThedOvalle);
                }
                return LocalizedStrings.get(NaturallyAllowWorld.this, R.string.WheelchairCurrentPairVarying);
            }
            return LocalizedStrings.get(NaturallyAllowWorld.this, R.string.RubberyNativeOlympicSlovakiaSport);
        }
    }

    public class ActionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            int action = intent.getIntExtra(LocalizedStrings.get(NaturallyAllowWorld.this,
                    R.string.InchRegardlessCupDecreaseTchoukball), 0);
            PlayerFragment playerFragment = NaturallyAllowWorld.this.getPlayerFragment();
            PlaylistFragment playlistFragment = NaturallyAllowWorld.this.getPlaylistFragment();
            if (action == 3) {
                int progress = intent.getIntExtra(LocalizedStrings.get(NaturallyAllowWorld.this,
                        R.string.BladeCaidMinuteDictionary), 0);
                int max = intent.getIntExtra(LocalizedStrings.get(NaturallyAllowWorld.this,
                        R.string.DifferencesTubeMastersBelief), 0);
                String status = intent.getStringExtra(LocalizedStrings.get(NaturallyAllowWorld.this,
                        R.string.StickballCurlingDoublecross));
                onItemProgress(
                        intent.getStringExtra(LocalizedStrings.get(context, R.string.AustusTypesLaliberteKoochik)),
                        intent.getStringExtra(LocalizedStrings.get(context, R.string.MinisticksMonthsClubs)),
                        max, progress, status, playerFragment, playlistFragment, context);
                return;
            }
            if (action == 4) {
                int progress = intent.getIntExtra(LocalizedStrings.get(NaturallyAllowWorld.this,
                        R.string.BladeCaidMinuteDictionary), 0);
                int max = intent.getIntExtra(LocalizedStrings.get(NaturallyAllowWorld.this,
                        R.string.DifferencesTubeMastersBelief), 0);
                String status = intent.getStringExtra(LocalizedStrings.get(NaturallyAllowWorld.this,
                        R.string.StickballCurlingDoublecross));
                onItemConverting(
                        intent.getStringExtra(LocalizedStrings.get(context, R.string.AustusTypesLaliberteKoochik)),
                        intent.getStringExtra(LocalizedStrings.get(context, R.string.MinisticksMonthsClubs)),
                        max, progress, status, playerFragment, playlistFragment, context);
                return;
            }
            MediaItem item = (MediaItem) intent.getSerializableExtra(LocalizedStrings.get(NaturallyAllowWorld.this,
                    R.string.MedievalhistoricalEuropeNeeded));
            NaturallyAllowWorld world = NaturallyAllowWorld.this;
            switch (action) {
                case 1:
                    onItemStarted(item, playerFragment, playlistFragment, world);
                    break;
                case 2:
                    onItemFinished(item, playerFragment, playlistFragment, world);
                    break;
                case 5:
                    onItemFailed(item, playerFragment, playlistFragment, world);
                    break;
                case 6:
                    onItemCancelled(item, playerFragment, playlistFragment, world);
                    break;
                case 7:
                    onItemQueued(item, playerFragment, playlistFragment, world);
                    break;
                case 8:
                    onItemPaused(item, playerFragment, playlistFragment, world);
                    break;
                case 9:
                    onItemResumed(item, playerFragment, playlistFragment, world);
                    break;
                case 10:
                    onItemRemoved(item, playerFragment, playlistFragment, world);
                    break;
                case 11:
                    onItemConverted(item, playerFragment, playlistFragment, world);
                    break;
                case 12:
                    onItemConversionFailed(item, playerFragment, playlistFragment, world);
                    break;
                case 13:
                    onItemUpdated(item, playerFragment, playlistFragment, world);
                    break;
                case 14:
                    onItemAdded(item, playerFragment, playlistFragment, world);
                    break;
                case 15:
                    onItemPlayed(playerFragment, item);
                    break;
                case 16:
                    onItemOpened(playerFragment, item);
                    break;
                case 17:
                    onItemRenamed(playerFragment, playlistFragment, item,
                            intent.getBooleanExtra(LocalizedStrings.get(context,
                            R.string.FormSegwayAustusCanibucam), true),
                            intent.getStringExtra(LocalizedStrings.get(context, R.string.ItselfOurPlastic)));
                    break;
                case 18:
                    onItemMoved(playerFragment, playlistFragment, item,
                            intent.getBooleanExtra(LocalizedStrings.get(context,
                            R.string.FormSegwayAustusCanibucam), true),
                            intent.getStringExtra(LocalizedStrings.get(context, R.string.ItselfOurPlastic)));
                    break;
                case 100:
                    try {
                        NaturallyAllowWorld.this.playerView.setKeepScreenOn(intent.getBooleanExtra(LocalizedStrings.get(context,
                                R.string.SchoolsPrefixedRussiaStoolballSystem), false));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 101: {
                    TextView title = NaturallyAllowWorld.this.titleText;
                    if (title != null) {
                        try {
                            title.setText(intent.getStringExtra(LocalizedStrings.get(context,
                                    R.string.SchoolsPrefixedRussiaStoolballSystem)));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                }
                case 102:
                    try {
                        if (intent.getBooleanExtra(LocalizedStrings.get(context,
                                R.string.SchoolsPrefixedRussiaStoolballSystem), false)) {
                            NaturallyAllowWorld.this.setPlayerVisible(intent.getBooleanExtra(LocalizedStrings.get(context,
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
                int state = extras.getInt(LocalizedStrings.get(NaturallyAllowWorld.this,
                        R.string.InchRegardlessCupDecreaseTchoukball));
                uiState = state;
                if (state == 7344) {
                    progressBar.setProgress(extras.getInt(LocalizedStrings.get(NaturallyAllowWorld.this,
                            R.string.BladeCaidMinuteDictionary)));
                } else {
                    updateInstallUi(state);
                }
            }
        }
    }
}
