package com.allerel.ptt.domain.service;

import com.google.common.base.Optional;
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

/**
 * Almost every method declares SQLException. Writers also declare UnsupportedEncodingException, so
 * callers must handle both even when setting a single boolean.
 */
public interface UserPreferenceDao {
    /**
     * Interface fields are implicitly public static final. This is one ArrayList instance shared
     * by every user of the interface, and final fixes only the reference, not the list contents.
     * It holds eleven entries in this order.
     */
    ArrayList<String> DEFAULT_TABS = new ArrayList<>(Arrays.asList(new String[]{
            "FAV", "HOT",
            "CATE", "NEW_TOPIC",
            "HOT_TOPIC", "SUBS_TOPIC",
            "REC", "TOP",
            "MAIL", "PEOPLE",
            "WATER"}));

    String getLoginAccount(boolean update) throws SQLException;

    List<String> getHistoryKeywords() throws SQLException;

    String getSignature(boolean update) throws SQLException;

    void clearSearchHistory() throws SQLException, UnsupportedEncodingException;

    String getLastBoard(boolean update) throws SQLException;

    List<String> getBlockedUsers() throws SQLException;

    String getLastArticle(boolean update) throws SQLException;

    boolean isAutoLoginEnabled() throws SQLException;

    String getDefaultReplyTemplate(boolean update) throws SQLException;

    boolean isKeepScreenOnEnabled() throws SQLException;

    long getLastSyncTime() throws SQLException;

    void setVibrateEnabled(boolean update) throws SQLException, UnsupportedEncodingException;

    void resetTabs() throws SQLException, UnsupportedEncodingException;

    void setSoundEnabled(boolean update) throws SQLException, UnsupportedEncodingException;

    void setShowImagePreview(boolean update) throws SQLException, UnsupportedEncodingException;

    boolean isNightModeEnabled() throws SQLException;

    long getLastCheckTime() throws SQLException;

    void setShowSignature(boolean update) throws SQLException, UnsupportedEncodingException;

    void resetDrafts() throws SQLException, UnsupportedEncodingException;

    void setFullScreenEnabled(boolean update) throws SQLException, UnsupportedEncodingException;

    /**
     * Besides SQLException, callers must handle the javax.crypto exceptions declared here and
     * IllegalImageurUserLimitException.
     */
    int getImageurUserLimit() throws SQLException, NoSuchPaddingException, UnsupportedEncodingException, IllegalBlockSizeException, BadPaddingException, NoSuchAlgorithmException, InvalidKeyException, IllegalImageurUserLimitException;

    void setAutoRefreshEnabled(boolean update) throws SQLException, UnsupportedEncodingException;

    void setShowPushCount(boolean update) throws SQLException, UnsupportedEncodingException;

    boolean isShowAvatarEnabled() throws SQLException;

    void setShowBoardIcons(boolean update) throws SQLException, UnsupportedEncodingException;

    boolean isLandscapeEnabled() throws SQLException;

    float getFontScale() throws SQLException;

    void setSwipeBackEnabled(boolean update) throws SQLException, UnsupportedEncodingException;

    void setConfirmExitEnabled(boolean update) throws SQLException, UnsupportedEncodingException;

    boolean isConfirmPostEnabled() throws SQLException;

    void setLinkPreviewEnabled(boolean update) throws SQLException, UnsupportedEncodingException;

    boolean isAnsiColorEnabled() throws SQLException;

    float getLineSpacing() throws SQLException;

    void setShowTimestamp(boolean update) throws SQLException, UnsupportedEncodingException;

    float getArticleTextSize() throws SQLException;

    void setShowFloorNumber(boolean update) throws SQLException, UnsupportedEncodingException;

    float getListTextSize() throws SQLException;

    void setVolumeKeyPagingEnabled(boolean update) throws SQLException, UnsupportedEncodingException;

    String getUserAgent() throws SQLException;

    void setHideReadArticles(boolean update) throws SQLException, UnsupportedEncodingException;

    void setNotificationEnabled(boolean update) throws SQLException, UnsupportedEncodingException;

