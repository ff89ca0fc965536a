/*
 * Stores application settings as name/value text rows, each tied to an owner: "system" for global
 * settings, or an account name for per-account signatures and aliases. Getters read rows through
 * getPreferenceValue or findPreference and turn the text into booleans, numbers, enums, lists or
 * raw JSON, falling back to per-method defaults when no row exists. Setters write through
 * updatePreference, which updates a matching row or inserts a new one. Many setters also copy the
 * new value into the shared PttSettings singleton so that object matches the stored row. A few
 * values are AES-encrypted to hex before storage, and exportJson/importJson move the whole table
 * to and from JSON, skipping the names that isProtectedPreference picks out.
 */
package com.allerel.ptt.domain.preference;

import org.apache.commons.lang3.math.NumberUtils;
import app.util.AesCrypto;
import com.google.common.base.Joiner;
import com.google.common.base.Optional;
import com.google.common.base.Splitter;
import com.google.gson.Gson;
import org.apache.commons.lang3.StringUtils;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.allerel.ptt.domain.dao.local.IUserPreferenceDao;
import com.allerel.ptt.domain.entity.local.UserPreference;
import com.allerel.ptt.domain.service.UserPreferenceDao;
import com.allerel.ptt.model.bean.AnsiColorSetBean;
import com.allerel.ptt.model.bean.BlacklistBean;
import com.allerel.ptt.model.bean.DraftBean;
import com.allerel.ptt.model.bean.JsonBase;
import com.allerel.ptt.model.bean.PiCoinBean;
import com.allerel.ptt.model.bean.ToolbarStyle;
import com.allerel.ptt.model.bean.UnPostingContentBean;
import com.allerel.ptt.model.bean.UnsentMailContentBean;
import com.allerel.ptt.model.enums.HttpLibrary;
import com.allerel.ptt.model.enums.Protocol;
import com.allerel.ptt.model.enums.Theme;
import com.allerel.ptt.model.exception.IllegalImageurUserLimitException;
import com.allerel.ptt.model.exception.IllegalPiCoinException;
import com.allerel.ptt.model.handler.GsonProvider;
import com.allerel.ptt.model.handler.ToolbarStyleGsonProvider;
import com.allerel.ptt.model.handler.PttSettings;
import com.j256.ormlite.dao.CloseableIterator;
import com.allerel.ptt.model.logging.Logger;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public final class UserPreferenceRepository implements UserPreferenceDao {
    /**
     * DAO behind every lookup, insert, update and delete in this class; it is package-private, so
     * code in the same package can also reach it directly.
     */
    IUserPreferenceDao preferenceDao;
    /**
     * Shared in-memory settings object. Setters that touch it keep its fields in step with the
     * stored rows, and setTheme clears its per-theme entries.
     */
    private PttSettings cache = PttSettings.getInstance();
    /**
     * Plain Gson used to parse the JSON string lists and the alias map (blacklist, whitelist,
     * board lists, categories, search history, username aliases).
     */
    private Gson gson = new GsonBuilder().create();
    /**
     * Gson from GsonProvider, used only to serialise and parse whole UserPreference lists in
     * exportJson and importJson; keep it separate from the plain gson used for simple list values.
     */
    private Gson jsonConverter = GsonProvider.getInstance().gson;

    /**
     * The DAO must be non-null, because every storage method dereferences it; no other setup is
     * needed before the repository is used.
     */
    public UserPreferenceRepository(IUserPreferenceDao preferenceDao) {
        this.preferenceDao = preferenceDao;
    }

    // system
    @Override
    public Optional<String> getUsername() throws SQLException {
        // Returns the name saved by enableAutoLogin under owner "system". It is absent until a
        // login has been saved, and after clearAutoLogin it is present but holds an empty string.
        return getPreferenceValue("system", "username");
    }

    /**
     * The enabled and disabled flags live under two separate keys, so both can be true at once.
     * Each reads false unless the stored text equals "true" ignoring case, so a missing row counts
     * as off.
     */
    @Override
    public boolean isDuplicateLoginEnabled() throws SQLException {
        Optional<String> result = getPreferenceValue("system",
            "enableDuplicateLogin");
        return result.isPresent() && result.get().equalsIgnoreCase("true");
    }

    @Override
    public boolean isDuplicateLoginDisabled() throws SQLException {
        Optional<String> result = getPreferenceValue("system",
            "disableDuplicateLogin");
        return result.isPresent() && result.get().equalsIgnoreCase("true");
    }

    /**
     * Returns absent when no row exists, so callers can tell an unrecorded permission from an
     * explicit false; any stored text other than "true" (case-insensitive) maps to false.
     */
    @Override
    public Optional<Boolean> getWriteExternalPermission() throws SQLException {
        Optional<String> result = getPreferenceValue("system", "writeExternalPermission");

        if (result.isPresent()) {
            return Optional.of(result.get().equalsIgnoreCase("true"));
        }

        return Optional.absent();
    }

    @Override
    public Optional<Boolean> getReadExternalPermission() throws SQLException {
        Optional<String> result = getPreferenceValue("system",
            "readExternalPermission");

        if (result.isPresent()) {
            return Optional.of(result.get().equalsIgnoreCase("true"));
        }

        return Optional.absent();
    }

    /**
     * Booleans are stored as the text "true" or "false" via String.valueOf, which is the form
     * every boolean getter here compares against with equalsIgnoreCase.
     */
    @Override
    public void setWriteExternalPermission(boolean granted) throws UnsupportedEncodingException, SQLException {
        updatePreference("system", "writeExternalPermission", String.valueOf(granted));
    }

    @Override
    public void setReadExternalPermission(boolean granted) throws UnsupportedEncodingException, SQLException {
        updatePreference("system", "readExternalPermission", String.valueOf(granted));
    }

    /**
     * True only when the autoLogin flag reads "true" and the saved username equals the given one
     * exactly, including case. A missing username row compares as an empty string, so asking for
     * "u1" with no saved name returns false. A missing autoLogin row returns false without reading
     * the username.
     */
    @Override
    public boolean isAutoLoginFor(String username) throws SQLException, NoSuchPaddingException,
        UnsupportedEncodingException, IllegalBlockSizeException,
        BadPaddingException, NoSuchAlgorithmException, InvalidKeyException {

        Optional<String> autoLoginResult = getPreferenceValue("system",
            "autoLogin");

        if (autoLoginResult.isPresent()) {
            Optional<String> savedUsername = getUsername();
            return (savedUsername.or("").equals(username)) &&
                autoLoginResult.get().equalsIgnoreCase("true");
        } else {
            return false;
        }
    }

    /**
     * Checks only the flag and ignores which account was saved; use isAutoLoginFor when the
     * account matters.
     */
    @Override
    public boolean isAutoLogin() throws SQLException {
        Optional<String> result = getPreferenceValue("system",
            "autoLogin");

        return result.isPresent() && result.get().equalsIgnoreCase("true");
    }

    /**
     * The cache is updated before the database write, so if updatePreference throws, PttSettings
     * already holds the new value while the stored row keeps the old one. The loaded flag is
     * raised together with the value.
     */
    @Override
    public void setDuplicateLoginEnabled(boolean enabled) throws UnsupportedEncodingException, SQLException {
        if (!cache.duplicateLoginLoaded) cache.duplicateLoginLoaded = true;
        cache.duplicateLoginEnabled = enabled;
        updatePreference("system", "enableDuplicateLogin", String.valueOf(enabled));
    }

    /**
     * Same cache-then-write order as setDuplicateLoginEnabled, but on the separate
     * disableDuplicateLogin key and its own cache fields.
     */
    @Override
    public void setDuplicateLoginDisabled(boolean disabled) throws UnsupportedEncodingException, SQLException {
        if (!cache.duplicateDisableLoaded) cache.duplicateDisableLoaded = true;
        cache.duplicateLoginDisabled = disabled;
        updatePreference("system", "disableDuplicateLogin", String.valueOf(disabled));
    }

    /**
     * Off by default: only a stored "true" (any case) enables automatic image downloads.
     */
    @Override
    public boolean isAutoDownloadImages() throws SQLException {
        Optional<String> result = getPreferenceValue("system",
            "autoDownloadImages");

        return result.isPresent() && result.get().equalsIgnoreCase("true");
    }

    @Override
    public void setAutoDownloadImages(boolean enabled) throws UnsupportedEncodingException, SQLException {
        updatePreference("system", "autoDownloadImages", String.valueOf(enabled));
    }

    /**
     * Separate key from autoDownloadImages; the two flags are read and written independently.
     */
    @Override
    public boolean isAutoDownloadLinks() throws SQLException {
        Optional<String> result = getPreferenceValue("system",
            "autoDownloadLinks");

        return result.isPresent() && result.get().equalsIgnoreCase("true");
    }

    @Override
    public void setAutoDownloadLinks(boolean enabled) throws UnsupportedEncodingException, SQLException {
        updatePreference("system", "autoDownloadLinks", String.valueOf(enabled));
    }

    /**
     * WiFi-only variant with its own key; it defaults to false when absent and does not depend on
     * autoDownloadImages.
     */
    @Override
    public boolean isAutoDownloadImagesWhileWiFiEnabled() throws SQLException {
        Optional<String> result = getPreferenceValue("system",
            "autoDownloadImagesWhileWiFiEnabled");

        return result.isPresent() && result.get().equalsIgnoreCase("true");
    }

    @Override
    public void setAutoDownloadImagesWhileWiFiEnabled(boolean enabled) throws SQLException, UnsupportedEncodingException {
        updatePreference("system", "autoDownloadImagesWhileWiFiEnabled", String.valueOf(enabled));
    }

    /**
     * Defaults to true: a missing row enables preview, and only a stored value other than "true"
     * turns it off.
     */
    @Override
    public boolean isTopicImagePreviewEnabled() throws SQLException {
        Optional<String> result = getPreferenceValue("system",
            "previewTopicImage");

        // default preview image
        return !result.isPresent() || result.get().equalsIgnoreCase("true");
    }

    /**
     * Updates PttSettings.previewTopicImage and its loaded flag before writing, so a failed write
     * still leaves the cache changed.
     */
    @Override
    public void setTopicImagePreviewEnabled(boolean enabled) throws SQLException, UnsupportedEncodingException {
        if (!cache.previewImageLoaded) cache.previewImageLoaded = true;
        cache.previewTopicImage = enabled;
        updatePreference("system", "previewTopicImage", String.valueOf(enabled));
    }

    /**
     * Falls back to Theme.defaultTheme only when no row exists; a stored string is passed to
     * Theme.fromValue as it is.
     */
    @Override
    public Theme getTheme() throws SQLException {
        Optional<String> result = getPreferenceValue("system", "theme");

        if (result.isPresent()) {
            return Theme.fromValue(result.get());
        } else {
            return Theme.defaultTheme;
        }
    }

    /**
     * Writes first and then updates the cache, so a failed write changes none of the cache fields.
     * The cached ANSI colour set and toolbar style are cleared because both are stored per theme
     * (see getAnsiColorSet and getToolbarStyle), and the cached copies belong to the previous
     * theme.
     */
    @Override
    public void setTheme(Theme value) throws SQLException, UnsupportedEncodingException {
        updatePreference("system", "theme", value.getValue());
        cache.themeSettings = value;
        cache.ansiColorSet = null;
        cache.toolbarStyle = null;
    }

    /**
     * Maps the theme's string value to one of three keys. "white" and "pureBlack" have their own
     * keys, and every other value falls through to blackThemeAnsiColorSet. Returns the raw JSON
     * string; the caller parses it.
     */
    @Override
    public Optional<String> getAnsiColorSet(Theme theme) throws SQLException {
        switch(theme.getValue()) {
            case "white":
                return getPreferenceValue("system", "whiteThemeAnsiColorSet");

            case "pureBlack":
                return getPreferenceValue("system", "pureBlackThemeAnsiColorSet");
        }

        return getPreferenceValue("system", "blackThemeAnsiColorSet");
    }

    /**
     * Uses the same three-way key choice as getAnsiColorSet. Any Throwable from toJson or the
     * write, checked or not, is wrapped in an SQLException, and the cache is updated only after a
     * successful write. The early returns keep the white and pureBlack cases from also writing the
     * black key below.
     */
    @Override
    public void setAnsiColorSet(Theme theme, AnsiColorSetBean colorSet) throws SQLException, UnsupportedEncodingException {
        switch(theme.getValue()) {
            case "white":
                try {
                    updatePreference("system", "whiteThemeAnsiColorSet", colorSet.toJson());
                    cache.ansiColorSet = colorSet;
                } catch (Throwable ex) {
                    throw new SQLException("Can't save json value.", ex);
                }

                return;
            case "pureBlack":
                try {
                    updatePreference("system", "pureBlackThemeAnsiColorSet", colorSet.toJson());
                    cache.ansiColorSet = colorSet;
                } catch (Throwable ex) {
                    throw new SQLException("Can't save json value.", ex);
                }

                return;
        }

        try {
            updatePreference("system", "blackThemeAnsiColorSet", colorSet.toJson());
            cache.ansiColorSet = colorSet;
        } catch (Throwable ex) {
            throw new SQLException("Can't save json value.", ex);
        }
    }

    /**
     * Deletes the colour sets for all three theme keys, skipping missing rows. The cached colour
     * set in PttSettings is not touched here.
     */
    @Override
    public void removeAnsiColorSets() throws SQLException, UnsupportedEncodingException {
        deletePreferenceByName("system", "whiteThemeAnsiColorSet");
        deletePreferenceByName("system", "blackThemeAnsiColorSet");
        deletePreferenceByName("system", "pureBlackThemeAnsiColorSet");
    }

    /**
     * Same theme-to-key mapping as getAnsiColorSet: white, pureBlack, and blackThemeToolbarStyle
     * for everything else. Returns the JSON text unparsed.
     */
    @Override
    public Optional<String> getToolbarStyle(Theme theme) throws SQLException {
        switch(theme.getValue()) {
            case "white":
                return getPreferenceValue("system", "whiteThemeToolbarStyle");

            case "pureBlack":
                return getPreferenceValue("system", "pureBlackThemeToolbarStyle");
        }

        return getPreferenceValue("system", "blackThemeToolbarStyle");
    }

    /**
     * Same per-theme key choice, error wrapping and write-then-cache order as setAnsiColorSet. The
     * local gson hides the field of the same name for the whole method.
     */
    @Override
    public void setToolbarStyle(Theme theme, ToolbarStyle style) throws SQLException, UnsupportedEncodingException {
        // Toolbar styles are serialized with ToolbarStyleGsonProvider's instance, not with this
        // class's gson field.
        final Gson gson = ToolbarStyleGsonProvider.getInstance().gson;

        switch(theme.getValue()) {
            case "white":
                try {
                    updatePreference("system", "whiteThemeToolbarStyle", gson.toJson(style));
                    cache.toolbarStyle = style;
                } catch (Throwable ex) {
                    throw new SQLException("Can't save json value.", ex);
                }
                return;

            case "pureBlack":
                try {
                    updatePreference("system", "pureBlackThemeToolbarStyle", gson.toJson(style));
                    cache.toolbarStyle = style;
                } catch (Throwable ex) {
                    throw new SQLException("Can't save json value.", ex);
                }
                return;
        }

        try {
            updatePreference("system", "blackThemeToolbarStyle", gson.toJson(style));
            cache.toolbarStyle = style;
        } catch (Throwable ex) {
            throw new SQLException("Can't save json value.", ex);
        }
    }

    /**
     * Off unless stored as "true"; the setter below writes no cache field, so readers must go to
     * storage for this value.
     */
    @Override
    public boolean isInverseFlingOutDirection() throws SQLException {
        Optional<String> result = getPreferenceValue("system",
            "inverseFlingOutDirection");

        return result.isPresent() && result.get().equalsIgnoreCase("true");
    }

    @Override
    public void setInverseFlingOutDirection(boolean inverse) throws SQLException, UnsupportedEncodingException {
        updatePreference("system", "inverseFlingOutDirection", String.valueOf(inverse));
    }

    /**
     * The key is spelled "flingOuThreshold" in both this getter and setFlingOutThreshold, and the
     * two must stay identical or stored values stop being found. Returns 20 when the row is
     * missing or NumberUtils.isParsable rejects the text; for example "abc" gives 20 and "35"
     * gives 35.
     */
    @Override
    public int getFlingOutThreshold() throws SQLException {
        Optional<String> result = getPreferenceValue("system", "flingOuThreshold");

        if (result.isPresent() && NumberUtils.isParsable(result.get())) {
            return Integer.parseInt(result.get());
        } else {
            return 20;
        }
    }

    @Override
    public void setFlingOutThreshold(int value) throws SQLException, UnsupportedEncodingException {
        updatePreference("system", "flingOuThreshold", String.valueOf(value));
    }

    /**
     * Defaults to 30 when the row is missing or not parsable, using the same parsing rule as
     * getFlingOutThreshold.
     */
    @Override
    public int getXOffsetThreshold() throws SQLException {
        Optional<String> result = getPreferenceValue("system", "xOffsetThreshold");

        if (result.isPresent() && NumberUtils.isParsable(result.get())) {
            return Integer.parseInt(result.get());
        } else {
            return 30;
        }
    }

    @Override
    public void setXOffsetThreshold(int value) throws SQLException, UnsupportedEncodingException {
        updatePreference("system", "xOffsetThreshold", String.valueOf(value));
    }

    /**
     * Defaults to 25 when the row is missing or not parsable. The three gesture thresholds have
     * their own keys and no range check.
     */
    @Override
    public int getYOffsetThreshold() throws SQLException {
        Optional<String> result = getPreferenceValue("system", "yOffsetThreshold");

        if (result.isPresent() && NumberUtils.isParsable(result.get())) {
            return Integer.parseInt(result.get());
        } else {
            return 25;
        }
    }

    @Override
    public void setYOffsetThreshold(int value) throws SQLException, UnsupportedEncodingException {
        updatePreference("system", "yOffsetThreshold", String.valueOf(value));
    }

    /**
     * Trims surrounding whitespace only on read; setDefaultForwardEmail stores the text untrimmed,
     * so "  name " is saved as is and returned as "name". Returns an empty string rather than
     * absent when nothing is saved.
     */
    @Override
    public String getDefaultForwardEmailAddress() throws SQLException {
        Optional<String> result = getPreferenceValue("system", "defaultForwardEmailAddress");

        if (result.isPresent()) {
            return result.get().trim();
        }

        return "";
    }

    /**
     * Returns the JSON produced by UnPostingContentBean.toJson without parsing it.
     */
    @Override
    public Optional<String> getUnpostedArticleContent() throws SQLException {
        return getPreferenceValue("system", "unpostedArticleContent");
    }

    /**
     * A single unposted-article slot, separate from the numbered drafts under articleDraft_N. Any
     * Throwable from serialisation or the write surfaces as an SQLException.
     */
    @Override
    public void setUnpostedArticleContent(UnPostingContentBean bean) throws UnsupportedEncodingException, SQLException {
        try {
            updatePreference("system", "unpostedArticleContent", bean.toJson());
        } catch (Throwable throwable) {
            throw new SQLException("Can't save json value.", throwable);
        }
    }

    /**
     * Removes only the single unposted slot; numbered drafts are kept.
     */
    @Override
    public void removeUnpostedArticleContent() throws SQLException {
        deletePreferenceByName("system", "unpostedArticleContent");
    }

    @Override
    public Optional<String> getUnsentMailContent() throws SQLException {
        return getPreferenceValue("system", "unsentMailContent");
    }

    /**
     * The mail counterpart of setUnpostedArticleContent: one slot, JSON from the bean, and every
     * failure wrapped in an SQLException.
     */
    @Override
    public void setUnsentMailContent(UnsentMailContentBean bean) throws SQLException, UnsupportedEncodingException {
        try {
            updatePreference("system", "unsentMailContent", bean.toJson());
        } catch (Throwable throwable) {
            throw new SQLException("Can't save json value.", throwable);
        }
    }

    @Override
    public void removeUnsentMailContent() throws SQLException {
        deletePreferenceByName("system", "unsentMailContent");
    }

    // signature
    @Override
    public Optional<String> getSignature(String owner, int index) throws SQLException {
        // Signatures are stored per account under "UnsavedSignature_" plus the index; for example
        // owner "u1" with index 3 reads the row (u1, UnsavedSignature_3).
        // migrateSignaturePreferences moves system-owned rows with these names to an account.
        Optional<UserPreference> result = findPreference(owner, "UnsavedSignature_" + index);

        if (result.isPresent()) {
            return Optional.of(result.get().getValue());
        } else {
            return Optional.absent();
        }
    }

    /**
     * Writes DraftBean JSON under the same owner and name that getSignature reads. Serialisation
     * failures become an SQLException, and the index is not range-checked.
     */
    @Override
    public void setSignature(String owner, int index, DraftBean bean) throws SQLException, UnsupportedEncodingException {
        try {
            String json = bean.toJson();
            updatePreference(owner, "UnsavedSignature_" + index, json);
        } catch (Throwable throwable) {
            throw new SQLException("Can't save json value.", throwable);
        }
    }

    // article
    @Override
    public Optional<String> getArticleDraft(int index) throws SQLException {
        // Article drafts are global (owner "system"), keyed by "articleDraft_" plus the index. The
        // index is not range-checked, so any int, including a negative one, forms a key.
        Optional<UserPreference> result = findPreference("system", "articleDraft_" + index);

        if (result.isPresent()) {
            return Optional.of(result.get().getValue());
        } else {
            return Optional.absent();
        }
    }

    /**
     * Stores the bean's JSON under the same articleDraft_N key that getArticleDraft and
     * removeArticleDraft use.
     */
    @Override
    public void setArticleDraft(int index, UnPostingContentBean bean) throws SQLException, UnsupportedEncodingException {
        try {
            String json = bean.toJson();
            updatePreference("system", "articleDraft_" + index, json);
        } catch (Throwable throwable) {
            throw new SQLException("Can't save json value.", throwable);
        }
    }

    /**
     * Does nothing when no draft exists at that index.
     */
    @Override
    public void removeArticleDraft(int index) throws SQLException {
        deletePreferenceByName("system", "articleDraft_" + index);
    }

    // mail
    @Override
    public Optional<String> getMailDraft(int index) throws SQLException {
        // Mail drafts use the same indexed scheme as article drafts, with the "mailDraft_" prefix
        // under owner "system".
        Optional<UserPreference> result = findPreference("system", "mailDraft_" + index);

        if (result.isPresent()) {
            return Optional.of(result.get().getValue());
        } else {
            return Optional.absent();
        }
    }

    /**
     * Stores the bean's JSON under mailDraft_N, wrapping any failure in an SQLException.
     */
    @Override
    public void setMailDraft(int index, UnsentMailContentBean bean) throws SQLException, UnsupportedEncodingException {
        try {
            String json = bean.toJson();
            updatePreference("system", "mailDraft_" + index, json);
        } catch (Throwable throwable) {
            throw new SQLException("Can't save json value.", throwable);
        }
    }

    @Override
    public void removeMailDraft(int index) throws SQLException {
        deletePreferenceByName("system", "mailDraft_" + index);
    }

    // signature alias
    @Override
    public Optional<String> getSignatureAlias(String owner) throws SQLException {
        // The signature alias is stored under the account owner, not "system";
        // migrateSignaturePreferences moves an older system-owned alias here.
        return getPreferenceValue(owner, "SignatureAlias");
    }

    // article draft
    @Override
    public Optional<String> getArticleDraftAlias() throws SQLException {
        return getPreferenceValue("system", "articleDraftAlias");
    }

    // mail draft
    @Override
    public Optional<String> getMailDraftAlias() throws SQLException {
        return getPreferenceValue("system", "mailDraftAlias");
    }

    /**
     * The stored JSON is lower-cased before parsing, so every returned name is lowercase whatever
     * case it was saved in. It is first parsed as a JSON string array. If that throws
     * JsonSyntaxException, it is parsed through BlacklistBean and only the usernames are kept. A
     * missing row gives a new empty list.
     */
    @Override
    public List<String> getBlacklist() throws SQLException {
        Optional<String> result = getPreferenceValue("system", "blacklist");

        if (result.isPresent()) {
            String json = result.get().toLowerCase();

            try {
                Type type = new TypeToken<List<String>>() {}.getType();
                return gson.fromJson(json, type);
            } catch (JsonSyntaxException ex) {
                // fall back to the BlacklistBean format
                List<BlacklistBean> oldBlacklist = BlacklistBean.fromJson(json);
                List<String> list = new ArrayList<>();

                for (BlacklistBean item : oldBlacklist) {
                    list.add(item.getUsername());
                }

                return list;
            }
        }

        return new ArrayList<>();
    }

    /**
     * Serialises through JsonBase.toJson. Because getBlacklist lower-cases on read, the case of
     * saved names is not kept on a round trip.
     */
    @Override
    public void setBlacklist(List<String> blacklist) throws SQLException, UnsupportedEncodingException {
        updatePreference("system", "blacklist", JsonBase.toJson(blacklist));
    }

    @Override
    public void removeBlacklist() throws SQLException, UnsupportedEncodingException {
        deletePreferenceByName("system", "blacklist");
    }

    // whitelist
    @Override
    public List<String> getWhitelist() throws SQLException {
        // Lower-cases the JSON before parsing, like getBlacklist, but has no second format to try,
        // so a JsonSyntaxException from a malformed value reaches the caller.
        Optional<String> result = getPreferenceValue("system", "whitelist");

        if (result.isPresent()) {
            String json = result.get().toLowerCase();

            Type type = new TypeToken<List<String>>() {}.getType();

            return gson.fromJson(json, type);
        }

        return new ArrayList<>();
    }

    @Override
    public void setWhitelist(List<String> whitelist) throws SQLException, UnsupportedEncodingException {
        updatePreference("system", "whitelist", JsonBase.toJson(whitelist));
    }

    @Override
    public void removeWhitelist() throws SQLException, UnsupportedEncodingException {
        deletePreferenceByName("system", "whitelist");
    }

    /**
     * Stored as one comma-joined string. Splitting trims each entry and drops empty ones, so " a,
     * ,b" reads back as [a, b]; entries must therefore contain no commas to survive a round trip.
     * The list from splitToList is unmodifiable.
     */
    @Override
    public List<String> getTopicReadAid() throws SQLException {
        Optional<String> result = getPreferenceValue("system", "topicReadAid");

        if (result.isPresent()) {
            String topics = result.get();
            return Splitter.on(",").omitEmptyStrings().trimResults().splitToList(topics);
        }

        return new ArrayList<>();
    }

    /**
     * Keeps only the last 600 entries by position: with 650 entries, subList(50, 650) is stored
     * and the first 50 are dropped. The caller's list itself is not changed; the sublist is only a
     * view that gets joined.
     */
    @Override
    public void setTopicReadAid(List<String> topics) throws SQLException, UnsupportedEncodingException {
        if (topics.size() > 600) {
            topics = topics.subList(topics.size() - 600, topics.size());
        }

        updatePreference("system", "topicReadAid", Joiner.on(",").join(topics));
    }

    @Override
    public boolean isFullscreen() throws SQLException {
        Optional<String> result = getPreferenceValue("system",
            "fullscreen");

        return result.isPresent() && result.get().equalsIgnoreCase("true");
    }

    /**
     * Updates the cache before writing, like the other cached boolean setters here.
     */
    @Override
    public void setFullscreen(boolean fullscreen) throws SQLException, UnsupportedEncodingException {
        if (!cache.fullscreenLoaded) cache.fullscreenLoaded = true;
        cache.fullscreen = fullscreen;
        updatePreference("system", "fullscreen", String.valueOf(fullscreen));
    }

    /**
     * The row holds an expiry time in epoch milliseconds, written by restrictImgurClient. The
     * client counts as restricted while the current time is at or before that expiry: with expiry
     * 5000, "now" 5000 gives true and 5001 gives false. A value that StringUtils.isNumeric rejects
     * counts as restricted, and a missing row means not restricted.
     */
    @Override
    public boolean isImgurClientRestricted() throws SQLException {
        Optional<String> result = getPreferenceValue("system", "imgurClientRestriction");

        if (result.isPresent()) {
            String time = result.get();

            if (StringUtils.isNumeric(time)) {
                long expirationTime = Long.parseLong(time);
                return new Date().getTime() <= expirationTime;
            } else {
                return true;
            }
        }

        return false;
    }

    /**
     * Milliseconds left until expiry, clamped at zero: expiry 5000 and "now" 3000 gives 2000,
     * while "now" 6000 gives 0. Non-numeric or missing values give 0.
     */
    @Override
    public long getImgurClientRestrictionRemaining() throws SQLException {
        Optional<String> result = getPreferenceValue("system", "imgurClientRestriction");

        if (result.isPresent()) {
            String time = result.get();

            if (StringUtils.isNumeric(time)) {
                long expirationTime = Long.parseLong(time);
                long restrictionRemaining = expirationTime - new Date().getTime();

                if (restrictionRemaining < 0) {
                    return 0;
                } else {
                    return restrictionRemaining;
                }
            } else {
                return 0;
            }
        }

        return 0;
    }

    /**
     * 24 × 60 × 60 × 1000 = 86,400,000 ms fits in an int before it widens to long. The new expiry
     * is the current time plus one day and overwrites any earlier expiry, whether that one was
     * later or sooner.
     */
    @Override
    public void restrictImgurClient() throws SQLException, UnsupportedEncodingException {
        final long hours24ToMilliseconds = 24 * 60 * 60 * 1000;
        long expirationTime = new Date().getTime() + hours24ToMilliseconds;
        updatePreference("system", "imgurClientRestriction", String.valueOf(expirationTime));
    }

    /**
     * Same expiry rule as isImgurClientRestricted, but on its own key written by
     * restrictImgurUser.
     */
    @Override
    public boolean isImgurUserRestricted() throws SQLException {
        Optional<String> result = getPreferenceValue("system", "imgurUserRestriction");

        if (result.isPresent()) {
            String time = result.get();

            if (StringUtils.isNumeric(time)) {
                long expirationTime = Long.parseLong(time);
                return new Date().getTime() <= expirationTime;
            } else {
                return true;
            }
        }

        return false;
    }

    /**
     * Same clamped-remaining rule as getImgurClientRestrictionRemaining, on the user key.
     */
    @Override
    public long getImgurUserRestrictionRemaining() throws SQLException {
        Optional<String> result = getPreferenceValue("system", "imgurUserRestriction");

        if (result.isPresent()) {
            String time = result.get();

            if (StringUtils.isNumeric(time)) {
                long expirationTime = Long.parseLong(time);
                long restrictionRemaining = expirationTime - new Date().getTime();

                if (restrictionRemaining < 0) {
                    return 0;
                } else {
                    return restrictionRemaining;
                }
            } else {
                return 0;
            }
        }

        return 0;
    }

    /**
     * One hour is 60 × 60 × 1000 = 3,600,000 ms. The expiry is the current time plus that,
     * replacing any earlier value.
     */
    @Override
    public void restrictImgurUser() throws SQLException, UnsupportedEncodingException {
        final long hours1ToMilliseconds = 60 * 60 * 1000;
        long expirationTime = new Date().getTime() + hours1ToMilliseconds;
        updatePreference("system", "imgurUserRestriction", String.valueOf(expirationTime));
    }

    /**
     * Reading also records an upload: every call that finds a valid row stores an updated count,
     * so call this once per upload. The row decrypts, with a fixed key, to "count:windowStart".
     * Within one hour of windowStart the count goes up and windowStart is kept; for example
     * "5:1000" read at time 2000 stores "6:1000" and returns 6.
     */
    @Override
    public int getImgurUserUploadCount() throws SQLException, NoSuchPaddingException,
        UnsupportedEncodingException, IllegalBlockSizeException,
        BadPaddingException, NoSuchAlgorithmException, InvalidKeyException,
        IllegalImageurUserLimitException {

        Optional<UserPreference> result = findPreference("system", "imgurUserUploadCount");

        if (result.isPresent()) {
            final long hours1ToMilliseconds = 60 * 60 * 1000;
            String stored = result.get().getValue();
            stored = AesCrypto.decryptFromHex(stored, "YOUR_UPLOAD_COUNT_KEY", "UTF-8");
            List<String> pair = Splitter.on(":").omitEmptyStrings().trimResults().splitToList(stored);

            // A value that does not split into exactly two non-empty parts is reset to count 100
            // with a fresh window start, so it reads as already at the limit rather than at zero.
            if (pair.size() != 2) {
                setImgurUserUploadCount(100, 0, true);
                return 100;
            }

            String valueText = pair.get(0);
            String timeText = pair.get(1);

            try {
                int count = Integer.parseInt(valueText);
                long expirationTime = Long.parseLong(timeText);

                long nowTime = new Date().getTime();
                // The window has expired. With windowStart 1000, a read at 3,601,000 gives a gap
                // of 3,600,000, which is at least one hour, so the count restarts at 1 with the
                // current time as the new window start.
                if (nowTime - expirationTime >= hours1ToMilliseconds) {
                    setImgurUserUploadCount(1, 0, true);
                    return 1;
                }

                // The increment is saved with the old windowStart (needRefresh false), so the
                // window stays anchored to its first upload instead of sliding forward.
                ++count;
                setImgurUserUploadCount(count, expirationTime, false);

                // Only the returned value is capped at 100; the stored count can keep rising past
                // 100 on later calls within the same window.
                if (count >= 100) {
                    return 100;
                } else {
                    return count;
                }
            } catch (NumberFormatException ex) {
                // A parse failure in either part surfaces as IllegalImageurUserLimitException
                // carrying both texts.
                throw new IllegalImageurUserLimitException("Incorrect upload limit format. " + valueText + ", " + timeText);
            }
        } else {
            // No row yet: a window starts at the current time with count 1.
            setImgurUserUploadCount(1, 0, true);
            return 1;
        }
    }

    /**
     * Stores "count:time" encrypted to hex. When needRefresh is true the current time replaces the
     * time argument; otherwise the given time is kept, so (6, 1000, false) stores the encryption
     * of "6:1000". The key and charset must match the decrypt call in getImgurUserUploadCount.
     */
    @Override
    public void setImgurUserUploadCount(long count, long time, boolean needRefresh) throws UnsupportedEncodingException, SQLException {
        long expirationTime = needRefresh ? new Date().getTime() : time;
        String stored = AesCrypto.encryptToHex(count + ":" + expirationTime, "YOUR_UPLOAD_COUNT_KEY", "UTF-8");
        updatePreference("system", "imgurUserUploadCount", stored);
    }

    /**
     * Off unless stored as "true"; the setter writes no cache field.
     */
    @Override
    public boolean isSendNotification() throws SQLException {
        Optional<String> result = getPreferenceValue("system",
            "sendNotification");

        return result.isPresent() && result.get().equalsIgnoreCase("true");
    }

    @Override
    public void setSendNotification(boolean sendNotification) throws SQLException, UnsupportedEncodingException {
        updatePreference("system", "sendNotification", String.valueOf(sendNotification));
    }

    @Override
    public boolean isSolidToolbar() throws SQLException {
        Optional<String> result = getPreferenceValue("system",
            "solidToolbar");

        return result.isPresent() && result.get().equalsIgnoreCase("true");
    }

    /**
     * Updates the cached solidToolbar value and its loaded flag before the write.
     */
    @Override
    public void setSolidToolbar(boolean solidity) throws SQLException, UnsupportedEncodingException {
        if (!cache.solidToolbarLoaded) cache.solidToolbarLoaded = true;
        cache.solidToolbar = solidity;
        updatePreference("system", "solidToolbar", String.valueOf(solidity));
    }

    /**
     * Defaults to 17.0 when missing or unparsable. Floats are stored through String.valueOf, so
     * 17.5 is saved as "17.5" and read back with Float.parseFloat.
     */
    @Override
    public float getListItemTextSize() throws SQLException {
        Optional<String> result = getPreferenceValue("system", "listItemTextSize");

        if (result.isPresent() && NumberUtils.isParsable(result.get())) {
            return Float.parseFloat(result.get());
        } else {
            return 17.0f;
        }
    }

    /**
     * The cache field is miscTextSize, not named after the stored key. Each of the four text-size
     * setters pairs its key with a differently named cache field: mobi goes to titleTextSize,
     * portrait to bodyTextSize, landscape to descTextSize.
     */
    @Override
    public void setListItemTextSize(float sp) throws SQLException, UnsupportedEncodingException {
        cache.miscTextSize = sp;
        updatePreference("system", "listItemTextSize", String.valueOf(sp));
    }

    /**
     * Off unless stored as "true"; the setter below also raises the cache's inverseLoaded flag.
     */
    @Override
    public boolean isInverseArticles() throws SQLException {
        Optional<String> result = getPreferenceValue("system", "inverseArticles");
        return result.isPresent() && result.get().equalsIgnoreCase("true");
    }

    @Override
    public void setInverseArticles(boolean inverse) throws SQLException, UnsupportedEncodingException {
        if (!cache.inverseLoaded) cache.inverseLoaded = true;
        cache.inverseArticles = inverse;
        updatePreference("system", "inverseArticles", String.valueOf(inverse));
    }

    @Override
    public boolean isSkipAlwaysTop() throws SQLException {
        Optional<String> result = getPreferenceValue("system", "skipAlwaysTop");
        return result.isPresent() && result.get().equalsIgnoreCase("true");
    }

    @Override
    public void setSkipAlwaysTop(boolean skip) throws SQLException, UnsupportedEncodingException {
        updatePreference("system", "skipAlwaysTop", String.valueOf(skip));
    }

    /**
     * Defaults to 17.0 when missing or not parsable.
     */
    @Override
    public float getMobiTextSize() throws SQLException {
        Optional<String> result = getPreferenceValue("system", "mobiTextSize");

        if (result.isPresent() && NumberUtils.isParsable(result.get())) {
            return Float.parseFloat(result.get());
        } else {
            return 17.0f;
        }
    }

    @Override
    public void setMobiTextSize(float sp) throws SQLException, UnsupportedEncodingException {
        cache.titleTextSize = sp;
        updatePreference("system", "mobiTextSize", String.valueOf(sp));
    }

    /**
     * Defaults to 8.9 when missing or not parsable, a smaller default than the landscape size.
     */
    @Override
    public float getAnsiPortraitTextSize() throws SQLException {
        Optional<String> result = getPreferenceValue("system", "ansiPortraitTextSize");

        if (result.isPresent() && NumberUtils.isParsable(result.get())) {
            return Float.parseFloat(result.get());
        } else {
            return 8.9f;
        }
    }

    @Override
    public void setAnsiPortraitTextSize(float sp) throws SQLException, UnsupportedEncodingException {
        cache.bodyTextSize = sp;
        updatePreference("system", "ansiPortraitTextSize", String.valueOf(sp));
    }

    /**
     * Defaults to 14.0 when missing or not parsable.
     */
    @Override
    public float getAnsiLandscapeTextSize() throws SQLException {
        Optional<String> result = getPreferenceValue("system", "ansiLandscapeTextSize");

        if (result.isPresent() && NumberUtils.isParsable(result.get())) {
            return Float.parseFloat(result.get());
        } else {
            return 14.0f;
        }
    }

    @Override
    public void setAnsiLandscapeTextSize(float sp) throws SQLException, UnsupportedEncodingException {
        cache.descTextSize = sp;
        updatePreference("system", "ansiLandscapeTextSize", String.valueOf(sp));
    }

    /**
     * Returns the stored typeface name as is, or an empty string when none is saved;
     * setAnsiTypeface writes no cache field.
     */
    @Override
    public String getAnsiTypeface() throws SQLException {
        Optional<String> result = getPreferenceValue("system", "ansiTypeface");

        if (result.isPresent()) {
            return result.get();
        }

        return "";
    }

    @Override
    public boolean isKeepAnsiMode() throws SQLException {
        Optional<String> result = getPreferenceValue("system", "keepAnsiMode");
        return result.isPresent() && result.get().equalsIgnoreCase("true");
    }

    @Override
    public void setKeepAnsiMode(boolean keep) throws SQLException, UnsupportedEncodingException {
        updatePreference("system", "keepAnsiMode", String.valueOf(keep));
    }

    @Override
    public boolean isGroupByRecord() throws SQLException {
        Optional<String> result = getPreferenceValue("system", "groupByRecord");
        return result.isPresent() && result.get().equalsIgnoreCase("true");
    }

    @Override
    public void setGroupByRecord(boolean enabled) throws SQLException, UnsupportedEncodingException {
        updatePreference("system", "groupByRecord", String.valueOf(enabled));
    }

    /**
     * This flag reads inverted: setFirstLaunchEditorDone stores "true", and this returns true when
     * the row is missing or holds anything else. So a first launch is reported until the done
     * marker is written.
     */
    @Override
    public boolean isFirstLaunchEditor() throws SQLException {
        Optional<String> result = getPreferenceValue("system", "firstLaunchEditor");
        return !result.isPresent() || !result.get().equalsIgnoreCase("true");
    }

    /**
     * sub selects the sub-button key, otherwise the main-button key. The result is an empty string
     * when unset. Each button getter here reads the same pair of keys that its matching setter
     * further down writes.
     */
    @Override
    public String getFavFragmentButton(boolean sub) throws SQLException {
        Optional<String> result = getPreferenceValue("system", sub ? "favFragmentSubButton" : "favFragmentMainButton");
        return result.isPresent() ? result.get() : "";
    }

    @Override
    public String getHotFragmentButton(boolean sub) throws SQLException {
        Optional<String> result = getPreferenceValue("system", sub ? "hotFragmentSubButton" : "hotFragmentMainButton");
        return result.isPresent() ? result.get() : "";
    }

    @Override
    public String getCateFragmentButton(boolean sub) throws SQLException {
        Optional<String> result = getPreferenceValue("system", sub ? "cateFragmentSubButton" : "cateFragmentMainButton");
        return result.isPresent() ? result.get() : "";
    }

    @Override
    public String getRecFragmentButton(boolean sub) throws SQLException {
        Optional<String> result = getPreferenceValue("system", sub ? "recFragmentSubButton" : "recFragmentMainButton");
        return result.isPresent() ? result.get() : "";
    }

    @Override
    public String getTopFragmentButton(boolean sub) throws SQLException {
        Optional<String> result = getPreferenceValue("system", sub ? "topFragmentSubButton" : "topFragmentMainButton");
        return result.isPresent() ? result.get() : "";
    }

    @Override
    public String getMailFragmentButton(boolean sub) throws SQLException {
        Optional<String> result = getPreferenceValue("system", sub ? "mailFragmentSubButton" : "mailFragmentMainButton");
        return result.isPresent() ? result.get() : "";
    }

    @Override
    public String getArticlesFragmentButton(boolean sub) throws SQLException {
        Optional<String> result = getPreferenceValue("system", sub ? "articlesFragmentSubButton" : "articlesFragmentMainButton");
        return result.isPresent() ? result.get() : "";
    }

    @Override
    public String getArticleContentButton(boolean sub) throws SQLException {
        Optional<String> result = getPreferenceValue("system", sub ? "articleContentSubButton" : "articleContentMainButton");
        return result.isPresent() ? result.get() : "";
    }

    @Override
    public String getMailContentButton(boolean sub) throws SQLException {
        Optional<String> result = getPreferenceValue("system", sub ? "mailContentSubButton" : "mailContentMainButton");
        return result.isPresent() ? result.get() : "";
    }

    @Override
    public String getArchiveContentButton(boolean sub) throws SQLException {
        Optional<String> result = getPreferenceValue("system", sub ? "archiveContentSubButton" : "archiveContentMainButton");
        return result.isPresent() ? result.get() : "";
    }

    @Override
    public String getArchiveButton(boolean sub) throws SQLException {
        Optional<String> result = getPreferenceValue("system", sub ? "archiveSubButton" : "archiveMainButton");
        return result.isPresent() ? result.get() : "";
    }

    /**
     * The sub key is "HotTopicSubButton" with a capital H, while the main key starts in lowercase.
     * setHotTopicButton uses the identical spellings, so any change must be made in both places.
     */
    @Override
    public String getHotTopicButton(boolean sub) throws SQLException {
        Optional<String> result = getPreferenceValue("system", sub ? "HotTopicSubButton" : "hotTopicMainButton");
        return result.isPresent() ? result.get() : "";
    }

    @Override
    public String getSubsTopicButton(boolean sub) throws SQLException {
        Optional<String> result = getPreferenceValue("system", sub ? "subsTopicSubButton" : "subsTopicMainButton");
        return result.isPresent() ? result.get() : "";
    }

    @Override
    public String getNewTopicButton(boolean sub) throws SQLException {
        Optional<String> result = getPreferenceValue("system", sub ? "newTopicSubButton" : "newTopicMainButton");
        return result.isPresent() ? result.get() : "";
    }

    @Override
    public String getPeopleButton(boolean sub) throws SQLException {
        Optional<String> result = getPreferenceValue("system", sub ? "peopleSubButton" : "peopleMainButton");
        return result.isPresent() ? result.get() : "";
    }

    /**
     * Defaults to 0 when missing or unparsable. No upper bound is checked here, so callers that
     * index a host list must check the range themselves.
     */
    @Override
    public int getConnectionHostIndex() throws SQLException {
        Optional<String> result = getPreferenceValue("system", "connectionHostIndex");
        return result.isPresent() && NumberUtils.isParsable(result.get()) ? Integer.parseInt(result.get()) : 0;
    }

    /**
     * Caches the index as sshConnectionHostIndex together with its loaded flag, before the write.
     */
    @Override
    public void setConnectionHostIndex(int index) throws SQLException, UnsupportedEncodingException {
        if (!cache.sshHostIndexLoaded) cache.sshHostIndexLoaded = true;
        cache.sshConnectionHostIndex = index;
        updatePreference("system", "connectionHostIndex", String.valueOf(index));
    }

    @Override
    public String getMainViewPagerHomeTag() throws SQLException {
        Optional<String> result = getPreferenceValue("system", "mainViewPagerHomeTag");
        return result.isPresent() ? result.get() : "";
    }

    /**
     * Caches the title before writing; a null title reaches updatePreference unchanged.
     */
    @Override
    public void setMainViewPagerHomeTag(String title) throws SQLException, UnsupportedEncodingException {
        cache.mainViewPagerHomeTag = title;
        updatePreference("system", "mainViewPagerHomeTag", title);
    }

    /**
     * Uses the key "useForegroundService2", which the setter below also uses; both must change
     * together.
     */
    @Override
    public boolean isUseForegroundService() throws SQLException {
        Optional<String> result = getPreferenceValue("system", "useForegroundService2");
        return result.isPresent() && result.get().equalsIgnoreCase("true");
    }

    @Override
    public void setUseForegroundService(boolean use) throws SQLException, UnsupportedEncodingException {
        if (!cache.foregroundLoaded) cache.foregroundLoaded = true;
        cache.useForegroundService = use;
        updatePreference("system", "useForegroundService2", String.valueOf(use));
    }

    /**
     * Off unless stored as "true".
     */
    @Override
    public boolean isDoNotKeepConnection() throws SQLException {
        Optional<String> result = getPreferenceValue("system", "doNotKeepConnection");
        return result.isPresent() && result.get().equalsIgnoreCase("true");
    }

    /**
     * The parameter is named keep, but the value stored and cached is the doNotKeepConnection flag
     * itself, so passing true means connections are not kept.
     */
    @Override
    public void setDoNotKeepConnection(boolean keep) throws SQLException, UnsupportedEncodingException {
        if (!cache.keepConnectionLoaded) cache.keepConnectionLoaded = true;
        cache.doNotKeepConnection = keep;
        updatePreference("system", "doNotKeepConnection", String.valueOf(keep));
    }

    @Override
    public boolean isDoNotKeepSearchArticleKeywords() throws SQLException {
        Optional<String> result = getPreferenceValue("system", "doNotKeepSearchArticleKeywords");
        return result.isPresent() && result.get().equalsIgnoreCase("true");
    }

    @Override
    public void setDoNotKeepSearchArticleKeywords(boolean keep) throws SQLException, UnsupportedEncodingException {
        updatePreference("system", "doNotKeepSearchArticleKeywords", String.valueOf(keep));
    }

    @Override
    public boolean isUserInverseCFAM() throws SQLException {
        Optional<String> result = getPreferenceValue("system", "userInverseCFAM");
        return result.isPresent() && result.get().equalsIgnoreCase("true");
    }

    @Override
    public void setUserInverseCFAM(boolean inverse) throws SQLException, UnsupportedEncodingException {
        updatePreference("system", "userInverseCFAM", String.valueOf(inverse));
    }

    /**
     * Defaults to 100 when missing or unparsable; the stored value is a percentage.
     */
    @Override
    public int getMainButtonTransparency() throws SQLException {
        Optional<String> result = getPreferenceValue("system", "mainButtonTransparency");
        return result.isPresent() && NumberUtils.isParsable(result.get()) ? Integer.parseInt(result.get()) : 100;
    }

    /**
     * Caches both the percentage and a fraction from 0 to 1: 80 gives mainButtonAlphaPercent 80
     * and mainButtonAlpha 0.8f. Dividing by 100.0f stops integer division from truncating the
     * fraction. The value is not range-checked.
     */
    @Override
    public void setMainButtonTransparency(int transparency) throws SQLException, UnsupportedEncodingException {
        if (!cache.alphaLoaded) cache.alphaLoaded = true;
        cache.mainButtonAlphaPercent = transparency;
        cache.mainButtonAlpha = transparency / 100.0f;
        updatePreference("system", "mainButtonTransparency", String.valueOf(transparency));
    }

    /**
     * Defaults to true when no row exists.
     */
    @Override
    public boolean isSmallPushIcon() throws SQLException {
        Optional<String> result = getPreferenceValue("system", "smallPushIcon");
        return !result.isPresent() || result.get().equalsIgnoreCase("true");
    }

    @Override
    public void setSmallPushIcon(boolean small) throws SQLException, UnsupportedEncodingException {
        if (!cache.smallPushIconLoaded) cache.smallPushIconLoaded = true;
        cache.smallPushIcon = small;
        updatePreference("system", "smallPushIcon", String.valueOf(small));
    }

    /**
     * Defaults to true when no row exists; the setter writes no cache field.
     */
    @Override
    public boolean isLoadMoreEnabled() throws SQLException {
        Optional<String> result = getPreferenceValue("system", "enableLoadMore");
        return !result.isPresent() || result.get().equalsIgnoreCase("true");
    }

    @Override
    public void setLoadMoreEnabled(boolean enable) throws SQLException, UnsupportedEncodingException {
        updatePreference("system", "enableLoadMore", String.valueOf(enable));
    }

    /**
     * Defaults to "date" when unset; any stored text is returned unchecked.
     */
    @Override
    public String getTopOrdering() throws SQLException {
        Optional<String> result = getPreferenceValue("system", "topOrdering");
        return result.isPresent() ? result.get() : "date";
    }

    /**
     * Defaults to "0" when unset.
     */
    @Override
    public String getBreakingNews() throws SQLException {
        Optional<String> result = getPreferenceValue("system", "breakingNews");
        return result.isPresent() ? result.get() : "0";
    }

    /**
     * Writes first and then passes the id to the cache through setBreakingNewsState, so a failed
     * write leaves the cache untouched.
     */
    @Override
    public void setBreakingNews(String newsId) throws SQLException, UnsupportedEncodingException {
        updatePreference("system", "breakingNews", newsId);
        cache.setBreakingNewsState(newsId);
    }

    /**
     * has encryption
     */
    @Override
    public PiCoinBean getPiCoin() throws SQLException, NoSuchPaddingException,
        UnsupportedEncodingException, IllegalBlockSizeException,
        BadPaddingException, NoSuchAlgorithmException, InvalidKeyException,
        IllegalPiCoinException {

        // Storage has two layers. The row decrypts, with a fixed key, to four colon-separated
        // parts, coinsHex:writeTime:launchTimeHex:innerKey, as built by setPiCoin. The coin count
        // and launch time are then each decrypted with the inner key from the fourth part. Each
        // failing stage raises IllegalPiCoinException with its own code from 0 to 3.
        Optional<UserPreference> result = findPreference("system", "piCoins");

        if (result.isPresent()) {
            UserPreference userPref = result.get();
            // Last-update time of the row as the DAO recorded it, in milliseconds, used in the
            // checks and messages below.
            long realTime = userPref.getLastUpdateDate().getTime();

            String stored = userPref.getValue();
            stored = AesCrypto.decryptFromHex(stored, "YOUR_PI_COIN_KEY", "UTF-8");
            List<String> pair = Splitter.on(":").omitEmptyStrings().trimResults().splitToList(stored);

            // Exactly four parts are required. Splitter drops empty parts, so "a::b:c" gives three
            // parts and fails here with code 0.
            if (pair.size() != 4) {
                throw new IllegalPiCoinException("Trying to cheat on Pi huh? code:0, " + stored + ", original = " + userPref.getValue());
            }

            String key = pair.get(3);
            String coinsText = pair.get(0);
            String launchTimeTxt = pair.get(2);

            long timeA = 0;

            // The write time in the second part must parse as a long; otherwise code 1 is raised.
            try {
                timeA = Long.parseLong(pair.get(1));
            } catch (NumberFormatException ex) {
                throw new IllegalPiCoinException("Trying to cheat on Pi huh? code:1, " + realTime + ", original = " + userPref.getValue());
            }

            if (Math.abs(timeA - realTime) % 3600 > 10000) {
                throw new IllegalPiCoinException("Trying to cheat on Pi huh? code:2, " + realTime + ", original = " + userPref.getValue());
            }

            String coins = "", launchTime = "";

            // Code 3 covers both inner values: a number-format failure in either the coin count or
            // the launch time lands here.
            try {
                coins = AesCrypto.decryptFromHex(coinsText, key, "UTF-8");
                launchTime = AesCrypto.decryptFromHex(launchTimeTxt, key, "UTF-8");

                return PiCoinBean.Builder.aPiCoinBean()
                    .withCoins(Integer.parseInt(coins))
                    .withLaunchTime(Long.parseLong(launchTime))
                    .build();

            } catch (NumberFormatException ex) {
                throw new IllegalPiCoinException("Trying to cheat on Pi huh? code:3, " + coins + ", " + launchTime + ", original = " + userPref.getValue());
            }
        }

        // No row: returns a bean from the builder with no fields set.
        return PiCoinBean.Builder.aPiCoinBean().build();
    }

    /**
     * has encryption
     */
    @Override
    public void setPiCoin(PiCoinBean bean) throws SQLException, UnsupportedEncodingException {
        // Caps coins at 300 by changing the bean that was passed in, so the caller sees the capped
        // value after the call; 350 becomes 300 both in the bean and in storage.
        if (bean.getCoins() > 300) {
            bean.setCoins(300);
        }

        // A new inner key is generated on every write and encrypts the coin count and launch time
        // separately. That key is kept as the fourth part of the outer payload, which is then
        // encrypted as a whole with the fixed outer key.
        String key = AesCrypto.generateKey();
        String coinsEncrypt = AesCrypto.encryptToHex(String.valueOf(bean.getCoins()), key, "UTF-8");
        String launchTimeEncrypt = AesCrypto.encryptToHex(String.valueOf(bean.getLaunchTime()), key, "UTF-8");

        // The part order must match getPiCoin's reads: coins first, then the write time in
        // milliseconds, then the launch time, then the key.
        String stored = coinsEncrypt + ":" + new Date().getTime() + ":" + launchTimeEncrypt + ":" + key;
        stored = AesCrypto.encryptToHex(stored, "YOUR_PI_COIN_KEY", "UTF-8");

        updatePreference("system", "piCoins", stored);
    }

    /**
     * Off unless stored as "true".
     */
    @Override
    public boolean isPiMode() throws SQLException {
        Optional<String> result = getPreferenceValue("system", "piMode");
        return result.isPresent() && result.get().equalsIgnoreCase("true");
    }

    @Override
    public void setPiMode(boolean piMode) throws SQLException, UnsupportedEncodingException {
        updatePreference("system", "piMode", String.valueOf(piMode));
    }

    @Override
    public boolean isTopBannerAds() throws SQLException {
        Optional<String> result = getPreferenceValue("system", "topBannerAds");
        return result.isPresent() && result.get().equalsIgnoreCase("true");
    }

    /**
     * Writes first and then updates the cache through setTopBannerAds, so a failed write leaves
     * the cache unchanged.
     */
    @Override
    public void setTopBannerAds(boolean topBannerAds) throws SQLException, UnsupportedEncodingException {
        updatePreference("system", "topBannerAds", String.valueOf(topBannerAds));
        cache.setTopBannerAds(topBannerAds);
    }

    @Override
    public boolean isUseNativeAds() throws SQLException {
        Optional<String> result = getPreferenceValue("system", "useNativeAds");
        return result.isPresent() && result.get().equalsIgnoreCase("true");
    }

    /**
     * Same write-then-cache order as setTopBannerAds.
     */
    @Override
    public void setUseNativeAds(boolean useNativeAds) throws SQLException, UnsupportedEncodingException {
        updatePreference("system", "useNativeAds", String.valueOf(useNativeAds));
        cache.setUseNativeAd(useNativeAds);
    }

    @Override
    public boolean isUseSmallNativeAds() throws SQLException {
        Optional<String> result = getPreferenceValue("system", "useSmallNativeAds");
        return result.isPresent() && result.get().equalsIgnoreCase("true");
    }

    @Override
    public void setUseSmallNativeAds(boolean useSmallNativeAds) throws SQLException, UnsupportedEncodingException {
        updatePreference("system", "useSmallNativeAds", String.valueOf(useSmallNativeAds));
        cache.setUseSmallNativeAd(useSmallNativeAds);
    }

    @Override
    public boolean isUseCustomTab() throws SQLException {
        Optional<String> result = getPreferenceValue("system", "useCustomTab");
        return result.isPresent() && result.get().equalsIgnoreCase("true");
    }

    /**
     * Unlike the ad setters just above, this updates the cache before the write.
     */
    @Override
    public void setUseCustomTab(boolean useCustomTab) throws SQLException, UnsupportedEncodingException {
        cache.setUseCustomTab(useCustomTab);
        updatePreference("system", "useCustomTab", String.valueOf(useCustomTab));
    }

    /**
     * Returns Protocol.defaultProtocol only when no row exists; stored text goes to
     * Protocol.fromValue unchanged.
     */
    @Override
    public Protocol getUseProtocol() throws SQLException {
        Optional<String> result = getPreferenceValue("system", "useProtocol");

        if (result.isPresent()) {
            return Protocol.fromValue(result.get());
        } else {
            return Protocol.defaultProtocol;
        }
    }

    @Override
    public void setUseProtocol(Protocol protocol) throws SQLException, UnsupportedEncodingException {
        updatePreference("system", "useProtocol", protocol.getValue());
    }

    /**
     * Returns HttpLibrary.defaultLibrary only when no row exists; stored text goes to
     * HttpLibrary.fromValue.
     */
    @Override
    public HttpLibrary getImageDownloadClient() throws SQLException {
        Optional<String> result = getPreferenceValue("system", "imageDownloadClient");

        if (result.isPresent()) {
            return HttpLibrary.fromValue(result.get());
        } else {
            return HttpLibrary.defaultLibrary;
        }
    }

    @Override
    public void setImageDownloadClient(HttpLibrary httpLibrary) throws SQLException, UnsupportedEncodingException {
        updatePreference("system", "imageDownloadClient", httpLibrary.getValue());
    }

    @Override
    public boolean isKeywordsFilterIncludeCategory() throws SQLException {
        Optional<String> result = getPreferenceValue("system", "keywordsFilterIncludeCategory");
        return result.isPresent() && result.get().equalsIgnoreCase("true");
    }

    /**
     * Writes first and caches afterwards, so a failed write leaves the cached flag unchanged.
     */
    @Override
    public void setKeywordsFilterIncludeCategory(boolean include) throws SQLException, UnsupportedEncodingException {
        updatePreference("system", "keywordsFilterIncludeCategory", String.valueOf(include));
        if (!cache.keywordsFilterLoaded) cache.keywordsFilterLoaded = true;
        cache.keywordsFilterIncludeCategory = include;
    }

    @Override
    public boolean isLeftHandCfam() throws SQLException {
        Optional<String> result = getPreferenceValue("system", "leftHandCfam");
        return result.isPresent() && result.get().equalsIgnoreCase("true");
    }

    @Override
    public void setLeftHandCfam(boolean left) throws SQLException, UnsupportedEncodingException {
        updatePreference("system", "leftHandCfam", String.valueOf(left));
    }

    @Override
    public boolean isMainMenuAlignRight() throws SQLException {
        Optional<String> result = getPreferenceValue("system", "mainMenuAlignRight");
        return result.isPresent() && result.get().equalsIgnoreCase("true");
    }

    @Override
    public void setMainMenuAlignRight(boolean right) throws SQLException, UnsupportedEncodingException {
        updatePreference("system", "mainMenuAlignRight", String.valueOf(right));
    }

    @Override
    public boolean isScreenOrientationPortrait() throws SQLException {
        Optional<String> result = getPreferenceValue("system", "screenOrientationPortrait");
        return result.isPresent() && result.get().equalsIgnoreCase("true");
    }

    @Override
    public void setScreenOrientationPortrait(boolean portrait) throws SQLException, UnsupportedEncodingException {
        updatePreference("system", "screenOrientationPortrait", String.valueOf(portrait));
    }

    @Override
    public boolean isScreenOrientationLandscape() throws SQLException {
        Optional<String> result = getPreferenceValue("system", "screenOrientationLandscape");
        return result.isPresent() && result.get().equalsIgnoreCase("true");
    }

    @Override
    public void setScreenOrientationLandscape(boolean landscape) throws SQLException, UnsupportedEncodingException {
        updatePreference("system", "screenOrientationLandscape", String.valueOf(landscape));
    }

    @Override
    public boolean isToolBarUsed() throws SQLException {
        Optional<String> result = getPreferenceValue("system", "useToolBar");
        return result.isPresent() && result.get().equalsIgnoreCase("true");
    }

    @Override
    public void setToolBarUsed(boolean toolBar) throws SQLException, UnsupportedEncodingException {
        updatePreference("system", "useToolBar", String.valueOf(toolBar));
    }

    @Override
    public boolean isSkipArticleLog() throws SQLException {
        Optional<String> result = getPreferenceValue("system", "skipArticleLog");
        return result.isPresent() && result.get().equalsIgnoreCase("true");
    }

    @Override
    public void setSkipArticleLog(boolean skip) throws SQLException, UnsupportedEncodingException {
        updatePreference("system", "skipArticleLog", String.valueOf(skip));
    }

    @Override
    public boolean isUseDomainNameOnly() throws SQLException {
        Optional<String> result = getPreferenceValue("system", "useDomainNameOnly");
        return result.isPresent() && result.get().equalsIgnoreCase("true");
    }

    /**
     * Caches the flag and its loaded marker before writing.
     */
    @Override
    public void setUseDomainNameOnly(boolean useDomainNameOnly) throws SQLException, UnsupportedEncodingException {
        if (!cache.domainNameLoaded) cache.domainNameLoaded = true;
        cache.useDomainNameOnly = useDomainNameOnly;
        updatePreference("system", "useDomainNameOnly", String.valueOf(useDomainNameOnly));
    }

    @Override
    public boolean isDisconnectByNetworkState() throws SQLException {
        Optional<String> result = getPreferenceValue("system", "disconnectByNetworkState");
        return result.isPresent() && result.get().equalsIgnoreCase("true");
    }

    /**
     * Updates the cache through its setter before the write.
     */
    @Override
    public void setDisconnectByNetworkState(boolean enabled) throws SQLException, UnsupportedEncodingException {
        cache.setDisconnectByNetworkState(enabled);
        updatePreference("system", "disconnectByNetworkState", String.valueOf(enabled));
    }

    @Override
    public boolean isMergePush() throws SQLException {
        Optional<String> result = getPreferenceValue("system", "mergePush");
        return result.isPresent() && result.get().equalsIgnoreCase("true");
    }

    @Override
    public void setMergePush(boolean merge) throws SQLException, UnsupportedEncodingException {
        updatePreference("system", "mergePush", String.valueOf(merge));
    }

    /**
     * Defaults to true when no row exists, as do the new-topic and up-to-date-topic flags below.
     */
    @Override
    public boolean isSubsTopicDistributed() throws SQLException {
        Optional<String> result = getPreferenceValue("system", "subsTopicDistributed");
        return !result.isPresent() || result.get().equalsIgnoreCase("true");
    }

    @Override
    public void setSubsTopicDistributed(boolean distributed) throws SQLException, UnsupportedEncodingException {
        updatePreference("system", "subsTopicDistributed", String.valueOf(distributed));
    }

    @Override
    public boolean isNewTopicEnabled() throws SQLException {
        Optional<String> result = getPreferenceValue("system", "newTopicEnabled");
        return !result.isPresent() || result.get().equalsIgnoreCase("true");
    }

    @Override
    public void setNewTopicEnabled(boolean enabled) throws SQLException, UnsupportedEncodingException {
        updatePreference("system", "newTopicEnabled", String.valueOf(enabled));
    }

    @Override
    public boolean isUpToDateTopicEnabled() throws SQLException {
        Optional<String> result = getPreferenceValue("system", "upToDateTopicEnabled");
        return !result.isPresent() || result.get().equalsIgnoreCase("true");
    }

    @Override
    public void setUpToDateTopicEnabled(boolean enabled) throws SQLException, UnsupportedEncodingException {
        updatePreference("system", "upToDateTopicEnabled", String.valueOf(enabled));
    }

    @Override
    public boolean isShowAccountListButton() throws SQLException {
        Optional<String> result = getPreferenceValue("system", "showAccountListButton");
        return result.isPresent() && result.get().equalsIgnoreCase("true");
    }

    @Override
    public void setShowAccountListButton(boolean show) throws SQLException, UnsupportedEncodingException {
        updatePreference("system", "showAccountListButton", String.valueOf(show));
    }

    /**
     * The key is matched as written, suffix included; a different key starts from a missing row,
     * which reads as true.
     */
    @Override
    public boolean isShowPiTTTerms() throws SQLException {
        Optional<String> result = getPreferenceValue("system", "showPiTTTerms20160724");
        return !result.isPresent() || result.get().equalsIgnoreCase("true");
    }

    /**
     * Only ever stores "false": no method here writes "true" back to this key, so once hidden, the
     * terms stay hidden unless the row is deleted.
     */
    @Override
    public void setPiTTTermsHidden() throws SQLException, UnsupportedEncodingException {
        if (!cache.showPittTermsLoaded) cache.showPittTermsLoaded = true;
        cache.showPittTerms = false;
        updatePreference("system", "showPiTTTerms20160724", "false");
    }

    /**
     * Defaults to true when no row exists; unlike the other terms flag, this one has a setter that
     * can store either value.
     */
    @Override
    public boolean isShowDonateTerms() throws SQLException {
        Optional<String> result = getPreferenceValue("system", "showDonateTerms20160724");
        return !result.isPresent() || result.get().equalsIgnoreCase("true");
    }

    @Override
    public void setShowDonateTerms(boolean show) throws SQLException, UnsupportedEncodingException {
        updatePreference("system", "showDonateTerms20160724", String.valueOf(show));
    }

    @Override
    public boolean isPauseNotification() throws SQLException {
        Optional<String> result = getPreferenceValue("system", "pauseNotification");
        return result.isPresent() && result.get().equalsIgnoreCase("true");
    }

    @Override
    public void setPauseNotification(boolean pause) throws SQLException, UnsupportedEncodingException {
        updatePreference("system", "pauseNotification", String.valueOf(pause));
    }

    /**
     * Ring is off by default, while vibrate and LED below default to on when no row exists.
     */
    @Override
    public boolean isRingNotification() throws SQLException {
        Optional<String> result = getPreferenceValue("system", "ringNotification");
        return result.isPresent() && result.get().equalsIgnoreCase("true");
    }

    @Override
    public void setRingNotification(boolean ring) throws SQLException, UnsupportedEncodingException {
        updatePreference("system", "ringNotification", String.valueOf(ring));
    }

    @Override
    public boolean isVibrateNotification() throws SQLException {
        Optional<String> result = getPreferenceValue("system", "vibrateNotification");
        return !result.isPresent() || result.get().equalsIgnoreCase("true");
    }

    @Override
    public void setVibrateNotification(boolean vibrate) throws SQLException, UnsupportedEncodingException {
        updatePreference("system", "vibrateNotification", String.valueOf(vibrate));
    }

    @Override
    public boolean isLedNotification() throws SQLException {
        Optional<String> result = getPreferenceValue("system", "ledNotification");
        return !result.isPresent() || result.get().equalsIgnoreCase("true");
    }

    @Override
    public void setLedNotification(boolean active) throws SQLException, UnsupportedEncodingException {
        updatePreference("system", "ledNotification", String.valueOf(active));
    }

    /**
     * Defaults to true when no row exists. The setter writes first and then caches.
     */
    @Override
    public boolean isTagUserNotificationEnabled() throws SQLException {
        Optional<String> result = getPreferenceValue("system", "enableTagUserNotification");
        return !result.isPresent() || result.get().equalsIgnoreCase("true");
    }

    @Override
    public void setTagUserNotificationEnabled(boolean enabled) throws SQLException, UnsupportedEncodingException {
        updatePreference("system", "enableTagUserNotification", String.valueOf(enabled));
        if (!cache.tagUserNotifyLoaded) cache.tagUserNotifyLoaded = true;
        cache.tagUserNotifyEnabled = enabled;
    }

    /**
     * Defaults to true when no row exists, with the same write-then-cache setter as the tag-user
     * flag.
     */
    @Override
    public boolean isMailUserNotificationEnabled() throws SQLException {
        Optional<String> result = getPreferenceValue("system", "enableMailUserNotification");
        return !result.isPresent() || result.get().equalsIgnoreCase("true");
    }

    @Override
    public void setMailUserNotificationEnabled(boolean enabled) throws SQLException, UnsupportedEncodingException {
        updatePreference("system", "enableMailUserNotification", String.valueOf(enabled));
        if (!cache.mailUserNotifyLoaded) cache.mailUserNotifyLoaded = true;
        cache.mailUserNotifyEnabled = enabled;
    }

    // watermark
    @Override
    public boolean isWatermarkEnabled() throws SQLException {
        Optional<String> result = getPreferenceValue("system", "enableWatermark");
        return result.isPresent() && result.get().equalsIgnoreCase("true");
    }

    /**
     * Caches the flag as enableWatermark, with its loaded marker, before the write.
     */
    @Override
    public void setWatermarkEnabled(boolean enabled) throws SQLException, UnsupportedEncodingException {
        if (!cache.watermarkLoaded) cache.watermarkLoaded = true;
        cache.enableWatermark = enabled;
        updatePreference("system", "enableWatermark", String.valueOf(enabled));
    }

    /**
     * Trims on read only; an empty string is returned when unset.
     */
    @Override
    public String getDeviceMarketingName() throws SQLException {
        Optional<String> result = getPreferenceValue("system", "deviceMarketingName");
        if (result.isPresent()) {
            return result.get().trim();
        }

        return "";
    }

    /**
     * The name is cached as watermarkText before the write and stored untrimmed.
     */
    @Override
    public void setDeviceMarketingName(String name) throws SQLException, UnsupportedEncodingException {
        cache.watermarkText = name;
        updatePreference("system", "deviceMarketingName", name);
    }

    @Override
    public boolean isDefaultSaveSentMail() throws SQLException {
        Optional<String> result = getPreferenceValue("system", "defaultSaveSentMail");
        return result.isPresent() && result.get().equalsIgnoreCase("true");
    }

    @Override
    public void setDefaultSaveSentMail(boolean enabled) throws SQLException, UnsupportedEncodingException {
        updatePreference("system", "defaultSaveSentMail", String.valueOf(enabled));
    }

    /**
     * Decrypts the stored hex with the caller's key. setSubscriptionExpires stores its argument
     * unchanged, so the caller must pass text already encrypted with the same key for this to
     * work. A missing row returns an empty string without decrypting.
     */
    @Override
    public String getSubscriptionExpires(String key) throws SQLException, NoSuchPaddingException, UnsupportedEncodingException, IllegalBlockSizeException, BadPaddingException, NoSuchAlgorithmException, InvalidKeyException {
        Optional<String> result = getPreferenceValue("system", "subscriptionExpires");
        if (result.isPresent()) {
            return AesCrypto.decryptFromHex(result.get(), key, "UTF-8");
        }

        return "";
    }

    /**
     * Deletes both subscription rows; missing ones are skipped.
     */
    @Override
    public void removeSubscription() throws SQLException, UnsupportedEncodingException {
        deletePreferenceByName("system", "subscriptionNoAds");
        deletePreferenceByName("system", "subscriptionExpires");
    }

    /**
     * Parsed without lower-casing, unlike the blacklist and whitelist. A malformed value throws
     * JsonSyntaxException, which is unchecked and reaches the caller.
     */
    @Override
    public List<String> getHotTopicBoards() throws SQLException {
        Optional<String> json = getPreferenceValue("system", "hotTopicBoards");

        if (json.isPresent()) {
            Type type = new TypeToken<List<String>>() {}.getType();
            return gson.fromJson(json.get(), type);
        } else {
            return new ArrayList<>();
        }
    }

    @Override
    public void setHotTopicBoards(List<String> boards) throws SQLException, UnsupportedEncodingException {
        updatePreference("system", "hotTopicBoards", JsonBase.toJson(boards));
    }

    /**
     * Behaves like getHotTopicBoards; naming JsonSyntaxException in the throws clause changes
     * nothing, because the exception is unchecked.
     */
    @Override
    public List<String> getSubsTopicBoards() throws SQLException, JsonSyntaxException {
        Optional<String> json = getPreferenceValue("system", "subsTopicBoards");

        if (json.isPresent()) {
            Type type = new TypeToken<List<String>>() {}.getType();
            return gson.fromJson(json.get(), type);
        } else {
            return new ArrayList<>();
        }
    }

    @Override
    public void setSubsTopicBoards(List<String> boards) throws SQLException, UnsupportedEncodingException {
        updatePreference("system", "subsTopicBoards", JsonBase.toJson(boards));
    }

    /**
     * The key starts with a capital A, and setAnsiCategories uses the same spelling.
     */
    @Override
    public List<String> getAnsiCategories() throws SQLException {
        Optional<String> json = getPreferenceValue("system", "AnsiCategories");

        if (json.isPresent()) {
            Type type = new TypeToken<List<String>>() {}.getType();
            return gson.fromJson(json.get(), type);
        } else {
            return new ArrayList<>();
        }
    }

    @Override
    public void setAnsiCategories(List<String> categories) throws SQLException, UnsupportedEncodingException {
        updatePreference("system", "AnsiCategories", JsonBase.toJson(categories));
    }

    /**
     * At least three non-empty entries are needed after trimming: "a,,b" yields [a, b], only two
     * entries, so DEFAULT_TABS is returned instead. When stored data is used, the result is a new
     * mutable ArrayList.
     */
    @Override
    public ArrayList<String> getPagerOrdering() throws SQLException {
        Optional<String> result = getPreferenceValue("system", "pagerOrdering");

        if (result.isPresent()) {
            ArrayList<String> temp = new ArrayList<>(Splitter.on(",").trimResults().omitEmptyStrings().splitToList(result.get()));

            if (temp.size() >= 3) {
                return temp;
            }
        }

        return DEFAULT_TABS;
    }

    /**
     * Stores the comma-joined titles, then caches a separate ArrayList copy, so later changes to
     * the caller's list do not reach the cache. The local variable only shortens the field access.
     * Fewer than three titles can be saved here but read back as DEFAULT_TABS.
     */
    @Override
    public void setPagerOrdering(List<String> pagerTitles) throws SQLException, UnsupportedEncodingException {
        updatePreference("system", "pagerOrdering", Joiner.on(",").join(pagerTitles));
        PttSettings cache = this.cache;
        ArrayList<String> list = new ArrayList<>(pagerTitles);
        if (!cache.pagerOrderingLoaded) cache.pagerOrderingLoaded = true;
        cache.pagerOrdering = list;
    }

    @Override
    public void removeAccountPreferences(String owner) throws SQLException, UnsupportedEncodingException {
        // The saved username is read before anything is deleted, so the comparison below still has
        // it even when owner is "system" and the delete removes that row too.
        Optional<String> usernameLAPI = getUsername();

        // Collects every row owned by the account, whatever its name, and deletes them in one DAO
        // call.
        List<UserPreference> preferences = preferenceDao.findByOwner(owner);

        if (!preferences.isEmpty()) {
            preferenceDao.deletePreferences(preferences);
        }

        if (!usernameLAPI.isPresent()) return;

        // if current login user, reset auto-login, and username
        if (usernameLAPI.get().equals(owner)) {
            deletePreferenceByName("system", "autoLogin");
            deletePreferenceByName("system", "username");
            deletePreferenceByName("system", "password");
        }
    }

    /**
     * Parsed as a string list without lower-casing; a missing row gives a new empty list.
     */
    @Override
    public List<String> getSearchArticlesHistory() throws SQLException {
        Optional<String> history = getPreferenceValue("system", "SearchArticlesHistory");

        if (history.isPresent()) {
            String json = history.get();
            Type type = new TypeToken<List<String>>() {}.getType();
            return gson.fromJson(json, type);
        }

        return new ArrayList<>();
    }

    @Override
    public void setSearchArticlesHistory(List<String> history) throws SQLException, UnsupportedEncodingException {
        updatePreference("system", "SearchArticlesHistory", JsonBase.toJson(history));
    }

    @Override
    public void removeSearchArticlesHistory() throws SQLException, UnsupportedEncodingException {
        deletePreferenceByName("system", "SearchArticlesHistory");
    }

    @Override
    public void setUsernameAlias(Map<String, String> aliases) throws UnsupportedEncodingException, SQLException {
        updatePreference("system", "usernameAlias", JsonBase.toJson(aliases));
    }

    /**
     * The whole JSON is lower-cased before parsing, so both usernames and aliases come back in
     * lowercase: a saved {"Ab":"Cd"} reads as {"ab":"cd"}. Two keys that differ only in case
     * collide after lower-casing, and Gson's map adapter throws JsonSyntaxException on a duplicate
     * key.
     */
    @Override
    public Map<String, String> getUsernameAlias() throws SQLException {
        Optional<String> result = getPreferenceValue("system", "usernameAlias");

        if (result.isPresent()) {
            String json = result.get().toLowerCase();
            Type type = new TypeToken<Map<String, String>>() {}.getType();
            return gson.fromJson(json, type);
        }

        return new HashMap<>();
    }

    @Override
    public void createUpOwnerNameIndex() throws SQLException {
        // Runs raw SQL through the DAO. The statement has no IF NOT EXISTS guard, so it must run
        // only when the index is absent.
        preferenceDao.executeRaw("CREATE INDEX up_owner_name ON user_preference(name, owner);");
    }

    /**
     * An upsert in two steps: look up (owner, name), then update the found row's value or insert a
     * new row. The encrypted flag is always passed as false, even for values this class encrypts
     * itself with AesCrypto. Returns whatever the DAO returns for the update or insert.
     */
    private UserPreference updatePreference(String owner, String name,
                                            String value) throws SQLException, UnsupportedEncodingException {
        Optional<UserPreference> result = findPreference(owner, name);
        return result.isPresent() ?
            preferenceDao.updateValue(result.get(), name, value, false) :
            preferenceDao.insert(owner, name, value, false);
    }

    /**
     * Absent only when no row exists; a row's value is passed through unchanged.
     */
    private Optional<String> getPreferenceValue(String owner, String name) throws SQLException {
        Optional<UserPreference> result = findPreference(owner, name);
        return result.isPresent() ? Optional.of(result.get().getValue()) : Optional.<String>absent();
    }

    /**
     * The single read path used by the getters; deletePreferenceByName and the migration call
     * preferenceDao.findByName directly instead.
     */
    private Optional<UserPreference> findPreference(String owner, String name) throws SQLException {
        return preferenceDao.findByName(owner, name);
    }

    /**
     * Missing rows are ignored, so callers need not check for them first.
     */
    private void deletePreferenceByName(String owner, String name) throws SQLException {
        Optional<UserPreference> userPreference = preferenceDao.findByName(owner, name);
        if (userPreference.isPresent()) {
            preferenceDao.deletePreference(userPreference.get());
        }
    }

    /**
     * Moves the system-owned rows UnsavedSignature_1 to UnsavedSignature_9, plus SignatureAlias,
     * to the given owner inside one DAO batch, so getSignature and getSignatureAlias find them
     * under that account afterwards. Index 0 and indices of 10 or more are not moved. Any
     * exception is logged and swallowed, so the caller gets no sign of failure.
     */
    @Override
    public void migrateSignaturePreferences(final String owner) {
        final String signaturePrefix = "UnsavedSignature_";

        try {
            preferenceDao.callBatchTasks(new Callable<Void>() {
                @Override
                public Void call() throws Exception {

                    for (int i = 1; i < 10; i++) {
                        Optional<UserPreference> result = preferenceDao.findByName("system", signaturePrefix + i);

                        if (result.isPresent()) {
                            // Only the owner changes; the row keeps its name and value, so the
                            // per-account getters find it under the same name.
                            preferenceDao.updateOwner(result.get(), owner);
                            Logger.info("Migrate signature " + i + " to " + owner);
                        } else {
                            Logger.info("There's no signature " + i);
                        }
                    }

                    Optional<UserPreference> signatureAlias = preferenceDao.findByName("system", "SignatureAlias");
                    if (signatureAlias.isPresent()) {
                        preferenceDao.updateOwner(signatureAlias.get(), owner);
                        Logger.info("Migrate signature alias to " + owner);
                    } else {
                        Logger.info("There's no signature alias.");
                    }

                    return null;
                }
            });
        } catch (Exception e) {
            Logger.error(e, "Failed to migrate signature preferences.");
        }
    }

    /**
     * Writes the flag and the username in two separate upserts, and isAutoLoginFor needs both. No
     * cache field is touched.
     */
    @Override
    public void enableAutoLogin(String username) throws UnsupportedEncodingException, SQLException {
        updatePreference("system", "autoLogin", "true");
        updatePreference("system", "username", username);
    }

    /**
     * Keeps both rows but overwrites them with "false" and an empty string, so getUsername
     * afterwards is present, not absent. removeAccountPreferences is the path that deletes them.
     */
    @Override
    public void clearAutoLogin() throws SQLException, UnsupportedEncodingException {
        updatePreference("system", "autoLogin", "false");
        updatePreference("system", "username", "");
    }

    @Override
    public void setDefaultForwardEmail(String emailName) throws SQLException, UnsupportedEncodingException {
        // Stored untrimmed; getDefaultForwardEmailAddress trims when reading.
        updatePreference("system", "defaultForwardEmailAddress", emailName);
    }

    @Override
    public void setSignatureAlias(String owner, String alias) throws SQLException, UnsupportedEncodingException {
        // Writes under the account owner, the same row getSignatureAlias reads.
        updatePreference(owner, "SignatureAlias", alias);
    }

    @Override
    public void setArticleDraftAlias(String alias) throws SQLException, UnsupportedEncodingException {
        updatePreference("system", "articleDraftAlias", alias);
    }

    @Override
    public void setMailDraftAlias(String alias) throws SQLException, UnsupportedEncodingException {
        updatePreference("system", "mailDraftAlias", alias);
    }

    @Override
    public void setAnsiTypeface(String font) throws SQLException, UnsupportedEncodingException {
        updatePreference("system", "ansiTypeface", font);
    }

    /**
     * Stores "true", which makes isFirstLaunchEditor return false from then on.
     */
    @Override
    public void setFirstLaunchEditorDone() throws SQLException, UnsupportedEncodingException {
        updatePreference("system", "firstLaunchEditor", "true");
    }

    /**
     * The button setters write no cache field, so each getter reads the row every time.
     */
    @Override
    public void setFavFragmentButton(boolean sub, String content) throws SQLException, UnsupportedEncodingException {
        updatePreference("system", sub ? "favFragmentSubButton" : "favFragmentMainButton", content);
    }

    @Override
    public void setHotFragmentButton(boolean sub, String content) throws SQLException, UnsupportedEncodingException {
        updatePreference("system", sub ? "hotFragmentSubButton" : "hotFragmentMainButton", content);
    }

    @Override
    public void setCateFragmentButton(boolean sub, String content) throws SQLException, UnsupportedEncodingException {
        updatePreference("system", sub ? "cateFragmentSubButton" : "cateFragmentMainButton", content);
    }

    @Override
    public void setRecFragmentButton(boolean sub, String content) throws SQLException, UnsupportedEncodingException {
        updatePreference("system", sub ? "recFragmentSubButton" : "recFragmentMainButton", content);
    }

    @Override
    public void setTopFragmentButton(boolean sub, String content) throws SQLException, UnsupportedEncodingException {
        updatePreference("system", sub ? "topFragmentSubButton" : "topFragmentMainButton", content);
    }

    @Override
    public void setMailFragmentButton(boolean sub, String content) throws SQLException, UnsupportedEncodingException {
        updatePreference("system", sub ? "mailFragmentSubButton" : "mailFragmentMainButton", content);
    }

    @Override
    public void setArticlesFragmentButton(boolean sub, String content) throws SQLException, UnsupportedEncodingException {
        updatePreference("system", sub ? "articlesFragmentSubButton" : "articlesFragmentMainButton", content);
    }

    @Override
    public void setArticleContentButton(boolean sub, String content) throws SQLException, UnsupportedEncodingException {
        updatePreference("system", sub ? "articleContentSubButton" : "articleContentMainButton", content);
    }

    @Override
    public void setMailContentButton(boolean sub, String content) throws SQLException, UnsupportedEncodingException {
        updatePreference("system", sub ? "mailContentSubButton" : "mailContentMainButton", content);
    }

    @Override
    public void setArchiveContentButton(boolean sub, String content) throws SQLException, UnsupportedEncodingException {
        updatePreference("system", sub ? "archiveContentSubButton" : "archiveContentMainButton", content);
    }

    @Override
    public void setArchiveButton(boolean sub, String content) throws SQLException, UnsupportedEncodingException {
        updatePreference("system", sub ? "archiveSubButton" : "archiveMainButton", content);
    }

    @Override
    public void setHotTopicButton(boolean sub, String content) throws SQLException, UnsupportedEncodingException {
        // The sub key keeps the capital H used by getHotTopicButton.
        updatePreference("system", sub ? "HotTopicSubButton" : "hotTopicMainButton", content);
    }

    @Override
    public void setSubsTopicButton(boolean sub, String content) throws SQLException, UnsupportedEncodingException {
        updatePreference("system", sub ? "subsTopicSubButton" : "subsTopicMainButton", content);
    }

    @Override
    public void setNewTopicButton(boolean sub, String content) throws SQLException, UnsupportedEncodingException {
        updatePreference("system", sub ? "newTopicSubButton" : "newTopicMainButton", content);
    }

    @Override
    public void setPeopleButton(boolean sub, String content) throws SQLException, UnsupportedEncodingException {
        updatePreference("system", sub ? "peopleSubButton" : "peopleMainButton", content);
    }

    @Override
    public void setTopOrdering(String ordering) throws SQLException, UnsupportedEncodingException {
        updatePreference("system", "topOrdering", ordering);
    }

    @Override
    public void setSubscriptionExpires(String expires) throws SQLException, UnsupportedEncodingException {
        // Stored exactly as given, without encryption; see getSubscriptionExpires for the form it
        // must already be in.
        updatePreference("system", "subscriptionExpires", expires);
    }

    /**
     * Decides by name alone, whatever the owner, which rows export and import skip. Permission,
     * Imgur restriction and count, subscription and Pi entries always return true. username,
     * password and autoLogin return true unless exportAccount is set, and every other name returns
     * false. So (true, "piCoins") stays protected, while (true, "username") does not.
     */
    static boolean isProtectedPreference(boolean exportAccount, String name) {
        switch (name) {
            // protected preferences
            case "writeExternalPermission":
            case "readExternalPermission":
            case "imgurClientRestriction":
            case "imgurUserRestriction":
            case "imgurUserUploadCount":
            case "subscriptionNoAds":
            case "subscriptionExpires":
            case "piCoins":
            case "piMode":
                return true;

            // account preferences
            case "username":
            case "password":
            case "autoLogin":
                return !exportAccount;
        }

        return false;
    }

    @Override
    public String exportJson() {
        // Fixed at false, so username, password and autoLogin are always left out of the export.
        boolean exportAccount = false;

        // Declared outside the try so the finally block can close it; it stays null if findAll
        // throws.
        CloseableIterator<UserPreference> iterator = null;

        try {
            iterator = preferenceDao.findAll();

            List<UserPreference> userPreferenceList = new ArrayList<>();

            // Goes through every row, adding only names that isProtectedPreference allows.
            while (iterator.hasNext()) {
                UserPreference preference = iterator.next();

                if (isProtectedPreference(exportAccount, preference.getName())) {
                    // protected preferences are not exported
                } else {
                    userPreferenceList.add(preference);
                }
            }

            // Returns null rather than an empty JSON array when nothing is left to export, so
            // callers must handle null.
            if (!userPreferenceList.isEmpty()) {
                return jsonConverter.toJson(userPreferenceList);
            } else {
                return null;
            }
        } catch (SQLException e) {
            // An SQLException is logged and the method falls through to return null; the iterator
            // is still closed in finally.
            Logger.error(e, "Failed to get JSON preferences.");
        } finally {
            if (iterator != null) {
                iterator.closeQuietly();
            }
        }

        return null;
    }

    @Override
    public void importJson(String json) {
        // Fixed at false: account rows are skipped below, and true is passed to
        // deletePreferencesOnly.
        boolean includeAccount = false;

        Type type = new TypeToken<List<UserPreference>>() {}.getType();
        // Parsing happens before any storage call, so malformed JSON throws an unchecked
        // JsonSyntaxException to the caller and leaves the table unchanged.
        final List<UserPreference> preferences = jsonConverter.fromJson(json, type);

        try {
            // overwrite existing preferences
            preferenceDao.callBatchTasks(new Callable<Void>() {
                @Override
                public Void call() throws Exception {

                    // Runs before the merge loop inside the same batch, so the rows this call
                    // removes are replaced by the imported set instead of being merged with it.
                    preferenceDao.deletePreferencesOnly(!includeAccount);

                    // merge preferences
                    for (UserPreference preference : preferences) {

                        // Protected names are skipped, so imported values for them are never
                        // written.
                        if (isProtectedPreference(includeAccount, preference.getName())) {
                            // skip protected preferences
                            continue;
                        }

                        // A failure on one row is logged and the loop moves on to the next entry;
                        // only errors outside this per-row try end the batch.
                        try {
                            // An upsert keyed by the imported owner and name that keeps the
                            // imported encrypted flag, unlike updatePreference, which always
                            // passes false.
                            Optional<UserPreference> result = findPreference(preference.getOwner(), preference.getName());

                            if (result.isPresent()) {
                                UserPreference actual = result.get();
                                preferenceDao.updateValue(actual, preference.getName(), preference.getValue(), preference.isEncrypted());
                            } else {
                                preferenceDao.insert(preference.getOwner(), preference.getName(), preference.getValue(), preference.isEncrypted());
                            }
                        } catch (SQLException e) {
                            Logger.error(e, "Failed to restore preference, " + preference.getName());
                        }
                    }

                    return null;
                }
            });
        } catch (Exception e) {
            // Batch-level failures are logged and not rethrown, so the caller cannot tell a failed
            // import from a successful one.
            Logger.error(e, "Failed to restore preferences.");
        }
    }
}
