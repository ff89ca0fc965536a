/*
 * Declares reading and writing of application preferences: paired getters and setters for display,
 * gesture, notification, connection and posting options, plus drafts, signatures, string lists,
 * aliases and JSON export and import. Reads declare SQLException. Every set method also declares
 * UnsupportedEncodingException, so a caller writing any value must handle both. Four readers
 * (isAutoLoginFor, getImgurUserUploadCount, getPiCoin and getSubscriptionExpires) also declare
 * javax.crypto and java.security exceptions. Several structured values come back as
 * Optional<String> although their setters take typed beans, so turning the text back into a bean
 * is left to the caller.
 */
package com.allerel.ptt.domain.service;

import com.google.common.base.Optional;
import com.google.gson.JsonSyntaxException;
import com.allerel.ptt.model.enums.Theme;
import com.allerel.ptt.model.enums.HttpLibrary;
import com.allerel.ptt.model.enums.Protocol;
import com.allerel.ptt.model.bean.AnsiColorSetBean;
import com.allerel.ptt.model.bean.DraftBean;
import com.allerel.ptt.model.bean.PiCoinBean;
import com.allerel.ptt.model.bean.ToolbarStyle;
import com.allerel.ptt.model.bean.UnPostingContentBean;
import com.allerel.ptt.model.bean.UnsentMailContentBean;
import com.allerel.ptt.model.exception.IllegalImageurUserLimitException;
import com.allerel.ptt.model.exception.IllegalPiCoinException;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public interface UserPreferenceDao {
    /**
     * Interface fields are implicitly public static final, so this one list instance is shared by
     * every reader. The reference is fixed, but the ArrayList copy of Arrays.asList is resizable,
     * so any add, remove or reorder is seen by every user of it. It holds eleven tab tags in this
     * order and has the same ArrayList<String> type that getPagerOrdering returns.
     */
    ArrayList<String> DEFAULT_TABS = new ArrayList<>(Arrays.asList(new String[]{
            "FAV", "HOT",
            "CATE", "NEW_TOPIC",
            "HOT_TOPIC", "SUBS_TOPIC",
            "REC", "TOP",
            "MAIL", "PEOPLE",
            "WATER"}));

    /**
     * No setter for this value is declared here. Callers must check isPresent before get, because
     * Guava's Optional.get throws on an absent value.
     */
    Optional<String> getUsername() throws SQLException;

    /**
     * isDuplicateLoginEnabled and isDuplicateLoginDisabled are separate methods with separate
     * setters. Nothing in this contract makes one the negation of the other, so callers must read
     * the one they mean.
     */
    boolean isDuplicateLoginEnabled() throws SQLException;

    boolean isDuplicateLoginDisabled() throws SQLException;

    /**
     * Optional<Boolean> allows a third state, absent, besides true and false.
     * setWriteExternalPermission and setReadExternalPermission take only a primitive boolean, so
     * absence cannot be written back through them.
     */
    Optional<Boolean> getWriteExternalPermission() throws SQLException;

    Optional<Boolean> getReadExternalPermission() throws SQLException;

    void setWriteExternalPermission(boolean granted) throws UnsupportedEncodingException, SQLException;

    void setReadExternalPermission(boolean granted) throws UnsupportedEncodingException, SQLException;

    /**
     * Takes a username and declares padding, block size, algorithm and key exceptions, while the
     * no-argument isAutoLogin declares only SQLException. Switching a caller between the two
     * changes what it must catch.
     */
    boolean isAutoLoginFor(String username) throws SQLException, NoSuchPaddingException, UnsupportedEncodingException, IllegalBlockSizeException, BadPaddingException, NoSuchAlgorithmException, InvalidKeyException;

    boolean isAutoLogin() throws SQLException;

    void setDuplicateLoginEnabled(boolean enabled) throws UnsupportedEncodingException, SQLException;

    void setDuplicateLoginDisabled(boolean disabled) throws UnsupportedEncodingException, SQLException;

    boolean isAutoDownloadImages() throws SQLException;

    void setAutoDownloadImages(boolean enabled) throws UnsupportedEncodingException, SQLException;

    boolean isAutoDownloadLinks() throws SQLException;

    void setAutoDownloadLinks(boolean enabled) throws UnsupportedEncodingException, SQLException;

    /**
     * Kept apart from isAutoDownloadImages, each with its own setter. A caller that wants both
     * conditions must read both.
     */
    boolean isAutoDownloadImagesWhileWiFiEnabled() throws SQLException;

    void setAutoDownloadImagesWhileWiFiEnabled(boolean enabled) throws SQLException, UnsupportedEncodingException;

    boolean isTopicImagePreviewEnabled() throws SQLException;

    void setTopicImagePreviewEnabled(boolean enabled) throws SQLException, UnsupportedEncodingException;

    /**
     * Theme values key the color set and toolbar style methods below. The theme read here is not
     * implied by them, so callers pass the theme explicitly.
     */
    Theme getTheme() throws SQLException;

    void setTheme(Theme value) throws SQLException, UnsupportedEncodingException;

    /**
     * Color sets and toolbar styles are addressed by Theme. The getters return Optional<String>,
     * while setAnsiColorSet takes an AnsiColorSetBean and setToolbarStyle takes a ToolbarStyle, so
     * parsing is the caller's job. removeAnsiColorSets has no Theme parameter, unlike the getter
     * and setter.
     */
    Optional<String> getAnsiColorSet(Theme theme) throws SQLException;

    void setAnsiColorSet(Theme theme, AnsiColorSetBean colorSet) throws SQLException, UnsupportedEncodingException;

    void removeAnsiColorSets() throws SQLException, UnsupportedEncodingException;

    Optional<String> getToolbarStyle(Theme theme) throws SQLException;

    void setToolbarStyle(Theme theme, ToolbarStyle style) throws SQLException, UnsupportedEncodingException;

    boolean isInverseFlingOutDirection() throws SQLException;

    void setInverseFlingOutDirection(boolean inverse) throws SQLException, UnsupportedEncodingException;

    /**
     * The fling-out, X-offset and Y-offset thresholds are primitive ints. Each getter therefore
     * yields a number or throws, and no range is declared in this contract.
     */
    int getFlingOutThreshold() throws SQLException;

    void setFlingOutThreshold(int value) throws SQLException, UnsupportedEncodingException;

    int getXOffsetThreshold() throws SQLException;

    void setXOffsetThreshold(int value) throws SQLException, UnsupportedEncodingException;

    int getYOffsetThreshold() throws SQLException;

    void setYOffsetThreshold(int value) throws SQLException, UnsupportedEncodingException;

    /**
     * Paired with setDefaultForwardEmail(emailName) further down. The names differ, so search for
     * both when changing this value.
     */
    String getDefaultForwardEmailAddress() throws SQLException;

    /**
     * The unposted article and unsent mail contents are returned as Optional<String>, while their
     * setters take UnPostingContentBean and UnsentMailContentBean. Their remove methods declare
     * only SQLException.
     */
    Optional<String> getUnpostedArticleContent() throws SQLException;

    void setUnpostedArticleContent(UnPostingContentBean bean) throws UnsupportedEncodingException, SQLException;

    void removeUnpostedArticleContent() throws SQLException;

    Optional<String> getUnsentMailContent() throws SQLException;

    void setUnsentMailContent(UnsentMailContentBean bean) throws SQLException, UnsupportedEncodingException;

    void removeUnsentMailContent() throws SQLException;

    /**
     * Signatures are addressed by owner plus an int index. The article and mail draft methods
     * below take an index alone and carry no owner parameter.
     */
    Optional<String> getSignature(String owner, int index) throws SQLException;

    /**
     * The stored signature is written from a DraftBean but read back through getSignature as
     * Optional<String>.
     */
    void setSignature(String owner, int index, DraftBean bean) throws SQLException, UnsupportedEncodingException;

    /**
     * Article drafts are written from UnPostingContentBean and mail drafts from
     * UnsentMailContentBean, the same bean types used for unposted and unsent content above.
     */
    Optional<String> getArticleDraft(int index) throws SQLException;

    void setArticleDraft(int index, UnPostingContentBean bean) throws SQLException, UnsupportedEncodingException;

    void removeArticleDraft(int index) throws SQLException;

    Optional<String> getMailDraft(int index) throws SQLException;

    void setMailDraft(int index, UnsentMailContentBean bean) throws SQLException, UnsupportedEncodingException;

    void removeMailDraft(int index) throws SQLException;

    /**
     * Only the signature alias takes an owner. getArticleDraftAlias and getMailDraftAlias take
     * none, and their setters appear near the end.
     */
    Optional<String> getSignatureAlias(String owner) throws SQLException;

    Optional<String> getArticleDraftAlias() throws SQLException;

    Optional<String> getMailDraftAlias() throws SQLException;

    /**
     * The blacklist and whitelist are returned as List<String>, not Optional. Each is read and
     * written as a whole List and has its own remove method.
     */
    List<String> getBlacklist() throws SQLException;

    void setBlacklist(List<String> blacklist) throws SQLException, UnsupportedEncodingException;

    void removeBlacklist() throws SQLException, UnsupportedEncodingException;

    List<String> getWhitelist() throws SQLException;

    void setWhitelist(List<String> whitelist) throws SQLException, UnsupportedEncodingException;

    void removeWhitelist() throws SQLException, UnsupportedEncodingException;

    /**
     * Read and written as a whole list of aid strings, with no remove method declared.
     */
    List<String> getTopicReadAid() throws SQLException;

    void setTopicReadAid(List<String> topics) throws SQLException, UnsupportedEncodingException;

    boolean isFullscreen() throws SQLException;

    void setFullscreen(boolean fullscreen) throws SQLException, UnsupportedEncodingException;

    /**
     * Client and user restrictions each have a boolean check, a long remaining value and a
     * no-argument restrict call. Because the restrict calls take no duration, the caller never
     * supplies the length of a restriction.
     */
    boolean isImgurClientRestricted() throws SQLException;

    long getImgurClientRestrictionRemaining() throws SQLException;

    void restrictImgurClient() throws SQLException, UnsupportedEncodingException;

    boolean isImgurUserRestricted() throws SQLException;

    long getImgurUserRestrictionRemaining() throws SQLException;

    void restrictImgurUser() throws SQLException, UnsupportedEncodingException;

    /**
     * Returns an int, while setImgurUserUploadCount takes a long count, a long time and a
     * needRefresh flag. The read also declares the cipher exceptions and
     * IllegalImageurUserLimitException, which every caller must handle.
     */
    int getImgurUserUploadCount() throws SQLException, NoSuchPaddingException, UnsupportedEncodingException, IllegalBlockSizeException, BadPaddingException, NoSuchAlgorithmException, InvalidKeyException, IllegalImageurUserLimitException;

    void setImgurUserUploadCount(long count, long time, boolean needRefresh) throws UnsupportedEncodingException, SQLException;

    boolean isSendNotification() throws SQLException;

    void setSendNotification(boolean sendNotification) throws SQLException, UnsupportedEncodingException;

    boolean isSolidToolbar() throws SQLException;

    void setSolidToolbar(boolean solidity) throws SQLException, UnsupportedEncodingException;

    /**
     * Text sizes are floats, and the setters name the parameter sp. The list item, mobi and the
     * two ANSI orientation sizes are independent values with their own setters.
     */
    float getListItemTextSize() throws SQLException;

    void setListItemTextSize(float sp) throws SQLException, UnsupportedEncodingException;

    boolean isInverseArticles() throws SQLException;

    void setInverseArticles(boolean inverse) throws SQLException, UnsupportedEncodingException;

    boolean isSkipAlwaysTop() throws SQLException;

    void setSkipAlwaysTop(boolean skip) throws SQLException, UnsupportedEncodingException;

    float getMobiTextSize() throws SQLException;

    void setMobiTextSize(float sp) throws SQLException, UnsupportedEncodingException;

    /**
     * Portrait and landscape ANSI text sizes are stored separately, so a caller must pick the
     * getter matching the current orientation.
     */
    float getAnsiPortraitTextSize() throws SQLException;

    void setAnsiPortraitTextSize(float sp) throws SQLException, UnsupportedEncodingException;

    float getAnsiLandscapeTextSize() throws SQLException;

    void setAnsiLandscapeTextSize(float sp) throws SQLException, UnsupportedEncodingException;

    /**
     * Paired with setAnsiTypeface(font) further down, which takes the typeface as a String.
     */
    String getAnsiTypeface() throws SQLException;

    boolean isKeepAnsiMode() throws SQLException;

    void setKeepAnsiMode(boolean keep) throws SQLException, UnsupportedEncodingException;

    boolean isGroupByRecord() throws SQLException;

    void setGroupByRecord(boolean enabled) throws SQLException, UnsupportedEncodingException;

    /**
     * The only writer is setFirstLaunchEditorDone, which takes no argument. This contract
     * therefore offers a change in one direction only.
     */
    boolean isFirstLaunchEditor() throws SQLException;

    /**
     * Each of the fifteen button getters takes a boolean sub, and each matching setter near the
     * end takes sub plus content. Every button thus has two string slots, one per value of sub,
     * and the getter and setter must agree on it.
     */
    String getFavFragmentButton(boolean sub) throws SQLException;

    String getHotFragmentButton(boolean sub) throws SQLException;

    String getCateFragmentButton(boolean sub) throws SQLException;

    String getRecFragmentButton(boolean sub) throws SQLException;

    String getTopFragmentButton(boolean sub) throws SQLException;

    String getMailFragmentButton(boolean sub) throws SQLException;

    String getArticlesFragmentButton(boolean sub) throws SQLException;

    String getArticleContentButton(boolean sub) throws SQLException;

    String getMailContentButton(boolean sub) throws SQLException;

    String getArchiveContentButton(boolean sub) throws SQLException;

    String getArchiveButton(boolean sub) throws SQLException;

    String getHotTopicButton(boolean sub) throws SQLException;

    String getSubsTopicButton(boolean sub) throws SQLException;

    String getNewTopicButton(boolean sub) throws SQLException;

    String getPeopleButton(boolean sub) throws SQLException;

    /**
     * An int index with no declared range. Callers that use it to pick from a list must check
     * bounds themselves.
     */
    int getConnectionHostIndex() throws SQLException;

    void setConnectionHostIndex(int index) throws SQLException, UnsupportedEncodingException;

    /**
     * Read and written as a plain String tag, the same kind of value held in DEFAULT_TABS.
     */
    String getMainViewPagerHomeTag() throws SQLException;

    void setMainViewPagerHomeTag(String title) throws SQLException, UnsupportedEncodingException;

    boolean isUseForegroundService() throws SQLException;

    void setUseForegroundService(boolean use) throws SQLException, UnsupportedEncodingException;

    boolean isDoNotKeepConnection() throws SQLException;

    void setDoNotKeepConnection(boolean keep) throws SQLException, UnsupportedEncodingException;

    boolean isDoNotKeepSearchArticleKeywords() throws SQLException;

    void setDoNotKeepSearchArticleKeywords(boolean keep) throws SQLException, UnsupportedEncodingException;

    boolean isUserInverseCFAM() throws SQLException;

    void setUserInverseCFAM(boolean inverse) throws SQLException, UnsupportedEncodingException;

    /**
     * Transparency is a primitive int with no declared range in this contract.
     */
    int getMainButtonTransparency() throws SQLException;

    void setMainButtonTransparency(int transparency) throws SQLException, UnsupportedEncodingException;

    boolean isSmallPushIcon() throws SQLException;

    void setSmallPushIcon(boolean small) throws SQLException, UnsupportedEncodingException;

    boolean isLoadMoreEnabled() throws SQLException;

    void setLoadMoreEnabled(boolean enable) throws SQLException, UnsupportedEncodingException;

    /**
     * Paired with setTopOrdering(String) further down.
     */
    String getTopOrdering() throws SQLException;

    /**
     * Read as a String and written by setBreakingNews from a newsId String.
     */
    String getBreakingNews() throws SQLException;

    void setBreakingNews(String newsId) throws SQLException, UnsupportedEncodingException;

    /**
     * Returns the same PiCoinBean type that setPiCoin accepts. Only the read declares the cipher
     * exceptions and IllegalPiCoinException, while writing declares just SQLException and
     * UnsupportedEncodingException.
     */
    PiCoinBean getPiCoin() throws SQLException, NoSuchPaddingException, UnsupportedEncodingException, IllegalBlockSizeException, BadPaddingException, NoSuchAlgorithmException, InvalidKeyException, IllegalPiCoinException;

    void setPiCoin(PiCoinBean bean) throws SQLException, UnsupportedEncodingException;

    boolean isPiMode() throws SQLException;

    void setPiMode(boolean piMode) throws SQLException, UnsupportedEncodingException;

    boolean isTopBannerAds() throws SQLException;

    void setTopBannerAds(boolean topBannerAds) throws SQLException, UnsupportedEncodingException;

    boolean isUseNativeAds() throws SQLException;

    void setUseNativeAds(boolean useNativeAds) throws SQLException, UnsupportedEncodingException;

    boolean isUseSmallNativeAds() throws SQLException;

    void setUseSmallNativeAds(boolean useSmallNativeAds) throws SQLException, UnsupportedEncodingException;

    boolean isUseCustomTab() throws SQLException;

    void setUseCustomTab(boolean useCustomTab) throws SQLException, UnsupportedEncodingException;

    /**
     * The protocol and the image download client are read and written as the enums Protocol and
     * HttpLibrary rather than strings.
     */
    Protocol getUseProtocol() throws SQLException;

    void setUseProtocol(Protocol protocol) throws SQLException, UnsupportedEncodingException;

    HttpLibrary getImageDownloadClient() throws SQLException;

    void setImageDownloadClient(HttpLibrary httpLibrary) throws SQLException, UnsupportedEncodingException;

    boolean isKeywordsFilterIncludeCategory() throws SQLException;

    void setKeywordsFilterIncludeCategory(boolean include) throws SQLException, UnsupportedEncodingException;

    boolean isLeftHandCfam() throws SQLException;

    void setLeftHandCfam(boolean left) throws SQLException, UnsupportedEncodingException;

    boolean isMainMenuAlignRight() throws SQLException;

    void setMainMenuAlignRight(boolean right) throws SQLException, UnsupportedEncodingException;

    /**
     * Portrait and landscape each have their own boolean and setter. This contract does not
     * declare them mutually exclusive, so callers reading orientation should check both.
     */
    boolean isScreenOrientationPortrait() throws SQLException;

    void setScreenOrientationPortrait(boolean portrait) throws SQLException, UnsupportedEncodingException;

    boolean isScreenOrientationLandscape() throws SQLException;

    void setScreenOrientationLandscape(boolean landscape) throws SQLException, UnsupportedEncodingException;

    boolean isToolBarUsed() throws SQLException;

    void setToolBarUsed(boolean toolBar) throws SQLException, UnsupportedEncodingException;

    boolean isSkipArticleLog() throws SQLException;

    void setSkipArticleLog(boolean skip) throws SQLException, UnsupportedEncodingException;

    boolean isUseDomainNameOnly() throws SQLException;

    void setUseDomainNameOnly(boolean useDomainNameOnly) throws SQLException, UnsupportedEncodingException;

    boolean isDisconnectByNetworkState() throws SQLException;

    void setDisconnectByNetworkState(boolean enabled) throws SQLException, UnsupportedEncodingException;

    boolean isMergePush() throws SQLException;

    void setMergePush(boolean merge) throws SQLException, UnsupportedEncodingException;

    boolean isSubsTopicDistributed() throws SQLException;

    void setSubsTopicDistributed(boolean distributed) throws SQLException, UnsupportedEncodingException;

    boolean isNewTopicEnabled() throws SQLException;

    void setNewTopicEnabled(boolean enabled) throws SQLException, UnsupportedEncodingException;

    boolean isUpToDateTopicEnabled() throws SQLException;

    void setUpToDateTopicEnabled(boolean enabled) throws SQLException, UnsupportedEncodingException;

    boolean isShowAccountListButton() throws SQLException;

    void setShowAccountListButton(boolean show) throws SQLException, UnsupportedEncodingException;

    /**
     * The only writer is setPiTTTermsHidden, which takes no argument, unlike setShowDonateTerms,
     * which takes a boolean.
     */
    boolean isShowPiTTTerms() throws SQLException;

    void setPiTTTermsHidden() throws SQLException, UnsupportedEncodingException;

    boolean isShowDonateTerms() throws SQLException;

    void setShowDonateTerms(boolean show) throws SQLException, UnsupportedEncodingException;

    /**
     * The pause, ring, vibrate, LED, tag-user and mail-user notification flags are separate
     * booleans, each with its own setter alongside isSendNotification.
     */
    boolean isPauseNotification() throws SQLException;

    void setPauseNotification(boolean pause) throws SQLException, UnsupportedEncodingException;

    boolean isRingNotification() throws SQLException;

    void setRingNotification(boolean ring) throws SQLException, UnsupportedEncodingException;

    boolean isVibrateNotification() throws SQLException;

    void setVibrateNotification(boolean vibrate) throws SQLException, UnsupportedEncodingException;

    boolean isLedNotification() throws SQLException;

    void setLedNotification(boolean active) throws SQLException, UnsupportedEncodingException;

    boolean isTagUserNotificationEnabled() throws SQLException;

    void setTagUserNotificationEnabled(boolean enabled) throws SQLException, UnsupportedEncodingException;

    boolean isMailUserNotificationEnabled() throws SQLException;

    void setMailUserNotificationEnabled(boolean enabled) throws SQLException, UnsupportedEncodingException;

    boolean isWatermarkEnabled() throws SQLException;

    void setWatermarkEnabled(boolean enabled) throws SQLException, UnsupportedEncodingException;

    /**
     * Read and written as a free-form String, with no Optional on the getter.
     */
    String getDeviceMarketingName() throws SQLException;

    void setDeviceMarketingName(String name) throws SQLException, UnsupportedEncodingException;

    boolean isDefaultSaveSentMail() throws SQLException;

    void setDefaultSaveSentMail(boolean enabled) throws SQLException, UnsupportedEncodingException;

    /**
     * Takes a key and declares the cipher exceptions, while setSubscriptionExpires takes only the
     * expires String and removeSubscription takes nothing. Reads therefore need more error
     * handling than writes.
     */
    String getSubscriptionExpires(String key) throws SQLException, NoSuchPaddingException, UnsupportedEncodingException, IllegalBlockSizeException, BadPaddingException, NoSuchAlgorithmException, InvalidKeyException;

    void removeSubscription() throws SQLException, UnsupportedEncodingException;

    /**
     * The hot and subs topic board lists are read and written as List<String>. They are separate
     * from the isSubsTopicDistributed and isNewTopicEnabled flags.
     */
    List<String> getHotTopicBoards() throws SQLException;

    void setHotTopicBoards(List<String> boards) throws SQLException, UnsupportedEncodingException;

    /**
     * JsonSyntaxException is an unchecked Gson exception, so listing it does not force callers to
     * catch it. It does show that a parse failure can escape here, which getHotTopicBoards does
     * not list.
     */
    List<String> getSubsTopicBoards() throws SQLException, JsonSyntaxException;

    void setSubsTopicBoards(List<String> boards) throws SQLException, UnsupportedEncodingException;

    List<String> getAnsiCategories() throws SQLException;

    void setAnsiCategories(List<String> categories) throws SQLException, UnsupportedEncodingException;

    /**
     * Returns the concrete ArrayList type that DEFAULT_TABS also uses, while the setter accepts
     * any List.
     */
    ArrayList<String> getPagerOrdering() throws SQLException;

    void setPagerOrdering(List<String> pagerTitles) throws SQLException, UnsupportedEncodingException;

    /**
     * Removal is scoped by an owner String, matching the owner parameter on the signature methods.
     */
    void removeAccountPreferences(String owner) throws SQLException, UnsupportedEncodingException;

    /**
     * Search history is read and written as a whole list and has its own remove method. It sits
     * beside the isDoNotKeepSearchArticleKeywords flag.
     */
    List<String> getSearchArticlesHistory() throws SQLException;

    void setSearchArticlesHistory(List<String> history) throws SQLException, UnsupportedEncodingException;

    void removeSearchArticlesHistory() throws SQLException, UnsupportedEncodingException;

    /**
     * Aliases are passed as a whole Map from String to String, and getUsernameAlias returns a Map
     * in the same shape.
     */
    void setUsernameAlias(Map<String, String> aliases) throws UnsupportedEncodingException, SQLException;

    Map<String, String> getUsernameAlias() throws SQLException;

    /**
     * Declares only SQLException. migrateSignaturePreferences declares no checked exception at
     * all, so a database failure inside it gives callers no compile-time signal.
     */
    void createUpOwnerNameIndex() throws SQLException;

    void migrateSignaturePreferences(String owner);

    /**
     * enableAutoLogin and clearAutoLogin declare no cipher exceptions, unlike isAutoLoginFor,
     * which reads the same setting for a username.
     */
    void enableAutoLogin(String username) throws UnsupportedEncodingException, SQLException;

    void clearAutoLogin() throws SQLException, UnsupportedEncodingException;

    /**
     * Writes the value read by getDefaultForwardEmailAddress, under a different name.
     */
    void setDefaultForwardEmail(String emailName) throws SQLException, UnsupportedEncodingException;

    void setSignatureAlias(String owner, String alias) throws SQLException, UnsupportedEncodingException;

    void setArticleDraftAlias(String alias) throws SQLException, UnsupportedEncodingException;

    void setMailDraftAlias(String alias) throws SQLException, UnsupportedEncodingException;

    void setAnsiTypeface(String font) throws SQLException, UnsupportedEncodingException;

    void setFirstLaunchEditorDone() throws SQLException, UnsupportedEncodingException;

    /**
     * Each button setter takes the same sub flag as its getter plus the content String. Passing
     * the wrong sub writes the other slot.
     */
    void setFavFragmentButton(boolean sub, String content) throws SQLException, UnsupportedEncodingException;

    void setHotFragmentButton(boolean sub, String content) throws SQLException, UnsupportedEncodingException;

    void setCateFragmentButton(boolean sub, String content) throws SQLException, UnsupportedEncodingException;

    void setRecFragmentButton(boolean sub, String content) throws SQLException, UnsupportedEncodingException;

    void setTopFragmentButton(boolean sub, String content) throws SQLException, UnsupportedEncodingException;

    void setMailFragmentButton(boolean sub, String content) throws SQLException, UnsupportedEncodingException;

    void setArticlesFragmentButton(boolean sub, String content) throws SQLException, UnsupportedEncodingException;

    void setArticleContentButton(boolean sub, String content) throws SQLException, UnsupportedEncodingException;

    void setMailContentButton(boolean sub, String content) throws SQLException, UnsupportedEncodingException;

    void setArchiveContentButton(boolean sub, String content) throws SQLException, UnsupportedEncodingException;

    void setArchiveButton(boolean sub, String content) throws SQLException, UnsupportedEncodingException;

    void setHotTopicButton(boolean sub, String content) throws SQLException, UnsupportedEncodingException;

    void setSubsTopicButton(boolean sub, String content) throws SQLException, UnsupportedEncodingException;

    void setNewTopicButton(boolean sub, String content) throws SQLException, UnsupportedEncodingException;

    void setPeopleButton(boolean sub, String content) throws SQLException, UnsupportedEncodingException;

    void setTopOrdering(String ordering) throws SQLException, UnsupportedEncodingException;

    /**
     * Writes only the expires String, while getSubscriptionExpires also takes a key.
     */
    void setSubscriptionExpires(String expires) throws SQLException, UnsupportedEncodingException;

    /**
     * exportJson and importJson declare no checked exceptions, unlike every other read and write
     * in this interface.
     */
    String exportJson();

    void importJson(String json);
}
