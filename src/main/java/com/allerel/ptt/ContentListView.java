package com.allerel.ptt;

import com.allerel.ptt.model.bean.ArchiveBean;
import com.allerel.ptt.model.bean.ArticleBean;
import com.allerel.ptt.model.bean.ArticleContentBean;
import com.allerel.ptt.model.bean.FavoriteBoardBean;
import com.allerel.ptt.model.bean.ForwardBean;
import com.allerel.ptt.model.exception.ValueNotUpdatedException;

import java.util.List;

/**
 * View contract for the content list screen, covering progress and empty states, article display,
 * board and favorite edits, and coin and timer state.
 */
public interface ContentListView {

    void showProgress();

    void hideProgress();

    void showEmpty();

    void showArticle(final ArticleBean articleBean, final boolean clearHistory);

    void showArticleContent(final ArticleContentBean contentBean, final int textColor);

    void addFavoriteBoard(FavoriteBoardBean favoriteBoardBean);

    void showBoardDetail(final String boardTitle, final String boardDesc);

    void showArchive(final String boardName, final String boardDesc, final ArchiveBean lastArchive);

    void showArticleDetail(final String boardTitle, final String articleId, final ArticleBean articleBean);

    void showPostDetails(String boardTitle, String boardDesc, String encodeQuality, String encodeRestrict);

    void setSubscribed(String boardTitle, boolean subscribed);

    void updateBoard(final int position, FavoriteBoardBean boardBean);

    void showBoardInfo(final int position, final String boardName, final String boardDesc);

    com.google.common.base.Optional<ForwardBean> getForwardObservable();

    void removeBoard(String boardTitle);

    void showBoardPair(final String boardTitle, final String boardDesc);

    void setBoardFlag(String boardTitle, boolean isUnread);

    void removeFavorite(final String boardTitle);

    void showBoardRename(final String boardTitle, final String originalBoardChineseName);

    void clearAll();

    boolean isFavorite(String boardName);

    boolean isSubscribed(String title);

    boolean isBlocked(String title);

    boolean isHidden(String boardTitle);

    void markBoard(String newBoardName);

    /**
     * These three checks can throw ValueNotUpdatedException, so callers need to handle it as well
     * as the boolean result.
     */
    boolean checkSubscription() throws ValueNotUpdatedException;

    void openImagePicker();

    boolean loadPiCoins() throws ValueNotUpdatedException;

    boolean onPiCoinsChanged() throws ValueNotUpdatedException;

    void onPiStateChanged();

    /**
     * Stops the timer and returns a list of strings.
     */
    List<String> cancelPiTimer();

    void startPiTimer();
}