    boolean isMailNotificationEnabled() throws SQLException;

    void setCompactListEnabled(boolean update) throws SQLException, UnsupportedEncodingException;

    boolean isCompactArticleEnabled() throws SQLException;

    void setDoubleTapEnabled(boolean update) throws SQLException, UnsupportedEncodingException;

    boolean isLongPressEnabled() throws SQLException;

    void resetFontSettings() throws SQLException, UnsupportedEncodingException;

    void setBlockImagesOnMobile(boolean update) throws SQLException, UnsupportedEncodingException;

    int getStartTabIndex() throws SQLException;

    void setShowStatusBar(boolean update) throws SQLException, UnsupportedEncodingException;

    String getLastVersion() throws SQLException;

    void setAnalyticsEnabled(boolean update) throws SQLException, UnsupportedEncodingException;

    Optional<String> findLastLoginId() throws SQLException;

    Optional<String> findSearchHistory(String s, int size) throws SQLException;

    void setZoomLevel(float zoomLevel) throws SQLException, UnsupportedEncodingException;

    void setLastTag(int tag) throws SQLException, UnsupportedEncodingException;

    void saveUnPostingContent(int tag, UnPostingContentBean content) throws SQLException, UnsupportedEncodingException;

    void saveUnsentMailContent(int tag, UnsentMailContentBean content) throws SQLException, UnsupportedEncodingException;

    void setTimeLimit(long newTimeLimit, long last, boolean update) throws UnsupportedEncodingException, SQLException;

    void setTheme(Theme theme) throws SQLException, UnsupportedEncodingException;

    void setChatRoomAnsiColorSet(Theme theme, AnsiColorSetBean chatRoomAnsiColorSet) throws SQLException, UnsupportedEncodingException;

    void setToolbarStyle(Theme theme, ToolbarStyle toolbarStyle) throws SQLException, UnsupportedEncodingException;

    void setHttpLibrary(HttpLibrary httpLibrary) throws SQLException, UnsupportedEncodingException;

    void setProtocol(Protocol protocol) throws SQLException, UnsupportedEncodingException;

    void savePiCoin(PiCoinBean piCoin) throws SQLException, UnsupportedEncodingException;

    void addUnPostingContent(UnPostingContentBean unPostingContentBean) throws UnsupportedEncodingException, SQLException;

    void addUnsentMailContent(UnsentMailContentBean bean) throws SQLException, UnsupportedEncodingException;

    void saveDraft(String sheetName, int selectedPosition, DraftBean draft) throws SQLException, UnsupportedEncodingException;

    void setBoardKeyword(String board, String keyword) throws SQLException, UnsupportedEncodingException;

    void setTabTitles(List<String> tabTitleList) throws SQLException, UnsupportedEncodingException;

    void setBoardTitles(Map<String, String> boardTitles) throws UnsupportedEncodingException, SQLException;

    void setStayLoggedIn(boolean update) throws UnsupportedEncodingException, SQLException;

    void setBoardNotification(boolean update, String board) throws SQLException, UnsupportedEncodingException;

    /**
     * Declares the same javax.crypto exceptions as getImageurUserLimit, so even this yes/no check
     * needs cryptography error handling.
     */
    boolean hasBoardKey(String board) throws SQLException, NoSuchPaddingException, UnsupportedEncodingException, IllegalBlockSizeException, BadPaddingException, NoSuchAlgorithmException, InvalidKeyException;

    boolean isFirstLaunch() throws SQLException;

    boolean isRatingPromptShown() throws SQLException;

    boolean isGuestMode() throws SQLException;

    boolean isAutoScrollEnabled() throws SQLException;

    boolean isShowHotBoards() throws SQLException;

    boolean isShowBoardCategory() throws SQLException;

    void completeTutorial() throws SQLException, UnsupportedEncodingException;

    boolean isShowQuickReply() throws SQLException;

    boolean isShowNewArticleBadge() throws SQLException;

    boolean isShowSplash() throws SQLException;

    boolean isSyncEnabled() throws SQLException;

    boolean isBackupEnabled() throws SQLException;

