/*
 * Base activity for the client's screens. It applies the stored theme, opens the database and
 * Realm handles, starts the MoPub and rewarded video ads, and holds the shared TerminalSession,
 * whose events reach MessageHandler and become calls to the abstract hooks that subclasses
 * implement. It also runs Pi mode: while appHandler.isPaused is set, a Timer charges 5000 ms to
 * the PiCoinBean every five seconds, and a stored subscription string sets isSuspended; either
 * flag hides the banners. onResume registers receivers, reloads coins and restarts the timer, and
 * onPause undoes each of these steps, saves the coins and may start PttClientService in the
 * foreground.
 */
package com.allerel.ptt;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.common.base.Optional;
import com.google.common.base.Splitter;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.allerel.ptt.domain.dao.local.impl.DatabaseHelper;
import com.allerel.ptt.domain.dao.realm.impl.RealmHelper;
import com.allerel.ptt.domain.dao.realm.impl.RealmMigration;
import com.allerel.ptt.model.bean.AnsiColorSetBean;
import com.allerel.ptt.model.bean.MessageBean;
import com.allerel.ptt.model.bean.PiCoinBean;
import com.allerel.ptt.model.bean.ToolbarStyle;
import com.allerel.ptt.model.bundle.PTTActivityAttrBean;
import com.allerel.ptt.model.enums.EncryptionKeys;
import com.allerel.ptt.model.enums.ListMode;
import com.allerel.ptt.model.enums.Screen;
import com.allerel.ptt.model.enums.Theme;
import com.allerel.ptt.model.enums.ThemeResources;
import com.allerel.ptt.model.exception.IllegalImageurUserLimitException;
import com.allerel.ptt.model.exception.IllegalPiCoinException;
import com.allerel.ptt.model.exception.IllegalPttClientStateException;
import com.allerel.ptt.model.handler.AdSlot;
import com.allerel.ptt.model.handler.DurationFormatter;
import com.allerel.ptt.model.handler.ImageUploader;
import com.allerel.ptt.model.handler.MoPubBannerAdHelper;
import com.allerel.ptt.model.handler.MoPubNativeAds;
import com.allerel.ptt.model.handler.PttSettings;
import com.allerel.ptt.model.handler.SecretKeyPadder;
import com.allerel.ptt.model.handler.ThemeApplier;
import com.allerel.ptt.model.handler.ToastThrottle;
import com.allerel.ptt.model.keys.TerminalSession;
import com.allerel.ptt.view.panel.ConfirmPasswordPanel;
import com.allerel.ptt.view.panel.DuplicateLoginPanel;
import com.allerel.ptt.view.panel.NewBoardFoundPanel;
import com.allerel.ptt.view.panel.UrlShortenerPanel;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.cylebex.piservice.api.ApiCallbacks;
import com.cylebex.piservice.bean.form.ConnectionLogForm;
import com.cylebex.piservice.bean.json.ConnectionLevelBean;
import com.cylebex.piservice.bean.json.JsonBase;
import com.cylebex.piservice.bean.json.ShortUrl;
import com.cylebex.piservice.errors.ErrorCode;
import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.SdkInitializationListener;
import com.mopub.common.logging.MoPubLog;
import com.mopub.common.privacy.ConsentDialogListener;
import com.mopub.common.privacy.PersonalInfoManager;
import com.mopub.mobileads.GooglePlayServicesBanner;
import com.mopub.mobileads.GooglePlayServicesInterstitial;
import com.mopub.mobileads.GooglePlayServicesRewardedVideo;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.nativeads.GooglePlayServicesNative;

import app.util.DecimalUtil;
import app.util.TextUtil;
import io.realm.Realm;
import com.allerel.ptt.model.logging.Logger;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * PttActivity is the core activity which based on PttClient implementation.
 */
public abstract class PttActivity extends AppCompatActivity {

    /**
     * Parcelable bag written in onSaveInstanceState and replaced in onRestoreInstanceState. Its
     * field names do not match their use: isVibrateOn carries isPaused, startTime carries
     * rewardTime, lastUpdateTime carries piModeStartTime, and isSoundOn holds the duplicate-login
     * checkbox state.
     */
    PTTActivityAttrBean activityAttr = new PTTActivityAttrBean();

    protected FirebaseAnalytics analytics;
    protected DatabaseHelper dbHelper = null;
    protected RealmHelper realmHelper = null;
    protected Realm realm = null;
    /**
     * Shared singleton, so its isPaused (Pi mode on) and isSuspended (subscription present) flags
     * are seen by every activity, and a change made here affects the banners of later screens too.
     */
    protected PttSettings appHandler = PttSettings.getInstance();
    /**
     * Set outside this class except in retryConnection. handleDuplicateLogin, checkRegistered,
     * showPasswordIfNeeded and the panel listeners need it non-null, while dispatchHandler and
     * checkConnected accept null.
     */
    protected TerminalSession pttClient;
    /**
     * Installed as the client's board handler on every dispatchHandler call; it reaches this
     * activity only through a WeakReference.
     */
    MessageHandler messageHandler = new MessageHandler(this);

    protected DuplicateLoginPanel duplicateLoginPanel = new DuplicateLoginPanel();
    protected ConfirmPasswordPanel confirmPasswordPanel = new ConfirmPasswordPanel();
    protected NewBoardFoundPanel newBoardPanel = new NewBoardFoundPanel();

    /**
     * Upload started from onActivityResult for request code 1; pickImage clears it before opening
     * the chooser.
     */
    ImageUploader uploadTask = null;

    /**
     * Shared with RewardedVideoListener, which shows the video from its load callback; it is
     * paused, resumed and destroyed with this activity's lifecycle.
     */
    RewardedVideoAd rewardedVideoAd = null;
    private UrlShortenerPanel urlShortenerPanel = new UrlShortenerPanel();
    /**
     * Created in onCreate, registered in onResume and unregistered in onPause. Its listener is
     * attached only while it is registered.
     */
    private BannerReceiver bannerReceiver = null;
    /**
     * Keeps register and unregister paired, because unregisterReceiver throws when the receiver is
     * not registered.
     */
    private boolean bannerReceiverRegistered = false;
    /**
     * Non-null only while Pi mode ticks. startPiTimer cancels any earlier timer first, so one
     * timer runs per activity.
     */
    private Timer piTimer = null;

    protected Theme themeSettings = null;

    protected boolean darkMode = false;
    protected int ansiColorMode;
    protected AnsiColorSetBean ansiColorSet = null;
    protected ToolbarStyle toolbarStyle = null;

    /**
     * True only when the activity was created without a saved state, which means a fresh start
     * rather than a rotation or a process restore.
     */
    protected boolean firstLaunch = true;

    protected boolean useToolbar = false;
    /**
     * Each *Loaded flag turns true only after its preference read succeeds, so a false flag means
     * the matching field still holds its default.
     */
    boolean toolbarSettingLoaded = false;

    protected boolean useInverseCfam = false;
    boolean inverseCfamLoaded = false;

    protected boolean leftHandCfam = false;
    boolean leftHandCfamLoaded = false;
    boolean mainMenuAlignRight = false;

    /**
     * When true, onPause does not start PttClientService in the foreground, even if the
     * foreground-service setting is on.
     */
    protected boolean skipForegroundService = false;

    protected View bannerView = null;
    protected View secondBannerView = null;

    /**
     * Current orientation lock: CODE_0 means none, and the codes 1 and 2 are compared in
     * loadScreenOrientation to avoid requesting the same orientation twice.
     */
    private ListMode screenOrientation = ListMode.CODE_0;

    protected PiCoinBean piCoins = new PiCoinBean();
    /**
     * Time of the last paid-out rewarded video, in epoch milliseconds. RewardedVideoListener
     * resets it to 0 when a load fails, and it survives state saves through activityAttr.
     */
    long rewardTime = 0;
    /**
     * Epoch milliseconds when Pi mode was last switched off. togglePiMode refuses to switch it
     * back on until 60000 ms have passed.
     */
    private long piModeStartTime = 0;
    /**
     * Makes loadPiCoins run once per resumed period. onCreate's call sets it, so the first
     * onResume skips reloading, and onPause clears it so the next onResume reads the stored coins
     * again.
     */
    private boolean initialized = false;

    /**
     * When set, the next onResume re-reads the subscription and refreshes the Pi panel;
     * checkSubscription clears it.
     */
    boolean needsSubscriptionRefresh = false;
    AtomicBoolean adLoaded = new AtomicBoolean(false);
    /**
     * Set by updateBannerView to whether a banner view is attached, and cleared by
     * BannerRefreshListener when a refresh broadcast passes its throttle.
     */
    AtomicBoolean bannerVisible = new AtomicBoolean(false);
    long subscriptionExpiry = 0;
    String subscriptionTag = "";

    boolean savedFlag = false;
    /**
     * True from onSaveInstanceState until the next onResume, so onDestroy can tell a teardown that
     * saved state from a final one.
     */
    private boolean savingState = false;
    /**
     * Read by the MoPub init listener, which may fire at any time, to decide whether onResume's ad
     * loading has to be repeated.
     */
    private boolean resumed = false;

