/*
 * Builds the settings screen in onCreate. bindSwitches ties each switch to a reader and a writer
 * over the preference store. bindRows wires the value rows, the shared panel objects, the rows
 * that start other screens, and the rows that inflate one of the nested panel classes on first
 * tap. Each change is written at once and followed by reloadSettings. A nested panel slides in
 * over settingsScrollView and records its close action in closeOpenPanel, which
 * shouldInterceptBack runs on the next back press. Changes that need a rebuilt screen go through
 * recreateBehindMask, and SAVED_RECREATED lets the new instance fade the mask away.
 */
package com.allerel.ptt;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.ButterKnife;

import com.allerel.ptt.domain.service.UserPreferenceDao;
import com.allerel.ptt.model.bean.AnsiColorSetBean;
import com.allerel.ptt.model.bean.BlacklistBean;
import com.allerel.ptt.model.bean.ViewPagerOrderingBean;
import com.allerel.ptt.model.enums.HttpLibrary;
import com.allerel.ptt.model.enums.Protocol;
import com.allerel.ptt.model.enums.Theme;
import com.allerel.ptt.model.handler.CacheCleaner;
import com.allerel.ptt.model.handler.PttSettings;
import com.allerel.ptt.model.handler.ToastThrottle;
import com.allerel.ptt.model.keys.TerminalSession;
import com.allerel.ptt.model.logging.Logger;
import com.allerel.ptt.view.custom.LabelView;
import com.allerel.ptt.view.panel.BackupRestorePanel;
import com.allerel.ptt.view.panel.CustomizeWatermarkPanel;
import com.allerel.ptt.view.panel.ImageDownloadClientPanel;
import com.allerel.ptt.view.panel.ProtocolOptionsPanel;
import com.allerel.ptt.view.panel.ReportIssuePanel;
import com.daimajia.easing.Glider;
import com.daimajia.easing.Skill;
import com.google.common.base.Optional;
import com.rarepebble.colorpicker.ColorPickerView;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.function.DoubleConsumer;
import java.util.function.ObjIntConsumer;
import java.util.function.ToIntFunction;

/**
 * The settings screen: every switch and row of activity_settings reads its value from the user
 * preferences and stores the new value as soon as it changes. The rows with a ViewStub open a
 * panel (one of the nested classes) over the settings list; back closes the open panel first.
 */
public class SettingsActivity extends BaseThemeActivity {
    /**
     * Bundle key. It holds true when the mask was showing at save time, which is the case once
     * recreateBehindMask has faded the mask in and called recreate().
     */
    private static final String SAVED_RECREATED = "SAVED_RECREATED";

    /**
     * A cover over the whole screen, faded in before recreate() and faded out in the new instance.
     * Its visibility at save time decides whether that fade-out runs.
     */
    View mask;
    /**
     * The main settings list. Each panel makes it INVISIBLE once the panel has slid in, and
     * VISIBLE again as the panel starts to slide out.
     */
    ScrollView settingsScrollView;
    Switch settingsAutoLogin;
    Switch settingsEnableDuplicateLogin;
    Switch settingsDisableDuplicateLogin;
    RelativeLayout settingsProtocol;
    TextView settingsProtocolName;
    RelativeLayout settingsImageDownloadClient;
    TextView settingsImageDownloadClientName;
    Switch settingsUseForegroundService;
    Switch settingsDoNotKeepConnection;
    Switch settingsUseDomainNameOnly;
    Switch settingsDisconnectByNetworkState;
    Switch settingsAutoDownloadImages;
    Switch settingsAutoDownloadLinks;
    Switch settingsAutoDownloadImagesWhileWiFiEnabled;
    Switch settingsPreviewTopicImage;
    Switch settingsFullscreen;
    Switch settingsSolidToolbar;
    Switch settingsUseToolbar;
    Switch settingsMainMenuAlignRight;
    Switch settingsInverseCFAM;
    Switch settingsLeftHandCFAM;
    Switch settingsUseCustomTab;
    Switch settingsArticleContentKeepAnsiMode;
    Switch settingsSkipArticleLog;
    Switch settingsMergePush;
    Switch settingsSmallPushIcon;
    Switch settingsEnableLoadMore;
    Switch settingsInverseArticles;
    Switch settingsSkipAlwaysTop;
    Switch settingsDoNotKeepSearchArticleKeywords;
    Switch settingsSendNotification;
    SeekBar settingsCfamAlphaSlider;
    Switch settingsTopBannerAds;
    Switch settingsUseNativeAds;
    Switch settingsUseSmallNativeAds;
    Switch settingsScreenOrientationPortrait;
    Switch settingsScreenOrientationLandscape;
    Switch settingsShowAccountListButton;
    Switch settingsNewFeatures;
    Switch settingsTagUserNotification;
    Switch settingsMailUserNotification;
    Switch settingsPauseNotification;
    Switch settingsRingNotification;
    Switch settingsVibrateNotification;
    Switch settingsLedNotification;
    Switch settingsDefaultSaveSentMail;
    Switch settingsEnableWatermark;
    RelativeLayout settingsMarketingName;
    TextView settingsMarketingNameValue;
    FrameLayout settingsCfamAlphaResetButton;
    RelativeLayout settingsCfamAlphaDecreaseButton;
    EditText settingsCfamAlphaEditor;
    RelativeLayout settingsCfamAlphaIncreaseButton;
    RelativeLayout settingsClearCache;
    RelativeLayout settingsBackupRestore;
    RelativeLayout settingsReportIssue;
    RelativeLayout settingsMigrateSignaturePreferences;
    RelativeLayout settingsArticleContentMobiFont;
    /**
     * A ViewStub can be inflated only once, so each stub's panel object is built on the first tap
     * of its row and kept in a field.
     */
    ViewStub mobiFontSettingsPanelStub;
    RelativeLayout settingsArticleContentAnsiFont;
    ViewStub ansiFontSettingsPanelStub;
    RelativeLayout settingsListItemFont;
    ViewStub listItemFontSettingsPanelStub;
    RelativeLayout settingsTheme;
    TextView settingsThemeName;
    ViewStub themeSettingsPanelStub;
    RelativeLayout settingsToolbar;
    RelativeLayout settingsAnsiColor;
    ViewStub ansiColorSettingsPanelStub;
    Switch settingsInverseFlingOutDirection;
    RelativeLayout settingsFlingOperation;
    ViewStub flingOperationSettingsPanelStub;
    RelativeLayout settingsBlacklist;
    ViewStub blacklistSettingsPanelStub;
    RelativeLayout settingsWhitelist;
    ViewStub whitelistSettingsPanelStub;
    RelativeLayout settingsFollowingUser;
    RelativeLayout settingsArticleKeywordFilter;
    RelativeLayout settingsHotTopicBoard;
    ViewStub hotTopicBoardSettingsPanelStub;
    RelativeLayout settingsSubsTopicBoard;
    ViewStub subsTopicBoardSettingsPanelStub;
    RelativeLayout settingsArticleContentAnsiCategory;
    ViewStub ansiCategorySettingsPanelStub;
    RelativeLayout settingsViewPagerOrdering;
    ViewStub viewPagerOrderingSettingsPanelStub;

    /**
     * The current session. Changing how the app connects drops its connection (refresh), so the
     * next command reconnects with the new setting.
     */
    TerminalSession uiController;

    /**
     * Bound to the main looper. It defers work until the current event has finished: the
     * reconnect, the finish on back, and the stops of the refresh indicators.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /** The signed-in cloud user (from the login screen), the folder of the backups. */
    private String cloudUserId = "";
    /** The signed-in cloud user's e-mail (from the login screen), offered by the report-issue panel. */
    private String cloudUserEmail = "";
    /** Closes the panel that is open over the settings list, or null when none is. */
    private Runnable closeOpenPanel = null;

    /**
     * Each of these panels is null until the first tap of its row inflates its ViewStub, and is
     * reused after that.
     */
    private ThemeShowcase themeShowcase;
    private MobiShowcase mobiShowcase;
    private AnsiShowcase ansiShowcase;
    private ListItemShowcase listItemShowcase;
    private AnsiColorShowcase ansiColorShowcase;
    private FlingOperationPanel flingOperationPanel;
    private BlacklistPanel blacklistPanel;
    private WhitelistPanel whitelistPanel;
    private HotTopicBoardPanel hotTopicBoardPanel;
    private SubsTopicBoardPanel subsTopicBoardPanel;
    private AnsiCategoryPanel ansiCategoryPanel;
    private ViewPagerOrderingPanel viewPagerOrderingPanel;

    /**
     * Shared panel helpers, built with the activity. Each row's tap attaches one of them to the
     * content root again, with a fresh listener.
     */
    private final ProtocolOptionsPanel protocolOptionsPanel = new ProtocolOptionsPanel();
    private final ImageDownloadClientPanel imageDownloadClientPanel = new ImageDownloadClientPanel();
    private final CustomizeWatermarkPanel watermarkPanel = new CustomizeWatermarkPanel();
    private final BackupRestorePanel backupRestorePanel = new BackupRestorePanel();
    private final ReportIssuePanel reportIssuePanel = new ReportIssuePanel();
    /** Hears the restores started from the backup panel, so the screen shows what came back. */
    private final RestoreEventReceiver restoreReceiver = new RestoreEventReceiver();

    /** Reads one stored preference. */
    interface PreferenceReader {
        /**
         * Unlike BooleanSupplier, this may throw a checked exception, so the lambdas can call
         * preferences() and its SQLException-throwing methods directly.
         */
        boolean read() throws Exception;
    }

    /** Stores one preference. */
    interface PreferenceWriter {
        /**
         * Declared to throw for the same reason as PreferenceReader. A thrown exception is logged
         * by bindSwitch, and reloadSettings is skipped.
         */
        void write(boolean value) throws Exception;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must run before ButterKnife.bind, and both must run before bindSwitches
        // and bindRows, which use the view fields.
        setContentView(R.layout.activity_settings);
        ButterKnife.bind(this);

        // May be null when no client exists. refreshConnection, the following-user row and
        // startBackupRestore all check for that.
        uiController = PttClientHelper.getInstance().getClient();
        String userId = getIntent().getStringExtra("Data.userId");
        // An extra missing from the intent becomes an empty string, so neither cloud field is ever
        // null.
        cloudUserId = userId == null ? "" : userId;
        String userEmail = getIntent().getStringExtra("Data.userEmail");
        cloudUserEmail = userEmail == null ? "" : userEmail;

        bindSwitches();
        bindRows();

        // The listener is assigned before the receiver is registered, so it is already in place
        // when registration happens.
        restoreReceiver.listener = new RestoreEventReceiver.RestoreEventListener() {
            @Override
            public void onPreferencesRestored() {
                // A preference restore replaces stored values. The cached settings are dropped,
                // and the screen is rebuilt so that every switch and label reads the restored
                // values.
                reloadSettings();
                recreateBehindMask();
            }

            @Override
            public void onRecordsRestored() {
            }

            @Override
            public void onVisitedRestored() {
            }

            @Override
            public void onArticleKeywordsFilterRestored() {
                // The keyword filter cache is dropped so the restored filters are read again.
                // Record and visited restores need nothing on this screen.
                appHandler.clearArticleKeywords();
            }
        };
        // Matched by unregisterReceiver in onDestroy. Each instance registers once and unregisters
        // once.
        registerReceiver(restoreReceiver, new IntentFilter("com.allerel.ptt.BackupRestoreReceiver"));

        // After a theme change the activity comes back behind the mask, which then fades out.
        if (savedInstanceState != null && savedInstanceState.getBoolean(SAVED_RECREATED)) {
            // Here the mask starts fully opaque and fades to clear over 300 ms, uncovering the
            // rebuilt screen.
            ObjectAnimator fade = ObjectAnimator.ofFloat(mask, "alpha", 1.0f, 0.0f);
            fade.setDuration(300L);
            fade.addListener(new Animator.AnimatorListener() {
                @Override
                public final void onAnimationCancel(Animator animator) {
                }

                @Override
                public final void onAnimationEnd(Animator animator) {
                    // Hides the mask with GONE when the animation ends, unless the activity is
                    // already going away.
                    if (isFinishing() || isDestroyed()) {
                        return;
                    }
                    mask.setVisibility(View.GONE);
                }

                @Override
                public final void onAnimationRepeat(Animator animator) {
                }

                @Override
                public final void onAnimationStart(Animator animator) {
                    if (isFinishing() || isDestroyed()) {
                        return;
                    }
                    // The mask is VISIBLE while the animation runs.
                    mask.setVisibility(View.VISIBLE);
                }
            });
            fade.start();
        }
    }

    @Override
    protected void onDestroy() {
        // Undoes the registration made in onCreate before the activity goes away.
        unregisterReceiver(restoreReceiver);
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores true only while the mask is VISIBLE, for example when recreate() follows
        // recreateBehindMask. A rotation after the mask went GONE stores false, so no fade-out
        // runs.
        outState.putBoolean(SAVED_RECREATED, mask != null && mask.getVisibility() == View.VISIBLE);
    }