    boolean isSecureLoginEnabled() throws SQLException;

    boolean isDebugLogEnabled() throws SQLException;

    boolean isExperimentalEnabled() throws SQLException;

    String getDeviceId() throws SQLException;

    boolean isBetaUser() throws SQLException;

    void dismissScrollHint() throws SQLException, UnsupportedEncodingException;

    List<String> getFavoriteBoards() throws SQLException;

    List<String> getRecentBoards() throws SQLException;

    List<String> getHiddenBoards() throws SQLException;

    /**
     * Returns an ArrayList, the same declared type as DEFAULT_TABS, while setTabTitles accepts any
     * List.
     */
    ArrayList<String> getTabTitles() throws SQLException;

    List<String> getQuickReplies() throws SQLException;

    void resetTabIndex() throws SQLException, UnsupportedEncodingException;

    Map<String, String> getBoardTitles() throws SQLException;

    /**
     * Declares only SQLException, while setBoardTitles also declares UnsupportedEncodingException.
     */
    void clearBoardTitles() throws SQLException;

    void setShowReadMark(boolean update) throws SQLException, UnsupportedEncodingException;

    boolean isShowUnreadOnly() throws SQLException;

    void setAutoLoadImages(boolean update) throws SQLException, UnsupportedEncodingException;

    boolean isAutoLoadVideos() throws SQLException;

    void setShowGifs(boolean update) throws SQLException, UnsupportedEncodingException;

    boolean isOpenLinksInApp() throws SQLException;

    void setReverseComments(boolean update) throws SQLException, UnsupportedEncodingException;

    boolean isShowCommentTime() throws SQLException;

    int getLaunchCount() throws SQLException;

    void setHighlightAuthor(boolean update) throws SQLException, UnsupportedEncodingException;

    void setShowIpAddress(boolean update) throws SQLException, UnsupportedEncodingException;

    boolean isMuteWaterBall() throws SQLException;

    void setShowOnlineFriends(boolean update) throws SQLException, UnsupportedEncodingException;

    boolean isShowFriendStatus() throws SQLException;

    String getLastServer() throws SQLException;

    void setUseInternationalServer(boolean update) throws SQLException, UnsupportedEncodingException;

    String getLastBoardList() throws SQLException;

    void setPreloadArticles(boolean update) throws SQLException, UnsupportedEncodingException;

    /**
     * Declares IllegalPiCoinException on top of the javax.crypto exceptions. savePiCoin declares
     * neither, only SQLException and UnsupportedEncodingException.
     */
    PiCoinBean getPiCoin() throws SQLException, NoSuchPaddingException, UnsupportedEncodingException, IllegalBlockSizeException, BadPaddingException, NoSuchAlgorithmException, InvalidKeyException, IllegalPiCoinException;

    void setShowPiCoin(boolean update) throws SQLException, UnsupportedEncodingException;

    void setShowAds(boolean update) throws SQLException, UnsupportedEncodingException;

    boolean isAdsRemoved() throws SQLException;

    void setTimelineEnabled(boolean update) throws SQLException, UnsupportedEncodingException;

    boolean isTimelineAutoPlay() throws SQLException;

    void setShowEmoji(boolean update) throws SQLException, UnsupportedEncodingException;

    boolean isEmojiKeyboardEnabled() throws SQLException;

    boolean isSmoothScrollEnabled() throws SQLException;

    boolean isFastScrollEnabled() throws SQLException;

    Protocol getProtocol() throws SQLException;

    HttpLibrary getHttpLibrary() throws SQLException;

    boolean isShowArticleLink() throws SQLException;

    boolean isCopyWithUrl() throws SQLException;

    boolean isShowBottomBar() throws SQLException;

    boolean isAutoHideToolbar() throws SQLException;

    boolean isShowFab() throws SQLException;

    boolean isShowShortcutBar() throws SQLException;

    boolean isTabletLayout() throws SQLException;

    boolean isSplitView() throws SQLException;

    boolean isShowClock() throws SQLException;

