/*
 * Holds app-wide settings in one lazily created singleton. Most preferences are read on first
 * access through databaseHelper's user preference service. The result is cached in a public or
 * private field, with either a matching "Loaded" flag or a null sentinel, and later calls are
 * served from memory. Setters mostly update only the cache, and a few also persist; reset() clears
 * many caches so the next getter reads the database again. The class also keeps in-memory state
 * shared across screens: follow-filter and keyword caches guarded by lock, toolbar references,
 * pending indices, API clients, and a Volley HTTPS stack. Most getters use databaseHelper without
 * a null check, so getDatabaseHelper must have run first.
 */
package com.allerel.ptt.model.handler;

import com.android.volley.toolbox.HurlStack;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.BrowserCompatHostnameVerifier;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.annotation.NonNull;

import app.util.TextUtil;
import com.android.volley.RequestQueue;
import com.google.common.base.Optional;
import com.google.common.base.Splitter;
import com.google.gson.Gson;
import org.apache.commons.lang3.StringUtils;
import com.allerel.ptt.domain.dao.local.impl.DatabaseHelper;
import com.allerel.ptt.domain.entity.local.ArticleKeywordFilter;
import com.allerel.ptt.domain.entity.local.FollowingUserFilter;
import com.allerel.ptt.domain.entity.local.User;
import com.allerel.ptt.domain.service.UserPreferenceDao;
import com.allerel.ptt.model.bean.AnsiColorSetBean;
import com.allerel.ptt.model.bean.ArticleContentBase;
import com.allerel.ptt.model.bean.ToolbarStyle;
import com.allerel.ptt.model.enums.EncryptionKeys;
import com.allerel.ptt.model.enums.HttpLibrary;
import com.allerel.ptt.model.enums.Protocol;
import com.allerel.ptt.model.enums.Theme;
import com.allerel.ptt.view.toolbar.ToolbarLayout;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.cylebex.piservice.api.ApiCallbacks;
import com.cylebex.piservice.api.ArticleApi;
import com.cylebex.piservice.api.ConnectionLogApi;
import com.cylebex.piservice.api.GiftCardApi;
import com.cylebex.piservice.api.MessageApi;
import com.cylebex.piservice.api.PttFollowApi;
import com.cylebex.piservice.api.PttUserApi;
import com.cylebex.piservice.api.ReceiptApi;
import com.cylebex.piservice.api.ShortUrlApi;
import com.cylebex.piservice.api.SupportedDeviceApi;
import com.cylebex.piservice.api.TopicApi;
import com.cylebex.piservice.api.client.ArticleClient;
import com.cylebex.piservice.api.client.ConnectionLogClient;
import com.cylebex.piservice.api.client.GiftCardClient;
import com.cylebex.piservice.api.client.MessageClient;
import com.cylebex.piservice.api.client.PttFollowClient;
import com.cylebex.piservice.api.client.PttUserClient;
import com.cylebex.piservice.api.client.ReceiptClient;
import com.cylebex.piservice.api.client.ShortUrlClient;
import com.cylebex.piservice.api.client.SupportedDeviceClient;
import com.cylebex.piservice.api.client.TopicClient;
import com.cylebex.piservice.bean.form.PttUserForm;
import com.cylebex.piservice.bean.form.SupportedDeviceForm;
import com.cylebex.piservice.bean.form.TagUserForm;
import com.cylebex.piservice.bean.json.UsernameToken;
import com.cylebex.piservice.errors.ErrorCode;
import com.allerel.ptt.model.logging.Logger;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * User settings singleton.
 */
public class PttSettings {

    /**
     * Declared volatile so that the double-checked locking in getInstance publishes a fully
     * constructed object to threads that skip the synchronized block.
     */
    private static volatile PttSettings instance = null;

    /* Private constructor! */
    private PttSettings() {
    }

    /**
     * Guarantee only one instance is allowed.
     *
     * @return {@link PttSettings}
     */
    public static PttSettings getInstance() {
        // The outer check avoids taking the class lock once the instance exists. The inner check
        // stops two threads that both passed the outer check from creating two instances.
        if (instance == null) {
            synchronized (PttSettings.class) {
                if (instance == null) {
                    instance = new PttSettings();
                }
            }
        }

        return instance;
    }

    /**
     * Generated once per singleton, so the same random id is reused for the whole process
     * lifetime.
     */
    public String userAgent = TextUtil.randomId();
    /**
     * Default of 2 * 1024 = 2048 units; bufferSize starts from it and may be changed by callers.
     */
    private int defaultBufferSize = 2 * 1024;
    public int bufferSize = defaultBufferSize;

    /**
     * Theme settings.
     */
    public Theme themeSettings = null;

    /**
     * When databaseHelper is still null, this returns the default theme without caching it, so a
     * later call can still read the stored theme. A SQLException caches the default, so that
     * failure is not retried until reset() clears themeSettings.
     */
    public final Theme getThemeSettings() {
        if (themeSettings == null) {
            if (databaseHelper == null) {
                Logger.error("databaseHelper is null");
                return Theme.defaultTheme;
            }
            else {
                try {
                    themeSettings = databaseHelper.getUserPreferenceService().getTheme();
                } catch (SQLException e) {
                    themeSettings = Theme.defaultTheme;
                    Logger.error(e, "Failed to get theme settings.");
                }
            }
        }
        return themeSettings;
    }

    /**
     * Some settings need restart to take effects, we keep track if application needs to restart.
     */
    public RestartPropertyChecker primaryRestartChecker = new RestartPropertyChecker();
    /**
     * Two checkers are kept so detectRestart can compare them. Only the secondary's
     * restartRequired flag is used as the guard.
     */
    public RestartPropertyChecker secondaryRestartChecker = new RestartPropertyChecker((byte) 0);
    public boolean restartDetected = false;

    /**
     * Compare both checkers once and remember whether a restart is needed.
     */
    public final void detectRestart() {
        // Once updateRestartCheckers has set restartRequired on the secondary checker, later calls
        // return here immediately. The comparison therefore runs at most once until that flag is
        // cleared again.
        if (secondaryRestartChecker.restartRequired) {
            return;
        }
        // restartDetected becomes true when the two checkers differ, and false when they match.
        restartDetected = !primaryRestartChecker.isSameAs(secondaryRestartChecker);
        updateRestartCheckers();
    }

    /**
     * Resets both checkers and then marks the secondary, which disables further comparisons in
     * detectRestart.
     */
    public final void updateRestartCheckers() {
        primaryRestartChecker.reset();
        secondaryRestartChecker.reset();
        secondaryRestartChecker.restartRequired = true;
    }

    /**
     * Font type.
     */
    public String fontPath = null;
    public Typeface typeface = null;

    /**
     * Runs only when no typeface is cached or force is true. A database failure falls back to the
     * bundled default font. Even when forced, applyFontPath keeps the current typeface if the
     * stored path equals the cached fontPath.
     */
    public final void loadFont(Context context, boolean force) {
        // Get font type settings from database.
        if (typeface == null || force) {
            try {
                String pathname = databaseHelper.getUserPreferenceService().getAnsiTypeface();
                applyFontPath(context, pathname);
            } catch (SQLException e) {
                loadDefaultFont(context);
                Logger.error(e, "Set ansi typeface from database failed.");
            }
        }
    }

    /**
     * Verify the input path and set to typeface if valid.
     *
     * @param context Context.
     * @param path Path to some font.
     */
    private void applyFontPath(Context context, String path) {
        // Acts only when the path differs from the cached fontPath, so repeated calls with the
        // same path do not recreate the typeface.
        if (fontPath == null || !fontPath.equals(path)) {
            fontPath = path;
            // An empty stored path means no custom font was chosen, so the bundled default is
            // loaded.
            if (fontPath.isEmpty()) {
                // Set to default font if empty.
                loadDefaultFont(context);
            }
            else {
                // Set to custom font if not empty, fallback to default font if load failed.
                try {
                    // Throwable is caught because createFromFile can fail with runtime errors on a
                    // missing or unreadable file. Any such failure switches to the default font.
                    typeface = Typeface.createFromFile(fontPath);
                } catch (Throwable e) {
                    loadDefaultFont(context);
                    Logger.error(e, "Invalid font file, " + path);
                }
            }
        }
    }