    /** Drops PttSettings' cached copies so they are read again; the theme at once, as other screens read it directly. */
    void reloadSettings() {
        appHandler.reset();
        appHandler.getThemeSettings();
    }

    /**
     * The DAO is looked up on each call rather than held in a field. Every caller either catches
     * SQLException or passes it up through a throwing lambda.
     */
    private UserPreferenceDao preferences() throws SQLException {
        return databaseHelper.getUserPreferenceService();
    }

    /** Shows the stored value and stores every change; the cached copies in PttSettings are dropped. */
    private void bindSwitch(Switch view, PreferenceReader reader, PreferenceWriter writer) {
        // The stored value is what the switch shows: a recreated screen must not write back the old one.
        view.setSaveEnabled(false);
        try {
            // setChecked runs before the change listener is attached, so showing the stored value
            // does not write it back. On a read failure the switch keeps the state from its
            // layout.
            view.setChecked(reader.read());
        } catch (Exception e) {
            Logger.logException(e, "Load preference failed.");
        }
        // Fires only when the checked state actually changes. reloadSettings runs only when the
        // write did not throw.
        view.setOnCheckedChangeListener((button, isChecked) -> {
            try {
                writer.write(isChecked);
                reloadSettings();
            } catch (Exception e) {
                Logger.logException(e, "Save preference failed.");
            }
        });
    }

    private void bindSwitches() {
        // Turning the switch off clears auto login. Turning it on stores the current username.
        // With no stored username nothing is written, though the switch stays on.
        bindSwitch(settingsAutoLogin, () -> preferences().isAutoLogin(), checked -> {
            Optional<String> username = preferences().getUsername();
            if (!checked) {
                preferences().clearAutoLogin();
            } else if (username.isPresent()) {
                preferences().enableAutoLogin(username.get());
            }
        });
        bindSwitch(settingsEnableDuplicateLogin, () -> preferences().isDuplicateLoginEnabled(), checked -> preferences().setDuplicateLoginEnabled(checked));
        bindSwitch(settingsDisableDuplicateLogin, () -> preferences().isDuplicateLoginDisabled(), checked -> preferences().setDuplicateLoginDisabled(checked));
        bindSwitch(settingsUseForegroundService, () -> preferences().isUseForegroundService(), checked -> preferences().setUseForegroundService(checked));
        bindSwitch(settingsDoNotKeepConnection, () -> preferences().isDoNotKeepConnection(), checked -> preferences().setDoNotKeepConnection(checked));
        // Changing how the host is addressed also drops the session's connection through
        // refreshConnection, so the next command reconnects with the new setting.
        bindSwitch(settingsUseDomainNameOnly, () -> preferences().isUseDomainNameOnly(), checked -> {
            preferences().setUseDomainNameOnly(checked);
            refreshConnection();
        });
        bindSwitch(settingsDisconnectByNetworkState, () -> preferences().isDisconnectByNetworkState(), checked -> preferences().setDisconnectByNetworkState(checked));
        bindSwitch(settingsAutoDownloadImages, () -> preferences().isAutoDownloadImages(), checked -> preferences().setAutoDownloadImages(checked));
        bindSwitch(settingsAutoDownloadLinks, () -> preferences().isAutoDownloadLinks(), checked -> preferences().setAutoDownloadLinks(checked));
        bindSwitch(settingsAutoDownloadImagesWhileWiFiEnabled, () -> preferences().isAutoDownloadImagesWhileWiFiEnabled(), checked -> preferences().setAutoDownloadImagesWhileWiFiEnabled(checked));
        bindSwitch(settingsPreviewTopicImage, () -> preferences().isTopicImagePreviewEnabled(), checked -> preferences().setTopicImagePreviewEnabled(checked));
        // The new screen mode is applied by recreating the activity behind the mask, once the
        // value is stored.
        bindSwitch(settingsFullscreen, () -> preferences().isFullscreen(), checked -> {
            preferences().setFullscreen(checked);
            recreateBehindMask();
        });
        bindSwitch(settingsSolidToolbar, () -> preferences().isSolidToolbar(), checked -> preferences().setSolidToolbar(checked));
        bindSwitch(settingsUseToolbar, () -> preferences().isToolBarUsed(), checked -> preferences().setToolBarUsed(checked));
        bindSwitch(settingsMainMenuAlignRight, () -> preferences().isMainMenuAlignRight(), checked -> preferences().setMainMenuAlignRight(checked));
        bindSwitch(settingsInverseCFAM, () -> preferences().isUserInverseCFAM(), checked -> preferences().setUserInverseCFAM(checked));
        bindSwitch(settingsLeftHandCFAM, () -> preferences().isLeftHandCfam(), checked -> preferences().setLeftHandCfam(checked));
        bindSwitch(settingsUseCustomTab, () -> preferences().isUseCustomTab(), checked -> preferences().setUseCustomTab(checked));
        bindSwitch(settingsArticleContentKeepAnsiMode, () -> preferences().isKeepAnsiMode(), checked -> preferences().setKeepAnsiMode(checked));
        bindSwitch(settingsSkipArticleLog, () -> preferences().isSkipArticleLog(), checked -> preferences().setSkipArticleLog(checked));
        bindSwitch(settingsMergePush, () -> preferences().isMergePush(), checked -> preferences().setMergePush(checked));
        bindSwitch(settingsSmallPushIcon, () -> preferences().isSmallPushIcon(), checked -> preferences().setSmallPushIcon(checked));
        bindSwitch(settingsEnableLoadMore, () -> preferences().isLoadMoreEnabled(), checked -> preferences().setLoadMoreEnabled(checked));
        bindSwitch(settingsInverseArticles, () -> preferences().isInverseArticles(), checked -> preferences().setInverseArticles(checked));
        bindSwitch(settingsSkipAlwaysTop, () -> preferences().isSkipAlwaysTop(), checked -> preferences().setSkipAlwaysTop(checked));
        bindSwitch(settingsDoNotKeepSearchArticleKeywords, () -> preferences().isDoNotKeepSearchArticleKeywords(), checked -> preferences().setDoNotKeepSearchArticleKeywords(checked));
        bindSwitch(settingsSendNotification, () -> preferences().isSendNotification(), checked -> preferences().setSendNotification(checked));
        // The ad switches store the value and also push it into appHandler directly, besides the
        // reloadSettings in bindSwitch.
        bindSwitch(settingsTopBannerAds, () -> preferences().isTopBannerAds(), checked -> {
            preferences().setTopBannerAds(checked);
            appHandler.setTopBannerAds(checked);
        });
        bindSwitch(settingsUseNativeAds, () -> preferences().isUseNativeAds(), checked -> {
            preferences().setUseNativeAds(checked);
            appHandler.setUseNativeAd(checked);
        });
        bindSwitch(settingsUseSmallNativeAds, () -> preferences().isUseSmallNativeAds(), checked -> {
            preferences().setUseSmallNativeAds(checked);
            appHandler.setUseSmallNativeAd(checked);
        });
        // The portrait and landscape switches are stored independently; neither one turns the
        // other off here.
        bindSwitch(settingsScreenOrientationPortrait, () -> preferences().isScreenOrientationPortrait(), checked -> preferences().setScreenOrientationPortrait(checked));
        bindSwitch(settingsScreenOrientationLandscape, () -> preferences().isScreenOrientationLandscape(), checked -> preferences().setScreenOrientationLandscape(checked));
        bindSwitch(settingsShowAccountListButton, () -> preferences().isShowAccountListButton(), checked -> preferences().setShowAccountListButton(checked));
        // This switch reads its state from appHandler, not from the store. On writes an empty
        // state and off writes PttSettings.ignoreKeyword, and the same value goes to both the
        // store and appHandler.
        bindSwitch(settingsNewFeatures, () -> appHandler.isBreakingNewsEnabled(), checked -> {
            String state = checked ? "" : PttSettings.ignoreKeyword;
            preferences().setBreakingNews(state);
            appHandler.setBreakingNewsState(state);
        });
        bindSwitch(settingsTagUserNotification, () -> preferences().isTagUserNotificationEnabled(), checked -> preferences().setTagUserNotificationEnabled(checked));
        bindSwitch(settingsMailUserNotification, () -> preferences().isMailUserNotificationEnabled(), checked -> preferences().setMailUserNotificationEnabled(checked));
        bindSwitch(settingsPauseNotification, () -> preferences().isPauseNotification(), checked -> preferences().setPauseNotification(checked));
        bindSwitch(settingsRingNotification, () -> preferences().isRingNotification(), checked -> preferences().setRingNotification(checked));
        bindSwitch(settingsVibrateNotification, () -> preferences().isVibrateNotification(), checked -> preferences().setVibrateNotification(checked));
        bindSwitch(settingsLedNotification, () -> preferences().isLedNotification(), checked -> preferences().setLedNotification(checked));
        bindSwitch(settingsDefaultSaveSentMail, () -> preferences().isDefaultSaveSentMail(), checked -> preferences().setDefaultSaveSentMail(checked));
        bindSwitch(settingsEnableWatermark, () -> preferences().isWatermarkEnabled(), checked -> preferences().setWatermarkEnabled(checked));
        bindSwitch(settingsInverseFlingOutDirection, () -> preferences().isInverseFlingOutDirection(), checked -> preferences().setInverseFlingOutDirection(checked));
    }