    /**
     * Optional<Boolean> has three states: absent, true and false. Treating absent as false is a
     * separate decision for the caller.
     */
    Optional<Boolean> findLoginState() throws SQLException;

    Optional<String> findThemeColor(Theme theme) throws SQLException;

    void setArticleZoomLevel(float zoomLevel) throws SQLException, UnsupportedEncodingException;

    void setFontSize(int number) throws SQLException, UnsupportedEncodingException;

    void setChatShowStatus(String chatShowStatus) throws UnsupportedEncodingException, SQLException;

    void setFavoriteBoards(List<String> list) throws SQLException, UnsupportedEncodingException;

    void setChatVisible(boolean visible) throws UnsupportedEncodingException, SQLException;

    void setChatStatus(boolean update, String chatShowStatus) throws SQLException, UnsupportedEncodingException;

    /**
     * Declares no checked exceptions, unlike the other getters in this interface.
     */
    String getAppVersion();

    /**
     * Uses the same three-state Optional<Boolean> as findLoginState.
     */
    Optional<Boolean> findNotifyState() throws SQLException;

    Optional<String> findThemeBackground(Theme theme) throws SQLException;

    void setListZoomLevel(float zoomLevel) throws SQLException, UnsupportedEncodingException;

    void setLineCount(int number) throws SQLException, UnsupportedEncodingException;

    void setNotifyStatus(String notifyStatus) throws SQLException, UnsupportedEncodingException;

    void setRecentBoards(List<String> list) throws SQLException, UnsupportedEncodingException;

    void setNotifyVisible(boolean visible) throws UnsupportedEncodingException, SQLException;

    void setNotify(boolean update, String notifyStatus) throws SQLException, UnsupportedEncodingException;

    Optional<String> findDraftTitle(int number) throws SQLException;

    Optional<String> findUserNote(String username) throws SQLException;

    void setChatZoomLevel(float zoomLevel) throws SQLException, UnsupportedEncodingException;

    void setHiddenBoards(List<String> list) throws SQLException, UnsupportedEncodingException;

    void setOnlineVisible(boolean visible) throws UnsupportedEncodingException, SQLException;

    void setUserNote(boolean update, String username) throws SQLException, UnsupportedEncodingException;

    boolean isLoggedIn() throws SQLException;

    void clearLoginState() throws SQLException, UnsupportedEncodingException;

    /**
     * removeDraft and removeMailDraft declare only SQLException, while the setters here also
     * declare UnsupportedEncodingException.
     */
    void removeDraft(int number) throws SQLException;

    void setLastLoginId(String username) throws SQLException, UnsupportedEncodingException;

    void setQuickReplies(List<String> list) throws SQLException, UnsupportedEncodingException;

    void setFriendListVisible(boolean visible) throws UnsupportedEncodingException, SQLException;

    void setFriendNote(boolean update, String username) throws SQLException, UnsupportedEncodingException;

    Optional<String> findMailDraft(int number) throws SQLException;

    void setDefaultUser(String username) throws SQLException, UnsupportedEncodingException;

    void setBlockedUsers(List<String> list) throws SQLException, UnsupportedEncodingException;

    void setMailListVisible(boolean visible) throws UnsupportedEncodingException, SQLException;

    void setMailNotification(boolean update, String username) throws SQLException, UnsupportedEncodingException;

    boolean isMailAlertEnabled() throws SQLException;

    void removeMailDraft(int number) throws SQLException;

    void setLastSearch(String string) throws SQLException, UnsupportedEncodingException;

    void setHistoryKeywords(List<String> list) throws SQLException, UnsupportedEncodingException;

    void setMember(boolean member) throws SQLException, UnsupportedEncodingException;

    void setSearchHistory(boolean update, String string) throws SQLException, UnsupportedEncodingException;

    boolean isMember() throws SQLException;

    void setStartTabIndex(int number) throws SQLException, UnsupportedEncodingException;

    void setUserAgent(String string) throws SQLException, UnsupportedEncodingException;

    void setSubscribedTopics(List<String> list) throws SQLException, UnsupportedEncodingException;

    void setSponsor(boolean member) throws SQLException, UnsupportedEncodingException;