    /**
     * Copies of the notification preferences, refreshed by loadFeatureFlags.
     */
    boolean featureFlagOne = false;
    boolean featureFlagTwo = false;
    boolean featureFlagThree = false;
    boolean featureFlagFour = false;

    /**
     * When true, onCreate keeps the current darkMode instead of reading the fullscreen setting.
     */
    boolean themeLocked = false;

    private NetworkChangeReceiver connectivityReceiver = null;
    private boolean connectivityReceiverRegistered = false;

    /**
     * Random id generated for each activity instance.
     */
    public String uniqueId = TextUtil.randomId();

    /**
     * Listeners are created once for each activity and handed to the panels and services. Each one
     * holds the activity through a WeakReference, so a pending callback does not keep a destroyed
     * activity alive.
     */
    private DuplicateLoginListener duplicateLoginListener = new DuplicateLoginListener(this);
    private NewBoardListener newBoardListener = new NewBoardListener(this);
    private PasswordConfirmListener passwordListener = new PasswordConfirmListener(this);
    private UrlShortenRequestListener urlShortenerListener = new UrlShortenRequestListener(this);
    private BannerRefreshListener bannerListener = new BannerRefreshListener(this);
    private ImgurLimitListener uploadListener = new ImgurLimitListener(this);

    PttActivity() {
    }

    /**
     * Steps run in order: the theme and ThemeApplier come before super.onCreate so that views
     * inflate with the chosen style, Realm opens before the ad helpers, and each preference read
     * catches its own SQLException so that one failure leaves the other settings loaded.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        SecretKeyPadder.preload();

        boolean isLauncherActivity = this instanceof LauncherActivity;

        dbHelper = appHandler.getDatabaseHelper(this);

        themeSettings = appHandler.getThemeSettings();
        // Maps the stored theme value to a style: "white" and "pureBlack" get their own styles,
        // and any other value falls back to AppTheme.
        switch (themeSettings.getValue()) {
            case "white":
                setTheme(R.style.AppWhiteTheme);
                break;
            case "pureBlack":
                setTheme(R.style.AppPureBlackTheme);
                break;
            default:
                setTheme(R.style.AppTheme);
                break;
        }

        if (!themeLocked) {
            darkMode = appHandler.isFullscreen();
        }

        ThemeApplier.apply(this, darkMode);

        super.onCreate(savedInstanceState);

        firstLaunch = savedInstanceState == null;

        initRealm();

        PttClientHelper.getInstance().setContext(this);

        // MoPub initialization is process-wide, so only the first activity created runs it. Its
        // listener fires asynchronously and can arrive after onResume has already asked for ads.
        if (!MoPub.isSdkInitialized()) {
            Bundle params = new Bundle();
            // Google mediation extras with npa set to 1, the AdMob flag that asks for
            // non-personalized ads, passed to the banner, interstitial, rewarded and native
            // adapters alike.
            params.putString("npa", "1");

            SdkConfiguration config =
                    new SdkConfiguration.Builder(getResources().getString(R.string.mopub_main_banner_ad_unit_id))
                            .withMediationSettings(
                                    new GooglePlayServicesBanner.GooglePlayServicesMediationSettings(params),
                                    new GooglePlayServicesInterstitial.GooglePlayServicesMediationSettings(params),
                                    new GooglePlayServicesRewardedVideo.GooglePlayServicesMediationSettings(params),
                                    new GooglePlayServicesNative.GooglePlayServicesMediationSettings(params))
                            .withLogLevel(MoPubLog.LogLevel.NONE)
                            .build();
            MoPub.initializeSdk(this, config, new SdkInitializationListener() {
                @Override
                public void onInitializationFinished() {
                    // If the activity is already resumed, repeats the ad steps of onResume,
                    // because that call may have run before the SDK finished. A paused activity
                    // gets them on its next onResume instead.
                    if (resumed) {
                        Logger.debug("Resume MoPubAdHelper from MoPub.onInitializationFinished.");

                        MoPubNativeAds nativeAds = MoPubNativeAds.getInstance();
                        nativeAds.attachActivity(PttActivity.this);

                        MoPubBannerAdHelper bannerAdHelper = MoPubBannerAdHelper.getInstance();
                        bannerAdHelper.loadAd(PttActivity.this);
                    } else {
                        Logger.debug("Activity is not touched onResume. Skip resuming MoPubBannerAdHelper.");
                    }

                    final PersonalInfoManager manager = MoPub.getPersonalInformationManager();
                    if (manager == null) {
                        Logger.debug("PersonalInfoManager is null. Skip getting user consent of GDPR.");
                        return;
                    }

                    // The consent dialog is loaded asynchronously and shown only from the loaded
                    // callback. A load failure is only logged, and ads keep running without the
                    // dialog.
                    if (manager.shouldShowConsentDialog()) {
                        manager.loadConsentDialog(new ConsentDialogListener() {
                            @Override
                            public void onConsentDialogLoaded() {
                                manager.showConsentDialog();
                            }

                            @Override
                            public void onConsentDialogLoadFailed(@NonNull MoPubErrorCode errorCode) {
                                Logger.error("Consent dialog failed to load.");
                            }
                        });
                    }
                }
            });
        }

        // The native ad and banner helpers are set up on every create with the current theme, even
        // while SDK initialization is still pending.
        MoPubNativeAds nativeAds = MoPubNativeAds.getInstance();
        nativeAds.setup(this, themeSettings);

        MoPubBannerAdHelper bannerAdHelper = MoPubBannerAdHelper.getInstance();
        bannerAdHelper.initialize(this, themeSettings);

        // The rewards menu loads it; its listener shows the video once loaded.
        rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        rewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoListener(this));

        analytics = FirebaseAnalytics.getInstance(this);
        // The tracker is a singleton shared by all activities, so it gets weak references to this
        // activity and its analytics again here and in each onResume.
        ScreenTracker screenTracker = ScreenTracker.getInstance();
        screenTracker.activityRef = new WeakReference<>(this);
        screenTracker.analyticsRef = new WeakReference<>(analytics);

        // The list selection is reset only on a fresh start; a rotation keeps the old index.
        if (savedInstanceState == null) {
            appHandler.selectedIndex = -1;
        }

        if (appHandler.isUseNativeAd()) {
            analytics.logEvent("ad_use_native", null);
        } else {
            analytics.logEvent("ad_use_banner", null);
        }

        if (appHandler.getProtocolType().getValue().equals("webSocket")) {
            analytics.logEvent("protocol_wss", null);
        } else {
            analytics.logEvent("protocol_ssh", null);
        }

        bannerReceiver = new BannerReceiver();

        // The coins and Pi mode are read before the subscription, because parseSubscription may
        // switch a stored Pi mode off when a subscription is present.
        loadPiCoins();

        checkSubscription();

        try {
            leftHandCfam = dbHelper.getUserPreferenceService().isLeftHandCfam();
            leftHandCfamLoaded = true;
        } catch (SQLException e) {
            Logger.error(e, "Failed to get leftHandCfam settings.");
        }

        try {
            mainMenuAlignRight = dbHelper.getUserPreferenceService().isMainMenuAlignRight();
        } catch (SQLException e) {
            Logger.error(e, "Failed to get mainMenuAlignRight settings.");
        }

        try {
            useToolbar = dbHelper.getUserPreferenceService().isToolBarUsed();
            toolbarSettingLoaded = true;

            if (useToolbar) {
                analytics.logEvent("use_toolbar", null);
            } else {
                analytics.logEvent("use_fab", null);
            }
        } catch (SQLException e) {
            Logger.error(e, "Failed to get useToolbar settings.");
        }

        loadFeatureFlags();

        ansiColorMode = ThemeResources.getBackgroundColor(themeSettings);
        ansiColorSet = appHandler.getAnsiColorSet(this);

        toolbarStyle = appHandler.getToolbarStyle(this);

        // A fresh start of the launcher clears serviceAidEnabled, so the next onPause may start
        // the foreground service again.
        if (isLauncherActivity && savedInstanceState == null) {
            appHandler.serviceAidEnabled = false;
        }

        connectivityReceiver = new NetworkChangeReceiver();

        // This starts a timer only if loadPiCoins left Pi mode on.
        startPiTimer();
    }

    /**
     * Attaches the duplicate login panel with the current theme settings and shows it.
     */
    protected final void showDuplicateLoginPanel(boolean keepOldLogin) {
        DuplicateLoginPanel.attach(themeSettings, duplicateLoginPanel, this, duplicateLoginListener);
        duplicateLoginPanel.updateChecked(
                getApplicationContext(), keepOldLogin);
    }

    protected final void showNewBoardPanel(String message) {
        NewBoardFoundPanel.createPanel(themeSettings, newBoardPanel, this, newBoardListener);
        newBoardPanel.showBoardFound(getApplicationContext(), message);
    }

    protected final void showConfirmPasswordPanel() {
        ConfirmPasswordPanel.inflatePanel(themeSettings, confirmPasswordPanel, this, passwordListener);
        confirmPasswordPanel.showPanel(getApplicationContext());
    }

