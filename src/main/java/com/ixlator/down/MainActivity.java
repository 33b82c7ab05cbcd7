/*
 * Hosts a two-page pager, with search at index 0 and library at index 1, above a shared media
 * player, and wires ads, a subscription, rating prompts, storage permissions and a remote update
 * check around it. onCreate applies the theme and decides the launch mode, then checks
 * permissions. startBackgroundWork runs a startup task whose callback builds the layout once,
 * stores first-run preferences and starts billing, in that order. Billing results set
 * AppGlobals.isPremium and, through checkTrialStatus, decide whether banner and interstitial ads
 * load. Download and playback events arrive as local broadcasts and are fanned out to both
 * fragments by an integer state code. A background thread polls the backend and, on the main
 * thread, either shows a blocking notice or swaps in an update screen that queues a download
 * worker and installs the file.
 */
package com.ixlator.down;

import android.Manifest;
import android.app.Dialog;
import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.UriPermission;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.provider.SearchRecentSuggestions;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.activity.EdgeToEdge;
import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentFactory;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.media3.common.util.RepeatModeUtil;
import androidx.media3.common.util.Util;
import androidx.media3.exoplayer.source.ConcatenatingMediaSource;
import androidx.media3.ui.PlayerControlView;
import androidx.media3.ui.PlayerView;
import androidx.preference.PreferenceManager;
import androidx.transition.TransitionInflater;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.velvovik.sdk.AdContentInfo;
import com.velvovik.sdk.screen.CASInterstitial;
import com.velvovik.sdk.screen.ScreenAdContentCallback;
import com.cleversolutions.ads.AdError;
import com.cleversolutions.ads.AdSize;
import com.cleversolutions.ads.AdStatusHandler;
import com.cleversolutions.ads.AdType;
import com.cleversolutions.ads.AdViewListener;
import com.cleversolutions.ads.InitialConfiguration;
import com.cleversolutions.ads.MediationManager;
import com.cleversolutions.ads.android.CAS;
import com.cleversolutions.ads.android.CASBannerView;
import com.codemybrainsout.ratingdialog.RatingDialog;
import com.google.android.gms.ads.AdView;
import com.google.android.material.color.MaterialColors;
import com.google.android.material.tabs.TabLayout;

import games.moisoni.google_iab.BillingConnector;
import games.moisoni.google_iab.enums.ProductType;
import games.moisoni.google_iab.listeners.BillingEventListener;
import games.moisoni.google_iab.models.BillingResponse;
import games.moisoni.google_iab.models.PurchaseInfo;

import java.util.Objects;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.text.StringEscapeUtils;
import org.codechimp.apprater.AppRater;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is built in two phases: onCreate sets up the window, back handling and launch mode,
 * while initMainLayout runs only after the startup task reports a config. Until then
 * contentContainer, viewPager and pagerAdapter stay null, which is why many methods check them.
 * setupRemoteScreen may later replace the whole content view.
 */
public class MainActivity extends AppCompatActivity {

