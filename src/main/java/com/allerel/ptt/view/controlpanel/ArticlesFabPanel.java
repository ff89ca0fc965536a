package com.allerel.ptt.view.controlpanel;

/**
 * Controller for the board article list's control panel: a floating menu or a bottom toolbar.
 */
public abstract class ArticlesFabPanel extends BasePanel {

	/**
	 * Actions of the article list's menu and toolbar.
	 */
	public interface ArticlesActionListener {
		void saveNickname(String nickname);
		void saveAltNickname(String altNickname);
		void openPost();
		void openSearch();
		void refreshArticles();
		void openLottery();
		void openBoardDetail();
		void forwardArticle();
		void markAllRead();
		void markAllUnread();
		void openSearchPushes();
		void openBoardPolicy();
		void onFloatMenuToggled(boolean visible);
	}

	ArticlesActionListener callback;

	public abstract boolean isMenuOpen();

}