    private void bindRows() {
        // The content root, which the shared panels attach themselves to.
        ViewGroup root = findViewById(android.R.id.content);

        // The label shows the protocol held by appHandler, and changeProtocol updates it.
        settingsProtocolName.setText(appHandler.getProtocolType().getValue());
        // Each tap attaches the panel again with a new listener. Either choice goes through
        // changeProtocol, which also reconnects.
        settingsProtocol.setOnClickListener(v -> {
            ProtocolOptionsPanel.show(themeSetting, protocolOptionsPanel, this, root,
                new ProtocolOptionsPanel.ProtocolOptionsListener() {
                    @Override
                    public void selectSSH() {
                        changeProtocol(Protocol.SSH);
                    }

                    @Override
                    public void selectWebSocket() {
                        changeProtocol(Protocol.WEB_SOCKET);
                    }
                });
            protocolOptionsPanel.showPanel();
        });

        // The label shows the client held by appHandler, and changeImageDownloadClient updates it.
        settingsImageDownloadClientName.setText(appHandler.getImageDownloadClient().getValue());
        // Each of the three choices goes through changeImageDownloadClient, which stores it,
        // updates the label and dismisses the panel, without reconnecting.
        settingsImageDownloadClient.setOnClickListener(v -> {
            ImageDownloadClientPanel.create(themeSetting, imageDownloadClientPanel, this, root,
                new ImageDownloadClientPanel.ImageClientListener() {
                    @Override
                    public void onUseDefault() {
                        changeImageDownloadClient(HttpLibrary.defaultLibrary);
                    }

                    @Override
                    public void onUseOkHttp() {
                        changeImageDownloadClient(HttpLibrary.okhttp);
                    }

                    @Override
                    public void onUseVolley() {
                        changeImageDownloadClient(HttpLibrary.volley);
                    }
                });
            imageDownloadClientPanel.dismiss3();
        });

        // If the read fails, the label keeps the text from the layout.
        try {
            settingsMarketingNameValue.setText(preferences().getDeviceMarketingName());
        } catch (SQLException e) {
            Logger.logException(e, "Load device marketing name failed.");
        }
        settingsMarketingName.setOnClickListener(v -> {
            // The typed name is stored and settings reloaded before the label changes. On a
            // failure the label keeps the old name.
            CustomizeWatermarkPanel.open(themeSetting, watermarkPanel, this, root, input -> {
                try {
                    preferences().setDeviceMarketingName(input);
                    reloadSettings();
                    settingsMarketingNameValue.setText(input);
                } catch (Exception e) {
                    Logger.logException(e, "Save device marketing name failed.");
                }
            });
            watermarkPanel.showEditor(this);
        });

        // Main button transparency in percent, 0..100; reset is fully opaque.
        int alpha = 100;
        // If the read fails, the stepper starts at 100.
        try {
            alpha = preferences().getMainButtonTransparency();
        } catch (SQLException e) {
            Logger.logException(e, "Load main button transparency failed.");
        }
        // Max 100, offset 0 and scale 1 make the progress equal the percent. A stored 75 gives
        // progress 75 and label 75. Each button step is 1, and reset goes to 100.
        bindStepper(settingsCfamAlphaSlider, settingsCfamAlphaEditor, settingsCfamAlphaDecreaseButton, settingsCfamAlphaIncreaseButton,
                settingsCfamAlphaResetButton, 100, 0, 1.0f, alpha, 100.0f, value -> {
                    try {
                        // The cast loses nothing here, because scale 1 makes every value a whole
                        // number.
                        preferences().setMainButtonTransparency((int) value);
                        reloadSettings();
                    } catch (Exception e) {
                        Logger.logException(e, "Save main button transparency failed.");
                    }
                });

        settingsClearCache.setOnClickListener(v -> {
            // The cache is cleared on a new thread, so the tap returns at once. The toast below is
            // shown right away, without waiting for the clearing to finish.
            new Thread(() -> {
                // Any failure while clearing the cache directory is logged and swallowed.
                try {
                    CacheCleaner.clear(getCacheDir());
                } catch (Exception exception) {
                    Logger.logException(exception, "Clear cache failed.");
                }
            }).start();
            // The key groups toasts from this row for throttling, so repeated taps do not stack
            // toasts.
            ToastThrottle.showThrottledToast(this, "SettingsActivity.clearCache", R.string.settings_cache_cleared);
        });

        settingsBackupRestore.setOnClickListener(v -> {
            // Backup, restore and delete pass the same nine flags to startBackupRestore; only the
            // action string differs.
            BackupRestorePanel.attach(themeSetting, backupRestorePanel, this, root,
                new BackupRestorePanel.BackupRestoreListener() {
                    @Override
                    public void backup(boolean preferences, boolean articleLog, boolean readLater, boolean followArticle, boolean followUser, boolean visited, boolean memo, boolean articleKeywordsFilter, boolean toolbarButtonPreference) {
                        startBackupRestore("backup", preferences, articleLog, readLater, followArticle, followUser, visited, memo, articleKeywordsFilter, toolbarButtonPreference);
                    }

                    @Override
                    public void restore(boolean preferences, boolean articleLog, boolean readLater, boolean followArticle, boolean followUser, boolean visited, boolean memo, boolean articleKeywordsFilter, boolean toolbarButtonPreference) {
                        startBackupRestore("restore", preferences, articleLog, readLater, followArticle, followUser, visited, memo, articleKeywordsFilter, toolbarButtonPreference);
                    }

                    @Override
                    public void delete(boolean preferences, boolean articleLog, boolean readLater, boolean followArticle, boolean followUser, boolean visited, boolean memo, boolean articleKeywordsFilter, boolean toolbarButtonPreference) {
                        startBackupRestore("delete", preferences, articleLog, readLater, followArticle, followUser, visited, memo, articleKeywordsFilter, toolbarButtonPreference);
                    }
                });
            backupRestorePanel.refresh(this);
        });

        settingsReportIssue.setOnClickListener(v -> {
            ReportIssuePanel.attach(themeSetting, reportIssuePanel, this, root, email -> {
                // The report has no destination in the tree: it is logged and the panel closes.
                Logger.info("Report issue from " + email);
                reportIssuePanel.setSubmitting(false);
                reportIssuePanel.dismiss();
            });
            // Pre-fills the panel with the e-mail from the intent, or an empty string when none
            // was passed.
            reportIssuePanel.showEmail(this, cloudUserEmail);
        });

        settingsMigrateSignaturePreferences.setOnClickListener(v -> {
            try {
                // Migration needs a stored username as its owner. Without one, the tap does
                // nothing.
                Optional<String> owner = preferences().getUsername();
                if (owner.isPresent()) {
                    preferences().migrateSignaturePreferences(owner.get());
                }
            } catch (SQLException e) {
                Logger.logException(e, "Migrate signature preferences failed.");
            }
        });

        // Shows the display name of the theme the activity was created with. A change recreates
        // the screen, so the label never goes stale.
        settingsThemeName.setText(themeSetting.getDisplayName());
        settingsTheme.setOnClickListener(v -> {
            // A ViewStub can be inflated only once, so the panel is built on the first tap and
            // reused later. The same pattern repeats for every stub-backed row below.
            if (themeShowcase == null) {
                themeShowcase = new ThemeShowcase(this, themeSettingsPanelStub.inflate());
            }
            themeShowcase.show();
        });
        settingsArticleContentMobiFont.setOnClickListener(v -> {
            if (mobiShowcase == null) {
                mobiShowcase = new MobiShowcase(this, mobiFontSettingsPanelStub.inflate());
            }
            mobiShowcase.show();
        });
        settingsArticleContentAnsiFont.setOnClickListener(v -> {
            if (ansiShowcase == null) {
                ansiShowcase = new AnsiShowcase(this, ansiFontSettingsPanelStub.inflate());
            }
            ansiShowcase.show();
        });
        settingsListItemFont.setOnClickListener(v -> {
            if (listItemShowcase == null) {
                listItemShowcase = new ListItemShowcase(this, listItemFontSettingsPanelStub.inflate());
            }
            listItemShowcase.show();
        });
        settingsAnsiColor.setOnClickListener(v -> {
            if (ansiColorShowcase == null) {
                ansiColorShowcase = new AnsiColorShowcase(this, ansiColorSettingsPanelStub.inflate());
            }
            ansiColorShowcase.show();
        });
        settingsFlingOperation.setOnClickListener(v -> {
            if (flingOperationPanel == null) {
                flingOperationPanel = new FlingOperationPanel(this, flingOperationSettingsPanelStub.inflate());
            }
            flingOperationPanel.show();
        });
        settingsBlacklist.setOnClickListener(v -> {
            if (blacklistPanel == null) {
                blacklistPanel = new BlacklistPanel(this, blacklistSettingsPanelStub.inflate());
            }
            blacklistPanel.show();
        });
        settingsWhitelist.setOnClickListener(v -> {
            if (whitelistPanel == null) {
                whitelistPanel = new WhitelistPanel(this, whitelistSettingsPanelStub.inflate());
            }
            whitelistPanel.show();
        });
        settingsHotTopicBoard.setOnClickListener(v -> {
            if (hotTopicBoardPanel == null) {
                hotTopicBoardPanel = new HotTopicBoardPanel(this, hotTopicBoardSettingsPanelStub.inflate());
            }
            hotTopicBoardPanel.show();
        });
        settingsSubsTopicBoard.setOnClickListener(v -> {
            if (subsTopicBoardPanel == null) {
                subsTopicBoardPanel = new SubsTopicBoardPanel(this, subsTopicBoardSettingsPanelStub.inflate());
            }
            subsTopicBoardPanel.show();
        });
        settingsArticleContentAnsiCategory.setOnClickListener(v -> {
            if (ansiCategoryPanel == null) {
                ansiCategoryPanel = new AnsiCategoryPanel(this, ansiCategorySettingsPanelStub.inflate());
            }
            ansiCategoryPanel.show();
        });
        settingsViewPagerOrdering.setOnClickListener(v -> {
            if (viewPagerOrderingPanel == null) {
                viewPagerOrderingPanel = new ViewPagerOrderingPanel(this, viewPagerOrderingSettingsPanelStub.inflate());
            }
            viewPagerOrderingPanel.show();
        });

        // The remaining rows open other screens. The following-user screen gets the session title,
        // or null when there is no session.
        settingsToolbar.setOnClickListener(v -> startActivity(new Intent(this, ToolbarColorSettingsActivity.class)));
        settingsFollowingUser.setOnClickListener(v -> startActivity(new Intent(this, EditFollowUserActivity.class).putExtra("Data.username", uiController == null ? null : uiController.getTitle())));
        settingsArticleKeywordFilter.setOnClickListener(v -> startActivity(new Intent(this, ArticleKeywordFilterActivity.class)));
    }

    private void changeProtocol(Protocol protocol) {
        // Stores the protocol, updates the label, closes the panel, and then drops the connection,
        // so the next command connects with the new protocol.
        appHandler.setProtocolType(protocol);
        settingsProtocolName.setText(protocol.getValue());
        protocolOptionsPanel.dismiss();
        refreshConnection();
    }

    private void changeImageDownloadClient(HttpLibrary library) {
        // Stores the client, updates the label and closes the panel. Unlike a protocol change, it
        // leaves the connection alone.
        appHandler.setImageDownloadClient(library);
        settingsImageDownloadClientName.setText(library.getValue());
        imageDownloadClientPanel.dismiss();
    }

    /** Drops the session's connection once the screen has settled, so it reconnects with the new setting. */
    private void refreshConnection() {
        // With no session there is no connection to drop.
        if (uiController == null) {
            return;
        }
        // Posted, so the refresh runs after the current click or switch callback has returned.
        handler.post(() -> {
            // Does nothing once the activity is finishing or destroyed.
            if (isFinishing() || isDestroyed()) {
                return;
            }
            uiController.refresh();
        });
    }

    private void startBackupRestore(String action, boolean preferences, boolean articleLog, boolean readLater, boolean followArticle,
                                    boolean followUser, boolean visited, boolean memo, boolean articleKeywordsFilter, boolean toolbarButtonPreference) {
        // Sends backup, restore or delete to BackupRestoreService as the intent action. Each data
        // kind travels as a boolean extra, together with the cloud user folder (empty when none
        // was given) and the session title (null without a session).
        Intent intent = new Intent(this, BackupRestoreService.class);
        intent.setAction(action);
        intent.putExtra("preference", preferences);
        intent.putExtra("articleLog", articleLog);
        intent.putExtra("readLater", readLater);
        intent.putExtra("followArticle", followArticle);
        intent.putExtra("followUser", followUser);
        intent.putExtra("visited", visited);
        intent.putExtra("memo", memo);
        intent.putExtra("articleKeywordsFilter", articleKeywordsFilter);
        intent.putExtra("toolbarButtonPreference", toolbarButtonPreference);
        intent.putExtra("user", cloudUserId);
        intent.putExtra("username", uiController == null ? null : uiController.getTitle());
        startService(intent);
    }

    /** Fades the mask in, then recreates the activity so a new theme or screen mode takes effect. */
    void recreateBehindMask() {
        // Fades the mask from clear to opaque over 300 ms. recreate() runs only at the end, so the
        // rebuild happens out of sight.
        ObjectAnimator fade = ObjectAnimator.ofFloat(mask, "alpha", 0.0f, 1.0f);
        fade.setDuration(300L);
        fade.addListener(new Animator.AnimatorListener() {
            @Override
            public final void onAnimationCancel(Animator animator) {
            }

            @Override
            public final void onAnimationEnd(Animator animator) {
                // Recreates the activity only after the animation ends, and only while it is still alive.
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                recreate();
            }

            @Override
            public final void onAnimationRepeat(Animator animator) {
            }

            @Override
            public final void onAnimationStart(Animator animator) {
                // Shows the mask as soon as the animation begins.
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                mask.setVisibility(View.VISIBLE);
            }
        });
        fade.start();
    }

    /** Back closes the open panel; with none open it leaves the screen. */
    @Override
    boolean shouldInterceptBack() {
        // The shared panels get the back press first, in this order. The || stops at the first one
        // that consumes it.
        if (protocolOptionsPanel.handleBack() || imageDownloadClientPanel.handleBack()
                || watermarkPanel.handleBack() || backupRestorePanel.handleBack() || reportIssuePanel.handleBack()) {
            return true;
        }
        if (closeOpenPanel != null) {
            // Cleared before running, because a close can register the next one. hidePicker sets
            // the colour panel's hide as the next back action, and clearing afterwards would wipe
            // that out.
            Runnable close = closeOpenPanel;
            closeOpenPanel = null;
            close.run();
            return true;
        }
        // With nothing open, the finish is posted so it runs after this back event. The method
        // returns true on every path.
        handler.post(() -> {
            // Avoids calling finish again on an activity that is already finishing or destroyed.
            if (isFinishing() || isDestroyed()) {
                return;
            }
            finish();
        });
        return true;
    }

    /** Slides a panel in over the settings list (or out of it) with the given listener. */
    static void slide(View panel, boolean in, Animator.AnimatorListener listener) {
        // Sliding in takes alpha from 0 to 1 and translationX from 30 to 0. Sliding out reverses
        // both, so the panel drifts 30 pixels right as it fades.
        ObjectAnimator alpha = ObjectAnimator.ofFloat(panel, "alpha", in ? 0.0f : 1.0f, in ? 1.0f : 0.0f);
        ObjectAnimator x = ObjectAnimator.ofFloat(panel, "translationX", in ? 30.0f : 0.0f, in ? 0.0f : 30.0f);
        AnimatorSet set = new AnimatorSet();
        // Glider.glide applies a QuadEaseOut curve computed for 300 ms. setDuration uses the same
        // 300, and the two values must change together.
        set.playTogether(Glider.glide(Skill.QuadEaseOut, 300.0f, alpha), Glider.glide(Skill.QuadEaseOut, 300.0f, x));
        set.setDuration(300L);
        // The listener hears the start and end of the whole set, which the panels use to switch
        // visibility.
        set.addListener(listener);
        set.start();
    }