    /**
     * The flag turns true only when the read succeeds; on SQLException useInverseCfam keeps its
     * previous value.
     */
    final void loadInverseCfamSetting() {
        try {
            useInverseCfam = dbHelper.getUserPreferenceService().isUserInverseCFAM();
            inverseCfamLoaded = true;
        } catch (SQLException e) {
            Logger.error(e, "Failed to get useInverseCFAM settings.");
        }
    }

    /**
     * Portrait wins when both locks are stored. setRequestedOrientation is called only when the
     * code changes, so repeated calls do not request the same orientation again.
     */
    final void loadScreenOrientation() {
        try {
            boolean portraitLock = dbHelper.getUserPreferenceService().isScreenOrientationPortrait();
            boolean landscapeLock = dbHelper.getUserPreferenceService().isScreenOrientationLandscape();
            int oldOrientation = screenOrientation.getCode();

            if (portraitLock) {
                screenOrientation = ListMode.CODE_1;
                if (oldOrientation != 1) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            } else if (landscapeLock) {
                screenOrientation = ListMode.CODE_2;
                if (oldOrientation != 2) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            } else {
                screenOrientation = ListMode.CODE_0;
                // Unlocking requests UNSPECIFIED only when the previous code was 1 or 2. Starting
                // from CODE_0 leaves the requested orientation alone.
                if (oldOrientation == 1 || oldOrientation == 2) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                }
            }
        } catch (SQLException e) {
            Logger.error(e, "Failed to get screen orientation settings.");
        }
    }

    /**
     * Forces the notification preferences to load through PttSettings and copies its four flags
     * into this activity.
     */
    final void loadFeatureFlags() {
        PttSettings pttSettings = PttSettings.getInstance();
        pttSettings.loadNotificationPrefs(true);
        featureFlagOne = pttSettings.notificationsEnabled;
        featureFlagTwo = pttSettings.vibrateNotify;
        featureFlagThree = pttSettings.lightNotify;
        featureFlagFour = pttSettings.soundNotify;
    }

    /**
     * Stores the grant for each storage permission that is already held. It prompts only when
     * every store succeeds, the stored answers can be read, and they are not both false. Example:
     * write is granted and read was stored false earlier, so the answers are true and false, not
     * both false, and both permissions are requested with code 101.
     */
    final void requestStoragePermissions() {
        boolean writeStorage = ContextCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        ) == PackageManager.PERMISSION_GRANTED;

        boolean readStorage = ContextCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.READ_EXTERNAL_STORAGE
        ) == PackageManager.PERMISSION_GRANTED;

        // Turns false when storing a grant fails, and in that case nothing is requested.
        boolean noPrompt = true;

        if (writeStorage) {
            try {
                dbHelper.getUserPreferenceService().setWriteExternalPermission(true);
            } catch (UnsupportedEncodingException | SQLException ignored) {
                noPrompt = false;
            }
        }

        if (readStorage) {
            try {
                dbHelper.getUserPreferenceService().setReadExternalPermission(true);
            } catch (UnsupportedEncodingException | SQLException ignored) {
                noPrompt = false;
            }
        }

        if (noPrompt) {
            Optional<Boolean> neverAskWriteStorage = Optional.absent();
            Optional<Boolean> neverAskReadStorage = Optional.absent();

            // Starts true, so that a failed read of the stored answers skips the prompt.
            boolean disabledPromptDenied = true;

            try {
                neverAskWriteStorage = dbHelper.getUserPreferenceService().getWriteExternalPermission();
                neverAskReadStorage = dbHelper.getUserPreferenceService().getReadExternalPermission();
                disabledPromptDenied = false;
            } catch (SQLException ignored) {
            }

            // Both permissions were stored as denied before: do not prompt again.
            if (neverAskReadStorage.isPresent() && neverAskWriteStorage.isPresent()
                    && !neverAskReadStorage.get() && !neverAskWriteStorage.get()) {
                disabledPromptDenied = true;
            }

            if (!disabledPromptDenied) {
                writeStorage = ContextCompat.checkSelfPermission(getApplicationContext(),
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) == PackageManager.PERMISSION_GRANTED;

                readStorage = ContextCompat.checkSelfPermission(getApplicationContext(),
                        Manifest.permission.READ_EXTERNAL_STORAGE
                ) == PackageManager.PERMISSION_GRANTED;

                List<String> needPermissions = new ArrayList<>();
                // Both permissions are requested together even if only one is missing; case 101 of
                // onRequestPermissionsResult stores each answer by its permission name.
                if (!writeStorage || !readStorage) {
                    needPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    needPermissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                }

                if (!needPermissions.isEmpty()) {
                    ActivityCompat.requestPermissions(
                            this,
                            needPermissions.toArray(new String[needPermissions.size()]),
                            101);
                }
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Marks that onDestroy may follow a state save, for example on rotation, so the launcher
        // does not reset the connection in that case.
        savingState = true;

        activityAttr.isFirstLaunch = duplicateLoginPanel.isChecked();
        activityAttr.isNightMode = confirmPasswordPanel.isShown();
        activityAttr.isConnected = newBoardPanel.isShown();
        activityAttr.isVibrateOn = appHandler.isPaused;
        activityAttr.startTime = rewardTime;
        activityAttr.lastUpdateTime = piModeStartTime;
        // lastSyncTime is written here but not read back by onRestoreInstanceState.
        activityAttr.lastSyncTime = new Date().getTime();
        activityAttr.isInBackground = savedFlag;

        outState.putParcelable("SAVED_PTT_ACTIVITY_ATTR_BEAN", activityAttr);

        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // A bundle without the bean leaves every field at the value onCreate gave it.
        PTTActivityAttrBean attr = savedInstanceState.getParcelable("SAVED_PTT_ACTIVITY_ATTR_BEAN");

        if (attr == null) {
            return;
        }

        activityAttr = attr;

        // Restores Pi mode into the shared singleton, so other activities see it as well.
        appHandler.isPaused = attr.isVibrateOn;

        rewardTime = attr.startTime;
        piModeStartTime = attr.lastUpdateTime;

        savedFlag = attr.isInBackground;
    }

    @Override
    public void onPause() {
        // Cleared first, so an SDK init callback that arrives while the activity is paused skips
        // the ad loads.
        resumed = false;

        if (rewardedVideoAd != null) {
            rewardedVideoAd.pause(this);
        }

        MoPubNativeAds nativeAds = MoPubNativeAds.getInstance();
        // Only one ad helper is active, chosen by the native-ad setting: native ads stop their
        // retry timer, while banners cancel their refresh.
        if (nativeAds.settings.isUseNativeAd()) {
            nativeAds.cancelRetryTimer();
        }

        MoPubBannerAdHelper bannerAdHelper = MoPubBannerAdHelper.getInstance();
        if (!bannerAdHelper.settings.isUseNativeAd()) {
            bannerAdHelper.cancelRefresh();
            // Dropping the throttle key lets the first banner refresh after the next resume pass
            // at once.
            ToastThrottle.forget("MoPubBannerAdHelper.onBannerRefreshed");
        }

        if (connectivityReceiverRegistered) {
            unregisterReceiver(connectivityReceiver);
            connectivityReceiverRegistered = false;
        }

        if (bannerReceiverRegistered) {
            bannerReceiver.listener = null;
            unregisterReceiver(bannerReceiver);
            bannerReceiverRegistered = false;
        }

        // Makes the next onResume reload the coins and Pi mode from storage.
        initialized = false;

        // The timer is cancelled before the save, so no later tick changes the coins after the
        // values of this session are written.
        cancelPiTimer();
        savePiCoins(true);

        if (pttClient != null) {
            pttClient.moveHome();
        }

        // Starts the foreground service once: serviceAidEnabled stays true until a launcher
        // restart or a finishing onDestroy clears it. If do-not-keep-connection is set and the
        // activity is finishing, no service is started; otherwise it always starts.
        if (appHandler.isUseForegroundService() && !skipForegroundService && !appHandler.serviceAidEnabled) {
            if (!appHandler.isDoNotKeepConnection() || !isFinishing()) {
                appHandler.serviceAidEnabled = true;

                Intent conIntent = new Intent(this, PttClientService.class);
                // From Android O on, a service that must run in the foreground is started with
                // startForegroundService. Both branches send the same action.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    conIntent.setAction("TO_FOREGROUND_AID");
                    startForegroundService(conIntent);
                } else {
                    conIntent.setAction("TO_FOREGROUND_AID");
                    startService(conIntent);
                }
            }
        }

        ScreenTracker.getInstance();
        ScreenTracker.clearCurrentScreen();

        super.onPause();
    }

    @Override
    public void onResume() {
        resumed = true;

        // The tracker is refreshed here because another activity may have replaced the singleton's
        // references while this one was paused.
        ScreenTracker screenTracker = ScreenTracker.getInstance();
        screenTracker.activityRef = new WeakReference<>(this);
        screenTracker.analyticsRef = new WeakReference<>(analytics);

        if (rewardedVideoAd != null) {
            rewardedVideoAd.resume(this);
        }

        MoPubNativeAds nativeAds = MoPubNativeAds.getInstance();
        nativeAds.attachActivity(this);

        MoPubBannerAdHelper bannerAdHelper = MoPubBannerAdHelper.getInstance();
        bannerAdHelper.loadAd(this);

        // The listener is attached before registering, and it is detached again in onPause before
        // unregistering.
        if (!bannerReceiverRegistered) {
            bannerReceiver.listener = bannerListener;
            registerReceiver(bannerReceiver, new IntentFilter("com.allerel.ptt.BannerRefreshReceiver"));
            bannerReceiverRegistered = true;
        }

        savingState = false;

        // This reloads only after an onPause. The first onResume after onCreate returns early,
        // because onCreate already loaded the coins.
        loadPiCoins();

        if (needsSubscriptionRefresh) {
            checkSubscription();
            onPiStateChanged();
        }

        startPiTimer();

        if (pttClient != null) {
            pttClient.moveEnd();
        }

        // Listens for connectivity broadcasts only while the activity is resumed; onPause
        // unregisters the receiver.
        if (!connectivityReceiverRegistered) {
            registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            connectivityReceiverRegistered = true;
        }

        super.onResume();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if (hasFocus) {
            ThemeApplier.apply(this, darkMode);
        }
    }

    /**
     * The three launcher-only blocks decide what happens to the shared connection. Other
     * activities only release their ad, timer and Realm resources.
     */
    @Override
    public void onDestroy() {
        if (rewardedVideoAd != null) {
            rewardedVideoAd.destroy(this);
        }

        cancelPiTimer();
        piTimer = null;

        boolean isLauncherActivity = this instanceof LauncherActivity;

        if (isLauncherActivity) {
            // The client is reset when this destroy did not follow a state save, or when the
            // activity is finishing, and only if the do-not-keep-connection setting is off.
            if (!savingState || isFinishing()) {
                if (!appHandler.isDoNotKeepConnection()) {
                    if (pttClient != null && !pttClient.isClosed()) {
                        pttClient.reset();
                    }
                }
            }
        }

        if (isLauncherActivity) {
            if (appHandler.isDoNotKeepConnection() && isFinishing()) {
                PttClientHelper sessionManager = PttClientHelper.getInstance();

                // The shared client is cleared while holding the helper's lock, so other threads
                // using sessionManager.client see either the old client or null.
                synchronized (sessionManager.lock) {
                    if (sessionManager.client != null) {
                        sessionManager.client.pageDown();
                    }
                    sessionManager.client = null;
                }

                if (appHandler.serviceAidEnabled) {
                    Intent conIntent = new Intent(this, PttClientService.class);
                    stopService(conIntent);
                    appHandler.serviceAidEnabled = false;
                }
            }
        }

        // The ad helpers are singletons shared by all activities, so they are destroyed only when
        // the launcher activity finishes.
        if (isLauncherActivity) {
            if (isFinishing()) {
                MoPubNativeAds nativeAds = MoPubNativeAds.getInstance();
                nativeAds.destroy();

                MoPubBannerAdHelper bannerAdHelper = MoPubBannerAdHelper.getInstance();
                bannerAdHelper.destroy();

                appHandler.topicUsedCountLoaded = false;
            }
        }

        urlShortenerPanel.dismissDialog();

        super.onDestroy();

        // Each create opens a Realm instance through initRealm; it is closed here after
        // super.onDestroy.
        realm.close();
    }

    /**
     * Arrange the position of the |anchor| view.
     *
     * @param anchor     the view placed next to the banner.
     * @param bannerView the View of banner ad.
     */
    final void arrangeBanner(View anchor, View bannerView) {
        // Without a banner, the layout rules of the anchor stay as they are.
        if (bannerView == null) {
            return;
        }

        if (appHandler.isTopBannerAds()) {
            // Both views must carry RelativeLayout.LayoutParams, or the cast throws.
            RelativeLayout.LayoutParams pageParams = (RelativeLayout.LayoutParams) anchor.getLayoutParams();
            RelativeLayout.LayoutParams bannerParams = (RelativeLayout.LayoutParams) bannerView.getLayoutParams();

            // The opposite rules are removed before the new one is added, so switching between top
            // and bottom on a later call leaves no conflicting rules on either view.
            pageParams.removeRule(RelativeLayout.ABOVE);
            pageParams.removeRule(RelativeLayout.BELOW);
            pageParams.addRule(RelativeLayout.BELOW, bannerView.getId());

            bannerParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            bannerParams.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
            bannerParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        } else {
            RelativeLayout.LayoutParams pageParams = (RelativeLayout.LayoutParams) anchor.getLayoutParams();
            RelativeLayout.LayoutParams bannerParams = (RelativeLayout.LayoutParams) bannerView.getLayoutParams();

            pageParams.removeRule(RelativeLayout.ABOVE);
            pageParams.removeRule(RelativeLayout.BELOW);
            pageParams.addRule(RelativeLayout.ABOVE, bannerView.getId());

            bannerParams.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
            bannerParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            bannerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        }
    }

    /**
     * Replaces the attached banner ad view with a newly polled one.
     */
    protected final void updateBannerView(ViewGroup parentView, View anchor, Screen screen) {
        MoPubBannerAdHelper bannerAdHelper = MoPubBannerAdHelper.getInstance();
        View oldView = bannerView;

        // The helper's current ad for this screen is released before polling a new one.
        bannerAdHelper.releaseAd(screen);
        AdSlot slot = bannerAdHelper.pollAd(screen);

        // Slot type -1 removes the old view from the parent; type 2 renders the new ad into the
        // parent and may reuse the old view; any other type leaves the field null.
        switch (slot.type) {
            case -1:
                parentView.removeView(oldView);
                bannerView = null;
                break;
            case 2:
                bannerView = bannerAdHelper.renderAd(
                        parentView,
                        oldView,
                        slot.mopubAd
                );
                break;
            default:
                bannerView = null;
                break;
        }

        arrangeBanner(anchor, bannerView);
        bannerVisible.set(bannerView != null);
    }

    protected final void updateBannerVisibility() {
        // Banners are hidden while a subscription or Pi mode is active.
        boolean noAds = appHandler.isSuspended || appHandler.isPaused;

        if (bannerView != null) {
            bannerView.setVisibility(noAds ? View.GONE : View.VISIBLE);
            // Once the first banner exists, the second one is always hidden, so at most one banner
            // shows. Example: with both views present and no Pi mode, the first is VISIBLE and the
            // second GONE.
            noAds = true;
        }

        if (secondBannerView != null) {
            secondBannerView.setVisibility(noAds ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Reads the encrypted subscription string. An empty value returns early and keeps the current
     * subscription fields; a decryption or database error is logged the same way.
     */
    private void checkSubscription() {
        needsSubscriptionRefresh = false;

        try {
            String key = EncryptionKeys.getSubscriptionKey();
            String subscription = dbHelper.getUserPreferenceService().getSubscriptionExpires(key);
            if (subscription.isEmpty()) {
                return;
            }

            parseSubscription(subscription);
        } catch (SQLException
                | NoSuchAlgorithmException
                | InvalidKeyException
                | NoSuchPaddingException
                | BadPaddingException
                | UnsupportedEncodingException
                | IllegalBlockSizeException
                | NumberFormatException e) {
            Logger.error(e, "Failed to get subscription settings.");
        }
    }

    /**
     * Expects exactly three colon-separated parts, the second being the expiry as a long. Example:
     * "x:12345:tag" gives expiry 12345, tag "tag" and isSuspended true, while "x::tag" leaves only
     * two non-empty parts and returns with nothing set.
     */
    final void parseSubscription(String subscription) {
        // Everything is reset first, so any early return or parse error leaves no subscription in
        // effect.
        subscriptionExpiry = 0;
        appHandler.isSuspended = false;
        subscriptionTag = "";

        try {
            List<String> splitSubscription =
                    Splitter.on(":").trimResults().omitEmptyStrings().splitToList((CharSequence) subscription);

            if (splitSubscription.size() != 3) {
                return;
            }

            // The expiry is parsed before isSuspended is set, so a non-numeric middle part throws
            // and leaves the reset values in place.
            subscriptionExpiry = Long.parseLong(splitSubscription.get(1));
            appHandler.isSuspended = true;
            subscriptionTag = splitSubscription.get(2);

            // While a subscription is present, Pi mode is switched off and saved; togglePiMode
            // also refuses to turn it on in that state.
            if (appHandler.isSuspended && appHandler.isPaused) {
                try {
                    appHandler.isPaused = false;
                    dbHelper.getUserPreferenceService().setPiMode(false);
                } catch (UnsupportedEncodingException e) {
                    Logger.error(e, "Failed to update piMode settings.");
                }
            }
        } catch (SQLException | NumberFormatException e) {
            Logger.error(e, "Failed to get subscription settings.");
        }
    }

    /**
     * Reads the coins and Pi mode, then notifies the Pi panel through both runnables. Each step
     * catches its own errors, so a failed coin read keeps the previous bean while Pi mode is still
     * read.
     */
    private void loadPiCoins() {
        if (initialized) {
            return;
        }

        try {
            piCoins = dbHelper.getUserPreferenceService().getPiCoin();
        } catch (SQLException
                | NoSuchAlgorithmException
                | InvalidKeyException
                | NoSuchPaddingException
                | BadPaddingException
                | IllegalPiCoinException
                | UnsupportedEncodingException
                | IllegalBlockSizeException e) {
            Logger.error(e, "Failed to get Pi coins.");
        }

        try {
            appHandler.isPaused = dbHelper.getUserPreferenceService().isPiMode();
        } catch (SQLException e) {
            Logger.error(e, "Failed to get Pi mode.");
        }

        // Pi mode stored as on with zero coins is switched off and persisted, so the timer does
        // not start with nothing to charge.
        if (appHandler.isPaused && piCoins.getCoins() == 0) {
            appHandler.isPaused = false;

            try {
                dbHelper.getUserPreferenceService().setPiMode(false);
            } catch (SQLException | UnsupportedEncodingException e) {
                Logger.error(e, "Failed to update PiMode.");
            }
        }

        onPiStateChanged();
        onPiCoinsChanged();

        initialized = true;
    }

    /**
     * RewardedVideoListener passes false, which writes only the coins; onPause passes true, which
     * also persists the current Pi mode.
     */
    void savePiCoins(boolean savePiMode) {
        try {
            dbHelper.getUserPreferenceService().setPiCoin(piCoins);

            if (savePiMode) {
                dbHelper.getUserPreferenceService().setPiMode(appHandler.isPaused);
            }
        } catch (SQLException | UnsupportedEncodingException e) {
            // A failed write shows a toast to the user as well as logging the error.
            Toast.makeText(getApplicationContext(), "存款的時候出現問題... Pi 幣沒了", Toast.LENGTH_SHORT).show();
            Logger.error(e, "Failed to update PiCoins.");
        }
    }

    /**
     * Callbacks that the Pi panel runnables invoke on the UI thread: onViewReady after a coin
     * change and onViewHidden after a state change.
     */
    abstract ViewStateListener getPiModeCallbacks();

    /**
     * Posted to the UI thread because PiTimerTask calls this from the Timer's thread.
     */
    void onPiCoinsChanged() {
        runOnUiThread(new PanelShowRunnable(this));
    }

    private void onPiStateChanged() {
        runOnUiThread(new PanelRefreshRunnable(this));
    }

    /**
     * Switches Pi mode after three checks, each of which returns with a throttled toast: a
     * subscription is present, there are no coins and the mode is off, or the mode was switched
     * off less than 60000 ms ago.
     */
    final void togglePiMode() {
        if (appHandler.isSuspended) {
            ToastThrottle.showThrottledToast(getApplicationContext(), "piModeSwitcher.subscriptionNoAds", "目前是贊助獎勵無廣告時間～ 不要浪費 Pi 幣");
            return;
        }

        // Turning Pi mode on needs coins; turning it off is allowed even with zero coins.
        if (piCoins.getCoins() == 0 && !appHandler.isPaused) {
            ToastThrottle.showThrottledToast(getApplicationContext(), "piModeSwitcher.noCoin", "沒有 Pi 幣去旁邊涼快啦");
            return;
        }

        // Cooldown example: the mode was switched off at time t and is switched on again at
        // t+45000, so diff is 45000 and the toast reports (60000-45000)/1000 = 15.0 seconds
        // remaining.
        if (!appHandler.isPaused) {
            long diff = new Date().getTime() - piModeStartTime;
            if (diff < 60000L) {
                ToastThrottle.showThrottledToast(getApplicationContext(), "piModeSwitcher.cd",
                        "CD 中 還要 " + DecimalUtil.roundMoney((60000L - diff) / 1000D).floatValue() + " 秒");
                return;
            }
        }

        appHandler.isPaused = !appHandler.isPaused;
        try {
            dbHelper.getUserPreferenceService().setPiMode(appHandler.isPaused);
        } catch (SQLException | UnsupportedEncodingException e) {
            Logger.error(e, "Failed to update piMode.");
        }

        // Switching off records the time that the next cooldown counts from.
        if (!appHandler.isPaused) {
            piModeStartTime = new Date().getTime();
            runOnUiThread(new PiTimeEndRunnable(this));
        } else {
            ToastThrottle.showThrottledToast(getApplicationContext(), "piModeSwitcher.on", "Pi 時間開始");
        }

        onPiStateChanged();
        // After switching off, startPiTimer returns at once and the running timer cancels itself
        // on its next tick.
        startPiTimer();
    }

    private void cancelPiTimer() {
        if (piTimer != null) {
            piTimer.cancel();
        }
    }

    /**
     * Runs only in Pi mode. Any earlier timer is cancelled first, and the first tick comes after
     * 5000 ms.
     */
    private void startPiTimer() {
        if (!appHandler.isPaused) {
            return;
        }

        cancelPiTimer();

        piTimer = new Timer();
        piTimer.scheduleAtFixedRate(new PiTimerTask(this), 5000L, 5000L);
    }

    /**
     * Installs messageHandler as the board handler on every call, then gives the screen's own
     * handler to exactly one client setter chosen by screen value. An unknown screen only gets the
     * board handler, and a null client makes this a no-op.
     */
    final void dispatchHandler(Handler handler, Screen screen) {
        if (pttClient == null) {
            return;
        }

        pttClient.setBoardHandler(messageHandler);

        switch (screen.getValue()) {
            case "mainActivity":
                pttClient.setOutputHandler(handler);
                break;
            case "postActivity":
                pttClient.setTimeoutHandler(handler);
                break;
            case "sendMailActivity":
                pttClient.setReadyHandler(handler);
                break;
            case "editArticleActivity":
                pttClient.setTitleHandler(handler);
                break;
            case "editSignatureActivity":
                pttClient.setAuthorHandler(handler);
                break;
            case "userDataActivity":
                pttClient.setDateHandler(handler);
                break;
            default:
                break;
        }
    }

    /**
     * Method for requesting access to the external storage.
     *
     * @return true if the storage permissions had to be requested, false if already held.
     */
    protected final boolean requestStorageAccess() {
        boolean permissionWrite = ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        ) == PackageManager.PERMISSION_GRANTED;

        boolean permissionRead = ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.READ_EXTERNAL_STORAGE
        ) == PackageManager.PERMISSION_GRANTED;

        // Request code 104 is handled in onRequestPermissionsResult, which opens the image picker
        // once both permissions are granted.
        if (!permissionWrite || !permissionRead) {
            ActivityCompat.requestPermissions(
                    this,
                    new String[]{
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE
                    },
                    104);

            return true;
        }

        return false;
    }

    /**
     * Handle the result of request for storage access.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        // Code 104 comes from requestStorageAccess, 101 from requestStoragePermissions, and 106
        // only stores the answers. Results are read in the order write, then read, matching the
        // order of the request arrays.
        switch (requestCode) {
            case 104:
                // An empty result, which happens when the request is interrupted, skips to
                // onDismissAction.
                if (grantResults.length > 0) {
                    boolean disabledPromptDenied = false;

                    try {
                        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                            dbHelper.getUserPreferenceService().setWriteExternalPermission(true);
                        } else {
                            disabledPromptDenied = true;
                            dbHelper.getUserPreferenceService().setWriteExternalPermission(false);
                        }

                        if (grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                            dbHelper.getUserPreferenceService().setReadExternalPermission(true);
                        } else {
                            disabledPromptDenied = true;
                            dbHelper.getUserPreferenceService().setReadExternalPermission(false);
                        }
                    } catch (UnsupportedEncodingException | SQLException ignored) {
                    }

                    // Only when both permissions are granted does the image picker open.
                    if (!disabledPromptDenied) {
                        pickImage();
                        return;
                    }
                }

                // After a denial or an empty result the action is dismissed, and execution falls
                // into case 106, which stores the same answers again.
                getActionCallbacks().onDismissAction();
                // Falls through to store the results.
            case 106:
                if (grantResults.length > 0) {
                    try {
                        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                            dbHelper.getUserPreferenceService().setWriteExternalPermission(true);
                        } else {
                            dbHelper.getUserPreferenceService().setWriteExternalPermission(false);
                        }

                        if (grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                            dbHelper.getUserPreferenceService().setReadExternalPermission(true);
                        } else {
                            dbHelper.getUserPreferenceService().setReadExternalPermission(false);
                        }
                    } catch (UnsupportedEncodingException | SQLException ignored) {
                    }
                }
                break;
            case 101:
                // Each answer is matched by permission name, so the order of the results does not
                // matter here.
                for (int i = 0, len = permissions.length; i < len; ++i) {
                    boolean granted = grantResults[i] == PackageManager.PERMISSION_GRANTED;

                    switch (permissions[i]) {
                        case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                            try {
                                dbHelper.getUserPreferenceService().setWriteExternalPermission(granted);
                            } catch (UnsupportedEncodingException | SQLException ignored) {
                            }
                            break;
                        case Manifest.permission.READ_EXTERNAL_STORAGE:
                            try {
                                dbHelper.getUserPreferenceService().setReadExternalPermission(granted);
                            } catch (UnsupportedEncodingException | SQLException ignored) {
                            }
                            break;
                        default:
                            break;
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Code 1 is the image chooser started by pickImage, and code 2 returns a selected
            // username.
            case 1:
                if (resultCode == RESULT_OK) {
                    Uri imageUri = data.getData();
                    uploadTask = new ImageUploader(this, imageUri, uploadListener);
                    // Runs on the thread pool executor, so the upload does not wait behind other
                    // AsyncTasks on the default serial executor.
                    uploadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
                    break;
                }

                // A cancelled pick falls into case 2, whose RESULT_OK check then fails, so nothing
                // else runs.
                getActionCallbacks().onCountAction();
                // Falls through.
            case 2:
                if (resultCode == RESULT_OK) {
                    String username = data.getStringExtra("username");
                    if (username != null) {
                        // The default onUsernameSelected ignores the name and returns false;
                        // subclasses override it to use the name.
                        onUsernameSelected(username);
                    }
                }
                break;
            default:
                break;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, @Nullable Bundle options) {
        // Every startActivityForResult call passes through here, including pickImage's chooser.
        // Intents that no installed activity can handle are not started.
        ActivityInfo activityInfo = intent.resolveActivityInfo(getPackageManager(), 0);
        if (activityInfo != null) {
            super.startActivityForResult(intent, requestCode, options);
            return;
        }

        // No app handles a web search: fall back to a browser search.
        if (Intent.ACTION_WEB_SEARCH.equals(intent.getAction()) && intent.getExtras() != null) {
            // A web search no app can handle becomes a browser search: query "abc" opens the
            // search URL ending in q=abc. A missing query builds a URL ending in "null", but the
            // query != null check stops the launch and the toast is shown.
            String query = intent.getExtras().getString("query", null);
            Intent searchIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://www.google.com/search?q=".concat(String.valueOf(query))));

            if (searchIntent.resolveActivityInfo(getPackageManager(), 0) != null && query != null) {
                startActivity(searchIntent);
                return;
            }
        }

        Toast.makeText(getApplicationContext(), R.string.error_no_app_for_web_search_intent, Toast.LENGTH_SHORT).show();
    }

    /**
     * Checks the client restriction before the user restriction; each shows the remaining time and
     * returns false. A database error also returns false, so no upload starts.
     */
    final boolean checkImgurLimit() {
        try {
            if (dbHelper.getUserPreferenceService().isImgurClientRestricted()) {
                ToastThrottle.showThrottledToast(this, "PTTActivity.imgurClientLimit",
                        "距離上傳限制解除還有 "
                                + DurationFormatter.formatDuration(dbHelper.getUserPreferenceService().getImgurClientRestrictionRemaining()));
                return false;
            }

            if (dbHelper.getUserPreferenceService().isImgurUserRestricted()) {
                ToastThrottle.showThrottledToast(this, "PTTActivity.imgurUserLimit",
                        "距離上傳限制解除還有 "
                                + DurationFormatter.formatDuration(dbHelper.getUserPreferenceService().getImgurUserRestrictionRemaining()));
                return false;
            }

            return true;
        } catch (SQLException e) {
            ToastThrottle.showThrottledToast(this, "PTTActivity.imgurLimitException",
                    "有毛病！ Imgur 的上傳限制被吃掉了！");
            Logger.error(e, "Get imgur limitation failed.");
            return false;
        }
    }

    /**
     * Signals the positive action before the chooser opens, and signals the cancel action if no
     * activity can pick files. The result arrives in onActivityResult with code 1.
     */
    public void pickImage() {
        uploadTask = null;
        getActionCallbacks().onPositiveAction();

        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);

        try {
            startActivityForResult(Intent.createChooser(intent, "選擇圖片"), 1);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getApplicationContext(), "檔案瀏覽器不存在", Toast.LENGTH_SHORT).show();
            getActionCallbacks().onCancelAction();
        }
    }

    final void showUrlShortenerPanel(ViewGroup parentView) {
        UrlShortenerPanel.create(themeSettings, urlShortenerPanel, this, parentView, urlShortenerListener);
        urlShortenerPanel.open(this);
    }

    /**
     * Acts only on client status 3. While the position is below 3, a stored keep choice moves up
     * and a stored kick choice moves down without asking. From position 3 on, the checkbox state
     * is taken from the stored kick setting, a toast suggests kicking the old login, and the panel
     * is shown.
     */
    protected final void handleDuplicateLogin() {
        if (pttClient.getStatus() != 3) {
            return;
        }

        if (pttClient.getPosition() < 3) {
            if (appHandler.isDuplicateLoginEnabled()) {
                pttClient.moveUp();
                return;
            }

            if (appHandler.isDuplicateLoginDisabled()) {
                pttClient.moveDown();
                return;
            }
        } else {
            activityAttr.isSoundOn = appHandler.isDuplicateLoginDisabled() || appHandler.isDuplicateLoginDisabled();
            Toast.makeText(getApplicationContext(),
                    "連線失敗好多次 你要不要考慮一下踢掉帳號?",
                    Toast.LENGTH_SHORT).show();
        }

        showDuplicateLoginPanel(activityAttr.isSoundOn);
    }

    /**
     * Shows the password panel only on client status 90009.
     */
    public void showPasswordIfNeeded() {
        if (pttClient.getStatus() != 90009) {
            return;
        }

        showConfirmPasswordPanel();
    }

    final void showNewBoardFound() {
        showNewBoardPanel(pttClient.getNewBoardName());
    }

    /**
     * Both connection logs send delay 0 and retry 0, and differ only in the success flag.
     */
    final void sendConnectionSuccessLog() {
        ConnectionLogForm form = ConnectionLogForm.Builder.aConnectionLogForm().withDelay(0L).withRetry(0)
                .withSuccess(true).withDeviceToken(appHandler.deviceToken).build();
        appHandler.userService.putLog(form);
    }

    final void sendConnectionFailureLog() {
        ConnectionLogForm form = ConnectionLogForm.Builder.aConnectionLogForm().withDelay(0L).withRetry(0)
                .withSuccess(false).withDeviceToken(appHandler.deviceToken).build();
        appHandler.userService.putLog(form);
    }

    final void fetchConnectionLevel() {
        appHandler.userService.getStatus(new ConnectionLevelListener(this));
    }

    /**
     * Reconnects only when the connection was lost and not closed by the user.
     */
    final void retryConnection() {
        if (!pttClient.isClosedByUser() && pttClient.isConnectionLost()) {
            // The failure log is sent when the position is 1, 21, 41 and so on; for example, 21 %
            // 20 == 1.
            if (pttClient.getPosition() % 20 == 1) {
                sendConnectionFailureLog();
            }

            fetchConnectionLevel();
            pttClient.open();
            pttClient.sendLine("教練... 我想打籃球(X)上批踢踢(O)阿");

            try {
                // From here on the activity works with a new client from PttClientHelper. If none
                // can be made, the error is reported and the activity finishes.
                pttClient = PttClientHelper.getInstance().loadKnownHosts();
            } catch (IllegalPttClientStateException e) {
                Crashlytics.logException(e);
                finish();
            }
        }
    }

    /**
     * Expects a non-null pttClient; use checkConnected first.
     */
    protected final boolean checkRegistered() {
        if (!pttClient.isRegistered()) {
            ToastThrottle.showThrottledToast(getApplicationContext(), "PTTActivity.registeredPermission",
                    R.string.user_not_registered);
            return false;
        }

        return true;
    }

    /**
     * Returns true only for an existing client that is not closed; otherwise it shows a throttled
     * no-connection toast.
     */
    protected final boolean checkConnected() {
        if (pttClient != null && !pttClient.isClosed()) {
            return true;
        }

        ToastThrottle.showThrottledToast(getApplicationContext(), "PTTActivity.commandForbiddenChecker",
                R.string.no_connection);
        return false;
    }

    /**
     * OpenHelperManager counts references, so every obtainDbHelper must be paired with a
     * releaseDbHelper. The argument only guards against null, and release always drops the shared
     * count.
     */
    protected final DatabaseHelper obtainDbHelper() {
        return OpenHelperManager.getHelper(this, DatabaseHelper.class);
    }

    protected static void releaseDbHelper(DatabaseHelper helper) {
        if (helper != null) {
            OpenHelperManager.releaseHelper();
        }
    }

    /**
     * Opens the instance lazily. If getDefaultInstance throws IllegalStateException, the Realm
     * migration setup is run once and the call is retried; a second failure propagates.
     */
    private RealmHelper initRealm() {
        if (realmHelper == null) {
            realmHelper = RealmHelper.getInstance();
        }

        try {
            if (realm == null) {
                realm = Realm.getDefaultInstance();
            }
        } catch (IllegalStateException e) {
            new RealmMigration().init(getApplicationContext());
            realm = Realm.getDefaultInstance();
        }

        return realmHelper;
    }

    public boolean onUsernameSelected(String username) {
        return false;
    }

    /**
     * The abstract hooks below are called from MessageHandler on the UI thread, each for one
     * message code.
     */
    abstract void refreshBoard();

    abstract void refreshArticleList();

    abstract void onRefreshRequested();

    abstract void onReloadRequested();

    abstract boolean isMessageIgnored();

    /**
     * Codes 90013, 66 and 82: the connection could not log in; the screen that logs in says why.
     */
    void onLoginFailed(String method) {
    }

    /**
     * Supplies the callbacks for the image flow: positive when the chooser opens, negative when an
     * upload starts, text with the uploaded URL, cancel when no file browser exists, dismiss on a
     * storage denial, and count on a cancelled pick.
     */
    abstract ActivityActions getActionCallbacks();

    /**
     * Holds only the application context, weakly, so a background task never keeps an activity
     * alive.
     */
    abstract static class ContextAsyncTask extends AsyncTask<String, Void, Void> {
        PttSettings appHandler = PttSettings.getInstance();

        WeakReference<Context> contextRef;

        ContextAsyncTask(PttActivity activity) {
            contextRef = new WeakReference<>(activity.getApplicationContext());
        }
    }

    /**
     * Base for the callbacks. getActivity returns null once the activity has been collected, and
     * every subclass checks for that before acting.
     */
    static class ActivityRef {
        protected WeakReference<PttActivity> activityRef;

        ActivityRef(PttActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        protected final PttActivity getActivity() {
            return activityRef.get();
        }
    }

    /**
     * Handles the messages sent by the PTT client on the UI thread.
     */
    static final class MessageHandler extends Handler {
        private WeakReference<PttActivity> activityRef;

        public MessageHandler(PttActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public final void handleMessage(Message msg) {
            if (activityRef == null) {
                return;
            }

            final PttActivity activity = activityRef.get();
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                return;
            }

            // Messages are dropped while the subclass reports that it ignores them, and also for a
            // finishing or destroyed activity.
            if (activity.isMessageIgnored()) {
                return;
            }

            // msg.obj must be a MessageBean. The pending flag makes each bean be handled at most
            // once, however often it is delivered.
            MessageBean messageData = (MessageBean) msg.obj;
            if (!messageData.isPending()) {
                return;
            }
            messageData.setPending(false);

            // Codes 90001, 90005, 90006 and 90011 go to the subclass refresh hooks, 90007
            // dismisses all three panels, and 90013, 66 and 82 go to onLoginFailed with a reason
            // string.
            switch (msg.what) {
                case 3:
                    activity.handleDuplicateLogin();
                    break;
                case 144:
                    activity.showNewBoardFound();
                    break;
                case 90001:
                    activity.onReloadRequested();
                    break;
                case 90005:
                    activity.refreshArticleList();
                    break;
                case 90006:
                    activity.onRefreshRequested();
                    break;
                case 90007:
                    activity.duplicateLoginPanel.dismissDialog();
                    activity.confirmPasswordPanel.dismissDialog();
                    activity.newBoardPanel.dismissDialog();
                    break;
                case 90010:
                    activity.showPasswordIfNeeded();
                    break;
                case 90011:
                    activity.refreshBoard();
                    break;
                case 90013:
                    activity.onLoginFailed("Method.connectionFailed");
                    break;
                case 66:
                    activity.onLoginFailed("Method.systemOverload");
                    break;
                case 82:
                    activity.onLoginFailed("Method.systemDown");
                    break;
                default:
                    break;
            }

            // The bean is released only after a message has been handled; the early returns above
            // leave it untouched.
            messageData.release();
        }
    }

    /**
     * Stores the duplicate-login choice off the UI thread. The keep and kick flags are written as
     * given, so passing false for both clears the stored choice.
     */
    static final class InsertDuplicateLoginTask extends ContextAsyncTask {
        boolean keepOldLogin, kickOldLogin;

        InsertDuplicateLoginTask(PttActivity activity, boolean keep, boolean kick) {
            super(activity);

            keepOldLogin = keep;
            kickOldLogin = kick;
        }

        @Override
        protected final Void doInBackground(String... strings) {
            Context ctx = contextRef.get();
            if (ctx == null) {
                return null;
            }

            DatabaseHelper dbHelper = PttSettings.obtainDatabaseHelper(ctx);

            try {
                dbHelper.getUserPreferenceService().setDuplicateLoginEnabled(keepOldLogin);
                dbHelper.getUserPreferenceService().setDuplicateLoginDisabled(kickOldLogin);
            } catch (SQLException | UnsupportedEncodingException e) {
                Logger.error(e, "Insert duplicate login selection failed.");
            } finally {
                // The helper is released in finally, so a failed write still drops its reference.
                PttSettings.releaseDatabaseHelper(dbHelper);
            }

            return null;
        }
    }

    interface ViewStateListener {
        void onViewReady();

        void onViewHidden();
    }

    interface ActivityActions {
        void onPositiveAction();

        void onNegativeAction();

        void onCancelAction();

        void onDismissAction();

        void onTextAction(String text);

        void onCountAction();
    }

    /**
     * Runs on the Timer's own thread every 5000 ms and reaches the activity only weakly.
     */
    static final class PiTimerTask extends TimerTask {
        protected WeakReference<PttActivity> activityRef;

        PiTimerTask(PttActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public final void run() {
            PttActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }

            try {
                // If Pi mode was switched off elsewhere, the next tick stops the timer.
                if (!activity.appHandler.isPaused) {
                    activity.cancelPiTimer();
                    return;
                }

                // Charges one 5000 ms tick to the bean; the panel is notified only when the call
                // reports a change.
                if (activity.piCoins.addLaunchTime(5000L)) {
                    activity.onPiCoinsChanged();
                }

                // When the coins run out, togglePiMode switches the mode off. Because isPaused is
                // still true, it skips the coin and cooldown checks, unless a subscription is
                // present.
                if (activity.piCoins.getCoins() <= 0) {
                    activity.togglePiMode();
                    activity.cancelPiTimer();
                }
            } catch (Throwable ignore) {
                // Any error during a tick is ignored.
            }
        }
    }

    /**
     * Posted by onPiStateChanged; calls onViewHidden on the Pi callbacks.
     */
    static final class PanelRefreshRunnable extends ActivityRef implements Runnable {
        PanelRefreshRunnable(PttActivity activity) {
            super(activity);
        }

        @Override
        public final void run() {
            PttActivity activity = getActivity();
            if (activity == null) {
                return;
            }

            activity.getPiModeCallbacks().onViewHidden();
        }
    }

    /**
     * Posted by onPiCoinsChanged; calls onViewReady on the Pi callbacks.
     */
    static final class PanelShowRunnable extends ActivityRef implements Runnable {
        PanelShowRunnable(PttActivity activity) {
            super(activity);
        }

        @Override
        public final void run() {
            PttActivity activity = getActivity();
            if (activity == null) {
                return;
            }

            activity.getPiModeCallbacks().onViewReady();
        }
    }

    /**
     * Posted when Pi mode is switched off; it shows the end-of-Pi-time toast.
     */
    static final class PiTimeEndRunnable extends ActivityRef implements Runnable {
        PiTimeEndRunnable(PttActivity activity) {
            super(activity);
        }

        @Override
        public final void run() {
            PttActivity activity = getActivity();
            if (activity == null) {
                return;
            }

            ToastThrottle.showThrottledToast(activity, "piModeSwitcher.off", "Pi 時間結束");
        }
    }

    /**
     * An empty password is refused with a toast and returns false. Otherwise the password is sent
     * to the client, followed by pageUp, and the method returns true.
     */
    static final class PasswordConfirmListener extends ActivityRef implements ConfirmPasswordPanel.PasswordCallback {
        PasswordConfirmListener(PttActivity activity) {
            super(activity);
        }

        @Override
        public final boolean checkPassword(String password) {
            PttActivity activity = getActivity();
            if (activity == null) {
                return false;
            }

            if (password.isEmpty()) {
                ToastThrottle.showThrottledToast(activity.getApplicationContext(), "MainActivity.onClickConfirmPassword", "未輸入密碼");
                return false;
            }

            activity.pttClient.sendText(password);
            activity.pttClient.pageUp();

            return true;
        }
    }

    /**
     * Listener class for those buttons that have on click action.
     */
    static final class DuplicateLoginListener extends ActivityRef implements DuplicateLoginPanel.DuplicateLoginListener {
        DuplicateLoginListener(PttActivity activity) {
            super(activity);
        }

        @Override
        public final void onOk() {
            PttActivity activity = getActivity();
            if (activity == null) {
                return;
            }

            // With the box checked, OK stores a kick choice, so handleDuplicateLogin later moves
            // down without asking. Unchecked, both flags are cleared.
            if (activity.activityAttr.isSoundOn) {
                new InsertDuplicateLoginTask(activity, false, true).execute();
            } else {
                new InsertDuplicateLoginTask(activity, false, false).execute();
            }

            activity.pttClient.moveDown();
        }

        @Override
        public final void onCancel() {
            PttActivity activity = getActivity();
            if (activity == null) {
                return;
            }

            // With the box checked, cancel stores a keep choice, which handleDuplicateLogin turns
            // into moveUp next time.
            if (activity.activityAttr.isSoundOn) {
                new InsertDuplicateLoginTask(activity, true, false).execute();
            } else {
                new InsertDuplicateLoginTask(activity, false, false).execute();
            }

            activity.pttClient.moveUp();
        }

        @Override
        public final void onCheckedChanged(boolean checked) {
            PttActivity activity = getActivity();
            if (activity == null) {
                return;
            }

            // The checkbox state is kept in activityAttr.isSoundOn, so it survives a state save.
            if (checked) {
                activity.activityAttr.isSoundOn = true;
            } else {
                activity.activityAttr.isSoundOn = false;
            }
        }
    }

    /**
     * The confirm and cancel buttons set the client's visible flag to true and false respectively.
     */
    static final class NewBoardListener extends ActivityRef implements NewBoardFoundPanel.NewBoardFoundPanelListener {
        NewBoardListener(PttActivity activity) {
            super(activity);
        }

        @Override
        public final void onConfirm() {
            PttActivity activity = getActivity();
            if (activity == null) {
                return;
            }

            activity.pttClient.setVisible(true);
        }

        @Override
        public final void onCancel() {
            PttActivity activity = getActivity();
            if (activity == null) {
                return;
            }

            activity.pttClient.setVisible(false);
        }
    }

    static final class UrlShortenRequestListener extends ActivityRef implements UrlShortenerPanel.UrlListener {
        UrlShortenRequestListener(PttActivity activity) {
            super(activity);
        }

        @Override
        public final void shortenUrl(String url) {
            PttActivity activity = getActivity();
            if (activity == null) {
                return;
            }

            // The original URL travels with the callback, because the response body holds only the
            // short form.
            PttSettings.getInstance().boardService.shortenUrl(url, new UrlShortenerCallback(activity, url));
        }
    }

    static final class UrlShortenerCallback extends ActivityRef implements ApiCallbacks.Callback {
        private String url;

        UrlShortenerCallback(PttActivity activity, String url) {
            super(activity);
            this.url = url;
        }

        @Override
        public final void onSuccess(String data) {
            PttActivity activity = getActivity();
            if (activity == null) {
                return;
            }

            ShortUrl shortUrl = JsonBase.fromJson(data, ShortUrl.class);

            PttSettings appHandler = PttSettings.getInstance();
            String keyText = url;
            String valueText = shortUrl.getUrl();

            // Blank keys are never stored, and an empty short URL never overwrites an existing
            // entry. Example: if "a" already maps to "s" and the result is empty, "s" is kept; if
            // "a" is absent, it is stored with the empty value.
            if (!keyText.isEmpty()) {
                if (!valueText.isEmpty() || !appHandler.keyValueMap.containsKey(keyText)) {
                    appHandler.keyValueMap.put(keyText, valueText);
                }
            }

            activity.urlShortenerPanel.previewShortUrl();
        }

        @Override
        public final void onHttpError(int code, String message) {
            final PttActivity activity = getActivity();
            if (activity == null) {
                return;
            }

            // The error toasts show at most 20 characters of the URL plus "...".
            String beforeTruncated = TextUtil.truncateWithSuffix(url, 20, "...");
            activity.urlShortenerPanel.dismissProgress();
            ToastThrottle.showThrottledToast(activity, "PttActivity.UrlShortenerReceiver.onError", beforeTruncated + " 無法縮網址");
        }

        @Override
        public final void onConnectionError(ErrorCode errorCode, String message) {
            PttActivity activity = getActivity();
            if (activity == null) {
                return;
            }

            String beforeTruncated = TextUtil.truncateWithSuffix(url, 20, "...");
            activity.urlShortenerPanel.dismissProgress();
            ToastThrottle.showThrottledToast(activity, "PttActivity.UrlShortenerReceiver.onFailed", beforeTruncated + " 無法縮網址");
        }
    }

    static final class BannerRefreshListener extends ActivityRef implements BannerReceiver.BannerRefreshListener {
        BannerRefreshListener(PttActivity activity) {
            super(activity);
        }

        @Override
        public final void onBannerRefreshed() {
            final PttActivity activity = getActivity();
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                return;
            }

            // Acts at most once per 10000 ms under this key; onPause forgets the key so the first
            // refresh after a resume passes.
            if (ToastThrottle.tryAcquire("MoPubBannerAdHelper.onBannerRefreshed", 10000L)) {
                activity.bannerVisible.set(false);
                activity.onPiStateChanged();
            }
        }
    }

    static final class ConnectionLevelListener extends ActivityRef implements ApiCallbacks.Callback {
        ConnectionLevelListener(PttActivity activity) {
            super(activity);
        }

        @Override
        public final void onSuccess(String data) {
            PttActivity activity = getActivity();
            if (activity == null) {
                return;
            }

            ConnectionLevelBean connectionLevel =
                    new Gson().fromJson(data, ConnectionLevelBean.class);

            String currentTag;
            // Levels 0 to 5 map to fixed display labels, and any other level maps to "-". The
            // label is stored on the shared settings.
            switch (connectionLevel.getLevel()) {
                case 0:
                    currentTag = "掛了";
                    break;
                case 1:
                    currentTag = "衰弱";
                    break;
                case 2:
                    currentTag = "緩慢";
                    break;
                case 3:
                    currentTag = "正常";
                    break;
                case 4:
                    currentTag = "順暢";
                    break;
                case 5:
                    currentTag = "檢測";
                    break;
                default:
                    currentTag = "-";
                    break;
            }

            activity.appHandler.currentTag = currentTag;
        }

        @Override
        public final void onHttpError(int code, String message) {
            Logger.debug("Can't get connection level, " + message);
        }

        @Override
        public final void onConnectionError(ErrorCode errorCode, String message) {
            Logger.error("Failed to get connection level, " + message);
        }
    }

    /**
     * Reports upload progress through getActionCallbacks and stores client and user limits. Each
     * limit write opens its own helper and releases it afterwards.
     */
    static final class ImgurLimitListener extends ActivityRef implements ImageUploader.UploadCallback {
        ImgurLimitListener(PttActivity activity) {
            super(activity);
        }

        @Override
        public final void onUploaded(String url) {
            PttActivity activity = getActivity();
            if (activity == null) {
                return;
            }

            activity.getActionCallbacks().onTextAction(url);
        }

        @Override
        public final void onStarted() {
            PttActivity activity = getActivity();
            if (activity == null) {
                return;
            }

            activity.getActionCallbacks().onNegativeAction();
        }

        /**
         * The client quota is almost used up: the client restriction is stored so checkImgurLimit
         * blocks further uploads.
         */
        @Override
        public final void onLimitLow() {
            PttActivity activity = getActivity();
            if (activity == null) {
                return;
            }

            DatabaseHelper dbHelper = activity.obtainDbHelper();

            try {
                dbHelper.getUserPreferenceService().restrictImgurClient();
            } catch (SQLException | UnsupportedEncodingException e) {
                Logger.error(e, "Set imgur client limit failed.");
            }

            releaseDbHelper(dbHelper);

            Toast.makeText(activity, "PiTT 的扣打用完了！ 明天再來吧！", Toast.LENGTH_SHORT).show();
        }

        /**
         * The user quota is reached: the user restriction is stored and the user is told to retry
         * later.
         */
        @Override
        public final void onLimitReached() {
            PttActivity activity = getActivity();
            if (activity == null) {
                return;
            }

            DatabaseHelper dbHelper = activity.obtainDbHelper();

            try {
                dbHelper.getUserPreferenceService().restrictImgurUser();
            } catch (SQLException | UnsupportedEncodingException e) {
                Logger.error(e, "Set imgur user limit failed.");
            }

            releaseDbHelper(dbHelper);

            Toast.makeText(activity, "你的扣打用完了！ 一小時後再來吧！", Toast.LENGTH_SHORT).show();
        }

        /**
         * Returns the stored upload count. With no activity, or on any error, it returns 100.
         */
        @Override
        public final int getUploadCount() {
            PttActivity activity = getActivity();
            if (activity == null) {
                return 100;
            }

            DatabaseHelper dbHelper = activity.obtainDbHelper();
            boolean error = false;

            try {
                int count = dbHelper.getUserPreferenceService().getImgurUserUploadCount();
                releaseDbHelper(dbHelper);
                return count;
            } catch (SQLException
                    | NoSuchPaddingException
                    | UnsupportedEncodingException
                    | IllegalBlockSizeException
                    | BadPaddingException
                    | NoSuchAlgorithmException
                    | InvalidKeyException e) {
                error = true;
                Logger.error(e, "Update imgur user upload count failed.");
            } catch (IllegalImageurUserLimitException e) {
                Logger.error(e, "Update imgur user upload count failed.");
            }

            // After a storage or crypto error the stored count is rewritten with (100, 0, true)
            // before 100 is returned; an IllegalImageurUserLimitException returns 100 without
            // rewriting.
            if (error) {
                try {
                    dbHelper.getUserPreferenceService().setImgurUserUploadCount(100L, 0L, true);
                } catch (UnsupportedEncodingException | SQLException e) {
                    Logger.error(e, "Update imgur user upload count failed.");
                }
            }

            releaseDbHelper(dbHelper);
            return 100;
        }
    }
}
