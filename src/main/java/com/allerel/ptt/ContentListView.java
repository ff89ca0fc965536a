package com.allerel.ptt;

import com.allerel.ptt.model.bean.ArchiveBean;
import com.allerel.ptt.model.bean.ArticleBean;
import com.allerel.ptt.model.bean.FavoriteBoardBean;
import com.allerel.ptt.model.bean.ForwardBean;
import com.allerel.ptt.model.exception.ValueNotUpdatedException;

/**
 * View contract of the main screen that the tab and content fragments call: opening boards,
 * articles, archives, mail and users, the black and white lists, and the loaded toolbar settings.
 */
public interface ContentListView {

    void hideProgress();

    void showArticle(final String boardTitle, final String articleId, final ArticleBean articleBean);

    void showBoardDetail(final String boardTitle, final String boardDesc);

    void showArchive(final String boardName, final String forwardPathIndex, final ArchiveBean lastArchive);

    void showArticleDetail(final String boardTitle, final String articleId, final ArticleBean articleBean);

    void openMail(ArticleBean mail, boolean forceReload);

    void setSubscribed(String panelName, boolean visible);

    void onPanelVisibilityChanged(String panelName, boolean visible);

    void updateBoard(final int source, FavoriteBoardBean boardBean);

    com.google.common.base.Optional<ForwardBean> getForwardObservable();

    void removeBoard(String boardTitle);

    void showBoardPair(final String title, final String text);

    void setBoardFlag(String username, boolean fromMenu);

    void removeFavorite(final String boardTitle);

    void showBoardSearch(String query);

    void showContentList(String boardTitle);

    void openAdministration(String boardTitle);

    void onActionBarHome();

    boolean isFavorite(String username);

    boolean isSubscribed(String username);

    boolean isBlocked(String username);

    boolean isHidden(String username);

    boolean addToBlacklist(String username);

    boolean removeFromBlacklist(String username);

    boolean addToWhitelist(String username);

    boolean removeFromWhitelist(String username);

    void addBlockedUser(String username);

    void markBoard(String username);

    void openChat(String username);

    void chatWithUser(String username);

    void searchAuthor(String username, boolean fromMenu);

    void showUserInfo(String username, boolean fromMenu);

    /**
     * These three checks can throw ValueNotUpdatedException when the setting was not loaded, so
     * callers need to handle it as well as the boolean result.
     */
    boolean checkSubscription() throws ValueNotUpdatedException;

    boolean loadPiCoins() throws ValueNotUpdatedException;

    boolean isUseToolbar() throws ValueNotUpdatedException;

    void onPiStateChanged();
}