    /**
     * A slider with its text editor and decrease, increase and reset buttons, all showing one
     * value: value = (progress + offset) / scale, so one step of the buttons is 1 / scale.
     */
    static void bindStepper(SeekBar slider, EditText editor, View decrease, View increase, View reset, int max, int offset,
                            float scale, float value, float resetValue, DoubleConsumer onChange) {
        // Worked case with max 400, offset 100 and scale 10. Value 17.0 gives progress round(170)
        // - 100 = 70 and label 17.0. Progress 0 means 10.0 and progress 400 means 50.0.
        slider.setMax(max);
        // The progress is set before the listener is attached, so loading does not store the value
        // again. SeekBar clamps an out-of-range result to 0..max.
        slider.setProgress(Math.round(value * scale) - offset);
        editor.setText(stepperLabel(slider.getProgress(), offset, scale));
        slider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Runs for every progress change, whether from the user or from setProgress. The
                // buttons, reset and editor therefore all store through this one place. Setting
                // the progress it already has does not call it.
                editor.setText(stepperLabel(progress, offset, scale));
                onChange.accept((progress + offset) / scale);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // A step past either end is clamped by setProgress. With no change in progress, nothing is
        // stored.
        decrease.setOnClickListener(v -> slider.setProgress(slider.getProgress() - 1));
        increase.setOnClickListener(v -> slider.setProgress(slider.getProgress() + 1));
        reset.setOnClickListener(v -> slider.setProgress(Math.round(resetValue * scale) - offset));
        // Typed text maps to progress the same way as value: 20 with offset 100 and scale 10 gives
        // 100. Text that does not parse puts the current label back.
        editor.setOnEditorActionListener((v, actionId, event) -> {
            try {
                slider.setProgress(Math.round(Float.parseFloat(editor.getText().toString().trim()) * scale) - offset);
            } catch (NumberFormatException e) {
                editor.setText(stepperLabel(slider.getProgress(), offset, scale));
            }
            // Returning false leaves the editor action unconsumed, so its default handling still
            // runs.
            return false;
        });
    }

    static String stepperLabel(int progress, int offset, float scale) {
        // Scale 1 prints the whole number: progress 75 with offset 0 gives 75. Any other scale
        // prints one decimal with Locale.US: progress 70, offset 100 and scale 10 give 17.0. That
        // form can be read back by Float.parseFloat in the editor.
        return scale == 1.0f ? String.valueOf(progress + offset) : String.format(Locale.US, "%.1f", (progress + offset) / scale);
    }

    /** A list of names; tapping a row marks it for removal (tap again to keep it). */
    static BlacklistRecyclerAdapter bindNameList(Context context, RecyclerView recycler, List<String> names) {
        List<BlacklistBean> beans = new ArrayList<>();
        // A one-element array, because the click lambda must name the adapter it is passed to. A
        // lambda cannot read a local variable before that variable is assigned.
        BlacklistRecyclerAdapter[] adapter = new BlacklistRecyclerAdapter[1];
        // A tap toggles the row's deleted mark. Rows stay in the adapter, and only keptNames
        // leaves the marked ones out.
        adapter[0] = new BlacklistRecyclerAdapter(beans, position -> adapter[0].toggleDeleted(position), null);
        // Names are added in stored order, with no row marked.
        for (String name : names) {
            adapter[0].addBean(BlacklistBean.Builder.aBlacklistBean().withUsername(name).withDeleted(false).build());
        }
        // These name panels all use the same text size.
        adapter[0].textSize = 16.0f;
        recycler.setLayoutManager(new LinearLayoutManager(context));
        recycler.setAdapter(adapter[0]);
        return adapter[0];
    }

