package com.allerel.ptt.view.controlpanel;

import android.content.Context;
import android.view.View;

import com.allerel.ptt.domain.dao.realm.impl.RealmHelper;
import com.allerel.ptt.model.bean.ToolbarStyle;

import io.realm.Realm;

/**
 * Controller for the article, mail and archive content screen's control panel: a floating menu or
 * a bottom toolbar. The toolbar has no menu, so the menu's states do nothing by default.
 */
public abstract class BottomToolbarPanel extends BasePanel {

	/**
	 * Actions of the content screen's menu.
	 */
	public interface ControlPanelListener {
		boolean isInverseOperation();
		float getMainButtonAlpha();
		void onMainSelected(String nickname);
		void onSubSelected(String nickname);
		void onMenuToggled(boolean open);
		void onAnsiMobiToggle();
		void onNewComment();
		void onLgbtToggle();
		void onLighterToggle();
		void onReplyMailToAuthor();
		void onMailToAuthor();
		void onReplyArticle();
		void onForwardMail();
		void onForwardArticle();
		void onEditArticle();
		void onShare();
		void onWebPtt();
		void onCopyAid();
		void onSearchSeries();
		void onWatchLater();
		void onFollowArticle();
		void onScrollToTop();
		void onHome();
		void onScrollToBottom();
		void onEnd();
		void onDownloadImages();
		void onPlainText();
		void onLoadAllContent();
		void onPushAnalytics();
		void onSaveAs();
	}

	ControlPanelListener listener;

	public boolean isMenuOpen() { return false; }

	public void setFollowState(boolean isFollowing, boolean bottomUseBlack) {}

	public void setWatchLaterState(boolean isWatchLater, boolean bottomUseBlack) {}

	public void applyMode(Context context, int advanceMode, String mainAuthor, String subAuthor, ToolbarStyle style,
	                      boolean isWatchLater, boolean isFollowing, RealmHelper helper, Realm realm,
	                      View.OnClickListener clickListener, View.OnLongClickListener longClickListener) {}

	public void setExpandedState(boolean enabled, int color) {}

	public void dismiss() {}

}