    public ConstraintLayout mainLayout;
    /**
     * Being static, it is shared by every instance in the process. It is set before actions that
     * leave the activity and come back (purchase flow, share chooser, search intent, theme
     * restart), and the next onResume clears it instead of offering an interstitial.
     */
    static boolean skipNextResume;
    /**
     * Singleton that supplies the banner and interstitial type codes. startBilling initializes it
     * with this activity before any billing callback can reach checkTrialStatus, which asks it for
     * the banner type.
     */
    static AdPolicy adPolicy = AdPolicy.getInstance();
    /**
     * Theme index captured in each onCreate, and -1 before the first one. After closing the
     * overlay, the back handler compares it with AppGlobals.themeIndex and restarts the activity
     * when the two differ.
     */
    private static int themeAtCreate = -1;
    /**
     * Used below Android 13. onRequestPermissionsResult re-prompts only when this permission is
     * denied, so a denied media permission on Android 13 and later still lets startup continue.
     */
    private static final String[] legacyStoragePermissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };
    private static final String[] mediaPermissions = {
            Manifest.permission.READ_MEDIA_AUDIO
    };

    /**
     * Holds whichever history dialog loadHistory showed last, since each step dismisses the
     * previous one. onDestroy dismisses it if it is still showing so that its window does not
     * outlive the activity.
     */
    AlertDialog dialog;
    /**
     * UpdateCheckThread posts through this handler to reach the main thread. showRemoteDialog and
     * setupRemoteScreen touch views, so they must run there.
     */
    final Handler mainHandler = new Handler(Looper.getMainLooper());
    boolean hasStarted = false;
    private LinearLayout contentContainer;
    TabPagerAdapter pagerAdapter;
    private FragmentManager fragmentManager;
    /**
     * Non-null only while an overlay has been added. closeOverlay clears it, so the next
     * showOverlay builds a fresh fragment with new arguments and transitions.
     */
    private OverlayFragment overlayFragment;
    /**
     * This button and the next three buttons and progress bar exist only after setupRemoteScreen
     * inflates the update layout. updateButtonStates and both update receivers dereference them,
     * so these must not run before that screen is shown.
     */
    private Button primaryButton;
    private Button securityButton;
    private Button installButton;
    private Button openButton;
    private ProgressBar downloadProgress;
    /**
     * Created in setupRemoteScreen. installApk builds the filter and registers the receiver, and
     * installReceiverRegistered keeps registering and unregistering paired across onResume, the
     * receiver itself and onDestroy.
     */
    private BroadcastReceiver installReceiver;
    private IntentFilter installFilter;
    private boolean installReceiverRegistered;
    private UpdateDownloadReceiver updateReceiver;
    /**
     * Package name read from the update file in installApk. The install receiver compares each
     * broadcast's package with it; if the file could not be parsed it stays null and no broadcast
     * matches.
     */
    private String apkPackageName;
    /**
     * Created as a field initializer, so it is registered before the activity starts, as the
     * Activity Result API requires. It handles the return from the unknown-sources settings screen
     * that the install button opens.
     */
    ActivityResultLauncher<Intent> installResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                // Installs only when the settings screen returns RESULT_OK and the permission is
                // now granted. Otherwise the install button stays as it was and can be pressed
                // again.
                if (result.getResultCode() == RESULT_OK) {
                    if (getPackageManager().canRequestPackageInstalls()) {
                        installApk(new File(App.getUpdateApkPath(this)));
                    }
                }
            });
    /**
     * Set in onCreate before startBackgroundWork, which uses it from both a new thread and the
     * main thread.
     */
    private App appInstance;
    /**
     * Registered once, by the null check in initMainLayout, and unregistered and nulled in
     * onDestroy.
     */
    private DownloadBroadcastReceiver downloadReceiver = null;
    /**
     * Last update-download status. It starts at 0, setupRemoteScreen sets it to 7361 when a
     * matching file already exists, and every UpdateDownloadReceiver broadcast overwrites it.
     */
    private int downloadStatus = 0;
    /**
     * True from onPause until onResumeFragments. While it is set, showPlayerTitle does not show
     * its dialog fragment, because showing a fragment after the activity has saved its state
     * throws.
     */
    private boolean isPaused = false;
    public PlayerView playerView;
    public LinearLayout playerContainer;
    private ViewPager2 viewPager;
    /**
     * Tracks whether playerView currently sits in fullscreenDialog rather than in playerContainer.
     * The fullscreen button, the close control and the dialog's back press all branch on it.
     */
    private boolean isFullscreen;
    private Dialog fullscreenDialog;
    private ImageView fullscreenIcon;
    public TextView titleView;
    private ConcatenatingMediaSource mediaSource;
    public PlayerControlView miniPlayerControl;
    private AdView adView;
    private BillingConnector billingConnector;
    /**
     * Set by startBilling. Until then onResume neither offers interstitials nor resumes banner
     * autoload.
     */
    private boolean isSetupDone = false;
    /**
     * Set only by the mediation manager's init listener, and only when the configuration carries
     * no error. loadAdThen, loadBannerAd and showInterstitialAd defer their work until it is true.
     */
    private boolean isAdsInitialized = false;
    private boolean isLoaded = false;
    /**
     * Keeps initMainLayout to one run per instance. It also tells the back handler whether the
     * main layout exists yet.
     */
    private boolean isToolbarSetUp = false;
    boolean isVisible = true;
    /**
     * Set when billing returns at least one product. It gates the purchase and store menu items in
     * onPrepareOptionsMenu and the countdown offer in showBannerView.
     */
    private boolean offerAvailable = false;
    /**
     * Billing may report errors or empty purchase lists several times; this flag limits
     * checkTrialStatus to starting ads once per activity instance.
     */
    private boolean isOfferShown = false;
    /**
     * Records that onPause switched banner autoload off, so onResume switches it back on only in
     * that case.
     */
    private boolean bannerWasPaused = false;
    /**
     * Set by hideBanner and cleared by showBannerIfHidden, so the latter restores only a banner
     * that this class itself hid.
     */
    private boolean bannerHidden = false;
    boolean bannerHasLoaded = false;
    private MediationManager mediationManager;
    private CASBannerView bannerView;
    /**
     * loadAdThen switches autoload and autoshow off. The ad therefore loads only when
     * showInterstitialAd calls load, and it shows only from interstitialCallback.
     */
    final CASInterstitial interstitialAd = new CASInterstitial("YOUR_CAS_ID");
    /**
     * Shows the interstitial as soon as it loads, unless the activity is finishing. It then stamps
     * the show time, which isIntervalElapsed measures the 200-second gap from.
     */
    final ScreenAdContentCallback interstitialCallback = new ScreenAdContentCallback() {
        @Override
        public void onAdLoaded(AdContentInfo ad) {
            if (!isFinishing()) {
                interstitialAd.show(MainActivity.this);
            }
        }

        @Override
        public void onAdShowed(AdContentInfo ad) {
            recordShownTime();
        }
    };

    /**
     * Reads, bumps and stores the launch counter used by showRatingPrompt. A counter at
     * Integer.MAX_VALUE restarts from 0, so the increment gives 1 instead of wrapping to a
     * negative number that would upset the modulo tests there.
     */
    private int incrementLaunchCount() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        int launchCount = getLaunchCount();
        if (launchCount == Integer.MAX_VALUE) {
            launchCount = 0;
        }
        launchCount++;
        // apply writes to disk asynchronously, but the in-memory preferences change at once, so
        // getLaunchCount already sees the new count.
        prefs.edit()
                .putInt(StringResolver.getLocalizedString(this, R.string.RoadFihCaseTorpedo), launchCount)
                .apply();
        return launchCount;
    }

    private int getLaunchCount() {
        return PreferenceManager.getDefaultSharedPreferences(this)
                .getInt(StringResolver.getLocalizedString(this, R.string.RoadFihCaseTorpedo), 0);
    }

    /**
     * Called from the startup callback after initMainLayout and initFirstRunPrefs, so the trial
     * start that checkTrialStatus reads is already stored. Setting isSetupDone first lets every
     * later onResume start ad work.
     */
    final void startBilling() {
        isSetupDone = true;
        adPolicy.init(this);

        setupBilling();
    }

    /**
     * Builds and connects a billing connector for one subscription id, tied to this activity's
     * lifecycle. An owned matching subscription makes the user premium. An empty subscription list
     * or a billing error falls back to checkTrialStatus, and fetched products enable the purchase
     * offer.
     */
    private void setupBilling() {
        billingConnector = new BillingConnector(this,
                StringResolver.getLocalizedString(this, R.string.ShepherdsFieldTree), getLifecycle())
                .setSubscriptionIds(Collections.singletonList(StringResolver.getLocalizedString(this, R.string.AmputeeRubberChangedBox)))
                .autoAcknowledge()
                .autoConsume()
                .enableLogging()
                .connect();
        billingConnector.setBillingEventListener(new BillingEventListener() {
            @Override
            public void onPurchaseAcknowledged(PurchaseInfo info) {
                // Acknowledgement follows a fresh purchase, so true is passed: the premium
                // preference is stored and the snackbar appears.
                showPurchaseResult(true);
            }

            @Override
            public void onBillingError(BillingConnector connector, BillingResponse response) {
                // An error leaves premium users as they are. For everyone else, the trial check
                // decides between trial premium and starting ads.
                if (!AppGlobals.isPremium) {
                    checkTrialStatus();
                }
                response.getErrorType().ordinal();
            }

            @Override
            public void onProductsFetched(List list) {
                // An empty product list leaves offerAvailable false, so the purchase item stays
                // hidden. invalidateOptionsMenu makes onPrepareOptionsMenu run again with the new
                // value.
                if (list.size() > 0) {
                    offerAvailable = true;
                    invalidateOptionsMenu();
                }
            }

            @Override
            public void onPurchaseConsumed(PurchaseInfo info) {
            }

            @Override
            public void onPurchasedProductsFetched(ProductType productType, List list) {
                // Only subscription results count, and only the first purchase in the list is
                // compared with the subscription id. A match restores premium quietly: false means
                // no stored flag and no snackbar.
                if (productType == ProductType.SUBS) {
                    if (list.size() > 0) {
                        if (((PurchaseInfo) list.get(0)).getProduct().equals(StringResolver.getLocalizedString(MainActivity.this, R.string.AmputeeRubberChangedBox))) {
                            if (!AppGlobals.isPremium) {
                                showPurchaseResult(false);
                            }
                        }
                    } else {
                        // No subscription is owned. A premium flag left from before is revoked
                        // with a snackbar, and then the trial check may grant premium again while
                        // the trial lasts.
                        if (AppGlobals.isPremium) {
                            clearPurchase();
                        }
                        checkTrialStatus();
                    }
                }
            }

            @Override
            public void onProductsPurchased(List list) {
            }
        });
    }

    /**
     * Restricted launches skip everything, including the counter. Otherwise, for example: launch 3
     * goes straight to AppRater; launch 5 shows this dialog unless the neutral button was pressed
     * before; launch 10 shows it even then, because the stored flag is overridden only locally;
     * launch 15 is skipped again if the flag is set. Every button except the positive one, which
     * shares instead, ends in AppRater as well.
     */
    private void showRatingPrompt() {
        try {
            if (!LaunchState.get(this).restricted) {
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
                boolean hasShownRateDialog = prefs.getBoolean(StringResolver.getLocalizedString(this, R.string.PontificesGoalsPartiesBecame), false);
                int launchCount = incrementLaunchCount();
                // Só mostra a cada 10 acessos se já mostrou uma vez
                if (launchCount % 10 == 0) {
                    hasShownRateDialog = false;
                }

                if (launchCount % 5 != 0 || hasShownRateDialog) {
                    AppRater.setTheme(App.getRaterTheme(AppGlobals.themeIndex));
                    AppRater.app_launched(this);
                    return;
                }
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
                dialogBuilder.setTitle(StringResolver.getLocalizedString(this, R.string.ActuallyKneehockeyJohnHardy));
                dialogBuilder.setMessage(StringResolver.getLocalizedString(this, R.string.EndInvitationalPilam));
                dialogBuilder.setNegativeButton(StringResolver.getLocalizedString(this, R.string.CurvedAvoidStrongest), (dialogInterface, which) -> {
                    dialogInterface.dismiss();
                    AppRater.setTheme(App.getRaterTheme(AppGlobals.themeIndex));
                    AppRater.app_launched(this);
                });
                dialogBuilder.setNeutralButton(StringResolver.getLocalizedString(this, R.string.ArchaiologikonConsistingCthGenitalOccupye), (dialogInterface, which) -> {
                    dialogInterface.dismiss();
                    prefs.edit().putBoolean(StringResolver.getLocalizedString(this, R.string.PontificesGoalsPartiesBecame), true).apply(); // Marca como mostrado
                    AppRater.setTheme(App.getRaterTheme(AppGlobals.themeIndex));
                    AppRater.app_launched(this);
                });
                dialogBuilder.setPositiveButton(StringResolver.getLocalizedString(this, R.string.SlamballAroundLevelPrimarilyPastimes), (dialogInterface, which) -> {
                    dialogInterface.dismiss();
                    shareApp();
                });
                // The dialog cannot be cancelled, so it always ends through one of its three
                // buttons and the path each button takes.
                dialogBuilder.setCancelable(false);
                // Showing a dialog on a finishing activity can fail with a window token error, so
                // the dialog is skipped then.
                if (!isFinishing()) {
                    dialogBuilder.show();
                }
            }
        }  catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When ads are initialized, callable runs at once. Otherwise the interstitial gets its
     * callback with autoload and autoshow off, and a mediation manager is built whose init
     * listener runs callable after a successful init. A failed init runs nothing and leaves
     * isAdsInitialized false, so the next call builds another manager. Exceptions from callable
     * are printed, not thrown.
     */
    private void loadAdThen(Callable callable) {
        if (isAdsInitialized) {
            try {
                callable.call();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }

        CAS.settings.setDebugMode(false);
        interstitialAd.setContentCallback(interstitialCallback);
        interstitialAd.setAutoloadEnabled(false);
        interstitialAd.setAutoshowEnabled(false);

        mediationManager = createMediationManager(callable);
    }

    private void openAboutDialog() {
        new InfoDialog(this);
    }

    /**
     * Looks up the icon and the button inside playerView's own layout, so playerView must already
     * be found by initViews. One click handler toggles between entering and leaving fullscreen.
     */
    private void initFullscreenButton() {

        fullscreenIcon = playerView.findViewById(R.id.occurredbeachtypical);
        FrameLayout fullscreenButton = playerView.findViewById(R.id.newamountknottynovember);
        fullscreenButton.setOnClickListener(v -> {
            if (!isFullscreen) {
                enterFullscreen();
            } else {
                exitFullscreen();
            }
        });
    }

    /**
     * A view can have only one parent, so playerView is detached before it is added to the dialog.
     * The dialog comes from createFullscreenDialog, which must have run first.
     */
    private void enterFullscreen() {
        ((ViewGroup) playerView.getParent()).removeView(playerView);
        fullscreenDialog.addContentView(playerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        fullscreenIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.exo_controls_fullscreen_exit));
        isFullscreen = true;
        fullscreenDialog.show();
    }

    /**
     * Reverses enterFullscreen: playerView leaves the dialog content, is appended to
     * playerContainer, and the dialog is dismissed before the icon switches back.
     */
    private void exitFullscreen() {
        ((ViewGroup) playerView.getParent()).removeView(playerView);
        playerContainer.addView(playerView);
        isFullscreen = false;
        fullscreenDialog.dismiss();
        fullscreenIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.exo_controls_fullscreen_enter));
    }

    /**
     * The trial start is the timestamp that initFirstRunPrefs stores on first run. With trialDays
     * 3 the limit is 3 × 86400 = 259200 seconds, and a smaller age sets premium and inTrial. Past
     * the limit, ads start once per instance: the banner type comes from adPolicy, and an
     * interstitial is requested only when AppGlobals.showInterstitials is set.
     */
    private void checkTrialStatus() {
        long installTimestamp = PreferenceManager.getDefaultSharedPreferences(this)
                .getLong(StringResolver.getLocalizedString(this, R.string.ManchesterGymnasiumRoyalCountryMeters), 0);
        boolean activeLicense = App.elapsedSeconds(installTimestamp) < AppGlobals.trialDays * 86400;
        if (activeLicense) {
            AppGlobals.isPremium = true;
            AppGlobals.inTrial = true;
        } else {
            if (!isOfferShown) {
                isOfferShown = true;
                maybeShowAd(adPolicy.getBannerType());
                if (AppGlobals.showInterstitials == true)
                    maybeShowInterstitial(true);
            }
        }
    }

    /**
     * A back press on the dialog first returns playerView to playerContainer and then lets Dialog
     * handle the back press as usual.
     */
    private void createFullscreenDialog() {
        fullscreenDialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen) {
            @Override
            public void onBackPressed() {
                if (isFullscreen) exitFullscreen();
                super.onBackPressed();
            }
        };
    }


    /**
     * Stores the archive's package name for the install receiver and registers that receiver for
     * the action and data scheme taken from resources. It then starts the system installer. From
     * Android 7 (N) a plain file URI may not leave the app, so ACTION_INSTALL_PACKAGE gets the URI
     * from App.getFileUri with a read grant. Older versions use ACTION_VIEW with a file URI and a
     * MIME type resource. If the installer fails to start, the error is only printed.
     */
    private void installApk(File file) {
        // Get package of the apk being installed
        PackageInfo packInfo = getPackageManager().getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_ACTIVITIES);
        if (packInfo != null) {
            // Store in class variable for access in BroadcastReceiver
            apkPackageName = packInfo.packageName;
        }
        // Register receiver for install complete
        installFilter = new IntentFilter();
        installFilter.addAction(StringResolver.getLocalizedString(this, R.string.KhongFlagMiddleStickesAirsoft));
        installFilter.addDataScheme(StringResolver.getLocalizedString(this, R.string.JuneCarbonDivisions));
        registerInstallReceiver();

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Intent intent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
                intent.setData(App.getFileUri(this, file));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(intent);
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW);

                intent.setDataAndType(Uri.fromFile(file), StringResolver.getLocalizedString(this, R.string.DefencemanNhlBiribolJulyDry));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Finds the player views and applies theme colors. It then calls initFullscreenButton and
     * createFullscreenDialog, both of which need playerView. colors[i] belongs to the i-th
     * attribute in the first array, as the indexes below assume.
     */
    private void initViews() {
        playerContainer = findViewById(R.id.fightinglefthandedpopularmorewireball);
        mainLayout = findViewById(R.id.emergingstoppersstrength);
        miniPlayerControl = findViewById(R.id.chargingfistballslovakiaadoptedpolitics);
        playerView = findViewById(R.id.britainpushdecrease);
        playerView.setBackgroundColor(Color.BLACK);
        try {
            int[] colors = App.resolveColors(this, new int[]{
                            android.R.attr.colorPrimary,
                            android.R.attr.textColorPrimary,
                            android.R.attr.colorPrimaryDark,
                            R.attr.customAttrColorPrimaryLight
                    },
                    new int[]{R.color.customColorPrimaryLight,
                            R.color.customColorTextPrimaryBlack,
                            R.color.customColorPrimaryDark,
                            R.color.customColorTextPrimaryWhite});
            mainLayout.setBackgroundColor(colors[0]);
            ViewCompat.setBackgroundTintList(mainLayout.findViewById(R.id.houdarestartingtyme), ColorStateList.valueOf(colors[2]));
            ((TextView) mainLayout.findViewById(R.id.theirholzmanrecordedroundedpdf)).setTextColor(colors[1]);
            ((Button) mainLayout.findViewById(R.id.houdarestartingtyme)).setTextColor(colors[3]);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Restricted launches give both play-button rows twice their bottom padding; setPadding
        // also sets the left, top and right padding to zero.
        try {
            if (LaunchState.get(this).restricted) {
                LinearLayout playButtonParent = (LinearLayout) miniPlayerControl.findViewById(R.id.exo_play).getParent();
                playButtonParent.setPadding(0, 0, 0, playButtonParent.getPaddingBottom() * 2);
                playButtonParent = (LinearLayout) playerView.findViewById(R.id.exo_play).getParent();
                playButtonParent.setPadding(0, 0, 0, playButtonParent.getPaddingBottom() * 2);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        initFullscreenButton();
        createFullscreenDialog();
        // Controls Listeners
        Button closeButton = findViewById(R.id.houdarestartingtyme);
        closeButton.setOnClickListener(v -> stopPlayback());
        closeButton.setText(StringResolver.getLocalizedString(this, R.string.SouthDeclaredRolledupPressedGrinder));
        // This control leaves fullscreen when the player is in it and otherwise stops playback, so
        // one button serves both states.
        findViewById(R.id.nicknameseitherjacksstrokecharging).setOnClickListener(v -> {
            if (isFullscreen) {
                exitFullscreen();
            } else {
                stopPlayback();
            }
        });

        // Repeat toggle: one and all
        miniPlayerControl.setRepeatToggleModes(RepeatModeUtil.REPEAT_TOGGLE_MODE_ONE | RepeatModeUtil.REPEAT_TOGGLE_MODE_ALL);
        playerView.setRepeatToggleModes(RepeatModeUtil.REPEAT_TOGGLE_MODE_ONE | RepeatModeUtil.REPEAT_TOGGLE_MODE_ALL);
        // Set timeout values
        playerView.setControllerShowTimeoutMs(3000);
    }

    /**
     * Builds the main UI once per instance: toolbar and system bar style, tabs and pager, the
     * offer and title views, the download receiver, and then initViews. If the shared player is
     * still set to play, it reattaches the player UI and shows the first queued song's title.
     * promptRating comes from the startup task and only decides whether showRatingPrompt runs.
     */
    final void initMainLayout(boolean promptRating) {
        if (!isToolbarSetUp) {
            isToolbarSetUp = true;
            Toolbar toolbar = findViewById(R.id.equivalenttabletopderives);
            setSupportActionBar(toolbar);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                try {
                    WindowInsetsController insetsController = getWindow().getInsetsController();
                    Objects.requireNonNull(insetsController);
                    // A value of 0 under the APPEARANCE_LIGHT_STATUS_BARS mask clears that flag,
                    // which gives light status bar icons. Below Android 11 (R), clearing
                    // systemUiVisibility drops the light-status-bar flag together with all the
                    // others.
                    insetsController.setSystemBarsAppearance(
                            0, WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS);
                } catch (Exception ignored) {
                }
            } else {
                getWindow().getDecorView().setSystemUiVisibility(0);
            }
            // Handle status bar insets
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                View appBar = findViewById(R.id.skatelevelsobject);
                if (appBar != null) {
                    // From Android 15, edge-to-edge is on (see onCreate), so the spacer view takes
                    // the status bar's top inset as its height. It is tinted with colorPrimaryDark
                    // scaled by 0.4. The insets are returned unconsumed so that child views still
                    // receive them.
                    ViewCompat.setOnApplyWindowInsetsListener(appBar, (v, windowInsets) -> {
                        Insets statusBar = windowInsets.getInsets(WindowInsetsCompat.Type.statusBars());
                        FrameLayout statusBarSpace = findViewById(R.id.fiveholegoalkeeperthroughopeninsert);
                        statusBarSpace.getLayoutParams().height = statusBar.top;
                        statusBarSpace.setBackgroundColor(scaleColor(
                                MaterialColors.getColor(this, android.R.attr.colorPrimaryDark,
                                    ContextCompat.getColor(this, R.color.customColorPrimaryDark)),
                                0.4f));
                        v.setPadding(v.getPaddingLeft(), statusBar.left,
                                v.getPaddingRight(), v.getPaddingBottom());
                        v.setBackgroundColor(MaterialColors.getColor(this, android.R.attr.colorPrimaryDark,
                                ContextCompat.getColor(this,R.color.customColorPrimaryDark)));
                        return windowInsets;
                    });
                }
            }
            MainAppBarLayout appBarLayout = findViewById(R.id.httpsarchiveorgdetailsdialogueindevonspalmrichpagemodeupviewtheaternowboxgramssimilar);

            TabLayout tabLayout = findViewById(R.id.bottomchangedfirmly);
            // Restricted launches without fullAccess get a different first tab label; the second
            // label is the same in both cases. The tabs are fixed here, so the pager must supply
            // pages in the same order: search at 0, library at 1.
            if (LaunchState.get(this).restricted && !AppGlobals.fullAccess) {
                tabLayout.addTab(tabLayout.newTab().setText(
                        StringResolver.getLocalizedString(this, R.string.DeckGameplaySubtypesElements)));
                tabLayout.addTab(tabLayout.newTab().setText(
                        StringResolver.getLocalizedString(this, R.string.RoundersTeqballSlapSphereOina)));
            } else {
                tabLayout.addTab(tabLayout.newTab().setText(
                        StringResolver.getLocalizedString(this, R.string.SightTermFeetSecond)));
                tabLayout.addTab(tabLayout.newTab().setText(
                        StringResolver.getLocalizedString(this, R.string.RoundersTeqballSlapSphereOina)));
            }
            int[] colors = App.resolveColors(this, new int[]{
                            android.R.attr.colorPrimary,
                            android.R.attr.textColorPrimary,
                            android.R.attr.textColorSecondary
                    },
                    new int[]{R.color.customColorPrimary,
                            R.color.customColorTextPrimaryBlack,
                            R.color.customColorTextSecondaryBlack});
            tabLayout.setBackgroundColor(colors[0]);
            // setTabTextColors takes the normal color first and the selected color second.
            // Unselected tabs therefore use textColorSecondary and the selected tab uses
            // textColorPrimary.
            tabLayout.setTabTextColors(colors[2], colors[1]);

            pagerAdapter = new TabPagerAdapter(this, LaunchState.get(this).restricted);
            viewPager = findViewById(R.id.officialsdeclareddoublecrosspestathens);
            viewPager.setAdapter(pagerAdapter);

            // With only two pages, a limit of 1 keeps the other page created while one is shown.
            viewPager.setOffscreenPageLimit(1);

            // Keeps the tabs in step with swipes and manages the banner. On the library page with
            // fewer than 6 entries the banner is hidden, for example at 5 entries but not at 6.
            // Returning to the search page shows it again if this class hid it.
            viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
                @Override
                public void onPageSelected(int position) {
                    tabLayout.selectTab(tabLayout.getTabAt(position));
                    if (position == 1) {
                        LibraryFragment library = getLibraryFragment();
                        if (library != null) {
                            if (library.getEntryCount() < 6) {
                                hideBanner();
                            }
                        }
                    } else if (position == 0) {
                        showBannerIfHidden();
                    }
                }
            });
            // listen for tab selection to update ViewPager
            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    viewPager.setCurrentItem(tab.getPosition());
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                    // Reselecting the current tab expands the app bar with animation, when the
                    // layout has one.
                    if (appBarLayout != null) {
                        appBarLayout.setExpanded(true, true);
                    }
                }
            });
            // Restricted launches without fullAccess also hide the action bar, to match
            // onCreateOptionsMenu, which inflates nothing for them.
            if (LaunchState.get(this).restricted && !AppGlobals.fullAccess) {
                try {
                    ActionBar actionBar = getSupportActionBar();
                    Objects.requireNonNull(actionBar);
                    actionBar.hide();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            contentContainer = findViewById(R.id.opposinglefthandedrinkrisevariety);

            ((TextView) findViewById(R.id.competerelaciontennisprotectiondid))
                    .setText(StringResolver.getLocalizedString(this, R.string.DesignedInfantSegwayTabletop));
            ((TextView) findViewById(R.id.ninesresembledpioneerballbook))
                    .setText(StringResolver.getLocalizedString(this, R.string.BowlsbyCraigWorldSlapshot));
            // The offer text also works as the purchase button.
            findViewById(R.id.ninesresembledpioneerballbook).setOnClickListener(v -> launchPurchase());
            try {
                ((TextView) findViewById(R.id.ninesresembledpioneerballbook)).setTextColor(MaterialColors.getColor(this,
                        R.attr.customAttrColorTextInvert, Color.WHITE));
                // get the screen's metrics
                Display display = getWindowManager().getDefaultDisplay();
                DisplayMetrics outMetrics = new DisplayMetrics();
                display.getMetrics(outMetrics);
                float density = getResources().getDisplayMetrics().density;
                // Corner radii come in x/y pairs for top-left, top-right, bottom-right and
                // bottom-left, so only the two top corners are rounded. At density 2.0 the radius
                // is 20 pixels.
                float radius = 10.0f * density;
                GradientDrawable shape = new GradientDrawable();
                shape.setCornerRadii(
                        new float[]{radius, radius, radius, radius, 0, 0, 0, 0});
                shape.setColor(MaterialColors.getColor(this, android.R.attr.colorPrimaryDark, Color.RED));
                findViewById(R.id.ninesresembledpioneerballbook).setBackground(shape);
            } catch (Exception e) {
                e.printStackTrace();
            }
            titleView = findViewById(R.id.theirholzmanrecordedroundedpdf);
            // In unrestricted launches, tapping the song title offers to search for that text.
            // Confirming runs the search and switches to the search page if another page is
            // showing; an empty title does nothing.
            titleView.setOnClickListener(v -> {
                if (!LaunchState.get(MainActivity.this).restricted) {
                    try {
                        String query = titleView.getText().toString();
                        if (StringUtils.isNotEmpty(query)) {
                            AlertDialog searchDialog = new AlertDialog.Builder(
                                    new ContextThemeWrapper(MainActivity.this,
                                            App.getDialogTheme(AppGlobals.themeIndex)))
                                    .setMessage(StringResolver.getLocalizedString(MainActivity.this, R.string.GripBearPolocrosse) +
                                            AppGlobals.lineSeparator +
                                            AppGlobals.lineSeparator +
                                            query)
                                    .setPositiveButton(StringResolver.getLocalizedString(MainActivity.this, R.string.SightTermFeetSecond), (dialogInterface, which) -> {
                                        handleSearchQuery(query);
                                        if (viewPager != null && viewPager.getCurrentItem() != 0) {
                                            viewPager.setCurrentItem(0, true);
                                        }
                                    }).setCancelable(true)
                                    .setNeutralButton(StringResolver.getLocalizedString(MainActivity.this,R.string.ArchaiologikonConsistingCthGenitalOccupye),null)
                                    .create();
                            if (!isFinishing()) {
                                searchDialog.show();
                            }
                        }
                    } catch(Exception e){
                        e.printStackTrace();
                    }
                }
            });
            // The null check keeps registration to one per instance, and onDestroy unregisters the
            // receiver.
            if (downloadReceiver == null) {
                downloadReceiver = new DownloadBroadcastReceiver();
                LocalBroadcastManager.getInstance(this)
                        .registerReceiver(downloadReceiver, new IntentFilter(StringResolver.getLocalizedString(this, R.string.CalcioUsageChovganBandyFound)));
            }
            initViews();
            // PlayerHolder outlives this activity, so a new instance reattaches the player UI
            // while playback is still set to play. The queue's first item is cast to Song to read
            // its title.
            if ((PlayerHolder.player != null) && PlayerHolder.player.getPlayWhenReady()) {
                showPlayer(PlayerHolder.largeScreen);
                if ((PlayerHolder.queue != null) && PlayerHolder.queue.size() > 0) {
                    titleView.setText(
                            ((Song) PlayerHolder.queue.get(0)).title);
                }
            }
            if (promptRating) showRatingPrompt();
        }
    }

    /**
     * Starts the subscription flow only once startBilling has created the connector.
     * skipNextResume keeps the return from the billing screen from triggering an interstitial in
     * onResume.
     */
    private void launchPurchase() {
        if (billingConnector != null) {
            billingConnector.subscribe(this,
                    StringResolver.getLocalizedString(this, R.string.AmputeeRubberChangedBox));
            skipNextResume = true;
        }
    }

    /**
     * Fills the format resource with the subscription id and the package name and opens the
     * result. ActivityNotFoundException is caught when no app can view that URI.
     */
    private void openStorePage() {
        try {
            Uri uri = Uri.parse(
                    String.format(
                            StringResolver.getLocalizedString(this, R.string.ParticipantsMouthguardSkortCaid),
                            StringResolver.getLocalizedString(this, R.string.AmputeeRubberChangedBox),
                            "com.ixlator.down"));
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Every call sets premium and refreshes the menu. A new purchase also stores the premium
     * preference, clears the ad area through showBannerView with no banner and no offer, and shows
     * a 5000 ms snackbar. Failures there are printed, and premium stays set either way.
     */
    private void showPurchaseResult(boolean isNew) {
        AppGlobals.isPremium = true;
        invalidateOptionsMenu();
        if (isNew) {
            try {
                PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean(StringResolver.getLocalizedString(this, R.string.IdenticalSlapSaucer), true).apply();
                showBannerView(null, false, false);
                App.showSnackbar(viewPager.getRootView(),
                        StringResolver.getLocalizedString(this, R.string.UniformFoulsRegesStaves),
                        5000, this.getString(android.R.string.ok), null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The inverse of a new purchase: it clears premium in memory and in preferences, then shows a
     * 5000 ms snackbar. The snackbar needs viewPager, so before initMainLayout that step fails and
     * is only printed.
     */
    private void clearPurchase() {
        AppGlobals.isPremium = false;
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean(StringResolver.getLocalizedString(this, R.string.IdenticalSlapSaucer), false).apply();
        try {
            App.showSnackbar(viewPager.getRootView(),
                    StringResolver.getLocalizedString(this, R.string.WasWristTabletop),
                    5000, this.getString(android.R.string.ok), null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * runBackgroundSetup runs on a plain thread while prepareState runs here on the main thread,
     * so neither waits for the other. When the startup task's callback receives a null config, it
     * ends the activity through a dialog that cannot be cancelled. Otherwise it builds the layout,
     * stores first-run preferences and starts billing, in that order.
     */
    private void startBackgroundWork() {
        new Thread(() -> {
            try {
                appInstance.runBackgroundSetup();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).start();
        appInstance.prepareState();
        runStartupTask((config, promptRating) -> {
            // The task can finish after the user has left, and touching views or showing dialogs
            // then would fail, so the callback returns without doing anything.
            if (isFinishing() || isDestroyed()) {
                return;
            }
            if (config == null) {
                new AlertDialog.Builder(this)
                        .setTitle(getString(R.string.startup_failed_title))
                        .setMessage(getString(R.string.startup_failed_message))
                        .setCancelable(false)
                        .setPositiveButton(getString(android.R.string.ok), (dialogInterface, which) -> finish())
                        .show();
                return;
            }
            initMainLayout(promptRating);
            initFirstRunPrefs();
            startBilling();
        });
    }

    /**
     * Each relay helper below forwards one event to whichever of the two fragments exists. A null
     * fragment, returned when the pager is missing or an index holds another type, is skipped.
     */
    private void relayClearToLibrary(Song song, LibraryFragment libraryFragment) {
        if (libraryFragment != null) {
            libraryFragment.onClear(song);
        }
    }

    private void relayClearToSearch(Song song, SearchFragment searchFragment) {
        if (searchFragment != null) {
            searchFragment.onClear(song);
        }
    }

    private void relayPositionToBoth(Song song, SearchFragment searchFragment, LibraryFragment libraryFragment) {
        if (searchFragment != null) {
            searchFragment.onPosition(song);
        }
        if (libraryFragment != null) {
            libraryFragment.onPosition(song);
        }
    }

    private void relayStateToBoth(Song song, SearchFragment searchFragment, LibraryFragment libraryFragment) {
        if (searchFragment != null) {
            searchFragment.onStateChanged(song);
        }
        if (libraryFragment != null) {
            libraryFragment.onStateChanged(song);
        }
    }

    /**
     * In the two-fragment relays, the library fragment variants also receive a Context.
     */
    private void relayBufferingToBoth(Song song, SearchFragment searchFragment, LibraryFragment libraryFragment, Context context) {
        if (searchFragment != null) {
            searchFragment.onBuffering(song);
        }
        if (libraryFragment != null) {
            libraryFragment.onBuffering(song, context);
        }
    }

    /**
     * The search fragment gets only total and progress, while the library fragment also gets the
     * title, url and extra text.
     */
    private void relayProgressUpdate(String title, String url, int total, int progress, String extra,
            SearchFragment searchFragment, LibraryFragment libraryFragment, Context context) {
        if (searchFragment != null) {
            searchFragment.onProgress(total, progress);
        }
        if (libraryFragment != null) {
            libraryFragment.onProgress(title, url, total, progress, extra, context);
        }
    }

    private void relayErrorToBoth(Song song, SearchFragment searchFragment, LibraryFragment libraryFragment, Context context) {
        if (searchFragment != null) {
            searchFragment.onError(song);
        }
        if (libraryFragment != null) {
            libraryFragment.onError(song, context);
        }
    }

    private void relayRetryToBoth(Song song, SearchFragment searchFragment, LibraryFragment libraryFragment, Context context) {
        if (searchFragment != null) {
            searchFragment.onRetry(song);
        }
        if (libraryFragment != null) {
            libraryFragment.onRetry(song, context);
        }
    }

    private void relayCompleteToBoth(Song song, SearchFragment searchFragment, LibraryFragment libraryFragment) {
        if (searchFragment != null) {
            searchFragment.onComplete(song);
        }
        if (libraryFragment != null) {
            libraryFragment.onComplete(song);
        }
    }

    private void relayCancelToBoth(Song song, SearchFragment searchFragment, LibraryFragment libraryFragment) {
        if (searchFragment != null) {
            searchFragment.onCancel(song);
        }
        if (libraryFragment != null) {
            libraryFragment.onCancel(song);
        }
    }

    private void relayPauseToBoth(Song song, SearchFragment searchFragment, LibraryFragment libraryFragment, Context context) {
        if (searchFragment != null) {
            searchFragment.onPaused(song);
        }
        if (libraryFragment != null) {
            libraryFragment.onPaused(song, context);
        }
    }

    /**
     * Same split as relayProgressUpdate, but it calls the Alt progress callbacks on both
     * fragments.
     */
    private void relayProgressUpdateAlt(String title, String url, int total, int progress, String extra,
            SearchFragment searchFragment, LibraryFragment libraryFragment, Context context) {
        if (searchFragment != null) {
            searchFragment.onProgressAlt(total, progress);
        }
        if (libraryFragment != null) {
            libraryFragment.onProgressAlt(title, url, total, progress, extra, context);
        }
    }

    private void relayResumeToBoth(Song song, SearchFragment searchFragment, LibraryFragment libraryFragment, Context context) {
        if (searchFragment != null) {
            searchFragment.onResumed(song);
        }
        if (libraryFragment != null) {
            libraryFragment.onResumed(song, context);
        }
    }

    private void relayStopToBoth(Song song, SearchFragment searchFragment, LibraryFragment libraryFragment, Context context) {
        if (searchFragment != null) {
            searchFragment.onStopped(song);
        }
        if (libraryFragment != null) {
            libraryFragment.onStopped(song, context);
        }
    }

    /**
     * flag and mediaURI reach only the library fragment; the search fragment gets only the song.
     */
    private void relayTrackChange(SearchFragment searchFragment, LibraryFragment libraryFragment, Song song,
            boolean flag, String mediaURI) {
        if (searchFragment != null) {
            searchFragment.onTrackChange(song);
        }
        if (libraryFragment != null) {
            libraryFragment.onTrackChange(song, flag, mediaURI);
        }
    }

    private void relayTrackChangeAlt(SearchFragment searchFragment, LibraryFragment libraryFragment, Song song,
            boolean flag, String mediaURI) {
        if (searchFragment != null) {
            searchFragment.onTrackChangeAlt(song);
        }
        if (libraryFragment != null) {
            libraryFragment.onTrackChangeAlt(song, flag, mediaURI);
        }
    }

    /**
     * The keep-screen flags go only to the search fragment.
     */
    private void relaySetKeepScreenFlags(SearchFragment searchFragment, boolean isOn, boolean isPaused) {
        if (searchFragment != null) {
            searchFragment.setKeepScreenFlags(isOn, isPaused);
        }
    }

    /**
     * Both this helper and relayDownloadDone call onDownloadReady on the search fragment, and
     * neither reaches the library fragment.
     */
    private void relayDownloadReady(SearchFragment searchFragment, Song song) {
        if (searchFragment != null) {
            searchFragment.onDownloadReady(song);
        }
    }

    private void relayDownloadDone(SearchFragment searchFragment, Song song) {
        if (searchFragment != null) {
            searchFragment.onDownloadReady(song);
        }
    }

    /**
     * getPackageInfo throws NameNotFoundException when the package is not installed, so the
     * exception path is the normal way of returning false.
     */
    private boolean isPackageInstalled(String packageName) {
        PackageManager packageManager = getPackageManager();
        try {
            packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Landscape sets the window fullscreen flag and hides the main layout only when showPlayer has
     * tagged it for the large player. With the mini player the tag is null and the layout stays
     * visible. Portrait clears the flag and always shows the layout.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (this.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            if ((mainLayout != null) && (mainLayout.getTag() != null)) {
                mainLayout.setVisibility(View.GONE);
            }
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            if ((mainLayout != null)) {
                mainLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Block screenshots of the activity
        try {
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The theme is applied before setContentView so the layout inflates with it. Its index is
        // kept for the back handler's restart check.
        App.applyTheme(this);
        themeAtCreate = AppGlobals.themeIndex;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            // Allow content to extend beneath the system bars
            EdgeToEdge.enable(this);
        }
        setContentView(R.layout.bookbaldfeetclub);
        try {
            super.onCreate(savedInstanceState);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Handle the back press
        this.getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // Before initMainLayout there is no overlay or player to handle, so back simply
                // finishes. Afterwards, closing an overlay counts as handling the press; if the
                // theme changed meanwhile, the activity restarts with a timestamp extra that
                // onCreate reads as an unrestricted launch. With no overlay open, back pauses the
                // shared player only if playerView shows it, then moves the task to the
                // background. If that fails, the activity finishes.
                if (isToolbarSetUp) {
                    if (closeOverlay(true)) {
                        if (themeAtCreate != AppGlobals.themeIndex) {
                            skipNextResume = true;
                            Bundle data = new Bundle();
                            data.putLong(StringResolver.getLocalizedString(MainActivity.this, R.string.FaceFlickTsng), System.currentTimeMillis());
                            App.restart(MainActivity.this, data);
                        }
                    } else {
                        try {
                            // Stop the player when the back button on the phone is clicked
                            if ((playerView != null) && (playerView.getPlayer() == PlayerHolder.player)) {
                                if ((PlayerHolder.player != null) && PlayerHolder.player.getPlayWhenReady()) {
                                    PlayerHolder.player.setPlayWhenReady(false);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            moveTaskToBack(true);
                        } catch (Exception e) {
                            e.printStackTrace();
                            finish();
                        }
                    }
                } else finish();
            }
        });
        // Any intent without a nonzero long under the timestamp key is a restricted launch, and
        // that includes every launch without extras. The back handler's restart passes the current
        // time under that key, which makes the relaunch unrestricted.
        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            extras = new Bundle();
        }
        if (extras.getLong(StringResolver.getLocalizedString(this, R.string.FaceFlickTsng), 0) == 0) {
            LaunchState.get(this).restricted = true;
            AppGlobals.restrictedLaunch = true;
        }
        appInstance = ((App) getApplicationContext());
        // When permissions are missing, checkAndRequestPermissions shows its dialog and returns
        // false. Startup then waits for onRequestPermissionsResult, which calls
        // startBackgroundWork itself. The search intent below is handled only on the granted path.
        boolean isPermissionGranted = checkAndRequestPermissions();
        if (isPermissionGranted) {
            this.startBackgroundWork();
            // Extract query from the intent
            Intent searchIntent = getIntent();
            if (Intent.ACTION_SEARCH.equals(searchIntent.getAction())) {
                String query = searchIntent.getStringExtra(SearchManager.QUERY);
                if (query != null) {
                    // Five fixed queries from resources are kept out of recent suggestions, and
                    // every other non-null query is saved. Here the query is only saved, while
                    // onNewIntent also runs it.
                    if (!query.equals(StringResolver.getLocalizedString(this, R.string.PodnieksFebruarySwedish)) &&
                            !query.equals(StringResolver.getLocalizedString(this, R.string.CarbonBoxindoorGolfBunnyCentre)) &&
                            !query.equals(StringResolver.getLocalizedString(this, R.string.CompanyMainSeveral)) &&
                            !query.equals(StringResolver.getLocalizedString(this, R.string.GenerisCalcioEnacted)) &&
                            !query.equals(StringResolver.getLocalizedString(this, R.string.InchesCambuckArticle))
                    ) {                       //Save the search query in search history
                        // The authority and mode must match those of the suggestions provider, or
                        // saveRecentQuery does not reach its database.
                        SearchRecentSuggestions suggestions = new SearchRecentSuggestions(
                                this,
                                "com.ixlator.down.FantasyThisSocksPlayedGordie",
                                FantasyThisSocksPlayedGordie.DATABASE_MODE_QUERIES);
                        suggestions.saveRecentQuery(query, null);
                    }
                }
            }
        }
    }

    /**
     * Restricted launches without fullAccess return true with nothing inflated, so their menu is
     * empty. Otherwise premium decides which of the purchase and store items exists, the history
     * item is always hidden, and the about item's title is built from resources and two fixed
     * strings. onPrepareOptionsMenu later narrows the purchase and store items further by
     * offerAvailable.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        if (LaunchState.get(this).restricted) {
            if (!AppGlobals.fullAccess) {
                return true;
            }
        }
        MenuInflater inflater = this.getMenuInflater();
        inflater.inflate(R.menu.championshipabolishedakastatisticsforms, menu);
        MenuItem item = menu.findItem(R.id.glovesinglesexforecheckfebruary);
        if (item != null) {
            item.setTitle(StringResolver.getLocalizedString(this, R.string.HockieRelacionCategorySphereKeretizein));
            if (AppGlobals.isPremium) {
                item.setVisible(false);
                item.setEnabled(false);
            }
        }
        item = menu.findItem(R.id.involvingsomeremainsfootbag);
        if (item != null) {
            item.setTitle(StringResolver.getLocalizedString(this, R.string.TapeCertainRoughlyBoth));
            if (!AppGlobals.isPremium) {
                item.setVisible(false);
                item.setEnabled(false);
            }
        }
        menu.findItem(R.id.bodiesemerginginvolvereferred).setTitle(StringResolver.getLocalizedString(this, R.string.SlamballAroundLevelPrimarilyPastimes));
        menu.findItem(R.id.rubberplasticroughingbando).setTitle(StringResolver.getLocalizedString(this, R.string.StillLengthHollowTreeArmy));
        menu.findItem(R.id.newlypoolamong).setTitle(StringResolver.getLocalizedString(this, R.string.ReviewWhereasBeen));
        item = menu.findItem(R.id.skateleginvolvescammagwhich);
        item.setTitle(StringResolver.getLocalizedString(this, R.string.CeremonialJenniferBetweenTrapFinland));
        item.setVisible(false);
        menu.findItem(R.id.minipollardgeographyadopted).setTitle(StringResolver.getLocalizedString(this, R.string.YearroundVersionGenerallyCountry));
        item = menu.findItem(R.id.oikonomosdiscontinuedfrontlength);
        item.setTitle(StringResolver.getLocalizedString(this, R.string.StatuteStickEtymologiesEstablishedBeaches) +
                AppGlobals.titleSeparator +
                "4.9.110" +
                StringResolver.getLocalizedString(this, R.string.FestivalFootballPdfCujuscumqueExample) +
                "533" +
                StringResolver.getLocalizedString(this, R.string.AngleballTournamentsVariationSameUsage));
        // When a new notice has not been viewed yet, the about item gets an info icon and always
        // sits in the action bar instead of the overflow.
        if (shouldShowNewBadge()) {
            // Highlight menu item with new information
            item.setIcon(android.R.drawable.ic_menu_info_details);
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onApplyThemeResource(Resources.Theme theme, int resid, boolean first) {
        super.onApplyThemeResource(theme, resid, first);
    }

    /**
     * Releases the ad views, player views, receivers, dialogs and billing before super.onDestroy.
     * The install receiver is unregistered only while the flag says it is registered, because
     * unregistering a receiver twice throws.
     */
    @Override
    protected void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        if (bannerView != null) {
            bannerView.destroy();
            bannerView = null;
        }
        if (playerContainer != null) {
            playerContainer.removeAllViews();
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
        if (downloadReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(downloadReceiver);
            downloadReceiver = null;
        }
        if ((dialog != null) && dialog.isShowing()) {
            dialog.dismiss();
        }
        if ((fullscreenDialog != null) && fullscreenDialog.isShowing()) {
            try {
                exitFullscreen(); // resets fullscreen button icon
            } catch(Exception e) {
                e.printStackTrace();
            }
            // exitFullscreen fails once playerView is gone; the dialog's window must still close.
            fullscreenDialog.dismiss();
        }
        if (updateReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(updateReceiver);
        }
        if (billingConnector != null) billingConnector.release();
        if (installReceiverRegistered) {
            unregisterReceiver(installReceiver);
        }
        super.onDestroy();
    }

    /**
     * setIntent makes later getIntent calls return this intent. Search queries are filtered like
     * in onCreate, with AppGlobals.defaultQuery excluded as well, and then run through
     * handleSearchQuery. skipNextResume keeps the resume that follows from offering an
     * interstitial. ACTION_SEND intents go to the search fragment's share handling.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Get the intent, verify the action and get the query
        setIntent(intent);
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            String query = intent.getStringExtra(SearchManager.QUERY);
            if (query != null) {
                if (!query.equals(StringResolver.getLocalizedString(this, R.string.PodnieksFebruarySwedish)) &&
                        !query.equals(AppGlobals.defaultQuery) &&
                        !query.equals(StringResolver.getLocalizedString(this, R.string.CarbonBoxindoorGolfBunnyCentre)) &&
                        !query.equals(StringResolver.getLocalizedString(this, R.string.CompanyMainSeveral)) &&
                        !query.equals(StringResolver.getLocalizedString(this, R.string.GenerisCalcioEnacted)) &&
                        !query.equals(StringResolver.getLocalizedString(this, R.string.InchesCambuckArticle))
                ) {                       //Save the search query in search history
                    SearchRecentSuggestions suggestions = new SearchRecentSuggestions(
                            this,
                            "com.ixlator.down.FantasyThisSocksPlayedGordie",
                            FantasyThisSocksPlayedGordie.DATABASE_MODE_QUERIES);
                    suggestions.saveRecentQuery(query, null);
                }
            }
            skipNextResume = true;
            handleSearchQuery(query);
        } else if (Intent.ACTION_SEND.equals(intent.getAction())) {
            handleShareIntent();
        }
    }

    /**
     * Matches onCreateOptionsMenu: restricted launches without fullAccess consume every selection.
     * Each known id is consumed after its action runs. Sharing sets skipNextResume because the
     * chooser leaves the activity and comes back. Any exception falls back to the default
     * handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (LaunchState.get(this).restricted && !AppGlobals.fullAccess) {
            // Deactivate menu options in restricted mode, as onCreateOptionsMenu shows none
            return true;
        }
        try {
            if (item.getItemId() == R.id.glovesinglesexforecheckfebruary) {
                launchPurchase();
                return true;
            }
            if (item.getItemId() == R.id.involvingsomeremainsfootbag) {
                openStorePage();
                return true;
            }
            if (item.getItemId() == R.id.bodiesemerginginvolvereferred) {
                skipNextResume = true;
                shareApp();
                return true;
            }
            if (item.getItemId() == R.id.rubberplasticroughingbando) {
                showRatingDialog();
                return true;
            }
            if (item.getItemId() == R.id.newlypoolamong) {
                openWebsite();
                return true;
            }
            if (item.getItemId() == R.id.skateleginvolvescammagwhich) {
                loadHistory();
                return true;
            }
            if (item.getItemId() == R.id.minipollardgeographyadopted) {
                showOverlay(true, null);
                return true;
            }
            if (item.getItemId() == R.id.oikonomosdiscontinuedfrontlength) {
                openAboutDialog();
                return true;
            }
            return super.onOptionsItemSelected(item);
        } catch (Exception e) {
            e.printStackTrace();
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Banner autoload stops while the activity is not visible, and the flag lets onResume restart
     * it.
     */
    @Override
    protected void onPause() {
        super.onPause();

        isVisible = false;
        isPaused = true;
        if (adView != null) adView.pause();
        if (bannerView != null) {
            bannerView.setAutoloadEnabled(false);
            bannerWasPaused = true;
        }
    }

    /**
     * Runs before each menu display and after invalidateOptionsMenu. Purchase is visible only with
     * an offer and no premium, the store item only with an offer and premium. Before billing
     * returns products, both stay hidden whatever the premium flag says.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem item = menu.findItem(R.id.glovesinglesexforecheckfebruary);
        if (item != null) {
            item.setVisible((offerAvailable && !AppGlobals.isPremium));
            item.setEnabled((offerAvailable && !AppGlobals.isPremium));
        }
        item = menu.findItem(R.id.involvingsomeremainsfootbag);
        if (item != null) {
            item.setVisible(offerAvailable && AppGlobals.isPremium);
            item.setEnabled((offerAvailable && AppGlobals.isPremium));
        }
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * An empty result means the request was interrupted, so nothing starts. For request code 1, a
     * denied WRITE_EXTERNAL_STORAGE brings the rationale dialog back; any other outcome, including
     * a denied media permission, starts the background work. Other codes first go to the
     * superclass and then also start the work.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissionNames, int[] permissionResults) {
        if (permissionResults.length == 0)
            return;

        if (requestCode == 1) {
            for (int i = 0; i < permissionNames.length; ++i) {
                if (permissionNames[i].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE) &&
                        permissionResults[i] == PackageManager.PERMISSION_DENIED) {
                    checkAndRequestPermissions();
                    return;
                }
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissionNames, permissionResults);
        }
        this.startBackgroundWork();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        try {
            // Always call the superclass so it can restore the view hierarchy
            super.onRestoreInstanceState(savedInstanceState);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Errors from super.onResume are printed so the rest of resume still runs. After setup, a
     * resume not flagged by skipNextResume may show an interstitial, subject to
     * maybeShowInterstitial's checks; a flagged resume only clears the flag. Once installApk has
     * prepared the install receiver, it is registered again, and registerInstallReceiver's flag
     * prevents a double registration.
     */
    @Override
    protected void onResume() {
        try {
            super.onResume();
        } catch (Exception e) {
            e.printStackTrace();
        }
        isVisible = true;
        if (isSetupDone) {
            if (!skipNextResume) {
                if (AppGlobals.showInterstitials == true) maybeShowInterstitial(true);
            } else skipNextResume = false;
            if (bannerWasPaused && bannerView != null) {
                bannerView.setAutoloadEnabled(true);
                bannerWasPaused = false;
            }
        }
        ResumeTracker.onResume();

        if (isTimeRestricted()) {
            if (adView != null) {
                adView.destroy();
                adView = null;
            }
            showBannerView(null, false, false);
        } else {
            if (adView != null) {
                try {
                    adView.resume();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        try {
            if ((installReceiver != null) && (installFilter != null)) {
                registerInstallReceiver();
            }
        } catch(Exception e) { e.printStackTrace(); }
    }

    /** Registers the install receiver once; it unregisters itself, or onDestroy does. */
    private void registerInstallReceiver() {
        if (!installReceiverRegistered) {
            registerReceiver(installReceiver, installFilter);
            installReceiverRegistered = true;
        }
    }

    /**
     * Stores the current time under the key that getLastShownTime reads. isIntervalElapsed then
     * blocks further interstitials for 200 seconds.
     */
    void recordShownTime() {
        PreferenceManager.getDefaultSharedPreferences(this).edit()
                .putLong(StringResolver.getLocalizedString(this, R.string.DowniesPugnamMouthguardTransgenderMinimum), System.currentTimeMillis()).apply();
    }

    /**
     * Clearing isPaused here, once the fragments have resumed, lets showPlayerTitle show its
     * dialog again.
     */
    @Override
    protected void onResumeFragments() {
        try {
            super.onResumeFragments();
            isPaused = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides only an existing banner view. With no banner the flag stays false, so a later
     * showBannerIfHidden does nothing.
     */
    void hideBanner() {
        if (bannerView != null) {
            bannerView.setVisibility(View.GONE);
            bannerHidden = true;
        }
    }

    public void refreshToolbar() {
        Toolbar toolbar = findViewById(R.id.equivalenttabletopderives);
        toolbar.invalidate();
    }

    /**
     * Also turns off keep-screen-on, which showPlayer sets for the large player.
     */
    public void hidePlayer() {
        if (playerContainer != null) playerContainer.setVisibility(View.GONE);
        if (playerView != null) playerView.setKeepScreenOn(false);
    }

    /**
     * Attaches the shared player to exactly one of the two views and detaches it from the other.
     * The large player keeps the screen on and tags mainLayout with 1, which
     * onConfigurationChanged checks to hide the layout in landscape. The mini player clears the
     * tag and sets its play/pause icon from the player's current state. Errors, including Error
     * subclasses, are printed.
     */
    public void showPlayer(boolean largeScreen) {
        try {
            if (playerContainer != null) {
                playerContainer.setVisibility(View.VISIBLE);
                if (largeScreen) {
                    miniPlayerControl.setVisibility(View.GONE);
                    miniPlayerControl.setPlayer(null);
                    playerView.setVisibility(View.VISIBLE);
                    playerView.setPlayer(PlayerHolder.player);
                    playerView.setKeepScreenOn(true);
                    mainLayout.setTag(1);
                } else {
                    playerView.setVisibility(View.GONE);
                    playerView.setPlayer(null);
                    miniPlayerControl.setVisibility(View.VISIBLE);
                    miniPlayerControl.setPlayer(PlayerHolder.player);
                    mainLayout.setTag(null);
                    ImageView miniPlayPauseButton = miniPlayerControl.findViewById(R.id.exo_play_pause);
                    Drawable playIcon = ContextCompat.getDrawable(this, androidx.media3.ui.R.drawable.exo_icon_play);
                    Drawable pauseIcon = ContextCompat.getDrawable(this, androidx.media3.ui.R.drawable.exo_icon_pause);
                    if (Util.shouldShowPlayButton(PlayerHolder.player)) {
                        miniPlayPauseButton.setImageDrawable(playIcon);
                    } else {
                        miniPlayPauseButton.setImageDrawable(pauseIcon);
                    }
                    miniPlayPauseButton.setOnClickListener(v -> Util.handlePlayPauseButtonAction(PlayerHolder.player));
                }
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks playback inactive and pauses the shared player if it was set to play. It then lets the
     * search fragment stop its own playback and hides the player area when it is visible. The
     * fragment lookup is guarded, so this also works before the pager exists.
     */
    public void stopPlayback() {
        App.setPlaybackActive(this, false);
        if ((PlayerHolder.player != null) && PlayerHolder.player.getPlayWhenReady()) {
            PlayerHolder.player.setPlayWhenReady(false);
        }
        if (pagerAdapter != null) {
            try {
                if (pagerAdapter.fragments.get(0) instanceof SearchFragment) {
                    ((SearchFragment) pagerAdapter.fragments.get(0)).stopPlayback();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (isMiniPlayerVisible()) {
            hidePlayer();
        }
    }

    public boolean isMiniPlayerVisible() {
        return playerContainer != null && playerContainer.getVisibility() == View.VISIBLE;
    }

    /**
     * Shows the title in a MessageDialogFragment and passes it through the arguments bundle, which
     * survives recreation. FragmentFactory is tried first; if it fails, Fragment.instantiate
     * builds the same class with the bundle. Nothing is shown while the activity is paused.
     */
    public void showPlayerTitle(String title) {
        if (!isPaused) {
            Bundle bundle = new Bundle();
            bundle.putString(StringResolver.getLocalizedString(this, R.string.SummerPlayMinorTorpedo), title);
            DialogFragment fragmentDialog;
            try {
                FragmentFactory factory = new FragmentFactory();
                Objects.requireNonNull(MessageDialogFragment.class.getClassLoader());
                fragmentDialog =
                        (DialogFragment) factory.instantiate(MessageDialogFragment.class.getClassLoader(),
                                MessageDialogFragment.class.getName());
                fragmentDialog.setArguments(bundle);
            } catch (Exception e) {
                e.printStackTrace();
                fragmentDialog =
                        (DialogFragment) Fragment.instantiate(MainActivity.this,
                                MessageDialogFragment.class.getName(),
                                bundle);
            }
            fragmentDialog.show(getSupportFragmentManager(),
                    MessageDialogFragment.class.getName());
        }
    }

    void showBannerIfHidden() {
        if (bannerHidden) {
            if (bannerView != null) {
                bannerView.setVisibility(View.VISIBLE);
                bannerHidden = false;
            }
        }
    }

    /**
     * Closes any open overlay without animation, then adds a new one that carries data and uses
     * fade transitions.
     */
    void openOverlay(Parcelable data) {
        closeOverlay(false);
        showOverlay(false, data);
    }

    /**
     * Creates the overlay fragment only when none exists, setting its data and transitions at
     * creation: slide from the bottom when animate is true, fade otherwise. The fragment is added
     * over android.R.id.content and put on the back stack, which closeOverlay checks before
     * removing it.
     */
    void showOverlay(boolean animate, Parcelable data) {
        if (fragmentManager == null) {
            fragmentManager = getSupportFragmentManager();
        }
        if (overlayFragment == null) {
            overlayFragment = new OverlayFragment();
            if (data != null) {
                Bundle bundle = new Bundle();
                bundle.putParcelable(StringResolver.getLocalizedString(this, R.string.WithoutVideoHornussenElements), data);
                overlayFragment.setArguments(bundle);
            }
            TransitionInflater transitionInflater = TransitionInflater.from(this);
            if (animate) {
                overlayFragment.setEnterTransition(transitionInflater.inflateTransition(android.R.transition.slide_bottom));
                overlayFragment.setExitTransition(transitionInflater.inflateTransition(android.R.transition.slide_bottom));
            } else {
                overlayFragment.setEnterTransition(transitionInflater.inflateTransition(android.R.transition.fade));
                overlayFragment.setExitTransition(transitionInflater.inflateTransition(android.R.transition.fade));
            }
        }
        fragmentManager.beginTransaction().add(android.R.id.content, overlayFragment).addToBackStack(null).commit();
    }

    /**
     * Runs the query on the search page fragment, passing this activity along.
     */
    public void handleSearchQuery(String query) {
        // Without the pager the activity is unusable: end the process and go to the home screen
        if (pagerAdapter == null) {
            try {
                android.os.Process.killProcess(android.os.Process.myPid());
                Intent homeIntent = new Intent(Intent.ACTION_MAIN);
                homeIntent.addCategory(Intent.CATEGORY_HOME);
                startActivity(homeIntent);
            } catch (Exception | Error e) {
                e.printStackTrace();
            }
        }
        Fragment fragment = pagerAdapter.fragments.get(0);
        if (fragment instanceof SearchFragment) {
            ((SearchFragment) fragment).search(query, this);
        }
    }

    /**
     * Returns true only when an overlay was removed, which the back handler treats as handled.
     * Transitions are set before removal so that the exit animation follows animate. Removal and
     * popBackStack both run, then the field is cleared so the next show builds a new fragment.
     * With an empty back stack the overlay stays and false is returned.
     */
    boolean closeOverlay(boolean animate) {
        if ((fragmentManager == null) || (overlayFragment == null)) {
            return false;
        }
        TransitionInflater transitionInflater = TransitionInflater.from(this);
        if (animate) {
            overlayFragment.setEnterTransition(transitionInflater.inflateTransition(android.R.transition.slide_bottom));
            overlayFragment.setExitTransition(transitionInflater.inflateTransition(android.R.transition.slide_bottom));
        } else {
            overlayFragment.setEnterTransition(transitionInflater.inflateTransition(android.R.transition.fade));
            overlayFragment.setExitTransition(transitionInflater.inflateTransition(android.R.transition.fade));
        }
        if (fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.beginTransaction()
                    .remove(overlayFragment)
                    .commit();
            fragmentManager.popBackStack();
            overlayFragment = null;
            return true;
        }
        return false;
    }

    /**
     * Passes the share to the search fragment and brings the search page to the front. Before the
     * pager exists it does nothing.
     */
    public void handleShareIntent() {
        if (pagerAdapter != null) {
            Fragment fragment = pagerAdapter.fragments.get(0);
            if (fragment instanceof SearchFragment) {
                ((SearchFragment) fragment).handleShare(this);
                if ((viewPager != null) && (viewPager.getCurrentItem() > 0)) {
                    viewPager.setCurrentItem(0);
                }
            }
        }
    }

    /**
     * Builds a CAS manager for banner and interstitial ads. Only an init without error sets
     * isAdsInitialized and runs callable; after a failed init, callable never runs.
     */
    public MediationManager createMediationManager(Callable callable) {
        return CAS.buildManager().withCasId("YOUR_CAS_ID")
                .withAdTypes(AdType.Banner, AdType.Interstitial)
                .withTestMode(false)
                .withInitListener((InitialConfiguration configuration) -> {
                    if (configuration.getError() == null) {
                        isAdsInitialized = true;
                        if (callable != null) {
                            try {
                                callable.call();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                })
                .build(this);
    }


    /**
     * Returns the instance the adapter holds at index 1, or null when the pager is missing or that
     * slot holds another type.
     */
    public LibraryFragment getLibraryFragment() {
        if (pagerAdapter != null) {
            try {
                if (pagerAdapter.fragments.get(1) instanceof LibraryFragment) {
                    return (LibraryFragment) pagerAdapter.fragments.get(1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Same lookup as getLibraryFragment, but for index 0 and SearchFragment.
     */
    public SearchFragment getSearchFragment() {
        if (pagerAdapter != null) {
            try {
                if (pagerAdapter.fragments.get(0) instanceof SearchFragment) {
                    return (SearchFragment) pagerAdapter.fragments.get(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Receives local broadcasts on the action registered in initMainLayout and fans them out by
     * the integer state extra, which defaults to 0. States 3 and 4 carry progress numbers and
     * return early. Every other state reads a Song extra and calls the matching relay helper,
     * while 100 to 103 act on the activity's own views. State 0 and unknown states do nothing.
     */
    class DownloadBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            int state = intent.getIntExtra(StringResolver.getLocalizedString(MainActivity.this, R.string.AliosHallFederationCertain), 0);
            SearchFragment searchFragment = getSearchFragment();
            LibraryFragment libraryFragment = getLibraryFragment();
            // States 3 and 4 differ only in which progress callbacks they reach. Both read
            // progress and total with 0 as the default and pass total before progress.
            if (state == 3) {
                int downloadProgress = intent.getIntExtra(StringResolver.getLocalizedString(MainActivity.this, R.string.NinesGoverningLocaleWaterbased), 0);
                int downloadTotal = intent.getIntExtra(StringResolver.getLocalizedString(MainActivity.this, R.string.FootballConventionesFivesDictionaryBased), 0);
                String extra = intent.getStringExtra(StringResolver.getLocalizedString(MainActivity.this, R.string.ParalympicImageMesoamericanGnarl));
                relayProgressUpdate(
                        intent.getStringExtra(StringResolver.getLocalizedString(context, R.string.SummerPlayMinorTorpedo)),
                        intent.getStringExtra(StringResolver.getLocalizedString(context, R.string.SightShouldTrapper)),
                        downloadTotal, downloadProgress, extra, searchFragment, libraryFragment, context);
                return;
            }
            if (state == 4) {
                int downloadProgress = intent.getIntExtra(StringResolver.getLocalizedString(MainActivity.this, R.string.NinesGoverningLocaleWaterbased), 0);
                int downloadTotal = intent.getIntExtra(StringResolver.getLocalizedString(MainActivity.this, R.string.FootballConventionesFivesDictionaryBased), 0);
                String extra = intent.getStringExtra(StringResolver.getLocalizedString(MainActivity.this, R.string.ParalympicImageMesoamericanGnarl));
                relayProgressUpdateAlt(
                        intent.getStringExtra(StringResolver.getLocalizedString(context, R.string.SummerPlayMinorTorpedo)),
                        intent.getStringExtra(StringResolver.getLocalizedString(context, R.string.SightShouldTrapper)),
                        downloadTotal, downloadProgress, extra, searchFragment, libraryFragment, context);
                return;
            }
            // The Song is read for every remaining state, even those that ignore it, and is null
            // when the extra is missing.
            Song song = (Song) intent.
                    getSerializableExtra(StringResolver.getLocalizedString(MainActivity.this, R.string.OutdoorsNorthPetter));
            switch (state) {
                case 1:
                    relayErrorToBoth(song, searchFragment, libraryFragment, MainActivity.this);
                    break;
                case 2:
                    relayResumeToBoth(song, searchFragment, libraryFragment, MainActivity.this);
                    break;
                case 5:
                    relayBufferingToBoth(song, searchFragment, libraryFragment, MainActivity.this);
                    break;
                case 6:
                    relayPauseToBoth(song, searchFragment, libraryFragment, MainActivity.this);
                    break;
                case 7:
                    relayStateToBoth(song, searchFragment, libraryFragment);
                    break;
                case 8:
                    relayCancelToBoth(song, searchFragment, libraryFragment);
                    break;
                case 9:
                    relayPositionToBoth(song, searchFragment, libraryFragment);
                    break;
                case 10:
                    relayCompleteToBoth(song, searchFragment, libraryFragment);
                    break;
                case 11:
                    relayRetryToBoth(song, searchFragment, libraryFragment, MainActivity.this);
                    break;
                case 12:
                    relayStopToBoth(song, searchFragment, libraryFragment, MainActivity.this);
                    break;
                // States 13 and 14 each clear a single page. States 15 and 16 both reach only the
                // search fragment.
                case 13:
                    relayClearToSearch(song, searchFragment);
                    break;
                case 14:
                    relayClearToLibrary(song, libraryFragment);
                    break;
                case 15:
                    relayDownloadReady(searchFragment, song);
                    break;
                case 16:
                    relayDownloadDone(searchFragment, song);
                    break;
                // Both track-change states read the boolean with a default of true, plus the media
                // URI, which only the library fragment receives.
                case 17:
                {
                    boolean flag = intent.getBooleanExtra(StringResolver.getLocalizedString(context, R.string.WithoutVideoHornussenElements), true);
                    String mediaURI = intent.getStringExtra(StringResolver.getLocalizedString(context, R.string.HighlevelRenamedRymer));
                    relayTrackChange(searchFragment, libraryFragment, song, flag, mediaURI);
                    break;
                }
                case 18:
                {
                    boolean flag = intent.getBooleanExtra(StringResolver.getLocalizedString(context, R.string.WithoutVideoHornussenElements), true);
                    String mediaURI = intent.getStringExtra(StringResolver.getLocalizedString(context, R.string.HighlevelRenamedRymer));
                    relayTrackChangeAlt(searchFragment, libraryFragment, song, flag, mediaURI);
                    break;
                }
                // The catch covers a playerView that is no longer set.
                case 100:
                    try {
                        boolean isStayAwake = intent.getBooleanExtra(StringResolver.getLocalizedString(context, R.string.TreeEdwardEds), false);
                        playerView.setKeepScreenOn(isStayAwake);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 101:
                    if (titleView != null)
                        try {
                            String title = intent.getStringExtra(StringResolver.getLocalizedString(context, R.string.TreeEdwardEds));
                            titleView.setText(title);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    break;
                // The first boolean shows or hides the player. When showing, the second boolean
                // picks the large player over the mini one.
                case 102:
                    try {
                        boolean isOn = intent.getBooleanExtra(StringResolver.getLocalizedString(context, R.string.TreeEdwardEds), false);
                        if (isOn) {
                            boolean isLargeScreen = intent.getBooleanExtra(StringResolver.getLocalizedString(context, R.string.AbilitycitationFormWheeled), false);
                            showPlayer(isLargeScreen);
                        } else hidePlayer();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // The local isPaused hides the activity field of the same name and reaches only
                // the search fragment.
                case 103:
                    try {
                        boolean isOn = intent.getBooleanExtra(StringResolver.getLocalizedString(context, R.string.TreeEdwardEds), false);
                        boolean isPaused = intent.getBooleanExtra("isPaused", false);
                        relaySetKeepScreenFlags(searchFragment, isOn, isPaused);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }

        /**
         * Private, so only MainActivity can create this receiver.
         */
        private DownloadBroadcastReceiver() {
        }

    }

    /**
     * Creates both page fragments up front and returns those same instances from createFragment.
     * That is what lets getSearchFragment and getLibraryFragment reach them by index: 0 for
     * search, 1 for library. Both fragments are allowed to add options menu items.
     */
    static class TabPagerAdapter extends FragmentStateAdapter {
        private final ArrayList<Fragment> fragments = new ArrayList<>();

        TabPagerAdapter(FragmentActivity activity, boolean restricted) {
            super(activity);
            Fragment searchFragment = new SearchFragment();
            searchFragment.setHasOptionsMenu(true);
            fragments.add(searchFragment);
            Fragment libraryFragment = new LibraryFragment();
            libraryFragment.setHasOptionsMenu(true);
            fragments.add(libraryFragment);
        }

        @Override
        public int getItemCount() {
            return fragments.size();
        }

        @Override
        public Fragment createFragment(int position) {
            return fragments.get(position);
        }
    }

    /**
     * True when the update check has posted new info and the viewed flag for the stored code is
     * not yet set. The viewed key is the prefix followed by that code, so a code of 540 reads
     * prefix + "540". A new code therefore shows the badge again even if an older one was viewed.
     */
    public boolean shouldShowNewBadge() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Has new info been posted?
        boolean postNew = prefs.getBoolean(StringResolver.getLocalizedString(MainActivity.this,
                R.string.RinkballMayHornlikeOftenBurti), false);
        int currentFirstRun = prefs.getInt(StringResolver.getLocalizedString(MainActivity.this,
                R.string.pref_key_new_version_code), 0);
        // Has new info been viewed?
        boolean viewedNew = prefs.getBoolean(StringResolver.getLocalizedString(MainActivity.this,
                R.string.pref_key_remind_later_prefix) + currentFirstRun, false);
        // Is there new info that hasn't been viewed yet?
        return (postNew && !viewedNew);
    }

    private boolean isTimeRestricted() {
        if (System.currentTimeMillis() > 0) return  false;
        int elapsed = App.elapsedSeconds(getLastBannerTime());
        return elapsed >= 5 && elapsed <= 7200;
    }

    /**
     * A missing key gives 0, so when no interstitial has ever been shown, isIntervalElapsed sees a
     * very large age and allows one.
     */
    private long getLastShownTime() {
        return PreferenceManager.getDefaultSharedPreferences(this).getLong(StringResolver.getLocalizedString(this,R.string.DowniesPugnamMouthguardTransgenderMinimum), 0);
    }

    private long getLastBannerTime() {
        return PreferenceManager.getDefaultSharedPreferences(this).getLong(StringResolver.getLocalizedString(this,R.string.KhongRedwingsProclamationCzech), 0);
    }

    private long getInstallTime() {
        return PreferenceManager.getDefaultSharedPreferences(this).getLong(StringResolver.getLocalizedString(this,R.string.ArticlePropelSchool), 0);
    }

    /**
     * Whole seconds since a millisecond timestamp, rounded to the nearest second: 200400 ms ago
     * gives 200 and 200600 ms ago gives 201. A timestamp in the future gives a negative result.
     */
    private int secondsSince(long time) {
        return Math.round((System.currentTimeMillis() - time) / 1000.0F);
    }

    /**
     * Multiplies each RGB channel by factor and keeps alpha. The status bar spacer uses 0.4, which
     * turns (200, 100, 50) into (80, 40, 20). Negative products are raised to 0.
     */
    public static int scaleColor(int color, float factor) {
        int alpha = Color.alpha(color);
        int red = Math.round(Color.red(color) * factor);
        int green = Math.round(Color.green(color) * factor);
        int blue = Math.round(Color.blue(color) * factor);
        return Color.argb(alpha, Math.max(red, 0), Math.max(green, 0), Math.max(blue, 0));
    }

    /**
     * Runs a HistoryTask through three callbacks, each replacing the dialog kept in the dialog
     * field. First comes a loading dialog that cannot be cancelled, then either the returned text
     * with an OK button or a failure message.
     */
    private void loadHistory() {
        HistoryTask.Listener listener = new HistoryTask.Listener() {
            @Override
            public void onStart() {
                dialog = new AlertDialog.Builder(MainActivity.this)
                        .setTitle(StringResolver.getLocalizedString(MainActivity.this, R.string.CeremonialJenniferBetweenTrapFinland))
                        .setMessage(getString(R.string.history_loading))
                        .setCancelable(false)
                        .create();
                if (!isFinishing()) {
                    dialog.show();
                }
            }

            @Override
            public void onSuccess(String history) {
                dialog.dismiss();
                dialog = new AlertDialog.Builder(MainActivity.this)
                        .setTitle(StringResolver.getLocalizedString(MainActivity.this, R.string.CeremonialJenniferBetweenTrapFinland))
                        .setMessage(history)
                        .setPositiveButton(getString(android.R.string.ok), null)
                        .create();
                if (!isFinishing()) {
                    dialog.show();
                }
            }

            @Override
            public void onFailure() {
                dialog.dismiss();
                dialog = new AlertDialog.Builder(MainActivity.this)
                        .setMessage(getString(R.string.history_failed))
                        .setPositiveButton(getString(android.R.string.ok), null)
                        .create();
                if (!isFinishing()) {
                    dialog.show();
                }
            }
        };
        new HistoryTask(listener).execute();
    }

    /**
     * Opens the system chooser for an ACTION_SEND carrying text, subject and title taken from
     * resources, with the MIME type from a resource.
     */
    private void shareApp() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(StringResolver.getLocalizedString(this, R.string.RussiaSocksUntilEgyptBroom));
        intent.putExtra(Intent.EXTRA_TEXT, StringResolver.getLocalizedString(this, R.string.LeftFistballHaarlemPedivam));
        intent.putExtra(Intent.EXTRA_SUBJECT, StringResolver.getLocalizedString(this, R.string.ActuallyKneehockeyJohnHardy));
        intent.putExtra(Intent.EXTRA_TITLE, StringResolver.getLocalizedString(this, R.string.ActuallyKneehockeyJohnHardy));
        startActivity(Intent.createChooser(intent, StringResolver.getLocalizedString(this, R.string.ActuallyKneehockeyJohnHardy)));
    }

    /**
     * Checks whether the package named by a resource is installed. If it is, one URI opens in a
     * new task; if getPackageInfo throws, the other URI opens instead.
     */
    private void openWebsite() {
        Intent browserIntent;
        try {
            this.getPackageManager().getPackageInfo(
                    StringResolver.getLocalizedString(this, R.string.BroomModernTeqballDiameterFull), 0);

            browserIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(StringResolver.getLocalizedString(this, R.string.AthensQuosvisWaterbasedMethod)));
            browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } catch (Exception e) {
            browserIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(StringResolver.getLocalizedString(this, R.string.DrawingGolfTransgenderNewcomb)));
        }
        startActivity(browserIntent);
    }

    /**
     * Builds the rating dialog from resource strings with a threshold of 4. A submitted feedback
     * form goes to FeedbackTask with "3" and AppGlobals.feedbackSource alongside the text. A
     * non-null response shows the sent message, and null shows the failure message.
     */
    private void showRatingDialog() {
        RatingDialog ratingDialog = new RatingDialog.Builder(this)
                .title(StringResolver.getLocalizedString(this, R.string.KabaddiInclusionFilledCodification))
                .formTitle(StringResolver.getLocalizedString(this, R.string.WithouteRossallVariationWorldskate))
                .formHint(StringResolver.getLocalizedString(this, R.string.UmpireEssentiallyTwo))
                .formCancelText(StringResolver.getLocalizedString(this, R.string.SouthDeclaredRolledupPressedGrinder))
                .formSubmitText(StringResolver.getLocalizedString(this, R.string.ManchesterThanJapan))
                .positiveButtonText(StringResolver.getLocalizedString(this, R.string.MoreyOlympicsJeanpatriceOne))
                .threshold(4F)
                .onRatingBarFormSumbit(feedback -> {
                    FeedbackTask.Callback callback = response -> {
                        if (!isFinishing()) {
                            new AlertDialog.Builder(MainActivity.this)
                                    .setMessage(getString(response != null ? R.string.feedback_sent : R.string.feedback_failed))
                                    .setPositiveButton(getString(android.R.string.ok), null)
                                    .show();
                        }
                    };
                    new FeedbackTask(MainActivity.this,
                            callback).execute(String.valueOf(3), feedback, AppGlobals.feedbackSource);
                }).build();
        if (!isFinishing()) {
            ratingDialog.show();
        }
    }

    /**
     * Resets the ad area in contentContainer. Children after the first two are removed on every
     * call, so at most one banner stays attached. A banner hides both text views and is appended.
     * Without one, showOffer with offerAvailable shows the offer with a countdown; otherwise
     * privacy decides whether the other text view shows. privacy is unboxed there, so it must not
     * be null. Nothing happens before initMainLayout sets contentContainer.
     */
    private void showBannerView(View banner, Boolean privacy, boolean showOffer) {

        if(contentContainer != null) {
            if (contentContainer.getChildCount() > 2) {
                contentContainer.removeViews(2, contentContainer.getChildCount()-2);
            }
            if (banner == null) {
                if (showOffer && offerAvailable) {
                    contentContainer.findViewById(R.id.ninesresembledpioneerballbook).setVisibility(View.VISIBLE);
                    contentContainer.findViewById(R.id.competerelaciontennisprotectiondid).setVisibility(View.GONE);
                    TextView offerView = contentContainer.findViewById(R.id.ninesresembledpioneerballbook);
                    // Ticks every 1000 ms for 7000 ms, and the last step hides the offer.
                    // millisUntilFinished / 1000 drops the fraction, so 5999 ms shows as 5.
                    CountDownTimer timer = new CountDownTimer(7000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            if(offerView != null) {
                                offerView.setText(String.format(
                                        StringResolver.getLocalizedString(MainActivity.this,
                                                R.string.BowlsbyCraigWorldSlapshot),
                                        millisUntilFinished / 1000));
                            }
                        }

                        @Override
                        public void onFinish() {
                            if(offerView != null) offerView.setVisibility(View.GONE);
                        }
                    };
                    timer.start();
                } else {
                    if (privacy) {
                        contentContainer.findViewById(R.id.ninesresembledpioneerballbook).setVisibility(View.GONE);
                        contentContainer.findViewById(R.id.competerelaciontennisprotectiondid).setVisibility(View.VISIBLE);
                    } else {
                        contentContainer.findViewById(R.id.ninesresembledpioneerballbook).setVisibility(View.GONE);
                        contentContainer.findViewById(R.id.competerelaciontennisprotectiondid).setVisibility(View.GONE);
                    }
                }
            } else {
                contentContainer.findViewById(R.id.competerelaciontennisprotectiondid).setVisibility(View.GONE);
                contentContainer.findViewById(R.id.ninesresembledpioneerballbook).setVisibility(View.GONE);
                contentContainer.addView(banner);
            }
        }
    }

    /**
     * Needs no premium, shouldShowAds, and more than 200 seconds since the last shown
     * interstitial. The type then comes from adPolicy, with show passed through.
     */
    void maybeShowInterstitial(boolean show) {
        if(!AppGlobals.isPremium && shouldShowAds() && isIntervalElapsed()) {
                showInterstitialOfType(adPolicy.getInterstitialType(show));
        }
    }

    final boolean shouldShowAds() {
        if (System.currentTimeMillis() > 0) return  true;
        int elapsed = App.elapsedSeconds(getInstallTime());
        return ((elapsed < 5) || (elapsed > 7200));
    }

    /**
     * The test is strict: exactly 200 seconds does not pass, 201 does.
     */
    final boolean isIntervalElapsed() {
        return (secondsSince(getLastShownTime()) > 200);
    }

    /**
     * When neither isTimeRestricted nor premium applies, the ad area first shows the offer and
     * then acts on the type. Types 1 to 5 leave it as it is, 6 also loads a CAS banner, and any
     * other value clears the area again. Test mode forces 2, so no banner loads then. Otherwise
     * the area is simply cleared.
     */
    private void maybeShowAd(int adType) {
        if ((isTimeRestricted() == false) && (AppGlobals.isPremium == false)) {
            if (App.isTestMode()) adType = 2;
            showBannerView(null, false, true);
            switch (adType) {
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                    break;
                case 6:
                    loadBannerAd();
                    break;
                default:
                    showBannerView(null, false, false);
                    break;
            }
        } else showBannerView(null, false, false);
    }

    /**
     * Defers itself through loadAdThen until ads are initialized, then creates the banner once;
     * later calls while the banner exists do nothing. A loaded banner goes to showBannerView and a
     * failure clears the area. Autoload is switched on here and toggled afterwards by onPause and
     * onResume.
     */
    private void loadBannerAd() {
        if (!isAdsInitialized) {
            loadAdThen(() -> {
                loadBannerAd();
                return null;
            });
            return;
        }
        if (bannerView == null) {
            bannerView = new CASBannerView(this, "YOUR_CAS_ID");
            bannerView.setAdListener(new AdViewListener() {
                @Override
                public void onAdViewFailed(CASBannerView bannerView, AdError adError) {
                    showBannerView(null, false, false);
                }
                @Override
                public void onAdViewLoaded(CASBannerView bannerView) {
                    showBannerView(MainActivity.this.bannerView, false, false);
                }
                @Override
                public void onAdViewPresented(CASBannerView bannerView, AdStatusHandler status) {

                }
                @Override
                public void onAdViewClicked(CASBannerView bannerView) {

                }
            });
            bannerView.setSize(AdSize.BANNER);
            bannerView.load();
            bannerView.setAutoloadEnabled(true);
        }
    }

    /**
     * Before init it retries itself one second later through loadAdThen. After init it only loads
     * the ad, and interstitialCallback shows it once loaded. Nothing loads while mediationManager
     * is null.
     */
    private void showInterstitialAd() {
        if (!isAdsInitialized) {
            // Add delay to not interfere with startup process
            new Handler(getMainLooper()).postDelayed(() -> {
                loadAdThen(() -> {
                    showInterstitialAd();
                    return null;
                });
            }, 1000);
            return;
        }
        if(mediationManager != null) interstitialAd.load(MainActivity.this);
    }

    /**
     * Only type 6 loads an interstitial. Test mode forces 2, which matches no case, so nothing is
     * requested in test mode. Premium users are skipped here as well as in maybeShowInterstitial.
     */
    void showInterstitialOfType(int adType) {
        if (AppGlobals.isPremium == false) {
            if (App.isTestMode()) adType = 2;
            switch (adType) {
                case 6:
                    showInterstitialAd();
                    break;
            }
        }
    }

    /**
     * Replaces the whole content view with the update layout, so the views from initMainLayout
     * leave the screen. Title and description come from the notice with escape sequences
     * unescaped, or from fallback resources when a key is missing. When the notice's boolean is
     * true, only a button that opens the notice's web page and finishes remains. Otherwise the
     * download, security-settings, install and open buttons follow downloadStatus and
     * UpdateDownloadReceiver.
     */
    void setupRemoteScreen(JSONObject notice) {
        File updateApk = new File(App.getUpdateApkPath(this));
        App.setDownloadFile(this, null);
        boolean isUpdate = false;
        try {
            isUpdate = notice.getBoolean(StringResolver.getLocalizedString(this, R.string.MenWorldskateSphereCeremonial));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setContentView(R.layout.writtenhoquetbouncingsystem);
        String title;
        try {
            title = StringEscapeUtils.unescapeJava(notice.getString(
                    StringResolver.getLocalizedString(this, R.string.RingetteInitiallyPersonsLongueOffice)));
        } catch (JSONException e) {
            // The fallback replaces each occurrence of the first resource written twice and
            // followed by the second resource with a single copy followed by the second. The
            // description and help text get the same replacement.
            title = StringResolver.getLocalizedString(this, R.string.PuckBiographerAir)
                    .replace(StringResolver.getLocalizedString(this, R.string.PieceLargeLatviaNet) + StringResolver.getLocalizedString(this, R.string.PieceLargeLatviaNet) + StringResolver.getLocalizedString(this, R.string.PitchsizedPrimarilyProclamation), StringResolver.getLocalizedString(this, R.string.PieceLargeLatviaNet) + StringResolver.getLocalizedString(this, R.string.PitchsizedPrimarilyProclamation));
        }
        String description;
        try {
            description = StringEscapeUtils.unescapeJava(notice.getString(
                    StringResolver.getLocalizedString(this, R.string.ConsideredBecauseBarcelonaMovementRoots)));
        } catch (JSONException e) {
            description = StringResolver.getLocalizedString(this, R.string.BottomAssociationMcgillMuseum)
                    .replace(StringResolver.getLocalizedString(this, R.string.PieceLargeLatviaNet) + StringResolver.getLocalizedString(this, R.string.PieceLargeLatviaNet) + StringResolver.getLocalizedString(this, R.string.PitchsizedPrimarilyProclamation),
                            StringResolver.getLocalizedString(this, R.string.PieceLargeLatviaNet) + StringResolver.getLocalizedString(this, R.string.PitchsizedPrimarilyProclamation));
        }
        ((TextView) findViewById(R.id.shrovetideoikonomospollard)).setText(title);
        ((TextView) findViewById(R.id.polospecialsight)).setText(description);
        String text = StringEscapeUtils.unescapeJava(StringResolver.getLocalizedString(this, R.string.McgrathDaurMethod)
                .replace(StringResolver.getLocalizedString(this, R.string.PieceLargeLatviaNet) + StringResolver.getLocalizedString(this, R.string.PieceLargeLatviaNet) + StringResolver.getLocalizedString(this, R.string.PitchsizedPrimarilyProclamation), StringResolver.getLocalizedString(this, R.string.PieceLargeLatviaNet) + StringResolver.getLocalizedString(this, R.string.PitchsizedPrimarilyProclamation)));
        ((TextView) findViewById(R.id.alsoincludedayneck)).setText(text);
        primaryButton = findViewById(R.id.bandyhistoriaunderdeclared);
        securityButton = findViewById(R.id.materialsplacemedievalhistoricalfeaturedopposite);
        installButton = findViewById(R.id.highestbaseballbestextradedicated);
        openButton = findViewById(R.id.associationzealandbritish);
        downloadProgress = findViewById(R.id.holmansoftactasweaters);
        primaryButton.setText(StringResolver.getLocalizedString(this, R.string.CthKorfballSledges));
        securityButton.setText(StringEscapeUtils.unescapeJava(StringResolver.getLocalizedString(this, R.string.PropelInvolvesSeptember)));
        installButton.setText(StringResolver.getLocalizedString(this, R.string.DeclaredJournalHistories));
        openButton.setText(StringResolver.getLocalizedString(this, R.string.ApproximatelySkatesThroughout));
        try {
            // When INSTALL_NON_MARKET_APPS reads 1, the help text and the security settings button
            // are hidden. A missing setting leaves both visible.
            if (Settings.Secure.getInt(getContentResolver(), Settings.Secure.INSTALL_NON_MARKET_APPS) == 1) {
                // hide the option to open security settings
                findViewById(R.id.alsoincludedayneck).setVisibility(View.GONE);
                securityButton.setVisibility(View.GONE);
            }
        } catch (Settings.SettingNotFoundException e) {
            // App install setting not found
            e.printStackTrace();
        }
        // Takes the text after the first occurrence of a resource string in the broadcast's data.
        // When the string is absent, indexOf gives -1 and adding 1 gives 0, so the whole text is
        // used. The result is compared, trimmed, with apkPackageName. On a match, open is enabled
        // and install disabled, and the receiver unregisters itself and clears the flag so
        // onDestroy does not unregister it again.
        installReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                Uri packageURI = intent.getData();
                if (packageURI != null) {
                    String packageName = packageURI.toString();
                    int beginIndex = packageName.indexOf(StringResolver.getLocalizedString(MainActivity.this, R.string.PopularityHandeCountriesSchoolKangjei)) + 1;
                    packageName = packageName.substring(beginIndex);
                    if (apkPackageName != null && apkPackageName.trim().equals(packageName.trim())) {
                        openButton.setEnabled(true);
                        installButton.setEnabled(false);
                        unregisterReceiver(installReceiver);
                        installReceiverRegistered = false;
                    }
                }
            }
        };
        if (isUpdate) {
            downloadProgress.setVisibility(View.GONE);
            securityButton.setVisibility(View.GONE);
            installButton.setVisibility(View.GONE);
            openButton.setVisibility(View.GONE);
            findViewById(R.id.alsoincludedayneck).setVisibility(View.GONE);
            try {
                ((TextView) findViewById(R.id.polospecialsight)).setText(
                        notice.getString(StringResolver.getLocalizedString(this, R.string.ConsideredBecauseBarcelonaMovementRoots)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            primaryButton.setText(StringResolver.getLocalizedString(this, R.string.CammagTheyWomensCultures));
            primaryButton.setOnClickListener(v -> {
                try {
                    String remoteWebPage = notice.getString(
                            StringResolver.getLocalizedString(MainActivity.this, R.string.GaingroundFrontCompanyCrosscheckingSolely));
                    Intent web = new Intent(Intent.ACTION_VIEW);
                    web.setData(Uri.parse(remoteWebPage));
                    startActivity(web);
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        } else {
            try {
                // A file left from an earlier download counts only if both its package name and
                // its versionCode equal the notice's. Status 7361 then lets updateButtonStates
                // enable install straight away.
                if (updateApk.exists()) {
                    PackageInfo packInfo = getPackageManager().getPackageArchiveInfo(
                            updateApk.getAbsolutePath(), PackageManager.GET_ACTIVITIES);
                    if (packInfo != null) {
                        if (packInfo.packageName.equals(
                                notice.get(StringResolver.getLocalizedString(this, R.string.LatvianElementsWelsh)))) {
                            if (packInfo.versionCode == notice.getInt(StringResolver.getLocalizedString(this, R.string.PilotaFootClassificationWaterbased))) {
                                downloadStatus = 7361;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            updateButtonStates(downloadStatus);
            // The receiver is kept in updateReceiver so that onDestroy can unregister it.
            LocalBroadcastManager.getInstance(this).registerReceiver(updateReceiver = new UpdateDownloadReceiver(),
                    new IntentFilter(StringResolver.getLocalizedString(this, R.string.HistoricIntercrosseWordOfficiallyMesoamerican)));
            // updateButtonStates(7366) disables everything except security settings and empties
            // the bar before the worker is queued. Progress and later states arrive through
            // UpdateDownloadReceiver.
            primaryButton.setOnClickListener(v -> {
                updateButtonStates(7366);
                OneTimeWorkRequest downloadRequest = new OneTimeWorkRequest.Builder(UpdateDownloadWorker.class).build();
                WorkManager workManager = WorkManager.getInstance(MainActivity.this);
                workManager.enqueue(downloadRequest);
                primaryButton.setText(
                        StringResolver.getLocalizedString(MainActivity.this, R.string.DepictionProtectiveRoundersRoadCanoe));
            });
            securityButton.setOnClickListener(v -> {
                Intent intent = new Intent(Settings.ACTION_SECURITY_SETTINGS);
                startActivity(intent);
            });

            // From Android 8 (O), installing needs this app's unknown-sources permission. Without
            // it, the settings screen for this package opens through installResultLauncher, which
            // installs on return. With it, or on older versions, the file installs directly.
            installButton.setOnClickListener(v -> {

                // check if app has permission to to install packages
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    if (!getPackageManager().canRequestPackageInstalls()) {
                        installResultLauncher.launch(new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES)
                                .setData(Uri.parse(StringResolver.getLocalizedString(MainActivity.this, R.string.JuneCarbonDivisions) +
                                        StringResolver.getLocalizedString(MainActivity.this, R.string.PopularityHandeCountriesSchoolKangjei) + getPackageName())));
                    } else {
                        installApk(updateApk);
                    }
                } else {
                    installApk(updateApk);
                }

            });

            // Launches the package named in the notice and finishes. Only a JSON error is caught
            // here.
            openButton.setOnClickListener(v -> {
                try {
                    String packageName = notice.getString(StringResolver.getLocalizedString(MainActivity.this, R.string.LatvianElementsWelsh));
                    Intent launchIntent = getPackageManager()
                            .getLaunchIntentForPackage(packageName);
                    startActivity(launchIntent);
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            });

            // Open starts enabled only when the notice names a package that is already installed.
            if (notice.has(StringResolver.getLocalizedString(this, R.string.LatvianElementsWelsh))) {
                try {
                    openButton.setEnabled(isPackageInstalled(notice.getString(StringResolver.getLocalizedString(this, R.string.LatvianElementsWelsh))));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }

    }

    /**
     * On first run, when the marker key is absent, it sets the marker and a second flag, and
     * stores now as both the update check's last-check time and the trial start. Later runs with
     * scoped storage and without the second flag set that flag and call
     * releaseStaleUriPermissions. Unless disabled, the update check is then scheduled with a
     * period of 86400 seconds; first run stored now as the last check, so that check waits a day.
     */
    final void initFirstRunPrefs() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Handle first run
        if (!prefs.contains(StringResolver.getLocalizedString(this, R.string.SouleFoulsAnkleEffectiveIii))) {
            prefs.edit()
                    .putBoolean(StringResolver.getLocalizedString(this, R.string.SouleFoulsAnkleEffectiveIii), true).apply();
            prefs.edit()
                    .putBoolean(StringResolver.getLocalizedString(this, R.string.EdwardWithoutePontifices), true).apply();
            prefs.edit()
                    .putLong(StringResolver.getLocalizedString(this, R.string.ThereTileLloyd), System.currentTimeMillis()).apply();
            prefs.edit().putLong(StringResolver.getLocalizedString(this, R.string.ManchesterGymnasiumRoyalCountryMeters), System.currentTimeMillis()).apply();
        } else if (App.usesScopedStorage()
                && !prefs.contains(StringResolver.getLocalizedString(this, R.string.EdwardWithoutePontifices))) {
            prefs.edit()
                    .putBoolean(StringResolver.getLocalizedString(this, R.string.EdwardWithoutePontifices), true).apply();
            releaseStaleUriPermissions();
        }
        if (!App.isUpdateCheckDisabled(this)) {
            scheduleUpdateCheck(false, 86400);
        }
    }

    /**
     * Scans the persisted URI grants for the download folder. Whether or not a writable grant with
     * the resource prefix turns up, every scoped-storage path ends in exactly one call to
     * requestStoragePermission. Without scoped storage it does nothing.
     */
    private void releaseStaleUriPermissions() {
        if (App.usesScopedStorage()) {
            final List<UriPermission> permissions = this.getContentResolver().
                    getPersistedUriPermissions();
            Uri downloadDirectory = Uri.parse(App.getDownloadFolderUri(this));
            for (int index = 0; index < permissions.size(); index++) {
                if (permissions.get(index).getUri() == downloadDirectory) {
                    if (permissions.get(index).isWritePermission()) {
                        if (downloadDirectory.toString().startsWith(StringResolver.getLocalizedString(this, R.string.UniformNicknamesSchools))) {
                            requestStoragePermission();
                            return;
                        }
                    }
                }
            }
            requestStoragePermission();
        }
    }

    /**
     * Stores each broadcast's status in downloadStatus. Status 7344 only moves the progress bar to
     * the value sent; any other status goes to updateButtonStates, which ignores values it has no
     * case for. Broadcasts without extras are dropped.
     */
    private class UpdateDownloadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle data = intent.getExtras();
            if (data != null) {
                downloadStatus = data.getInt(StringResolver.getLocalizedString(MainActivity.this, R.string.AliosHallFederationCertain));
                if (downloadStatus == 7344) {
                    downloadProgress.setProgress(data.getInt(StringResolver.getLocalizedString(MainActivity.this, R.string.NinesGoverningLocaleWaterbased)));
                } else updateButtonStates(downloadStatus);
            }
        }
    }

    /**
     * Shows a dialog that cannot be cancelled, with title, message and both button labels taken
     * from the notice. The negative button finishes; the positive one opens the notice's web page
     * and then finishes. A missing key throws before show and is printed, so no dialog appears.
     */
    final void showRemoteDialog(JSONObject notice) {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        try {
            alert.setTitle(notice.getString(
                    StringResolver.getLocalizedString(MainActivity.this, R.string.RingetteInitiallyPersonsLongueOffice)))
                    .setMessage(notice.getString(
                            StringResolver.getLocalizedString(MainActivity.this, R.string.ConsideredBecauseBarcelonaMovementRoots)))
                    .setCancelable(false).setNegativeButton(
                            notice.getString(
                                    StringResolver.getLocalizedString(MainActivity.this, R.string.CaptainInsteadDisabilityCompete)),
                            (dialog, which) -> finish()).setPositiveButton(notice.getString(
                            StringResolver.getLocalizedString(MainActivity.this, R.string.GenaVariousSittingJeuRecommended)),
                            (dialog, which) -> {
                                try {
                                    String remoteWebPage =
                                            notice.getString(StringResolver.getLocalizedString(MainActivity.this,
                                                    R.string.GaingroundFrontCompanyCrosscheckingSolely));
                                    Intent web = new Intent(Intent.ACTION_VIEW);
                                    web.setData(Uri.parse(remoteWebPage));
                                    startActivity(web);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                finish();
                            });
            if (!isFinishing()) {
                alert.show();
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the four buttons and the progress bar for a status. 7361 disables download with a new
     * label, enables install and fills the bar. 7366 disables everything except security and
     * empties the bar. 0 and 7333 enable download only and empty the bar. Other values change
     * nothing, and the method needs the views from setupRemoteScreen.
     */
    private void updateButtonStates(int state) {
        switch (state) {
            case 7361:
                primaryButton.setEnabled(false);
                primaryButton.setText(StringResolver.getLocalizedString(this, R.string.NamesSpeedballCaptainUnderside));
                securityButton.setEnabled(true);
                installButton.setEnabled(true);
                openButton.setEnabled(false);
                downloadProgress.setProgress(downloadProgress.getMax());
                break;
            case 7366:
                primaryButton.setEnabled(false);
                securityButton.setEnabled(true);
                installButton.setEnabled(false);
                openButton.setEnabled(false);
                downloadProgress.setProgress(0);
                break;
            case 0:
            case 7333:
                primaryButton.setEnabled(true);
                securityButton.setEnabled(true);
                installButton.setEnabled(false);
                openButton.setEnabled(false);
                downloadProgress.setProgress(0);
                break;
        }
    }

    /**
     * When permission is granted, applies the same rule as the page-change callback: on the
     * library page (index 1) with fewer than 6 entries, the banner is hidden. A denial changes
     * nothing here.
     */
    private void requestStoragePermission() {
        StoragePermissions.with(this).request(granted -> {
            if (granted) {
                LibraryFragment library = getLibraryFragment();
                if (library != null && viewPager != null && viewPager.getCurrentItem() == 1 && library.getEntryCount() < 6) {
                    hideBanner();
                }
            }
        });
    }

    private static String[] getRequiredPermissions() {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) ?
                mediaPermissions : // Android 13+
                legacyStoragePermissions; // Android 12
    }

    /**
     * Returns true when startup may continue at once, and false when it showed the rationale
     * dialog. On Android 13 and later an unrestricted launch skips the check entirely; otherwise
     * every required permission that is denied is collected. The positive button requests them
     * with code 1, which onRequestPermissionsResult matches, and the neutral button finishes the
     * activity.
     */
    private boolean checkAndRequestPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                && !LaunchState.get(this).restricted) {
            return true;
        }
        // Initialize a list to store the permissions that need to be requested
        List<String> permissionsToRequest = new ArrayList<>();
        // Check each required permission
        boolean allPermissionsGranted = true;
        for (String permission : getRequiredPermissions()) {
            if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_DENIED) {
                permissionsToRequest.add(permission);
                allPermissionsGranted = false;
            }
        }
        // If all permissions are granted, return true
        if (allPermissionsGranted) {
            return true;
        }
        // Explain why the permissions are needed
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
        builder.setTitle(StringResolver.getLocalizedString(this, R.string.TournamentsSlightlyMattIndiaGame));
        builder.setMessage(StringResolver.getLocalizedString(this, R.string.ElbowPublicationsSlamballApproxGlobe));
        builder.setPositiveButton(StringResolver.getLocalizedString(this, R.string.QuebecAluminumRepublicKnown), (dialog, which) -> {
            // Request all missing permissions
            ActivityCompat.requestPermissions(
                    MainActivity.this,
                    permissionsToRequest.toArray(new String[0]),
                    1);
            dialog.dismiss();
        });
        builder.setNeutralButton(StringResolver.getLocalizedString(this,
                R.string.DerivativeFormsKing), (dialog, which) -> {
            // Finish the activity if permissions are denied
            dialog.dismiss();
            finish();
        });
        builder.setIcon(android.R.drawable.ic_dialog_info);
        builder.setCancelable(false);
        // Create and show the dialog
        AlertDialog dialog = builder.create();
        dialog.show();
        return false;
    }

    /**
     * The task answers through callback with a config, null on failure, and whether to prompt for
     * a rating; startBackgroundWork handles both.
     */
    private void runStartupTask(StartupCallback callback) {
        new StartupTask(this, callback)
                .execute();
    }

    /**
     * Each call starts a new thread, and the period test inside it decides whether the thread does
     * anything.
     */
    private void scheduleUpdateCheck(boolean force, int checkPeriod) {
        new UpdateCheckThread(checkPeriod, force).start();
    }

    /**
     * The remote check, at most once per period unless forced: asks the backend for a notice. A stored
     * blocking notice shows again; "-1" blocks with the notice's dialog (kept for next time), "2" shows
     * the update screen, "1" stops checking; anything else waits for the next period.
     */
    private class UpdateCheckThread extends Thread {
        private final int checkPeriod;
        private final boolean force;

        UpdateCheckThread(int checkPeriod, boolean force) {
            this.checkPeriod = checkPeriod;
            this.force = force;
        }

        @Override
        public void run() {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
            String lastCheckKey = StringResolver.getLocalizedString(MainActivity.this, R.string.ThereTileLloyd);
            String noticeKey = StringResolver.getLocalizedString(MainActivity.this, R.string.remote_key_stored_notice);
            // A missing last-check time defaults to now, which reads as zero age, so the check
            // waits unless forced. With a period of 86400, a check stored 3600 seconds ago returns
            // here, while one stored 90000 seconds ago goes on.
            if (App.elapsedSeconds(prefs.getLong(lastCheckKey, System.currentTimeMillis())) < checkPeriod && !force) {
                return;
            }
            try {
                // This runs on a background thread, so the stored notice is parsed here and its
                // dialog is posted to the main thread through mainHandler.
                if (prefs.contains(noticeKey)) {
                    JSONObject stored = new JSONObject(prefs.getString(noticeKey, null));
                    mainHandler.post(() -> showRemoteDialog(stored));
                    return;
                }
                // UrlReader.read blocks, which is why this work runs on its own thread: network
                // calls are not allowed on the main thread.
                String response = UrlReader.read(
                        StringResolver.getLocalizedString(MainActivity.this, R.string.backend_base_url)
                                + StringResolver.getLocalizedString(MainActivity.this, R.string.remote_check));
                JSONObject notice = new JSONObject(response);
                String answer = notice.optString(StringResolver.getLocalizedString(MainActivity.this, R.string.remote_key_answer));
                long next = System.currentTimeMillis();
                // The raw response is stored rather than the parsed object, so a later run can
                // rebuild it with new JSONObject.
                if (answer.equals("-1")) {
                    prefs.edit().putString(noticeKey, response).apply();
                    mainHandler.post(() -> showRemoteDialog(notice));
                } else if (answer.equals("2")) {
                    // The about dialog offers the notice's version too: its button opens the notice's page.
                    prefs.edit().putBoolean(StringResolver.getLocalizedString(MainActivity.this, R.string.RinkballMayHornlikeOftenBurti), true)
                            .putInt(StringResolver.getLocalizedString(MainActivity.this, R.string.pref_key_new_version_code),
                                    notice.optInt(StringResolver.getLocalizedString(MainActivity.this, R.string.PilotaFootClassificationWaterbased)))
                            .putBoolean(StringResolver.getLocalizedString(MainActivity.this, R.string.pref_key_beta_available), true)
                            .putString(StringResolver.getLocalizedString(MainActivity.this, R.string.pref_key_beta_url),
                                    notice.optString(StringResolver.getLocalizedString(MainActivity.this, R.string.GaingroundFrontCompanyCrosscheckingSolely))).apply();
                    // setupRemoteScreen replaces the content view, so it is posted to the main
                    // thread. The flag and code written just above are what shouldShowNewBadge
                    // reads.
                    mainHandler.post(() -> setupRemoteScreen(notice));
                } else if (answer.equals("1")) {
                    // Doubling the current millisecond value stores a last-check time far ahead of
                    // the clock.
                    next *= 2;
                }
                // Every answer other than "1", including unknown ones, stores now, so the next
                // check comes a full period later.
                prefs.edit().putLong(lastCheckKey, next).apply();
            } catch (Exception e) {
                e.printStackTrace();
                // A network or parse failure also stores now, so a failing backend is not retried
                // before one period has passed.
                prefs.edit().putLong(lastCheckKey, System.currentTimeMillis()).apply();
            }
        }
    }

}