    /** The names of a list that are not marked for removal, plus the typed one when given. */
    static List<String> keptNames(BlacklistRecyclerAdapter adapter, EditText input) {
        // Worked case: rows a and b with b marked, and " c " typed. c is appended as a kept row,
        // the field is cleared, and the result is [a, c].
        String typed = input.getText().toString().trim();
        if (!typed.isEmpty()) {
            adapter.addBean(BlacklistBean.Builder.aBlacklistBean().withUsername(typed).withDeleted(false).build());
            // Shows the appended row at the end of the list.
            adapter.notifyItemInserted(adapter.getItemCount() - 1);
            input.setText("");
        }
        // Collects the unmarked rows in list order. Marked rows stay in the adapter until the next
        // load.
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (!adapter.getBean(i).isDeleted()) {
                names.add(adapter.getBean(i).getUsername());
            }
        }
        return names;
    }


    /** The theme panel: default (black), white or pure black; a change recreates the screen behind the mask. */
    static class ThemeShowcase {
        final SettingsActivity settingsActivity;
        RelativeLayout themeSettingsPanel;
        HorizontalScrollView settingsThemeOptionsScrollView;
        ImageView settingsThemePreview;
        FrameLayout settingsThemeOptionsBlack;
        FrameLayout settingsThemeOptionsWhite;
        FrameLayout settingsThemeOptionsPureBlack;

        /**
         * Marks the option whose value equals the current theme's value. The marks are set only
         * here, which is enough because a change recreates the screen.
         */
        ThemeShowcase(SettingsActivity settingsActivity, View view) {
            this.settingsActivity = settingsActivity;
            ButterKnife.bind(this, view);
            String current = settingsActivity.themeSetting.getValue();
            settingsThemeOptionsBlack.setSelected(current.equals(Theme.defaultTheme.getValue()));
            settingsThemeOptionsWhite.setSelected(current.equals(Theme.white.getValue()));
            settingsThemeOptionsPureBlack.setSelected(current.equals(Theme.pureBlack.getValue()));
            settingsThemeOptionsBlack.setOnClickListener(v -> select(Theme.defaultTheme));
            settingsThemeOptionsWhite.setOnClickListener(v -> select(Theme.white));
            settingsThemeOptionsPureBlack.setOnClickListener(v -> select(Theme.pureBlack));
        }

        void select(Theme theme) {
            // Choosing the theme already in use returns at once, so no recreate follows.
            if (theme.getValue().equals(settingsActivity.themeSetting.getValue())) {
                return;
            }
            // Store, drop the cached settings, then recreate behind the mask. A store failure
            // skips both later steps.
            try {
                settingsActivity.preferences().setTheme(theme);
                settingsActivity.reloadSettings();
                settingsActivity.recreateBehindMask();
            } catch (Exception e) {
                Logger.logException(e, "Save theme failed.");
            }
        }

        void show() {
            // Registers hide as the back action before sliding in.
            settingsActivity.closeOpenPanel = this::hide;
            slide(themeSettingsPanel, true, new Animator.AnimatorListener() {
                @Override
                public final void onAnimationStart(Animator paramAnimator) {
                    themeSettingsPanel.setVisibility(View.VISIBLE);
                }

                @Override
                public final void onAnimationCancel(Animator paramAnimator) {
                }

                @Override
                public final void onAnimationRepeat(Animator paramAnimator) {
                }

                @Override
                public final void onAnimationEnd(Animator paramAnimator) {
                    // INVISIBLE keeps the list's layout space while the panel covers it.
                    settingsActivity.settingsScrollView.setVisibility(View.INVISIBLE);
                }
            });
        }

        void hide() {
            // The reverse of show: the list becomes visible as the slide starts, and the panel
            // becomes GONE when it ends.
            slide(themeSettingsPanel, false, new Animator.AnimatorListener() {
                @Override
                public final void onAnimationStart(Animator paramAnimator) {
                    settingsActivity.settingsScrollView.setVisibility(View.VISIBLE);
                }

                @Override
                public final void onAnimationCancel(Animator paramAnimator) {
                }

                @Override
                public final void onAnimationRepeat(Animator paramAnimator) {
                }

                @Override
                public final void onAnimationEnd(Animator paramAnimator) {
                    themeSettingsPanel.setVisibility(View.GONE);
                }
            });
        }
    }

    /** The MOBI text size panel: progress = size * 10 - 100, sizes 10.0..50.0, reset 17.0. */
    static class MobiShowcase {
        final SettingsActivity settingsActivity;
        RelativeLayout mobiFontSettingsPanel;
        SeekBar mobiTextSizeSlider;
        EditText settingsMobiFontEditor;
        RecyclerView settingsMobiShowcaseRecyclerView;
        RelativeLayout settingsMobiDecreaseButton;
        RelativeLayout settingsMobiIncreaseButton;
        FrameLayout settingsMobiResetButton;

        MobiShowcase(SettingsActivity settingsActivity, View view) {
            this.settingsActivity = settingsActivity;
            ButterKnife.bind(this, view);
            // Default used when the stored size cannot be read.
            float size = 17.0f;
            try {
                size = settingsActivity.preferences().getMobiTextSize();
            } catch (SQLException e) {
                Logger.logException(e, "Load mobi text size failed.");
            }
            // Max 400, offset 100 and scale 10 give 10.0 to 50.0 in steps of 0.1. Each change is
            // stored as a float, followed by reloadSettings.
            bindStepper(mobiTextSizeSlider, settingsMobiFontEditor, settingsMobiDecreaseButton, settingsMobiIncreaseButton,
                    settingsMobiResetButton, 400, 100, 10.0f, size, 17.0f, value -> {
                        try {
                            settingsActivity.preferences().setMobiTextSize((float) value);
                            settingsActivity.reloadSettings();
                        } catch (Exception e) {
                            Logger.logException(e, "Save mobi text size failed.");
                        }
                    });
        }

        void show() {
            // Back now closes this panel.
            settingsActivity.closeOpenPanel = this::hide;
            // Opening: the panel becomes visible as soon as the animation starts, and the
            // settings list is hidden only when it ends.
            slide(mobiFontSettingsPanel, true, new Animator.AnimatorListener() {
                @Override
                public final void onAnimationStart(Animator paramAnimator) {
                    mobiFontSettingsPanel.setVisibility(View.VISIBLE);
                }

                @Override
                public final void onAnimationCancel(Animator paramAnimator) {
                }

                @Override
                public final void onAnimationRepeat(Animator paramAnimator) {
                }

                @Override
                public final void onAnimationEnd(Animator paramAnimator) {
                    settingsActivity.settingsScrollView.setVisibility(View.INVISIBLE);
                }
            });
        }

        void hide() {
            // Closing: the settings list reappears at the start, and the panel is removed at the end.
            slide(mobiFontSettingsPanel, false, new Animator.AnimatorListener() {
                @Override
                public final void onAnimationStart(Animator paramAnimator) {
                    settingsActivity.settingsScrollView.setVisibility(View.VISIBLE);
                }

                @Override
                public final void onAnimationCancel(Animator paramAnimator) {
                }

                @Override
                public final void onAnimationRepeat(Animator paramAnimator) {
                }

                @Override
                public final void onAnimationEnd(Animator paramAnimator) {
                    mobiFontSettingsPanel.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * The fling operation panel: the fling-out threshold and the X and Y offset thresholds the
     * article lists' FlingLayout reads, 5..100 each. It has no binding class, so its views are
     * looked up by id.
     */
    static class FlingOperationPanel {
        final SettingsActivity settingsActivity;
        View flingOperationSettingsPanel;

        FlingOperationPanel(SettingsActivity settingsActivity, View view) {
            this.settingsActivity = settingsActivity;
            flingOperationSettingsPanel = view.findViewById(R.id.flingOperationSettingsPanel);
            // Defaults used for a failed read. Since the reads run in turn, a failure keeps the
            // default for that threshold and for every one read after it.
            int flingOut = 20, xOffset = 30, yOffset = 25;
            try {
                flingOut = settingsActivity.preferences().getFlingOutThreshold();
                xOffset = settingsActivity.preferences().getXOffsetThreshold();
                yOffset = settingsActivity.preferences().getYOffsetThreshold();
            } catch (SQLException e) {
                Logger.logException(e, "Load fling thresholds failed.");
            }
            // Max 95, offset 5 and scale 1 give whole values from 5 to 100. A stored 20 is
            // progress 15, and reset returns to 20.
            bindStepper(view.findViewById(R.id.settingsFlingOutSlider), view.findViewById(R.id.settingsFlingOutEditor),
                    view.findViewById(R.id.settingsFlingOutDecreaseButton), view.findViewById(R.id.settingsFlingOutIncreaseButton),
                    view.findViewById(R.id.settingsFlingOutResetButton), 95, 5, 1.0f, flingOut, 20.0f, value -> {
                        try {
                            settingsActivity.preferences().setFlingOutThreshold((int) value);
                            settingsActivity.reloadSettings();
                        } catch (Exception e) {
                            Logger.logException(e, "Save fling out threshold failed.");
                        }
                    });
            // Same range as the fling-out stepper. Reset returns to 30.
            bindStepper(view.findViewById(R.id.settingsXOffsetSlider), view.findViewById(R.id.settingsXOffsetEditor),
                    view.findViewById(R.id.settingsXOffsetDecreaseButton), view.findViewById(R.id.settingsXOffsetIncreaseButton),
                    view.findViewById(R.id.settingsXOffsetResetButton), 95, 5, 1.0f, xOffset, 30.0f, value -> {
                        try {
                            settingsActivity.preferences().setXOffsetThreshold((int) value);
                            settingsActivity.reloadSettings();
                        } catch (Exception e) {
                            Logger.logException(e, "Save x offset threshold failed.");
                        }
                    });
            // Same range again. Reset returns to 25.
            bindStepper(view.findViewById(R.id.settingsYOffsetSlider), view.findViewById(R.id.settingsYOffsetEditor),
                    view.findViewById(R.id.settingsYOffsetDecreaseButton), view.findViewById(R.id.settingsYOffsetIncreaseButton),
                    view.findViewById(R.id.settingsYOffsetResetButton), 95, 5, 1.0f, yOffset, 25.0f, value -> {
                        try {
                            settingsActivity.preferences().setYOffsetThreshold((int) value);
                            settingsActivity.reloadSettings();
                        } catch (Exception e) {
                            Logger.logException(e, "Save y offset threshold failed.");
                        }
                    });
        }

        void show() {
            // Back now closes this panel.
            settingsActivity.closeOpenPanel = this::hide;
            slide(flingOperationSettingsPanel, true, new Animator.AnimatorListener() {
                @Override
                public final void onAnimationStart(Animator animator) {
                    flingOperationSettingsPanel.setVisibility(View.VISIBLE);
                }

                @Override
                public final void onAnimationCancel(Animator animator) {
                }

                @Override
                public final void onAnimationRepeat(Animator animator) {
                }

                @Override
                public final void onAnimationEnd(Animator animator) {
                    settingsActivity.settingsScrollView.setVisibility(View.INVISIBLE);
                }
            });
        }

        void hide() {
            // Closing through back slides the panel out. The thresholds are already stored, since
            // each change was written as it happened.
            slide(flingOperationSettingsPanel, false, new Animator.AnimatorListener() {
                @Override
                public final void onAnimationStart(Animator animator) {
                    settingsActivity.settingsScrollView.setVisibility(View.VISIBLE);
                }

                @Override
                public final void onAnimationCancel(Animator animator) {
                }

                @Override
                public final void onAnimationRepeat(Animator animator) {
                }

                @Override
                public final void onAnimationEnd(Animator animator) {
                    flingOperationSettingsPanel.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * The ANSI text size panel for the current orientation: progress = size * 10 - 50, sizes
     * 5.0..50.0. It has no binding class, so its views are looked up by id.
     */
    static class AnsiShowcase {
        final SettingsActivity settingsActivity;
        View ansiFontSettingsPanel;
        SeekBar ansiTextSizeSlider;

        AnsiShowcase(SettingsActivity settingsActivity, View view) {
            this.settingsActivity = settingsActivity;
            ansiFontSettingsPanel = view.findViewById(R.id.ansiFontSettingsPanel);
            ansiTextSizeSlider = view.findViewById(R.id.ansiTextSizeSlider);
            // The orientation is read once, here. For the life of this panel, the slider loads and
            // stores the size for that orientation.
            boolean landscape = settingsActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
            // Per-orientation defaults, kept when the read fails.
            float size = landscape ? 8.9f : 14.0f;
            try {
                size = landscape ? settingsActivity.preferences().getAnsiLandscapeTextSize()
                        : settingsActivity.preferences().getAnsiPortraitTextSize();
            } catch (SQLException e) {
                Logger.logException(e, "Load ansi text size failed.");
            }
            // Progress 0 to 450 maps to 5.0 to 50.0 through (progress + 50) / 10, so 14.0 gives
            // 90. The load uses a cast, which drops any fraction, where bindStepper rounds.
            ansiTextSizeSlider.setMax(450);
            ansiTextSizeSlider.setProgress((int) (size * 10 - 50));
            // Attached after setProgress, so loading does not store. Every later change is stored
            // at once. This panel has no editor or buttons.
            ansiTextSizeSlider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    float value = (progress + 50) / 10.0f;
                    try {
                        if (landscape) {
                            settingsActivity.preferences().setAnsiLandscapeTextSize(value);
                        } else {
                            settingsActivity.preferences().setAnsiPortraitTextSize(value);
                        }
                        settingsActivity.reloadSettings();
                    } catch (Exception e) {
                        Logger.logException(e, "Save ansi text size failed.");
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
        }

        void show() {
            // Back now closes this panel.
            settingsActivity.closeOpenPanel = this::hide;
            slide(ansiFontSettingsPanel, true, new Animator.AnimatorListener() {
                @Override
                public final void onAnimationRepeat(Animator animation) {
                }

                @Override
                public final void onAnimationEnd(Animator animation) {
                    // Hidden only at the end, so it stays on screen behind the panel while the animation runs.
                    settingsActivity.settingsScrollView.setVisibility(View.INVISIBLE);
                }

                @Override
                public final void onAnimationCancel(Animator animation) {
                }

                @Override
                public final void onAnimationStart(Animator animation) {
                    // Shown at the start so the panel is visible while it animates.
                    ansiFontSettingsPanel.setVisibility(View.VISIBLE);
                }
            });
        }

        void hide() {
            slide(ansiFontSettingsPanel, false, new Animator.AnimatorListener() {
                @Override
                public final void onAnimationRepeat(Animator animation) {
                }

                @Override
                public final void onAnimationEnd(Animator animation) {
                    ansiFontSettingsPanel.setVisibility(View.GONE);
                }

                @Override
                public final void onAnimationCancel(Animator animation) {
                }

                @Override
                public final void onAnimationStart(Animator animation) {
                    settingsActivity.settingsScrollView.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /** The list text size panel with sample rows: progress = size * 10 - 120, sizes 12.0..25.0, reset 17.0. */
    static class ListItemShowcase {
        final SettingsActivity settingsActivity;
        RelativeLayout listItemFontSettingsPanel;
        SeekBar listItemTextSizeSlider;
        EditText settingsListItemFontEditor;
        RelativeLayout settingsListItemDecreaseButton;
        RelativeLayout settingsListItemIncreaseButton;
        FrameLayout settingsListItemResetButton;
        View favItemUnreadSymbol;
        LabelView favItemTitle;
        LabelView favItemCate;
        LabelView favItemUserCount;
        LabelView favItemDesc;
        LabelView favItemSerial;
        LabelView cateItemTitle;
        LabelView cateItemDesc;
        LabelView articleItemPushes;
        View articleItemSymbol;
        LabelView articleItemTitle;
        LabelView articleItemAuthor;
        LabelView articleItemSerial;
        ImageView articleLogItemType;
        TextView articleLogItemTitle;
        TextView articleLogItemDate;
        TextView articleLogItemAuthor;
        TextView articleLogItemBoardTitle;
        TextView articleLogItemCreatedDate;
        TextView articleLogItemSerial;

        ListItemShowcase(SettingsActivity settingsActivity, View view) {
            this.settingsActivity = settingsActivity;
            ButterKnife.bind(this, view);
            float size = 17.0f;
            try {
                size = settingsActivity.preferences().getListItemTextSize();
            } catch (SQLException e) {
                Logger.logException(e, "Load list item text size failed.");
            }
            // The samples take the stored size before the stepper is bound, so the preview matches
            // from the start.
            applyTextSize(size);
            // Max 130, offset 120 and scale 10 give 12.0 to 25.0. A size of 17.0 is progress 50.
            bindStepper(listItemTextSizeSlider, settingsListItemFontEditor, settingsListItemDecreaseButton, settingsListItemIncreaseButton,
                    settingsListItemResetButton, 130, 120, 10.0f, size, 17.0f, value -> {
                        // The samples are resized first, so the preview follows the slider even if
                        // storing fails.
                        applyTextSize((float) value);
                        try {
                            settingsActivity.preferences().setListItemTextSize((float) value);
                            settingsActivity.reloadSettings();
                        } catch (Exception e) {
                            Logger.logException(e, "Save list item text size failed.");
                        }
                    });
        }

        void applyTextSize(float size) {
            // One size goes to every sample: the LabelView rows first, then the plain TextView
            // rows.
            for (LabelView label : new LabelView[]{favItemTitle, favItemCate, favItemUserCount, favItemDesc, favItemSerial,
                    cateItemTitle, cateItemDesc, articleItemPushes, articleItemTitle, articleItemAuthor, articleItemSerial}) {
                label.setTextSize(size);
            }
            for (TextView text : new TextView[]{articleLogItemTitle, articleLogItemDate, articleLogItemAuthor,
                    articleLogItemBoardTitle, articleLogItemCreatedDate, articleLogItemSerial}) {
                text.setTextSize(size);
            }
        }

        void show() {
            // Back now closes this panel.
            settingsActivity.closeOpenPanel = this::hide;
            slide(listItemFontSettingsPanel, true, new Animator.AnimatorListener() {
                @Override
                public final void onAnimationStart(Animator animator) {
                    listItemFontSettingsPanel.setVisibility(View.VISIBLE);
                }

                @Override
                public final void onAnimationCancel(Animator animator) {
                }

                @Override
                public final void onAnimationRepeat(Animator animator) {
                }

                @Override
                public final void onAnimationEnd(Animator animator) {
                    settingsActivity.settingsScrollView.setVisibility(View.INVISIBLE);
                }
            });
        }

        void hide() {
            // The reverse of show: the list comes back as the slide starts, and the panel becomes
            // GONE at the end.
            slide(listItemFontSettingsPanel, false, new Animator.AnimatorListener() {
                @Override
                public final void onAnimationStart(Animator animator) {
                    settingsActivity.settingsScrollView.setVisibility(View.VISIBLE);
                }

                @Override
                public final void onAnimationCancel(Animator animator) {
                }

                @Override
                public final void onAnimationRepeat(Animator animator) {
                }

                @Override
                public final void onAnimationEnd(Animator animator) {
                    listItemFontSettingsPanel.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * The ANSI colour panel: each row shows a colour of the current theme's colour set; tapping it
     * opens the picker, OK stores the picked colour, and each reset row restores its group to the
     * theme's defaults.
     */
    static class AnsiColorShowcase {
        final SettingsActivity settingsActivity;
        RelativeLayout ansiColorSettingsPanel;
        TextView settingsAnsiColorPrimaryText;
        TextView settingsAnsiColorSecondaryText;
        TextView settingsAnsiColorDescText;
        TextView settingsAnsiColorMiscText;
        TextView settingsAnsiColorPushUsernameText;
        TextView settingsAnsiColorPushFloorText;
        TextView settingsAnsiColorPushDateText;
        TextView settingsAnsiColorPushIpText;
        TextView settingsAnsiColorPushBlockText;
        TextView settingsAnsiColorBlackText;
        TextView settingsAnsiColorRedText;
        TextView settingsAnsiColorGreenText;
        TextView settingsAnsiColorYellowText;
        TextView settingsAnsiColorBlueText;
        TextView settingsAnsiColorMagentaText;
        TextView settingsAnsiColorCyanText;
        TextView settingsAnsiColorWhiteText;
        RelativeLayout settingsAnsiColorListResetHolder;
        RelativeLayout settingsAnsiColorPrimaryHolder;
        RelativeLayout settingsAnsiColorSecondaryHolder;
        RelativeLayout settingsAnsiColorDescHolder;
        RelativeLayout settingsAnsiColorMiscHolder;
        RelativeLayout settingsAnsiColorPushResetHolder;
        RelativeLayout settingsAnsiColorPushUsernameHolder;
        RelativeLayout settingsAnsiColorPushFloorHolder;
        RelativeLayout settingsAnsiColorPushDateHolder;
        RelativeLayout settingsAnsiColorPushIpHolder;
        RelativeLayout settingsAnsiColorPushBlockHolder;
        RelativeLayout settingsAnsiColorResetHolder;
        RelativeLayout settingsAnsiColorBlackHolder;
        RelativeLayout settingsAnsiColorRedHolder;
        RelativeLayout settingsAnsiColorGreenHolder;
        RelativeLayout settingsAnsiColorYellowHolder;
        RelativeLayout settingsAnsiColorBlueHolder;
        RelativeLayout settingsAnsiColorMagentaHolder;
        RelativeLayout settingsAnsiColorCyanHolder;
        RelativeLayout settingsAnsiColorWhiteHolder;
        RelativeLayout settingsAnsiColorResetBoldHolder;
        RelativeLayout settingsAnsiColorBlackBoldHolder;
        RelativeLayout settingsAnsiColorRedBoldHolder;
        RelativeLayout settingsAnsiColorGreenBoldHolder;
        RelativeLayout settingsAnsiColorYellowBoldHolder;
        RelativeLayout settingsAnsiColorBlueBoldHolder;
        RelativeLayout settingsAnsiColorMagentaBoldHolder;
        RelativeLayout settingsAnsiColorCyanBoldHolder;
        RelativeLayout settingsAnsiColorWhiteBoldHolder;
        FrameLayout settingsAnsiColorPrimary;
        FrameLayout settingsAnsiColorSecondary;
        FrameLayout settingsAnsiColorDesc;
        FrameLayout settingsAnsiColorMisc;
        FrameLayout settingsAnsiColorPushUsername;
        FrameLayout settingsAnsiColorPushFloor;
        FrameLayout settingsAnsiColorPushDate;
        FrameLayout settingsAnsiColorPushIp;
        FrameLayout settingsAnsiColorPushBlock;
        FrameLayout settingsAnsiColorBlack;
        FrameLayout settingsAnsiColorRed;
        FrameLayout settingsAnsiColorGreen;
        FrameLayout settingsAnsiColorYellow;
        FrameLayout settingsAnsiColorBlue;
        FrameLayout settingsAnsiColorMagenta;
        FrameLayout settingsAnsiColorCyan;
        FrameLayout settingsAnsiColorWhite;
        TextView settingsAnsiColorBlackBoldText;
        TextView settingsAnsiColorRedBoldText;
        TextView settingsAnsiColorGreenBoldText;
        TextView settingsAnsiColorYellowBoldText;
        TextView settingsAnsiColorBlueBoldText;
        TextView settingsAnsiColorMagentaBoldText;
        TextView settingsAnsiColorCyanBoldText;
        TextView settingsAnsiColorWhiteBoldText;
        FrameLayout settingsAnsiColorBlackBold;
        FrameLayout settingsAnsiColorRedBold;
        FrameLayout settingsAnsiColorGreenBold;
        FrameLayout settingsAnsiColorYellowBold;
        FrameLayout settingsAnsiColorBlueBold;
        FrameLayout settingsAnsiColorMagentaBold;
        FrameLayout settingsAnsiColorCyanBold;
        FrameLayout settingsAnsiColorWhiteBold;
        FrameLayout settingsAnsiColorPickerHolder;
        ColorPickerView settingsAnsiColorPicker;
        TextView settingsAnsiColorPickerCloseButton;
        TextView settingsAnsiColorPickerOKButton;

        /** One colour of the set: its row, sample text and swatch, and how to read and write it. */
        static final class ColorEntry {
            final View holder;
            final TextView text;
            final View swatch;
            /**
             * The getter and setter read and write this entry's colour in an AnsiColorSetBean, so
             * one paint, reset and picker path serves every colour.
             */
            final ToIntFunction<AnsiColorSetBean> getter;
            final ObjIntConsumer<AnsiColorSetBean> setter;

            ColorEntry(View holder, TextView text, View swatch, ToIntFunction<AnsiColorSetBean> getter,
                       ObjIntConsumer<AnsiColorSetBean> setter) {
                this.holder = holder;
                this.text = text;
                this.swatch = swatch;
                this.getter = getter;
                this.setter = setter;
            }
        }

        /**
         * The working colour set. Edits change it in place, and save stores it whole.
         */
        AnsiColorSetBean colorSet;
        /**
         * The current theme's defaults, the source of every reset.
         */
        final AnsiColorSetBean defaultColorSet;
        /**
         * Index order is fixed, because the reset rows below address entries by index range.
         */
        ColorEntry[] entries;
        /** The entry the open picker edits, or null. */
        ColorEntry editing = null;

        AnsiColorShowcase(SettingsActivity settingsActivity, View view) {
            this.settingsActivity = settingsActivity;
            ButterKnife.bind(this, view);
            colorSet = settingsActivity.appHandler.getAnsiColorSet(settingsActivity);
            defaultColorSet = AnsiColorSetBean.defaultBuild(settingsActivity.themeSetting, settingsActivity);
            // Twenty-five entries in group order. Adding or moving one shifts the reset ranges
            // below.
            entries = new ColorEntry[]{
                    new ColorEntry(settingsAnsiColorPrimaryHolder, settingsAnsiColorPrimaryText, settingsAnsiColorPrimary, AnsiColorSetBean::getPrimary, AnsiColorSetBean::setPrimary),
                    new ColorEntry(settingsAnsiColorSecondaryHolder, settingsAnsiColorSecondaryText, settingsAnsiColorSecondary, AnsiColorSetBean::getSecondary, AnsiColorSetBean::setSecondary),
                    new ColorEntry(settingsAnsiColorDescHolder, settingsAnsiColorDescText, settingsAnsiColorDesc, AnsiColorSetBean::getDesc, AnsiColorSetBean::setDesc),
                    new ColorEntry(settingsAnsiColorMiscHolder, settingsAnsiColorMiscText, settingsAnsiColorMisc, AnsiColorSetBean::getMisc, AnsiColorSetBean::setMisc),
                    new ColorEntry(settingsAnsiColorPushUsernameHolder, settingsAnsiColorPushUsernameText, settingsAnsiColorPushUsername, AnsiColorSetBean::getPushUsername, AnsiColorSetBean::setPushUsername),
                    new ColorEntry(settingsAnsiColorPushFloorHolder, settingsAnsiColorPushFloorText, settingsAnsiColorPushFloor, AnsiColorSetBean::getPushFloor, AnsiColorSetBean::setPushFloor),
                    new ColorEntry(settingsAnsiColorPushDateHolder, settingsAnsiColorPushDateText, settingsAnsiColorPushDate, AnsiColorSetBean::getPushDate, AnsiColorSetBean::setPushDate),
                    new ColorEntry(settingsAnsiColorPushIpHolder, settingsAnsiColorPushIpText, settingsAnsiColorPushIp, AnsiColorSetBean::getPushIp, AnsiColorSetBean::setPushIp),
                    new ColorEntry(settingsAnsiColorPushBlockHolder, settingsAnsiColorPushBlockText, settingsAnsiColorPushBlock, AnsiColorSetBean::getPushBlock, AnsiColorSetBean::setPushBlock),
                    new ColorEntry(settingsAnsiColorBlackHolder, settingsAnsiColorBlackText, settingsAnsiColorBlack, AnsiColorSetBean::getBlack, AnsiColorSetBean::setBlack),
                    new ColorEntry(settingsAnsiColorRedHolder, settingsAnsiColorRedText, settingsAnsiColorRed, AnsiColorSetBean::getRed, AnsiColorSetBean::setRed),
                    new ColorEntry(settingsAnsiColorGreenHolder, settingsAnsiColorGreenText, settingsAnsiColorGreen, AnsiColorSetBean::getGreen, AnsiColorSetBean::setGreen),
                    new ColorEntry(settingsAnsiColorYellowHolder, settingsAnsiColorYellowText, settingsAnsiColorYellow, AnsiColorSetBean::getYellow, AnsiColorSetBean::setYellow),
                    new ColorEntry(settingsAnsiColorBlueHolder, settingsAnsiColorBlueText, settingsAnsiColorBlue, AnsiColorSetBean::getBlue, AnsiColorSetBean::setBlue),
                    new ColorEntry(settingsAnsiColorMagentaHolder, settingsAnsiColorMagentaText, settingsAnsiColorMagenta, AnsiColorSetBean::getMagenta, AnsiColorSetBean::setMagenta),
                    new ColorEntry(settingsAnsiColorCyanHolder, settingsAnsiColorCyanText, settingsAnsiColorCyan, AnsiColorSetBean::getCyan, AnsiColorSetBean::setCyan),
                    new ColorEntry(settingsAnsiColorWhiteHolder, settingsAnsiColorWhiteText, settingsAnsiColorWhite, AnsiColorSetBean::getWhite, AnsiColorSetBean::setWhite),
                    new ColorEntry(settingsAnsiColorBlackBoldHolder, settingsAnsiColorBlackBoldText, settingsAnsiColorBlackBold, AnsiColorSetBean::getBlackBold, AnsiColorSetBean::setBlackBold),
                    new ColorEntry(settingsAnsiColorRedBoldHolder, settingsAnsiColorRedBoldText, settingsAnsiColorRedBold, AnsiColorSetBean::getRedBold, AnsiColorSetBean::setRedBold),
                    new ColorEntry(settingsAnsiColorGreenBoldHolder, settingsAnsiColorGreenBoldText, settingsAnsiColorGreenBold, AnsiColorSetBean::getGreenBold, AnsiColorSetBean::setGreenBold),
                    new ColorEntry(settingsAnsiColorYellowBoldHolder, settingsAnsiColorYellowBoldText, settingsAnsiColorYellowBold, AnsiColorSetBean::getYellowBold, AnsiColorSetBean::setYellowBold),
                    new ColorEntry(settingsAnsiColorBlueBoldHolder, settingsAnsiColorBlueBoldText, settingsAnsiColorBlueBold, AnsiColorSetBean::getBlueBold, AnsiColorSetBean::setBlueBold),
                    new ColorEntry(settingsAnsiColorMagentaBoldHolder, settingsAnsiColorMagentaBoldText, settingsAnsiColorMagentaBold, AnsiColorSetBean::getMagentaBold, AnsiColorSetBean::setMagentaBold),
                    new ColorEntry(settingsAnsiColorCyanBoldHolder, settingsAnsiColorCyanBoldText, settingsAnsiColorCyanBold, AnsiColorSetBean::getCyanBold, AnsiColorSetBean::setCyanBold),
                    new ColorEntry(settingsAnsiColorWhiteBoldHolder, settingsAnsiColorWhiteBoldText, settingsAnsiColorWhiteBold, AnsiColorSetBean::getWhiteBold, AnsiColorSetBean::setWhiteBold),
            };
            // Each row shows its colour and opens the picker for its own entry.
            for (ColorEntry entry : entries) {
                paint(entry);
                entry.holder.setOnClickListener(v -> openPicker(entry));
            }
            // Reset rows: text colours 0..3, push colours 4..8, normal 9..16, bold 17..24.
            settingsAnsiColorListResetHolder.setOnClickListener(v -> reset(0, 4));
            settingsAnsiColorPushResetHolder.setOnClickListener(v -> reset(4, 9));
            settingsAnsiColorResetHolder.setOnClickListener(v -> reset(9, 17));
            settingsAnsiColorResetBoldHolder.setOnClickListener(v -> reset(17, 25));

            // The picker edits colour only, with no alpha control.
            settingsAnsiColorPicker.showAlpha(false);
            settingsAnsiColorPickerCloseButton.setOnClickListener(v -> hidePicker());
            settingsAnsiColorPickerOKButton.setOnClickListener(v -> {
                // OK writes the picked colour into colorSet, repaints that row, stores the whole
                // set and closes the picker. With no entry being edited, it only closes.
                if (editing != null) {
                    editing.setter.accept(colorSet, settingsAnsiColorPicker.getColor());
                    paint(editing);
                    save();
                }
                hidePicker();
            });
        }

        void paint(ColorEntry entry) {
            // The text colour and the swatch background both show the entry's value in colorSet.
            int color = entry.getter.applyAsInt(colorSet);
            entry.text.setTextColor(color);
            entry.swatch.setBackgroundColor(color);
        }

        void reset(int from, int to) {
            // to is exclusive: reset(4, 9) copies entries 4 to 8 from defaultColorSet. The set is
            // then saved once.
            for (int i = from; i < to; i++) {
                entries[i].setter.accept(colorSet, entries[i].getter.applyAsInt(defaultColorSet));
                paint(entries[i]);
            }
            save();
        }

        void save() {
            try {
                // The set is stored under the current theme, then the cached settings are dropped.
                // A failure is only logged, and the rows keep showing the edited colours.
                settingsActivity.preferences().setAnsiColorSet(settingsActivity.themeSetting, colorSet);
                settingsActivity.reloadSettings();
            } catch (Exception e) {
                Logger.logException(e, "Save ansi color set failed.");
            }
        }

        void openPicker(ColorEntry entry) {
            // Records the entry, loads its colour as both the original and the current colour,
            // animates the holder in, and makes hidePicker the back action. Back then closes the
            // picker before the panel.
            editing = entry;
            settingsAnsiColorPicker.setOriginalColor(entry.getter.applyAsInt(colorSet));
            settingsAnsiColorPicker.setCurrentColor(entry.getter.applyAsInt(colorSet));
            // Fades and slides the picker holder in: alpha to 1 and x to 0, together over 300 ms.
            // A single target value makes the animation start from the current value.
            ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(settingsAnsiColorPickerHolder, "alpha", new float[]{1.0f});
            ObjectAnimator xAnimator = ObjectAnimator.ofFloat(settingsAnsiColorPickerHolder, "x", new float[]{0.0f});
            alphaAnimator.addListener(new Animator.AnimatorListener(){

                @Override
                public final void onAnimationCancel(Animator animator) {
                }

                @Override
                public final void onAnimationEnd(Animator animator) {
                }

                @Override
                public final void onAnimationRepeat(Animator animator) {
                }

                @Override
                public final void onAnimationStart(Animator animator) {
                    // The holder is made VISIBLE when the fade starts, because an earlier hide may
                    // have left it GONE.
                    settingsAnsiColorPickerHolder.setVisibility(View.VISIBLE);
                }
            });
            AnimatorSet animatorSet = new AnimatorSet();
            // The easing curve is computed for 300 ms and the set duration matches it. Change both
            // together.
            animatorSet.playTogether(new Animator[]{Glider.glide(Skill.QuadEaseOut, 300.0f, alphaAnimator), Glider.glide(Skill.QuadEaseOut, 300.0f, xAnimator)});
            animatorSet.setDuration(300L);
            animatorSet.start();
            settingsActivity.closeOpenPanel = this::hidePicker;
        }

        void hidePicker() {
            // Clears the edited entry and gives the back action back to the panel's hide.
            editing = null;
            settingsActivity.closeOpenPanel = this::hide;
            // The reverse of the show animation: fades the holder to alpha 0 while sliding it to
            // x 30, over 300 ms.
            ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(settingsAnsiColorPickerHolder, "alpha", new float[]{0.0f});
            ObjectAnimator xAnimator = ObjectAnimator.ofFloat(settingsAnsiColorPickerHolder, "x", new float[]{30.0f});
            alphaAnimator.addListener(new Animator.AnimatorListener(){

                @Override
                public final void onAnimationCancel(Animator animator) {
                }

                @Override
                public final void onAnimationEnd(Animator animator) {
                    // The holder becomes GONE only after the fade ends, so it stays visible for the
                    // whole fade.
                    settingsAnsiColorPickerHolder.setVisibility(View.GONE);
                }

                @Override
                public final void onAnimationRepeat(Animator animator) {
                }

                @Override
                public final void onAnimationStart(Animator animator) {
                }
            });
            AnimatorSet animatorSet = new AnimatorSet();
            // The easing curve and the set duration are both 300 ms. Change them together.
            animatorSet.playTogether(new Animator[]{Glider.glide(Skill.QuadEaseOut, 300.0f, alphaAnimator), Glider.glide(Skill.QuadEaseOut, 300.0f, xAnimator)});
            animatorSet.setDuration(300L);
            animatorSet.start();
        }

        void show() {
            // Back now closes this panel. While the picker is open, openPicker replaces this with
            // hidePicker.
            settingsActivity.closeOpenPanel = this::hide;
            slide(ansiColorSettingsPanel, true, new Animator.AnimatorListener() {
                @Override
                public final void onAnimationCancel(Animator animator) {
                }

                @Override
                public final void onAnimationEnd(Animator animator) {
                    // The settings list goes INVISIBLE after the panel has come in, and keeps its
                    // layout space.
                    settingsActivity.settingsScrollView.setVisibility(View.INVISIBLE);
                }

                @Override
                public final void onAnimationRepeat(Animator animator) {
                }

                @Override
                public final void onAnimationStart(Animator animator) {
                    // The color panel is VISIBLE from the first frame of the animation.
                    ansiColorSettingsPanel.setVisibility(View.VISIBLE);
                }
            });
        }

        void hide() {
            slide(ansiColorSettingsPanel, false, new Animator.AnimatorListener() {
                @Override
                public final void onAnimationCancel(Animator animator) {
                }

                @Override
                public final void onAnimationEnd(Animator animator) {
                    // The color panel leaves the layout (GONE) only once the closing animation ends.
                    ansiColorSettingsPanel.setVisibility(View.GONE);
                }

                @Override
                public final void onAnimationRepeat(Animator animator) {
                }

                @Override
                public final void onAnimationStart(Animator animator) {
                    // The settings list is shown at the start, so it is visible while the panel
                    // animates out.
                    settingsActivity.settingsScrollView.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * The whitelist panel: the whitelisted users; a typed name is added on save, tapped rows are
     * dropped. It has no binding class, so its views are looked up by id.
     */
    static class WhitelistPanel {
        final SettingsActivity settingsActivity;
        View whitelistSettingsPanel;
        EditText settingsWhitelistEditText;
        View settingsWhitelistSave;
        SwipeRefreshLayout pullToRefreshWhitelistRecycler;
        RecyclerView whitelistRecyclerView;
        BlacklistRecyclerAdapter adapter;

        WhitelistPanel(SettingsActivity settingsActivity, View view) {
            this.settingsActivity = settingsActivity;
            whitelistSettingsPanel = view.findViewById(R.id.whitelistSettingsPanel);
            settingsWhitelistEditText = view.findViewById(R.id.settingsWhitelistEditText);
            settingsWhitelistSave = view.findViewById(R.id.settingsWhitelistSave);
            pullToRefreshWhitelistRecycler = view.findViewById(R.id.pullToRefreshWhitelistRecycler);
            whitelistRecyclerView = view.findViewById(R.id.whitelistRecyclerView);
            // load builds the adapter before any save can read it.
            load();
            // Pulling reloads the stored list, which drops unsaved marks and rows appended by a
            // failed save.
            pullToRefreshWhitelistRecycler.setOnRefreshListener(() -> {
                load();
                settingsActivity.handler.post(new Runnable() {
                    /**
                     * Stops the whitelist pull-to-refresh indicator. It touches a view, so it must run on the UI
                     * thread.
                     */
                    @Override
                    public final void run() {
                        pullToRefreshWhitelistRecycler.setRefreshing(false);
                    }
                });
            });
            settingsWhitelistSave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // keptNames also appends any typed name. The list version is bumped only
                        // when both the store and the reload succeed.
                        settingsActivity.preferences().setWhitelist(keptNames(adapter, settingsWhitelistEditText));
                        settingsActivity.reloadSettings();
                        settingsActivity.appHandler.bumpBlackWhiteListVersion();
                    } catch (Exception e) {
                        Logger.logException(e, "Save whitelist failed.");
                    }
                    // Posted, so the scroll runs after the list has laid out any appended row. It
                    // is skipped when the list is empty.
                    whitelistRecyclerView.post(new Runnable() {
                        @Override
                        public final void run() {
                            if (adapter.getItemCount() > 0) {
                                whitelistRecyclerView.smoothScrollToPosition(adapter.getItemCount() - 1);
                            }
                        }
                    });
                }
            });
        }

        void load() {
            // On a read failure the list shows empty. Each call replaces the recycler's adapter.
            List<String> names = new ArrayList<>();
            try {
                names = settingsActivity.preferences().getWhitelist();
            } catch (SQLException e) {
                Logger.logException(e, "Load whitelist failed.");
            }
            adapter = bindNameList(settingsActivity, whitelistRecyclerView, names);
        }

        void show() {
            // Back now closes this panel.
            settingsActivity.closeOpenPanel = this::hide;
            slide(whitelistSettingsPanel, true, new Animator.AnimatorListener() {
                @Override
                public final void onAnimationStart(Animator animator) {
                    whitelistSettingsPanel.setVisibility(View.VISIBLE);
                }

                @Override
                public final void onAnimationCancel(Animator animator) {
                }

                @Override
                public final void onAnimationRepeat(Animator animator) {
                }

                @Override
                public final void onAnimationEnd(Animator animator) {
                    settingsActivity.settingsScrollView.setVisibility(View.INVISIBLE);
                }
            });
        }

        void hide() {
            // The reverse of show: the list returns at the start, and the panel becomes GONE at
            // the end.
            slide(whitelistSettingsPanel, false, new Animator.AnimatorListener() {
                @Override
                public final void onAnimationStart(Animator animator) {
                    settingsActivity.settingsScrollView.setVisibility(View.VISIBLE);
                }

                @Override
                public final void onAnimationCancel(Animator animator) {
                }

                @Override
                public final void onAnimationRepeat(Animator animator) {
                }

                @Override
                public final void onAnimationEnd(Animator animator) {
                    whitelistSettingsPanel.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * The blacklist panel: the blacklisted users; a typed name is added on save, tapped rows are
     * dropped. It has no binding class, so its views are looked up by id.
     */
    static class BlacklistPanel {
        final SettingsActivity settingsActivity;
        View blacklistSettingsPanel;
        EditText settingsBlacklistEditText;
        View settingsBlacklistSave;
        SwipeRefreshLayout pullToRefreshBlacklistRecycler;
        RecyclerView blacklistRecyclerView;
        BlacklistRecyclerAdapter adapter;

        BlacklistPanel(SettingsActivity settingsActivity, View view) {
            this.settingsActivity = settingsActivity;
            blacklistSettingsPanel = view.findViewById(R.id.blacklistSettingsPanel);
            settingsBlacklistEditText = view.findViewById(R.id.settingsBlacklistEditText);
            settingsBlacklistSave = view.findViewById(R.id.settingsBlacklistSave);
            pullToRefreshBlacklistRecycler = view.findViewById(R.id.pullToRefreshBlacklistRecycler);
            blacklistRecyclerView = view.findViewById(R.id.blacklistRecyclerView);
            // Builds the adapter before the save handler can use it.
            load();
            pullToRefreshBlacklistRecycler.setOnRefreshListener(() -> {
                load();
                // The indicator is stopped on the next main-loop turn, after load has swapped in
                // the new adapter.
                settingsActivity.handler.post(() -> pullToRefreshBlacklistRecycler.setRefreshing(false));
            });
            settingsBlacklistSave.setOnClickListener(v -> {
                try {
                    // Same save path as the whitelist: keep the unmarked rows plus any typed name,
                    // store them, reload, then bump the list version.
                    settingsActivity.preferences().setBlacklist(keptNames(adapter, settingsBlacklistEditText));
                    settingsActivity.reloadSettings();
                    settingsActivity.appHandler.bumpBlackWhiteListVersion();
                } catch (Exception e) {
                    Logger.logException(e, "Save blacklist failed.");
                }
                // The scroll is posted so it sees the appended row, and it is skipped for an empty
                // list.
                blacklistRecyclerView.post(() -> {
                    if (adapter.getItemCount() > 0) {
                        blacklistRecyclerView.smoothScrollToPosition(adapter.getItemCount() - 1);
                    }
                });
            });
        }

        void load() {
            List<String> names = new ArrayList<>();
            try {
                // On a read failure the list shows empty.
                names = settingsActivity.preferences().getBlacklist();
            } catch (SQLException e) {
                Logger.logException(e, "Load blacklist failed.");
            }
            adapter = bindNameList(settingsActivity, blacklistRecyclerView, names);
        }

        void show() {
            // Back now closes this panel.
            settingsActivity.closeOpenPanel = this::hide;
            slide(blacklistSettingsPanel, true, new Animator.AnimatorListener() {
                @Override
                public final void onAnimationStart(Animator animator) {
                    blacklistSettingsPanel.setVisibility(View.VISIBLE);
                }

                @Override
                public final void onAnimationCancel(Animator animator) {
                }

                @Override
                public final void onAnimationRepeat(Animator animator) {
                }

                @Override
                public final void onAnimationEnd(Animator animator) {
                    settingsActivity.settingsScrollView.setVisibility(View.INVISIBLE);
                }
            });
        }

        void hide() {
            // The reverse of show: the list returns at the start, and the panel becomes GONE at
            // the end.
            slide(blacklistSettingsPanel, false, new Animator.AnimatorListener() {
                @Override
                public final void onAnimationStart(Animator animator) {
                    settingsActivity.settingsScrollView.setVisibility(View.VISIBLE);
                }

                @Override
                public final void onAnimationCancel(Animator animator) {
                }

                @Override
                public final void onAnimationRepeat(Animator animator) {
                }

                @Override
                public final void onAnimationEnd(Animator animator) {
                    blacklistSettingsPanel.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * The boards hidden from the hot-topic tab: a typed board is hidden on save, tapped rows come
     * back. It has no binding class, so its views are looked up by id.
     */
    static class HotTopicBoardPanel {
        final SettingsActivity settingsActivity;
        View hotTopicBoardSettingsPanel;
        EditText settingsHotTopicBoardEditText;
        View settingsHotTopicBoardSave;
        SwipeRefreshLayout pullToRefreshHotTopicBoardRecycler;
        RecyclerView hotTopicBoardRecyclerView;
        BlacklistRecyclerAdapter adapter;

        HotTopicBoardPanel(SettingsActivity settingsActivity, View view) {
            this.settingsActivity = settingsActivity;
            hotTopicBoardSettingsPanel = view.findViewById(R.id.hotTopicBoardSettingsPanel);
            settingsHotTopicBoardEditText = view.findViewById(R.id.settingsHotTopicBoardEditText);
            settingsHotTopicBoardSave = view.findViewById(R.id.settingsHotTopicBoardSave);
            pullToRefreshHotTopicBoardRecycler = view.findViewById(R.id.pullToRefreshHotTopicBoardRecycler);
            hotTopicBoardRecyclerView = view.findViewById(R.id.hotTopicBoardRecyclerView);
            load();
            pullToRefreshHotTopicBoardRecycler.setOnRefreshListener(() -> {
                load();
                // Stops the indicator once the reload has run.
                settingsActivity.handler.post(() -> pullToRefreshHotTopicBoardRecycler.setRefreshing(false));
            });
            // Unlike the user lists, saving here neither bumps the list version nor scrolls.
            settingsHotTopicBoardSave.setOnClickListener(v -> {
                try {
                    settingsActivity.preferences().setHotTopicBoards(keptNames(adapter, settingsHotTopicBoardEditText));
                    settingsActivity.reloadSettings();
                } catch (Exception e) {
                    Logger.logException(e, "Save hot topic boards failed.");
                }
            });
        }

        void load() {
            List<String> boards = new ArrayList<>();
            try {
                boards = settingsActivity.preferences().getHotTopicBoards();
            } catch (Exception e) {
                Logger.logException(e, "Load hot topic boards failed.");
            }
            adapter = bindNameList(settingsActivity, hotTopicBoardRecyclerView, boards);
        }

        void show() {
            // Back now closes this panel.
            settingsActivity.closeOpenPanel = this::hide;
            slide(hotTopicBoardSettingsPanel, true, new Animator.AnimatorListener() {
                @Override
                public final void onAnimationStart(Animator animator) {
                    hotTopicBoardSettingsPanel.setVisibility(View.VISIBLE);
                }

                @Override
                public final void onAnimationCancel(Animator animator) {
                }

                @Override
                public final void onAnimationRepeat(Animator animator) {
                }

                @Override
                public final void onAnimationEnd(Animator animator) {
                    settingsActivity.settingsScrollView.setVisibility(View.INVISIBLE);
                }
            });
        }

        void hide() {
            // The reverse of show: the list returns at the start, and the panel becomes GONE at
            // the end.
            slide(hotTopicBoardSettingsPanel, false, new Animator.AnimatorListener() {
                @Override
                public final void onAnimationStart(Animator animator) {
                    settingsActivity.settingsScrollView.setVisibility(View.VISIBLE);
                }

                @Override
                public final void onAnimationCancel(Animator animator) {
                }

                @Override
                public final void onAnimationRepeat(Animator animator) {
                }

                @Override
                public final void onAnimationEnd(Animator animator) {
                    hotTopicBoardSettingsPanel.setVisibility(View.GONE);
                }
            });
        }
    }

    /** The boards whose topics are followed: a typed board is added on save, tapped rows are dropped. */
    static class SubsTopicBoardPanel {
        final SettingsActivity settingsActivity;
        RelativeLayout subsTopicBoardSettingsPanel;
        EditText settingsSubsTopicBoardEditText;
        RelativeLayout settingsSubsTopicBoardSave;
        SwipeRefreshLayout pullToRefreshSubsTopicBoardRecycler;
        RecyclerView subsTopicBoardRecyclerView;
        BlacklistRecyclerAdapter adapter;

        SubsTopicBoardPanel(SettingsActivity settingsActivity, View view) {
            this.settingsActivity = settingsActivity;
            // Here the views come from ButterKnife binding rather than from lookups by id.
            ButterKnife.bind(this, view);
            load();
            pullToRefreshSubsTopicBoardRecycler.setOnRefreshListener(() -> {
                load();
                // Stops the pull-to-refresh indicator. It touches a view, so it has to run on the UI thread.
                settingsActivity.handler.post(new Runnable() {
                    @Override
                    public final void run() {
                        pullToRefreshSubsTopicBoardRecycler.setRefreshing(false);
                    }
                });
            });
            settingsSubsTopicBoardSave.setOnClickListener(v -> {
                try {
                    List<String> boards = new ArrayList<>();
                    for (String board : keptNames(adapter, settingsSubsTopicBoardEditText)) {
                        // Board names are stored in lower case, using String.toLowerCase with the
                        // default locale. "Foo" typed is stored as "foo".
                        boards.add(board.toLowerCase());
                    }
                    settingsActivity.preferences().setSubsTopicBoards(boards);
                    settingsActivity.reloadSettings();
                } catch (Exception e) {
                    Logger.logException(e, "Save subscribed topic boards failed.");
                }
            });
        }

        void load() {
            List<String> boards = new ArrayList<>();
            try {
                // Any failure is logged and the list shows empty.
                boards = settingsActivity.preferences().getSubsTopicBoards();
            } catch (Exception e) {
                Logger.logException(e, "Load subscribed topic boards failed.");
            }
            adapter = bindNameList(settingsActivity, subsTopicBoardRecyclerView, boards);
        }

        void show() {
            settingsActivity.closeOpenPanel = this::hide;
            // Opening: the panel shows at the start, and the settings list is hidden only at the end.
            slide(subsTopicBoardSettingsPanel, true, new Animator.AnimatorListener() {
                @Override
                public final void onAnimationStart(Animator paramAnimator) {
                    subsTopicBoardSettingsPanel.setVisibility(View.VISIBLE);
                }

                @Override
                public final void onAnimationCancel(Animator paramAnimator) {
                }

                @Override
                public final void onAnimationRepeat(Animator paramAnimator) {
                }

                @Override
                public final void onAnimationEnd(Animator paramAnimator) {
                    settingsActivity.settingsScrollView.setVisibility(View.INVISIBLE);
                }
            });
        }

        void hide() {
            // Closing: it shows the settings list at the start and removes the panel at the end.
            slide(subsTopicBoardSettingsPanel, false, new Animator.AnimatorListener() {
                @Override
                public final void onAnimationStart(Animator paramAnimator) {
                    settingsActivity.settingsScrollView.setVisibility(View.VISIBLE);
                }

                @Override
                public final void onAnimationCancel(Animator paramAnimator) {
                }

                @Override
                public final void onAnimationRepeat(Animator paramAnimator) {
                }

                @Override
                public final void onAnimationEnd(Animator paramAnimator) {
                    subsTopicBoardSettingsPanel.setVisibility(View.GONE);
                }
            });
        }
    }

    /** The ANSI article categories: a typed category is added on save, tapped rows are dropped. */
    static class AnsiCategoryPanel {
        final SettingsActivity settingsActivity;
        RelativeLayout ansiCategorySettingsPanel;
        EditText settingsAnsiCategoryEditText;
        RelativeLayout settingsAnsiCategorySave;
        SwipeRefreshLayout pullToRefreshAnsiCategoryRecycler;
        RecyclerView ansiCategoryRecyclerView;
        BlacklistRecyclerAdapter adapter;

        AnsiCategoryPanel(SettingsActivity settingsActivity, View view) {
            this.settingsActivity = settingsActivity;
            // Views come from ButterKnife binding.
            ButterKnife.bind(this, view);
            load();
            pullToRefreshAnsiCategoryRecycler.setOnRefreshListener(() -> {
                load();
                settingsActivity.handler.post(new Runnable() {
                    @Override
                    public final void run() {
                        // Stops the pull-to-refresh spinner on the category list.
                        pullToRefreshAnsiCategoryRecycler.setRefreshing(false);
                    }
                });
            });
            settingsAnsiCategorySave.setOnClickListener(v -> {
                try {
                    // The same list is stored and handed to appHandler. This save calls no
                    // reloadSettings.
                    List<String> categories = keptNames(adapter, settingsAnsiCategoryEditText);
                    settingsActivity.preferences().setAnsiCategories(categories);
                    settingsActivity.appHandler.setAnsiCategories(categories);
                } catch (Exception e) {
                    Logger.logException(e, "Save ansi categories failed.");
                }
            });
        }

        void load() {
            List<String> categories = new ArrayList<>();
            try {
                // On a read failure the list shows empty.
                categories = settingsActivity.preferences().getAnsiCategories();
            } catch (SQLException e) {
                Logger.logException(e, "Load ansi categories failed.");
            }
            adapter = bindNameList(settingsActivity, ansiCategoryRecyclerView, categories);
        }

        void show() {
            // Back now closes this panel.
            settingsActivity.closeOpenPanel = this::hide;
            slide(ansiCategorySettingsPanel, true, new Animator.AnimatorListener() {
                @Override
                public final void onAnimationCancel(Animator animator) {
                }

                @Override
                public final void onAnimationEnd(Animator animator) {
                    // The settings list becomes INVISIBLE, not GONE, so it keeps its layout space.
                    settingsActivity.settingsScrollView.setVisibility(View.INVISIBLE);
                }

                @Override
                public final void onAnimationRepeat(Animator animator) {
                }

                @Override
                public final void onAnimationStart(Animator animator) {
                    // The category panel becomes VISIBLE before the animation plays.
                    ansiCategorySettingsPanel.setVisibility(View.VISIBLE);
                }
            });
        }

        void hide() {
            slide(ansiCategorySettingsPanel, false, new Animator.AnimatorListener() {
                @Override
                public final void onAnimationCancel(Animator animator) {
                }

                @Override
                public final void onAnimationEnd(Animator animator) {
                    // The category panel leaves the layout (GONE) only after the closing animation
                    // completes.
                    ansiCategorySettingsPanel.setVisibility(View.GONE);
                }

                @Override
                public final void onAnimationRepeat(Animator animator) {
                }

                @Override
                public final void onAnimationStart(Animator animator) {
                    // The settings list is shown first, so it is visible while the panel animates out.
                    settingsActivity.settingsScrollView.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * The order of the main tabs: a switch shows or hides a tab, dragging a row moves it; the
     * order of the shown tabs is stored when the panel closes.
     */
    static class ViewPagerOrderingPanel {
        final SettingsActivity settingsActivity;
        RelativeLayout viewPagerOrderingSettingsPanel;
        SwipeRefreshLayout pullToRefreshViewPagerOrderingRecycler;
        RecyclerView viewPagerOrderingRecyclerView;
        ViewPagerOrderingRecyclerAdapter adapter;

        ViewPagerOrderingPanel(SettingsActivity settingsActivity, View view) {
            this.settingsActivity = settingsActivity;
            ButterKnife.bind(this, view);
            // The layout manager is set once; load only swaps adapters.
            viewPagerOrderingRecyclerView.setLayoutManager(new LinearLayoutManager(settingsActivity));
            load();
            // Rows drag up or down. Swiping is off, since no swipe directions are given.
            new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0) {
                @Override
                public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder from, RecyclerView.ViewHolder to) {
                    // Each drag step reports two adjacent rows, so a swap moves the row by one
                    // place. Dragging row 0 to row 2 arrives as 0 with 1, then 1 with 2.
                    Collections.swap(adapter.items, from.getAdapterPosition(), to.getAdapterPosition());
                    adapter.notifyItemMoved(from.getAdapterPosition(), to.getAdapterPosition());
                    // Returning true tells ItemTouchHelper the move was applied.
                    return true;
                }

                @Override
                public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                }
            }).attachToRecyclerView(viewPagerOrderingRecyclerView);
            // Reloading throws away unsaved order and switch changes.
            pullToRefreshViewPagerOrderingRecycler.setOnRefreshListener(() -> {
                load();
                settingsActivity.handler.post(() -> pullToRefreshViewPagerOrderingRecycler.setRefreshing(false));
            });
        }

        void load() {
            // A copy of the default tabs, used when the read fails.
            List<String> ordering = new ArrayList<>(UserPreferenceDao.DEFAULT_TABS);
            try {
                ordering = settingsActivity.preferences().getPagerOrdering();
            } catch (SQLException e) {
                Logger.logException(e, "Load pager ordering failed.");
            }
            // The adapter gets all default tabs and the stored order. A switch sets its row's hide
            // flag to the opposite of checked.
            adapter = new ViewPagerOrderingRecyclerAdapter(UserPreferenceDao.DEFAULT_TABS, ordering,
                    (checked, position) -> adapter.items.get(position).setHide(!checked));
            viewPagerOrderingRecyclerView.setAdapter(adapter);
        }

        void save() {
            // Stores the ids of the shown rows in their current order, and hidden tabs are left
            // out. Rows A, B (hidden) and C store [A, C].
            List<String> shown = new ArrayList<>();
            for (ViewPagerOrderingBean bean : adapter.items) {
                if (!bean.isHide()) {
                    shown.add(bean.getId());
                }
            }
            try {
                settingsActivity.preferences().setPagerOrdering(shown);
                settingsActivity.reloadSettings();
            } catch (Exception e) {
                Logger.logException(e, "Save pager ordering failed.");
            }
        }

        void show() {
            // Back now closes this panel, which also saves.
            settingsActivity.closeOpenPanel = this::hide;
            // Opening: the panel shows at the start, and the settings list is hidden only at the end.
            slide(viewPagerOrderingSettingsPanel, true, new Animator.AnimatorListener() {
                @Override
                public final void onAnimationStart(Animator paramAnimator) {
                    viewPagerOrderingSettingsPanel.setVisibility(View.VISIBLE);
                }

                @Override
                public final void onAnimationCancel(Animator paramAnimator) {
                }

                @Override
                public final void onAnimationRepeat(Animator paramAnimator) {
                }

                @Override
                public final void onAnimationEnd(Animator paramAnimator) {
                    settingsActivity.settingsScrollView.setVisibility(View.INVISIBLE);
                }
            });
        }

        void hide() {
            // Saves before sliding out, so closing through back always stores the current order.
            save();
            // Closing: the settings list reappears at the start, and the panel is removed at the end.
            slide(viewPagerOrderingSettingsPanel, false, new Animator.AnimatorListener() {
                @Override
                public final void onAnimationStart(Animator paramAnimator) {
                    settingsActivity.settingsScrollView.setVisibility(View.VISIBLE);
                }

                @Override
                public final void onAnimationCancel(Animator paramAnimator) {
                }

                @Override
                public final void onAnimationRepeat(Animator paramAnimator) {
                }

                @Override
                public final void onAnimationEnd(Animator paramAnimator) {
                    viewPagerOrderingSettingsPanel.setVisibility(View.GONE);
                }
            });
        }
    }
}