    /**
     * Load default font.
     *
     * @param context Context.
     */
    private void loadDefaultFont(Context context) {
        // If the asset font cannot be created, a toast is posted to the main looper because this
        // method may run off the UI thread. typeface then falls back to Typeface.MONOSPACE, so
        // after this method it is never null.
        try {
            typeface = Typeface.createFromAsset(context.getAssets(), "");
        } catch (Throwable e) {
            new Handler(Looper.getMainLooper()).post(
                    new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context, "", Toast.LENGTH_LONG).show();
                        }
                    }
            );
            Logger.error(e, "Missing font file.");
            typeface = Typeface.MONOSPACE;
        }
    }

    /**
     * Sizes for text.
     */
    public float titleTextSize = 17.0f;
    /**
     * These defaults remain in effect until loadTextSizes succeeds.
     */
    public float bodyTextSize = 8.9f;
    public float descTextSize = 14.0f;
    public float miscTextSize = 17.0f;

    private boolean textSizeLoaded = false;

    /**
     * Load text sizes settings from database.
     */
    public final void loadTextSizes() {
        // The four reads are not atomic. If a later read throws, the earlier fields are already
        // updated while textSizeLoaded stays false, so the next call rereads all four.
        if (!textSizeLoaded) {
            try {
                titleTextSize = databaseHelper.getUserPreferenceService().getMobiTextSize();
                bodyTextSize = databaseHelper.getUserPreferenceService().getAnsiPortraitTextSize();
                descTextSize = databaseHelper.getUserPreferenceService().getAnsiLandscapeTextSize();
                miscTextSize = databaseHelper.getUserPreferenceService().getListItemTextSize();

                if (!textSizeLoaded) {
                    textSizeLoaded = true;
                }
            } catch (SQLException e) {
                Logger.error(e, "Update text size settings from database failed.");
            }
        }
    }

    /**
     * Notification preferences.
     */
    public boolean notificationsEnabled = false;
    public boolean vibrateNotify = false;
    public boolean lightNotify = false;
    public boolean soundNotify = false;

    private boolean notificationsLoaded = false;

    /**
     * Load notification preference settings from database.
     *
     * @param force True to force load new settings from database.
     */
    public final void loadNotificationPrefs(boolean force) {
        if (!notificationsLoaded || force) {
            try {
                // The first stored flag is read into notificationsEnabled every time this runs.
                notificationsEnabled = databaseHelper.getUserPreferenceService().isPauseNotification();
                if (!notificationsEnabled) {
                    // The vibrate, light and sound flags are read only when that first value is
                    // false and the device runs below Android O (API 26). Otherwise they keep
                    // their previous values.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                        vibrateNotify = databaseHelper.getUserPreferenceService().isVibrateNotification();
                        lightNotify = databaseHelper.getUserPreferenceService().isLedNotification();
                        soundNotify = databaseHelper.getUserPreferenceService().isRingNotification();
                    }
                }

                // This is set only after every read succeeded. A SQLException leaves it false, so
                // the next call retries.
                notificationsLoaded = true;
            } catch (SQLException e) {
                Logger.error(e, "Failed to initialize notification preferences.");
            }
        }
    }

    /**
     * ANSI color settings.
     */
    public AnsiColorSetBean ansiColorSet = null;
    public AnsiColorSetBean defaultAnsiColorSet = new AnsiColorSetBean();

    /**
     * The stored JSON is looked up with the themeSettings field as it stands, not through
     * getThemeSettings. Callers should therefore have loaded the theme beforehand.
     */
    public final AnsiColorSetBean getAnsiColorSet(Context context) {
        if (ansiColorSet == null) {
            // Starts absent, so a SQLException falls through to the else branch and builds the
            // theme defaults.
            Optional<String> currentAnsiColorSet = Optional.absent();

            try {
                currentAnsiColorSet = databaseHelper.getUserPreferenceService().getAnsiColorSet(themeSettings);
            } catch (SQLException e) {
                Logger.error(e, "Initialize ansi color set failed.");
            }
            if (currentAnsiColorSet.isPresent()) {
                ansiColorSet = AnsiColorSetBean.fromJson(currentAnsiColorSet.get(), AnsiColorSetBean.class);
                // A color value of 0 is treated as unset and is filled from the theme default. For
                // example, JSON that only sets primary ends up with secondary, desc, misc and all
                // push colors defaulted.
                if (ansiColorSet.getPrimary() == 0) {
                    ansiColorSet.defaultPrimary(context, themeSettings);
                }
                if (ansiColorSet.getSecondary() == 0) {
                    ansiColorSet.defaultSecondary(context, themeSettings);
                }
                if (ansiColorSet.getDesc() == 0) {
                    ansiColorSet.defaultDesc(context, themeSettings);
                }
                if (ansiColorSet.getMisc() == 0) {
                    ansiColorSet.defaultMisc(context, themeSettings);
                }
                if (ansiColorSet.getPushUsername() == 0) {
                    ansiColorSet.defaultPushUsername(context, themeSettings);
                }
                if (ansiColorSet.getPushFloor() == 0) {
                    ansiColorSet.defaultPushFloor(context, themeSettings);
                }
                if (ansiColorSet.getPushDate() == 0) {
                    ansiColorSet.defaultPushDate(context, themeSettings);
                }
                if (ansiColorSet.getPushIp() == 0) {
                    ansiColorSet.defaultPushIp(context, themeSettings);
                }
                if (ansiColorSet.getPushBlock() == 0) {
                    ansiColorSet.defaultPushBlock(context, themeSettings);
                }
            }
            else {
                ansiColorSet = AnsiColorSetBean.defaultBuild(themeSettings, context);
            }
        }
        return ansiColorSet;
    }

    /**
     * Toolbar style settings.
     */
    public ToolbarStyle toolbarStyle = null;

    /**
     * Like getAnsiColorSet, this looks up the stored style for the themeSettings field. It
     * deserializes with the Gson from ToolbarStyleGsonProvider and does no per-field defaulting.
     */
    public final ToolbarStyle getToolbarStyle(Context context) {
        if (toolbarStyle == null) {
            Optional<String> currentToolbarStyleSet = Optional.absent();

            try {
                // If this throws, the Optional stays absent and the theme default is built below.
                currentToolbarStyleSet = databaseHelper.getUserPreferenceService().getToolbarStyle(themeSettings);
            } catch (SQLException e) {
                Logger.error(e, "Initialize toolbar style failed.");
            }
            if (currentToolbarStyleSet.isPresent()) {
                toolbarStyle = ToolbarStyleGsonProvider.getInstance()
                        .gson.fromJson(currentToolbarStyleSet.get(), ToolbarStyle.class);
            }
            else {
                toolbarStyle = ToolbarStyle.defaultBuild(themeSettings, context);
            }
        }
        return toolbarStyle;
    }

    /**
     * Flags for synchronization.
     */
    private boolean running = false;
    private boolean pending = false;
    private boolean locked = false;

    /**
     * These accessors synchronize on this instance, which is a different monitor from the lock
     * array used by the follow-filter code.
     */
    public final synchronized boolean isRunning() {
        return running;
    }

    public final synchronized void setRunning(boolean running) {
        this.running = running;
    }

    public final synchronized boolean isPending() {
        return pending;
    }

    public final synchronized void setPending(boolean pending) {
        this.pending = pending;
    }

    public final synchronized boolean isLocked() {
        return locked;
    }

    public final synchronized void setLocked(boolean locked) {
        this.locked = locked;
    }

    public boolean cacheReady = false;

    /**
     * getKeyValue returns an empty string in place of missing entries.
     */
    public Map<String, String> keyValueMap = new HashMap<>();
    /**
     * Keys are lowercased "user_board" strings. Values are keyword arrays or one of the two marker
     * arrays below, and the map is guarded by lock.
     */
    private Map<String, String[]> followFilterCache = new HashMap<>();
    /**
     * User id to following count.
     */
    public Map<String, Long> followingCountCache = new HashMap<>();
    /**
     * A zero-length array used only as a monitor for followingCountCache and followFilterCache in
     * shouldShowFollowingArticle and invalidateFollowFilter.
     */
    public final byte[] lock = new byte[0];
    /**
     * This and noFilterMarker are both empty, but shouldShowFollowingArticle tells them apart by
     * reference. They must stay separate instances and never be replaced by a shared empty
     * constant.
     */
    private final String[] emptyFollowKeywords = new String[0];
    private final String[] noFilterMarker = new String[0];

    public Map<String, String[]> articleKeywordCache = new HashMap<>();
    /**
     * Cached for boards that have no keyword filter, so the database lookup is not repeated for
     * them.
     */
    private final String[] emptyArticleKeywords = new String[0];

    /**
     * The map is looked up twice. The result is an empty string both when the key is absent and
     * when it maps to null, so callers never receive null.
     */
    public final @NonNull String getKeyValue(String keyword) {
        return keyValueMap.get(keyword) == null ? "" : keyValueMap.get(keyword);
    }

    public Map<String, String> nameMap = new HashMap<>();

    public int refreshCount = 0;

    /**
     * Increase the refresh count.
     */
    public final void incrementRefreshCount() {
        // The counter is plain and unsynchronized, so increments from several threads can be lost.
        refreshCount++;
    }

    public String pendingUrl = "", pendingAid = "";
    private boolean tokenFetchFlag = false;
    public String deviceToken = null;
    public String currentBoard = "";
    public boolean stateFlag = false;
    public boolean serviceAidEnabled = false;
    public List<Integer> pendingIndices = new ArrayList<>(), pendingPositions = new ArrayList<>();

    /**
     * Returns this so the clear calls can be chained, for example
     * clearPendingIndices().clearPendingPositions().
     */
    public final PttSettings clearPendingIndices() {
        pendingIndices.clear();
        return this;
    }

    public final PttSettings clearPendingPositions() {
        pendingPositions.clear();
        return this;
    }

    /**
     * Username to token.
     */
    private Map<String, String> userTokens = new HashMap<>();
    public String currentTag = "";
    public boolean isPaused = false;
    public boolean isSuspended = false;

    /**
     * Connection protocol type.
     */
    public Protocol protocolType = Protocol.defaultProtocol;

    /**
     * The new value is saved first and then cached. If saving fails, the cached value still
     * changes, so memory and database can disagree until the next successful save.
     */
    public final void setProtocolType(Protocol type) {
        try {
            databaseHelper.getUserPreferenceService().setUseProtocol(type);
        } catch (SQLException | UnsupportedEncodingException e) {
            Logger.error(e, "Save protocolType failed.");
        }

        protocolType = type;
    }

    public final Protocol getProtocolType() {
        // Loads lazily only while the cached protocol reports the "unknown" value.
        loadProtocolType();
        return protocolType;
    }

    private void loadProtocolType() {
        // The "unknown" value acts as the not-loaded sentinel. Once a different protocol is
        // cached, the database is not read again.
        if (protocolType.getValue().equals("unknown")) {
            try {
                protocolType = databaseHelper.getUserPreferenceService().getUseProtocol();
            } catch (SQLException e) {
                // A read failure switches to Protocol.fallback, which also ends further reads if
                // its value is not "unknown".
                protocolType = Protocol.fallback;
                Logger.error(e, "Failed to get protocol settings.");
            }
        }
    }

    /**
     * Current selected index.
     */
    public int selectedIndex = -1;

    /**
     * {@link ToolbarLayout} recording.
     */
    public ToolbarLayout favoriteToolbar = null, hotToolbar = null, cateToolbar = null, mailToolbar = null,
            recToolbar = null, topToolbar = null, newTopicToolbar = null, hotTopicToolbar = null, subsTopicToolbar = null,
            peopleToolbar = null, articlesToolbar = null, articleContentToolbar = null, mailContentToolbar = null,
            archiveContentToolbar = null, archiveToolbar = null;

    /**
     * Get {@link ToolbarLayout} by the giving tag.
     *
     * @param tag Tag of {@link ToolbarLayout}.
     * @return Correct toolbar layout instance.
     */
    public final ToolbarLayout getToolbar(String tag) {
        // Maps a screen tag to its toolbar field; unknown tags give null. A null tag makes the
        // String switch throw NullPointerException.
        switch (tag) {
            case "favoriteFragment":
                return favoriteToolbar;
            case "hotFragment":
                return hotToolbar;
            case "cateFragment":
                return cateToolbar;
            case "mailFragment":
                return mailToolbar;
            case "recFragment":
                return recToolbar;
            case "topFragment":
                return topToolbar;
            case "newTopicFragment":
                return newTopicToolbar;
            case "hotTopicFragment":
                return hotTopicToolbar;
            case "subsTopicFragment":
                return subsTopicToolbar;
            case "peopleFragment":
                return peopleToolbar;
            case "articlesActivity":
                return articlesToolbar;
            case "articleContentActivity":
                return articleContentToolbar;
            case "mailContentActivity":
                return mailContentToolbar;
            case "archiveContentActivity":
                return archiveContentToolbar;
            case "archiveActivity":
                return archiveToolbar;
            default:
                return null;
        }
    }

    /**
     * Set {@link ToolbarLayout} by the giving tag.
     *
     * @param tag     Tag of {@link ToolbarLayout}.
     * @param toolbar {@link ToolbarLayout} instance to insert.
     */
    public final void setToolbar(String tag, ToolbarLayout toolbar) {
        // Uses the same tags as getToolbar. An unknown tag is ignored silently, so a misspelled
        // tag leaves every field unchanged.
        switch (tag) {
            case "favoriteFragment":
                favoriteToolbar = toolbar;
                break;
            case "hotFragment":
                hotToolbar = toolbar;
                break;
            case "cateFragment":
                cateToolbar = toolbar;
                break;
            case "mailFragment":
                mailToolbar = toolbar;
                break;
            case "recFragment":
                recToolbar = toolbar;
                break;
            case "topFragment":
                topToolbar = toolbar;
                break;
            case "newTopicFragment":
                newTopicToolbar = toolbar;
                break;
            case "hotTopicFragment":
                hotTopicToolbar = toolbar;
                break;
            case "subsTopicFragment":
                subsTopicToolbar = toolbar;
                break;
            case "peopleFragment":
                peopleToolbar = toolbar;
                break;
            case "articlesActivity":
                articlesToolbar = toolbar;
                break;
            case "articleContentActivity":
                articleContentToolbar = toolbar;
                break;
            case "mailContentActivity":
                mailContentToolbar = toolbar;
                break;
            case "archiveContentActivity":
                archiveContentToolbar = toolbar;
                break;
            case "archiveActivity":
                archiveToolbar = toolbar;
                break;
        }
    }

    public okhttp3.OkHttpClient httpClient = null;
    public RequestQueue requestQueue = null, secondaryRequestQueue = null;

    /**
     * Breaking news.
     */
    public static String ignoreKeyword = "ignore";
    /**
     * Together with breakingNewsIgnored and breakingNewsAllowed, this is set either from the
     * database or directly through setBreakingNewsState.
     */
    private boolean breakingNewsLoaded = false;
    public boolean breakingNewsIgnored = false;
    private boolean breakingNewsAllowed = false;

    public final void loadBreakingNews() {
        // A failed read leaves the flag false, so the next call retries.
        if (!breakingNewsLoaded) {
            try {
                setBreakingNewsState(databaseHelper.getUserPreferenceService().getBreakingNews());
                breakingNewsLoaded = true;
            } catch (SQLException e) {
                Logger.error(e, "Get breakingNews failed.");
            }
        }
    }

    public final boolean isBreakingNewsEnabled() {
        loadBreakingNews();
        // Enabled only when the stored result matched neither the ignore keyword nor the numeric
        // code checked in setBreakingNewsState. For example, a stored "IGNORE" makes
        // breakingNewsIgnored true, so this returns false.
        return !breakingNewsIgnored && breakingNewsAllowed;
    }

    public final void setBreakingNewsState(final String result) {
        // Marking the state as loaded here stops a later loadBreakingNews from overwriting a value
        // supplied by the caller.
        if (!breakingNewsLoaded) {
            breakingNewsLoaded = true;
        }
        // Both comparisons ignore case. A null result throws NullPointerException before either
        // flag changes.
        breakingNewsIgnored = result.equalsIgnoreCase(ignoreKeyword);
        breakingNewsAllowed = !result.equalsIgnoreCase("40279");
    }

    /**
     * Tag user notification service.
     */
    public boolean tagUserNotifyLoaded = false;
    public boolean tagUserNotifyEnabled = false;

    /**
     * Lazy load that retries on every call while the read keeps failing, returning the current
     * field value meanwhile. The getters below follow the same pattern.
     */
    public final boolean isTagUserNotificationEnabled() {
        if (!tagUserNotifyLoaded) {
            try {
                tagUserNotifyEnabled = databaseHelper.getUserPreferenceService().isTagUserNotificationEnabled();
                tagUserNotifyLoaded = true;
            } catch (SQLException e) {
                Logger.error(e, "Get enableTagUserNotification failed.");
            }
        }
        return tagUserNotifyEnabled;
    }

    /**
     * Mail user notification service.
     */
    public boolean mailUserNotifyLoaded = false;
    public boolean mailUserNotifyEnabled = false;

    public final boolean isMailUserNotificationEnabled() {
        if (!mailUserNotifyLoaded) {
            try {
                mailUserNotifyEnabled = databaseHelper.getUserPreferenceService().isMailUserNotificationEnabled();
                mailUserNotifyLoaded = true;
            } catch (SQLException e) {
                Logger.error(e, "Get enableMailUserNotification failed.");
            }
        }
        return mailUserNotifyEnabled;
    }

    public boolean duplicateLoginLoaded = false;
    public boolean duplicateLoginEnabled = false;

    public final boolean isDuplicateLoginEnabled() {
        if (!duplicateLoginLoaded) {
            try {
                duplicateLoginEnabled = databaseHelper.getUserPreferenceService().isDuplicateLoginEnabled();
                duplicateLoginLoaded = true;
            } catch (SQLException e) {
                Logger.error(e, "Get isEnableDuplicateLogin failed.");
            }
        }
        return duplicateLoginEnabled;
    }

    public boolean duplicateDisableLoaded = false;
    public boolean duplicateLoginDisabled = false;

    public final boolean isDuplicateLoginDisabled() {
        if (!duplicateDisableLoaded) {
            try {
                duplicateLoginDisabled = databaseHelper.getUserPreferenceService().isDuplicateLoginDisabled();
                duplicateDisableLoaded = true;
            } catch (SQLException e) {
                Logger.error(e, "Get isDisableDuplicateLogin failed.");
            }
        }
        return duplicateLoginDisabled;
    }

    /**
     * Show top banner ads settings.
     */
    private boolean topBannerAdsLoaded = false;
    private boolean topBannerAds = false;

    /**
     * Returns false until the first successful read, and whatever setTopBannerAds stored after
     * that.
     */
    public final boolean isTopBannerAds() {
        if (!topBannerAdsLoaded) {
            try {
                topBannerAds = databaseHelper.getUserPreferenceService().isTopBannerAds();
                topBannerAdsLoaded = true;
            } catch (SQLException e) {
                Logger.error(e, "Get topBannerAds failed.");
            }
        }
        return topBannerAds;
    }

    public final void setTopBannerAds(boolean topBannerAds) {
        // Marking the value as loaded means the getter will not later overwrite it from the
        // database. This setter does not persist the value.
        if (!topBannerAdsLoaded) {
            topBannerAdsLoaded = true;
        }
        this.topBannerAds = topBannerAds;
    }

    /**
     * Show native ads settings.
     */
    private boolean nativeAdLoaded = false;
    private boolean useNativeAd = false;

    public final boolean isUseNativeAd() {
        if (!nativeAdLoaded) {
            try {
                useNativeAd = databaseHelper.getUserPreferenceService().isUseNativeAds();
                nativeAdLoaded = true;
            } catch (SQLException e) {
                Logger.error(e, "Get useNativeAd failed.");
            }
        }
        return useNativeAd;
    }

    /**
     * Reads the useNativeAd field directly, so it reflects the stored preference only after
     * isUseNativeAd or setUseNativeAd has run.
     */
    public final boolean isUseNativeAdAllowed() {
        return useNativeAd && !isSuspended && !isPaused;
    }

    public final boolean canShowNonNativeAd() {
        // Complements isUseNativeAdAllowed while neither paused nor suspended. When either is
        // true, both methods return false.
        return !useNativeAd && !isSuspended && !isPaused;
    }

    public final void setUseNativeAd(boolean useNativeAd) {
        // Same as the other setters: the value is marked loaded and cached in memory only.
        if (!nativeAdLoaded) {
            nativeAdLoaded = true;
        }
        this.useNativeAd = useNativeAd;
    }

    private boolean smallNativeAdLoaded = false;
    private boolean useSmallNativeAd = false;

    public final boolean isUseSmallNativeAd() {
        if (!smallNativeAdLoaded) {
            try {
                useSmallNativeAd = databaseHelper.getUserPreferenceService().isUseSmallNativeAds();
                smallNativeAdLoaded = true;
            } catch (SQLException e) {
                Logger.error(e, "Get useSmallNativeAd failed.");
            }
        }
        return useSmallNativeAd;
    }

    public final void setUseSmallNativeAd(boolean useSmallNativeAd) {
        // Marks the value loaded so isUseSmallNativeAd keeps this value instead of reading the
        // database.
        if (!smallNativeAdLoaded) {
            smallNativeAdLoaded = true;
        }
        this.useSmallNativeAd = useSmallNativeAd;
    }

    /**
     * Fullscreen settings.
     */
    public boolean fullscreenLoaded = false;
    public boolean fullscreen = false;

    public final boolean isFullscreen() {
        if (!fullscreenLoaded) {
            try {
                fullscreen = databaseHelper.getUserPreferenceService().isFullscreen();
                fullscreenLoaded = true;
            } catch (SQLException e) {
                Logger.error(e, "Get isFullscreen failed.");
            }
        }

        return fullscreen;
    }

    /**
     * Foreground service settings.
     */
    public boolean foregroundLoaded = false;
    public boolean useForegroundService = false;

    public final boolean isUseForegroundService() {
        if (!foregroundLoaded) {
            try {
                useForegroundService = databaseHelper.getUserPreferenceService().isUseForegroundService();
                foregroundLoaded = true;
            } catch (SQLException e) {
                Logger.error(e, "Get isUseForegroundService failed.");
            }
        }

        return useForegroundService;
    }

    private boolean customTabLoaded = false;
    private boolean useCustomTab = false;

    public final boolean isUseCustomTab() {
        if (!customTabLoaded) {
            try {
                useCustomTab = databaseHelper.getUserPreferenceService().isUseCustomTab();
                customTabLoaded = true;
            } catch (SQLException e) {
                Logger.error(e, "Get useCustomTab failed.");
            }
        }
        return useCustomTab;
    }

    public final void setUseCustomTab(boolean useCustomTab) {
        // Cached only; a later isUseCustomTab returns this value without touching the database.
        if (!customTabLoaded) {
            customTabLoaded = true;
        }
        this.useCustomTab = useCustomTab;
    }

    private boolean disconnectLoaded = false;
    private boolean disconnectByNetworkState = false;

    public final boolean isDisconnectByNetworkState() {
        if (!disconnectLoaded) {
            try {
                disconnectByNetworkState = databaseHelper.getUserPreferenceService().isDisconnectByNetworkState();
                disconnectLoaded = true;
            } catch (SQLException e) {
                Logger.error(e, "Get disconnectByNetworkState failed.");
            }
        }
        return disconnectByNetworkState;
    }

    public final void setDisconnectByNetworkState(boolean disconnectByNetworkState) {
        // Marks the value loaded so the database value is not read afterwards; the change is not
        // persisted here.
        if (!disconnectLoaded) {
            disconnectLoaded = true;
        }
        this.disconnectByNetworkState = disconnectByNetworkState;
    }

    public boolean smallPushIconLoaded = false;
    public boolean smallPushIcon = false;

    public final boolean isSmallPushIcon() {
        if (!smallPushIconLoaded) {
            try {
                smallPushIcon = databaseHelper.getUserPreferenceService().isSmallPushIcon();
                smallPushIconLoaded = true;
            } catch (SQLException e) {
                Logger.error(e, "Get smallPushIcon failed.");
            }
        }
        return smallPushIcon;
    }

    /**
     * Keep connection settings.
     */
    public boolean keepConnectionLoaded = false;
    public boolean doNotKeepConnection = false;

    public final boolean isDoNotKeepConnection() {
        if (!keepConnectionLoaded) {
            try {
                doNotKeepConnection = databaseHelper.getUserPreferenceService().isDoNotKeepConnection();
                keepConnectionLoaded = true;
            } catch (SQLException e) {
                Logger.error(e, "Get doNotKeepConnection failed.");
            }
        }
        return doNotKeepConnection;
    }

    public boolean inverseLoaded = false;
    public boolean inverseArticles = false;

    public final boolean isInverseArticles() {
        if (!inverseLoaded) {
            try {
                inverseArticles = databaseHelper.getUserPreferenceService().isInverseArticles();
                inverseLoaded = true;
            } catch (SQLException e) {
                Logger.error(e, "Get inverseArticles failed.");
            }
        }
        return inverseArticles;
    }

    /**
     * Domain name settings.
     */
    public boolean domainNameLoaded = false;
    public boolean useDomainNameOnly = false;

    public final boolean isUseDomainNameOnly() {
        if (!domainNameLoaded) {
            try {
                useDomainNameOnly = databaseHelper.getUserPreferenceService().isUseDomainNameOnly();
                domainNameLoaded = true;
            } catch (SQLException e) {
                Logger.error(e, "Get useDomainNameOnly failed.");
            }
        }
        return useDomainNameOnly;
    }

    /**
     * Solid color settings for toolbar background.
     */
    public boolean solidToolbarLoaded = false;
    public boolean solidToolbar = false;

    public final boolean isSolidToolbar() {
        if (!solidToolbarLoaded) {
            try {
                solidToolbar = databaseHelper.getUserPreferenceService().isSolidToolbar();
                solidToolbarLoaded = true;
            } catch (SQLException e) {
                Logger.error(e, "Get solidToolbar failed.");
            }
        }
        return solidToolbar;
    }

    /**
     * Alpha for main button.
     */
    public boolean alphaLoaded = false;
    public int mainButtonAlphaPercent = 100;
    public float mainButtonAlpha = 1.0f;

    public final float getMainButtonAlpha() {
        if (!alphaLoaded) {
            try {
                // The stored value is a whole percentage.
                mainButtonAlphaPercent = databaseHelper.getUserPreferenceService().getMainButtonTransparency();
                // The cast happens before dividing, so 75 becomes 0.75f. Integer division would
                // give 0.
                mainButtonAlpha = ((float)mainButtonAlphaPercent) / 100;
                alphaLoaded = true;
            } catch (SQLException e) {
                Logger.error(e, "Get mainButtonAlpha failed.");
            }
        }
        return mainButtonAlpha;
    }

    /**
     * Blacklist.
     */
    public HashSet<String> blacklist = null;
    public HashSet<String> whitelist = null;
    public int blackWhiteListVersion = 0;

    /**
     * The stored list is copied into a new HashSet. A failed read caches an empty set, so the
     * database is not retried until reset() nulls the field.
     */
    public final HashSet<String> getBlacklist() {
        if (blacklist == null) {
            try {
                blacklist = new HashSet<>(databaseHelper.getUserPreferenceService().getBlacklist());
            } catch (SQLException e) {
                blacklist = new HashSet<>();
                Logger.error(e, "Get blacklist failed.");
            }
        }
        return blacklist;
    }

    /**
     * Bumping the version lets each ArticleContentBase notice the change through
     * syncBlackWhiteListVersion.
     */
    public final void setBlacklist(HashSet<String> blacklist) {
        this.blacklist = blacklist;
        blackWhiteListVersion ++;
    }

    public final boolean isBlacklisted(String username) {
        return getBlacklist().contains(username);
    }

    public final HashSet<String> getWhitelist() {
        if (whitelist == null) {
            try {
                // Same as the blacklist: a copy is cached, and a read failure caches an empty set.
                whitelist = new HashSet<>(databaseHelper.getUserPreferenceService().getWhitelist());
            } catch (SQLException e) {
                whitelist = new HashSet<>();
                Logger.error(e, "Get whitelist failed.");
            }
        }
        return whitelist;
    }

    public final void setWhitelist(HashSet<String> whitelist) {
        this.whitelist = whitelist;
        blackWhiteListVersion ++;
    }

    public final boolean isWhitelisted(String username) {
        return getWhitelist().contains(username);
    }

    public final void bumpBlackWhiteListVersion() {
        blackWhiteListVersion ++;
    }

    /**
     * Returns true once per change for each base. For example, a base at version 3 with settings
     * at 4 is set to 4 and gets true, and the next call gets false until another bump.
     */
    public final boolean syncBlackWhiteListVersion(ArticleContentBase base) {
        if (base.getBlackWhiteListVersion() != blackWhiteListVersion) {
            base.setBlackWhiteListVersion(blackWhiteListVersion);
            return true;
        }
        return false;
    }

    public boolean previewImageLoaded = false;
    public boolean previewTopicImage = false;

    public final boolean isPreviewTopicImage() {
        if (!previewImageLoaded) {
            try {
                previewTopicImage = databaseHelper.getUserPreferenceService().isTopicImagePreviewEnabled();
                previewImageLoaded = true;
            } catch (SQLException e) {
                Logger.error(e, "Get previewTopicImage failed.");
            }
        }
        return previewTopicImage;
    }

    public List<String> subsTopicBoards = null;

    /**
     * Returns the cached list itself, so callers that modify it change the cache. Changes reach
     * the database only through saveSubsTopicBoards.
     */
    public final List<String> getSubsTopicBoards() {
        if (subsTopicBoards == null) {
            try {
                subsTopicBoards = databaseHelper.getUserPreferenceService().getSubsTopicBoards();
            } catch (SQLException e) {
                Logger.error(e, "Failed to get subsTopicBoards.");
                subsTopicBoards = new ArrayList<>();
            }
        }
        return subsTopicBoards;
    }

    public final void addSubsTopicBoard(Context context, String board) {
        if (context == null) {
            Logger.error("Context can't be null.");
        }
        else {
            // Boards are stored lowercased, so membership checks ignore case.
            String lowerBoard = board.toLowerCase();
            if (getSubsTopicBoards().contains(lowerBoard)) {
                Toast.makeText(context,
                        board + " 看板已經加入關注話題了",
                        Toast.LENGTH_SHORT).show();
            }
            else {
                // Safe to use the field here because the getSubsTopicBoards call just above has
                // already initialized it.
                subsTopicBoards.add(lowerBoard);
                saveSubsTopicBoards(context);
                Toast.makeText(context,
                        "" + board + "",
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    public final void removeSubsTopicBoard(Context context, String board) {
        if (context == null) {
            Logger.error("Context can't be null.");
        }
        else {
            String lowerBoard = board.toLowerCase();
            if (!getSubsTopicBoards().contains(lowerBoard)) {
                Toast.makeText(context,
                        board + " 看板已經被移除很久了",
                        Toast.LENGTH_SHORT).show();
            }
            else {
                subsTopicBoards.remove(lowerBoard);
                saveSubsTopicBoards(context);
                Toast.makeText(context,
                        "" + board + " 看板沒興趣了",
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * A separate helper reference is taken so the background write holds its own reference count,
     * which is released in finally. A new single-thread executor is created per save; shutdown
     * lets the queued task finish and then ends the thread. The task reads subsTopicBoards when it
     * runs, so it saves the list as it is at that moment.
     */
    private void saveSubsTopicBoards(Context context) {
        final DatabaseHelper helper = obtainDatabaseHelper(context);
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    helper.getUserPreferenceService().setSubsTopicBoards(subsTopicBoards);
                } catch (SQLException | UnsupportedEncodingException e) {
                    Logger.error(e, "Failed to update subsTopicBoards.");
                } finally {
                    releaseDatabaseHelper(helper);
                }
            }
        });
        executor.shutdown();
    }

    public List<String> hotTopicBoards = null;

    public final List<String> getHotTopicBoards() {
        if (hotTopicBoards == null) {
            try {
                hotTopicBoards = databaseHelper.getUserPreferenceService().getHotTopicBoards();
            } catch (SQLException e) {
                Logger.error(e, "Failed to get hotTopicBoards.");
                hotTopicBoards = new ArrayList<>();
            }
        }
        return hotTopicBoards;
    }

    public final void addHotTopicBoard(Context context, String board) {
        if (context == null) {
            Logger.error("Context can't be null.");
        }
        else {
            // Lowercased like the subscribed boards. Unlike addSubsTopicBoard, duplicates are
            // skipped without a toast.
            board = board.toLowerCase();
            // Ensures the list is loaded, falling back to an empty list on failure, before it is
            // used.
            if (hotTopicBoards == null) {
                getHotTopicBoards();
            }
            if (!hotTopicBoards.contains(board)) {
                hotTopicBoards.add(board);
                saveHotTopicBoards(context);
            }
        }
    }

    /**
     * Follows the same pattern as saveSubsTopicBoards: its own helper reference, a one-task
     * executor, and the release in finally.
     */
    private void saveHotTopicBoards(Context context) {
        final DatabaseHelper helper = obtainDatabaseHelper(context);
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    helper.getUserPreferenceService().setHotTopicBoards(hotTopicBoards);
                } catch (SQLException | UnsupportedEncodingException e) {
                    Logger.error(e, "Failed to update hotTopicBoards.");
                } finally {
                    releaseDatabaseHelper(helper);
                }
            }
        });
        executor.shutdown();
    }

    private HashSet<String> ansiCategories = null;
    public boolean allAnsiCategories = false;

    /**
     * If the read fails, the field stays null and this returns null. The next call then retries.
     */
    public final HashSet<String> getAnsiCategories() {
        if (ansiCategories == null) {
            try {
                setAnsiCategories(databaseHelper.getUserPreferenceService().getAnsiCategories());
            } catch (SQLException e) {
                Logger.error(e, "Failed to get ansiCategories.");
            }
        }
        return ansiCategories;
    }

    public final void setAnsiCategories(List<String> categories) {
        ansiCategories = new HashSet<>(categories);
        // A "*" entry marks that all categories are selected. A null list throws before either
        // field is replaced.
        allAnsiCategories = categories.contains("*");
    }

    private LinkedHashSet<String> topicReadAids = null;

    /**
     * LinkedHashSet keeps the stored order and the order of later additions. A failed read leaves
     * the field null and returns null.
     */
    public final LinkedHashSet<String> getTopicReadAids() {
        if (topicReadAids == null) {
            try {
                topicReadAids = new LinkedHashSet<>(databaseHelper.getUserPreferenceService().getTopicReadAid());
            } catch (SQLException e) {
                Logger.error(e, "Failed to get topicReadAid.");
            }
        }
        return topicReadAids;
    }

    public final boolean isTopicRead(String board, String aid) {
        // Keys have the form lowercased board + "#" + aid, and the aid keeps its case. For
        // example, board "Test" and aid "M.1A" give "test#M.1A".
        return getTopicReadAids().contains(board.toLowerCase() + "#" + aid);
    }

    public final void markTopicRead(String board, String aid) {
        // Adds only to the in-memory set. Nothing is written to the database here.
        getTopicReadAids().add(board.toLowerCase() + "#" + aid);
    }

    public boolean sshHostIndexLoaded = false;
    public int sshConnectionHostIndex = 0;

    public final int getSshHostIndex() {
        if (!sshHostIndexLoaded) {
            try {
                sshConnectionHostIndex = databaseHelper.getUserPreferenceService().getConnectionHostIndex();
                sshHostIndexLoaded = true;
            } catch (SQLException e) {
                Logger.error(e, "Get sshConnectionHostIndex failed.");
            }
        }
        return sshConnectionHostIndex;
    }

    public String mainViewPagerHomeTag = null;

    public final String getMainViewPagerHomeTag() {
        if (mainViewPagerHomeTag == null) {
            try {
                mainViewPagerHomeTag = databaseHelper.getUserPreferenceService().getMainViewPagerHomeTag();
            } catch (SQLException e) {
                mainViewPagerHomeTag = "";
                Logger.error(e, "Get mainViewPagerHomeTag failed.");
            }
        }
        return mainViewPagerHomeTag;
    }

    public boolean showPittTermsLoaded = false;
    public boolean showPittTerms = false;

    public final boolean isShowPittTerms() {
        if (!showPittTermsLoaded) {
            try {
                showPittTerms = databaseHelper.getUserPreferenceService().isShowPiTTTerms();
                showPittTermsLoaded = true;
            } catch (SQLException e) {
                Logger.error(e, "Get showPittTerms failed.");
            }
        }
        return showPittTerms;
    }

    public boolean pagerOrderingLoaded = false;
    /**
     * Starts as the DAO's DEFAULT_TABS list itself, not a copy, until a database read replaces it.
     */
    public ArrayList<String> pagerOrdering = UserPreferenceDao.DEFAULT_TABS;

    public final ArrayList<String> getPagerOrdering() {
        if (!pagerOrderingLoaded) {
            try {
                // On failure the previous list, initially DEFAULT_TABS, is returned unchanged.
                pagerOrdering = databaseHelper.getUserPreferenceService().getPagerOrdering();
            } catch (SQLException e) {
                Logger.error(e, "Failed to get pagerOrdering settings.");
            }
        }
        return pagerOrdering;
    }

    public boolean watermarkLoaded = false;
    public boolean enableWatermark = false;
    private String watermarkTemplate = "";
    public String deviceName = Build.MANUFACTURER + " " + Build.MODEL;
    public String watermarkText = null;

    public final boolean isEnableWatermark() {
        if (!watermarkLoaded) {
            try {
                enableWatermark = databaseHelper.getUserPreferenceService().isWatermarkEnabled();
                watermarkLoaded = true;
            } catch (SQLException e) {
                Logger.error(e, "Get enableWatermark failed.");
            }
        }
        return enableWatermark;
    }

    public final String getWatermarkText() {
        // null means not read yet. A failure caches an empty string, which makes
        // getWatermarkOrDeviceName fall back to deviceName.
        if (watermarkText == null) {
            try {
                watermarkText = databaseHelper.getUserPreferenceService().getDeviceMarketingName();
            } catch (SQLException e) {
                Logger.error(e, "Get enableWatermark failed.");
                watermarkText = "";
            }
        }
        return watermarkText;
    }

    public final String getWatermark() {
        // Every occurrence of the nine-letter placeholder in watermarkTemplate is replaced with
        // the stored device name, or with the Build-derived name when none is stored.
        return watermarkTemplate.replace("OOOOOOOOO", getWatermarkOrDeviceName());
    }

    public final String getWatermarkOrDeviceName() {
        // Calling getWatermarkText first guarantees the field is loaded before it is read in the
        // false branch.
        return getWatermarkText().isEmpty() ? deviceName : watermarkText;
    }

    public final void registerDevice(Context context) {
        // The form describes this device from Build values. SupportedDeviceHandler receives the
        // service's answer.
        SupportedDeviceForm form = SupportedDeviceForm.Builder.aSupportedDeviceForm()
                .withManufacturer(Build.MANUFACTURER)
                .withDevice(Build.DEVICE)
                .withModel(Build.MODEL).build();
        deviceInfoService.getSupportedDevice(form, new SupportedDeviceHandler(context));
    }

    public boolean topicUsedCountLoaded = false;
    public long topicUsedCount = 0;
    private long topicUsedThreshold = 1500;

    /**
     * Counts followed articles plus followed users. incrementTopicUsedCount keeps this total
     * current in memory without querying the database again.
     */
    public final long getTopicUsedCount() {
        if (!topicUsedCountLoaded) {
            try {
                topicUsedCount = databaseHelper.getFollowArticleService().count()
                        + databaseHelper.getFollowingUserService().count();
                topicUsedCountLoaded = true;
            } catch (SQLException e) {
                Logger.error(e, "Get topicUsedCount failed.");
            }
        }
        return topicUsedCount;
    }

    public final boolean isTopicUsedBelowThreshold() {
        // Strictly below 1500. For example, 1200 articles plus 300 users gives 1500, so this
        // returns false.
        return getTopicUsedCount() < topicUsedThreshold;
    }

    public final void incrementTopicUsedCount() {
        topicUsedCount ++;
    }

    private boolean autoLoginLoaded = false;
    private boolean autoLoginEnabled = false;
    public String autoLoginUsername = "";
    public String autoLoginPassword = "";

    public final boolean isAutoLoginEnabled() {
        // Enabled only when the auto-login flag is set, a username is stored, a matching user row
        // exists, and its password decrypts. If any of these is missing, the result is cached as
        // disabled. Any exception leaves it unloaded, so the next call retries.
        if (!autoLoginLoaded) {
            try {
                if (databaseHelper.getUserPreferenceService().isAutoLogin()) {
                    Optional<String> currentEmail = databaseHelper.getUserPreferenceService().getUsername();
                    if (currentEmail.isPresent()) {
                        Optional<User> currentUser = databaseHelper.getUserService().findByUsername(currentEmail.get());
                        if (currentUser.isPresent()) {
                            User user = currentUser.get();
                            autoLoginUsername = user.getUsername();
                            // The password is decrypted with the key from EncryptionKeys and kept
                            // in a public field for isAutoLoginChanged to compare.
                            autoLoginPassword = databaseHelper.getUserService()
                                    .decryptPassword(user, EncryptionKeys.getKey());
                            autoLoginEnabled = true;
                        }
                    }
                }
                autoLoginLoaded = true;
            } catch (SQLException | NoSuchPaddingException | UnsupportedEncodingException | IllegalBlockSizeException | BadPaddingException | NoSuchAlgorithmException | InvalidKeyException e) {
                Logger.error(e, "Get autoLogin failed.");
            }
        }
        return autoLoginEnabled;
    }

    public final void clearAutoLogin() {
        // Clearing the loaded flag makes the next isAutoLoginEnabled call read the database again.
        autoLoginLoaded = false;
        autoLoginEnabled = false;
        autoLoginUsername = "";
        autoLoginPassword = "";
    }

    public final boolean isAutoLoginChanged(String username, String password) {
        // True when auto-login is off, or when either credential differs from the stored one. For
        // example, with stored "foo" and "pw", calling it with "foo" and "pw2" returns true.
        return !(isAutoLoginEnabled() && autoLoginUsername.equals(username)
                && autoLoginPassword.equals(password));
    }

    private boolean imageDownloadClientLoaded = false;
    private HttpLibrary imageDownloadClient = HttpLibrary.defaultLibrary;

    public final HttpLibrary getImageDownloadClient() {
        if (!imageDownloadClientLoaded) {
            try {
                imageDownloadClient = databaseHelper.getUserPreferenceService().getImageDownloadClient();
                imageDownloadClientLoaded = true;
            } catch (SQLException e) {
                Logger.error(e, "Get imageDownloadClient failed.");
            }
        }
        return imageDownloadClient;
    }

    public final void setImageDownloadClient(HttpLibrary imageDownloadClient) {
        // Marks the value loaded before saving, so even if the save fails the getter returns this
        // in-memory choice.
        if (!imageDownloadClientLoaded) {
            imageDownloadClientLoaded = true;
        }

        try {
            databaseHelper.getUserPreferenceService().setImageDownloadClient(imageDownloadClient);
        } catch (SQLException | UnsupportedEncodingException e) {
            Logger.error(e, "Save imageDownloadClient failed.");
        }

        this.imageDownloadClient = imageDownloadClient;
    }

    public boolean debugFlag = false;

    public boolean keywordsFilterLoaded = false;
    public boolean keywordsFilterIncludeCategory = false;

    public final boolean isKeywordsFilterIncludeCategory() {
        if (!keywordsFilterLoaded) {
            try {
                keywordsFilterIncludeCategory = databaseHelper.getUserPreferenceService().isKeywordsFilterIncludeCategory();
                keywordsFilterLoaded = true;
            } catch (SQLException e) {
                Logger.error(e, "Get keywordsFilterIncludeCategory failed.");
            }
        }
        return keywordsFilterIncludeCategory;
    }

    public final void setArticleKeywords(String board, List<String> keywords) {
        // Only boards already present in the cache are replaced. This setter never adds new boards
        // and never writes to the database.
        board = board.toLowerCase();
        if (articleKeywordCache.containsKey(board)) {
            articleKeywordCache.put(board, keywords.toArray(new String[keywords.size()]));
        }
    }

    public final String[] getArticleKeywords(String board) {
        // The board key is used exactly as passed, while setArticleKeywords lowercases its key.
        // The two methods meet only for lowercase board names.
        if (!articleKeywordCache.containsKey(board)) {
            try {
                Optional<ArticleKeywordFilter> filter = databaseHelper
                        .getArticleKeywordFilterService().findByBoard(board);
                if (filter.isPresent()) {
                    // The stored string is split on commas, trimmed, and stripped of empty parts.
                    // For example, " a, ,b " becomes ["a", "b"].
                    List<String> splittedKeywords = Splitter.on(",").trimResults()
                            .omitEmptyStrings().splitToList(filter.get().getKeywords());
                    articleKeywordCache.put(board, splittedKeywords.toArray(new String[splittedKeywords.size()]));
                } else {
                    // Boards with no filter share one empty array, so the absence is remembered
                    // without another query.
                    articleKeywordCache.put(board, emptyArticleKeywords);
                }
            } catch (SQLException e) {
                // On failure nothing is cached and the lookup below returns null. The next call
                // retries.
                Logger.error(e, "Failed to initialize following user filter.");
            }
        }

        return articleKeywordCache.get(board);
    }

    public final Set<String> getArticleKeywordKeys() {
        // Returns the map's live key view, so later cache changes are visible through it and
        // removals through it change the cache.
        return articleKeywordCache.keySet();
    }

    public final void clearArticleKeywords() {
        articleKeywordCache.clear();
    }

    /**
     * Reset cached settings so they are loaded from database again.
     */
    public final void reset() {
        // Most lazily loaded values are cleared here, but not all. The protocol, breaking-news,
        // ad, notification, auto-login, image-client and tag/mail/duplicate-login values keep
        // their cached state.
        themeSettings = null;
        fullscreenLoaded = false;
        foregroundLoaded = false;
        customTabLoaded = false;
        disconnectLoaded = false;
        smallPushIconLoaded = false;
        ansiColorSet = null;
        toolbarStyle = null;
        keepConnectionLoaded = false;
        inverseLoaded = false;
        domainNameLoaded = false;
        solidToolbarLoaded = false;
        alphaLoaded = false;
        textSizeLoaded = false;
        typeface = null;
        blacklist = null;
        whitelist = null;
        previewImageLoaded = false;
        subsTopicBoards = null;
        hotTopicBoards = null;
        ansiCategories = null;
        topicReadAids = null;
        sshHostIndexLoaded = false;
        mainViewPagerHomeTag = null;
        showPittTermsLoaded = false;
        pagerOrderingLoaded = false;
        watermarkLoaded = false;
        watermarkText = null;
        topicUsedCountLoaded = false;
        keywordsFilterLoaded = false;
    }

    public DatabaseHelper databaseHelper = null;

    /**
     * Cached {@link DatabaseHelper}.
     *
     * @param context Context.
     * @return {@link DatabaseHelper}.
     */
    public final DatabaseHelper getDatabaseHelper(Context context) {
        // The helper is obtained once and cached for the rest of the process. It is never passed
        // to releaseDatabaseHelper.
        if (databaseHelper == null) {
            databaseHelper = OpenHelperManager.getHelper(
                    context, DatabaseHelper.class);
        }
        return databaseHelper;
    }

    /**
     * Obtain {@link DatabaseHelper} without caching.
     *
     * @param context Context.
     * @return {@link DatabaseHelper}.
     */
    public static DatabaseHelper obtainDatabaseHelper(Context context) {
        // Each call adds a reference count in OpenHelperManager. Every call must be paired with
        // releaseDatabaseHelper.
        return OpenHelperManager.getHelper(context, DatabaseHelper.class);
    }

    /**
     * Release {@link DatabaseHelper}.
     */
    public static void releaseDatabaseHelper(DatabaseHelper helper) {
        // The argument only guards against null. OpenHelperManager.releaseHelper drops one
        // reference from the shared count no matter which helper object was passed.
        if (helper != null) {
            OpenHelperManager.releaseHelper();
        }
    }

    /**
     * Service instances.
     */
    public ConnectionLogApi userService = new ConnectionLogClient();
    public ShortUrlApi boardService = new ShortUrlClient();
    public TopicApi authService = new TopicClient();
    private PttUserApi tokenService = new PttUserClient();
    public ArticleApi registrationService = new ArticleClient();
    public PttFollowApi newsService = new PttFollowClient();
    public MessageApi tagService = new MessageClient();
    public ReceiptApi mailService = new ReceiptClient();
    public GiftCardApi pushService = new GiftCardClient();
    private SupportedDeviceApi deviceInfoService = new SupportedDeviceClient();

    public final void sendTagUser(String title, String board, String aid, String sender,
                                  String receiver) {
        // The notification request is sent through tagService without a callback, so its result is
        // not observed here.
        TagUserForm form = TagUserForm.Builder.aTagUserForm()
                .withTitle(title).withBoard(board)
                .withAid(aid).withSender(sender).withReceiver(receiver).build();
        tagService.tagUser(form);
    }

    /**
     * Whether to show followed message article.
     *
     * @param helper {@link DatabaseHelper}.
     * @param user   Username.
     * @param board  Board name.
     * @param title  Article title.
     * @return True if the article should be shown.
     */
    public final boolean shouldShowFollowingArticle(DatabaseHelper helper, String user,
                                                    String board, String title) {
        // User and board are lowercased so that cache keys and database lookups ignore case.
        user = user.toLowerCase();
        board = board.toLowerCase();
        String userBoard = user + "_" + board;

        /* Guarantee to get correct following user filter count of the giving id and load filter to cache. */
        synchronized (lock) {
            // The follow count per user is cached. A failed count is not cached, so it is retried
            // on each call, and the article is shown meanwhile.
            if (!followingCountCache.containsKey(user)) {
                try {
                    long count = helper.getFollowingUserService().countByUser(user);
                    followingCountCache.put(user, count);
                } catch (SQLException e) {
                    Logger.error(e, "Failed to initialize following user filter count.");
                }
            }
            Long count = followingCountCache.get(user);

            if (count == null) {
                return true;
            }

            // A user with no following filters shows every article.
            if (count == 0) {
                return true;
            }
            else {
                /* Load article keyword filter by the combination of id and board. */
                if (!followFilterCache.containsKey(userBoard)) {
                    try {
                        Optional<FollowingUserFilter> filter = helper
                                .getFollowingUserService().findFollowingUserFilter(user, board);

                        // A following user with no filter for this board is cached as
                        // noFilterMarker and the article is hidden.
                        if (!filter.isPresent()) {
                            followFilterCache.put(userBoard, noFilterMarker);
                            return false;
                        }
                        else {
                            // An existing filter with an empty keyword string is cached as
                            // emptyFollowKeywords and means show everything on this board.
                            if (filter.get().getKeywords().isEmpty()) {
                                followFilterCache.put(userBoard, emptyFollowKeywords);
                            } else {
                                List<String> splittedKeywords = Splitter.on(",").trimResults()
                                        .omitEmptyStrings().splitToList(filter.get().getKeywords());
                                followFilterCache.put(userBoard, splittedKeywords.toArray(new String[splittedKeywords.size()]));
                            }
                        }
                    } catch (SQLException e) {
                        Logger.error(e, "Failed to initialize following user filter.");
                    }
                }

                // null here means the filter query failed above and nothing was cached, so the
                // article is shown.
                String[] keywords = followFilterCache.get(userBoard);
                if (keywords == null) {
                    return true;
                } else if (keywords.length == 0) {
                    // The reference check tells the two empty markers apart. noFilterMarker hides
                    // the article and emptyFollowKeywords shows it.
                    return keywords != noFilterMarker;
                }
                else {
                    // Only the title is lowercased, and StringUtils.containsAny matches
                    // substrings. For example, keywords "abc, def" and title "Re: ABC" give "re:
                    // abc", which contains "abc", so the article is shown.
                    title = title.toLowerCase();
                    return StringUtils.containsAny(title, keywords);
                }
            }
        }
    }

    public final void invalidateFollowFilter(String user, String board) {
        synchronized (lock) {
            // Only the filter entry for that user and board is dropped. followingCountCache is
            // left as is.
            followFilterCache.remove(user.toLowerCase() + "_" + board.toLowerCase());
        }
    }

    /**
     * Stores the token from a successful PttUserApi response into the settings' userTokens map.
     * Failures are only logged.
     */
    static final class UserTokenCallback implements ApiCallbacks.Callback {

        public UserTokenCallback(PttSettings settings) {
            this.settingsRef = new WeakReference<>(settings);
        }

        /**
         * Callback on success.
         *
         * @param response Response info.
         */
        @Override
        public final void onSuccess(String response) {
            PttSettings settings = settingsRef.get();
            // The response JSON is parsed as a UsernameToken, and its username, as returned,
            // becomes the map key.
            UsernameToken token = new Gson()
                    .fromJson(response, UsernameToken.class);
            settings.userTokens.put(token.getUsername(), token.getToken());
        }

        /**
         * Callback on HTTP-related error.
         *
         * @param statusCode   HTTP status code.
         * @param errorMessage Error message.
         */
        @Override
        public final void onHttpError(int statusCode, String errorMessage) {
            Logger.warn("Can't get user token, " + errorMessage);
        }

        /**
         * Callback on connection-related error.
         *
         * @param errorCode    Error code.
         * @param errorMessage Error message.
         */
        @Override
        public final void onConnectionError(ErrorCode errorCode, String errorMessage) {
            Logger.error("Failed to get user token, " + errorMessage);
        }

        /**
         * Held weakly so a pending request does not itself keep the settings object reachable.
         */
        private WeakReference<PttSettings> settingsRef;
    }

    /**
     * Subscribe the specified user.
     *
     * @param username Username.
     */
    public final void subscribeUser(String username) {
        // Topic names come from the lowercased username. For example, "Foo" subscribes to
        // "tag_user_foo" and "mail_user_foo".
        com.google.firebase.messaging.FirebaseMessaging.getInstance().subscribeToTopic("tag_user_" + username.toLowerCase());
        com.google.firebase.messaging.FirebaseMessaging.getInstance().subscribeToTopic("mail_user_" + username.toLowerCase());
        // The token request is skipped when a token is already cached for the lowercased username.
        if (!hasUserToken(username)) {
            tokenService.putPttUser(PttUserForm.Builder.aPttUserForm().withUsername(username).build(),
                    new UserTokenCallback(this));
        }
    }

    /**
     * Check whether the token of the specified username exists.
     *
     * @param username Username.
     * @return True if existed.
     */
    private boolean hasUserToken(String username) {
        // Checks the lowercased username against the map keys.
        return userTokens.containsKey(username.toLowerCase());
    }

    /**
     * Volley stack whose HTTPS connections use the given socket factory.
     */
    public static final class SslHurlStack extends HurlStack {
        /**
         * Kept alongside the socket factory; only sslFactory is used in createConnection.
         */
        final PttSettings settings;
        final SSLSocketFactory sslFactory;

        public SslHurlStack(PttSettings settings, SSLSocketFactory factory, SSLSocketFactory sslFactory) {
            // The url rewriter is null and factory is handed to HurlStack. sslFactory is applied
            // separately to each HTTPS connection in createConnection.
            super(null, factory);

            this.settings = settings;
            this.sslFactory = sslFactory;
        }

        @Override
        public final HttpURLConnection createConnection(URL url) throws IOException {
            HttpURLConnection connection = super.createConnection(url);
            // Plain HTTP connections are returned unchanged.
            if (connection instanceof HttpsURLConnection) {
                // HTTPS connections use the given socket factory and a browser-compatible hostname check.
                HttpsURLConnection httpsConnection = (HttpsURLConnection) super.createConnection(url);
                // If either setter throws, the error is logged and the connection is still
                // returned, keeping whatever factory and verifier it had.
                try {
                    httpsConnection.setSSLSocketFactory(sslFactory);
                    httpsConnection.setHostnameVerifier(new BrowserCompatHostnameVerifier());
                } catch (Exception e) {
                    Logger.error(e, "Failed to create connection.");
                }

                return httpsConnection;
            }
            else {
                return connection;
            }
        }
    }
}