    void setCustomUserAgent(boolean update, String string) throws SQLException, UnsupportedEncodingException;

    boolean isSponsor() throws SQLException;

    void setLaunchCount(int number) throws SQLException, UnsupportedEncodingException;

    void setLastServer(String string) throws SQLException, UnsupportedEncodingException;

    void setBetaUser(boolean member) throws SQLException, UnsupportedEncodingException;

    void setServerOverride(boolean update, String string) throws SQLException, UnsupportedEncodingException;

    boolean isServerOverridden() throws SQLException;

    void setLastVersion(String string) throws SQLException, UnsupportedEncodingException;

    void setTesterMode(boolean member) throws SQLException, UnsupportedEncodingException;

    void setVersionNotice(boolean update, String string) throws SQLException, UnsupportedEncodingException;

    boolean isTesterMode() throws SQLException;

    void setDeviceId(String string) throws SQLException, UnsupportedEncodingException;

    void setGuestMode(boolean member) throws SQLException, UnsupportedEncodingException;

    void setDeviceNote(boolean update, String string) throws SQLException, UnsupportedEncodingException;

    boolean isAnonymous() throws SQLException;

    Theme getTheme() throws SQLException;

    /**
     * Callers must handle every javax.crypto exception listed here. setEncryptedValue declares
     * none of them.
     */
    String decryptValue(String string) throws SQLException, NoSuchPaddingException, UnsupportedEncodingException, IllegalBlockSizeException, BadPaddingException, NoSuchAlgorithmException, InvalidKeyException;

    void setEncryptionEnabled(boolean enable) throws SQLException, UnsupportedEncodingException;

    void setEncryptedValue(boolean update, String string) throws SQLException, UnsupportedEncodingException;

    void resetTheme() throws SQLException, UnsupportedEncodingException;

    void setLastUser(String username) throws SQLException, UnsupportedEncodingException;

    void setUserListVisible(boolean visible) throws SQLException, UnsupportedEncodingException;

    void setUserMemo(boolean update, String username) throws SQLException, UnsupportedEncodingException;

    void setWatchedUser(String username) throws SQLException, UnsupportedEncodingException;

    void setWatchListVisible(boolean visible) throws SQLException, UnsupportedEncodingException;

    void setWatchUser(boolean update, String username) throws SQLException, UnsupportedEncodingException;

    boolean isWatchEnabled() throws SQLException;

    int getTextSizeLevel() throws SQLException;

    /**
     * cacheLastInput and cacheLastQuery declare no checked exceptions, while getLastInput and
     * getLastQuery declare SQLException.
     */
    void cacheLastInput(String string);

    void setShowHistory(boolean update) throws SQLException, UnsupportedEncodingException;

    void setHistoryEntry(boolean update, String string) throws SQLException, UnsupportedEncodingException;

    int getColumnCount() throws SQLException;

    void cacheLastQuery(String string);

    void setShowColumns(boolean update) throws SQLException, UnsupportedEncodingException;

    int getPageSize() throws SQLException;

    String getSortOrder(boolean update) throws SQLException;

    String getLastQuery() throws SQLException;

    String getLastInput(boolean update) throws SQLException;

    Optional<String> findLastServer() throws SQLException;

    String getServerName(boolean update) throws SQLException;

    String getFontName(boolean update) throws SQLException;

    void clearCache() throws SQLException;

    Optional<String> findLastSearch() throws SQLException;

    String getSearchScope(boolean update) throws SQLException;

    String getReplyPrefix(boolean update) throws SQLException;

    void clearHistory() throws SQLException;

    Optional<String> findLastMailBox() throws SQLException;

    String getMailSignature(boolean update) throws SQLException;

    Optional<String> findLastChat() throws SQLException;

    String getChatNickname(boolean update) throws SQLException;

    String getTimelineFilter(boolean update) throws SQLException;

    List<String> getSubscribedTopics() throws SQLException;

    String getTimelineSort(boolean update) throws SQLException;

    void markTimelineRead() throws SQLException, UnsupportedEncodingException;
}
