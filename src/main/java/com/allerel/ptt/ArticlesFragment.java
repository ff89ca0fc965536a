/*
 * Shows a board's article list and a second list of search results inside a sliding panel, driving
 * a terminal session and rendering the screens it sends back. User actions in the listeners and
 * panels either send requests through the session's page controller or change local state. The
 * replies arrive as Messages on ArticlesHandler, which routes each code to a handle* or on* method
 * that parses the screen matrix, caches it in Realm and appends rows to articlesAdapter or
 * searchAdapter. attrBean holds the state both lists share: board name (authorFilter), search mode
 * (showScores), keyword chain, page serials, cache counters and message flags. It is parcelled on
 * save and read back in onCreateView along with every panel; initRealm needs the view to exist and
 * defers itself until onCreateView has run.
 */
package com.allerel.ptt;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.allerel.ptt.model.logging.Logger;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.daimajia.easing.Glider;
import com.daimajia.easing.Skill;
import com.google.common.base.Joiner;
import com.google.common.base.Optional;
import com.google.gson.Gson;
import com.allerel.ptt.domain.dao.realm.impl.RealmHelper;
import com.allerel.ptt.domain.entity.realm.ArticlesCache;
import com.allerel.ptt.domain.entity.realm.ArticlesSearchCache;
import com.allerel.ptt.model.bean.AnsiColorSetBean;
import com.allerel.ptt.model.bean.AnsiFont;
import com.allerel.ptt.model.bean.ArticleBean;
import com.allerel.ptt.model.bean.ArticleDataBean;
import com.allerel.ptt.model.bean.BoardPolicyBean;
import com.allerel.ptt.model.bean.CommandBean;
import com.allerel.ptt.model.bean.ForwardBean;
import com.allerel.ptt.model.bean.LotteryBean;
import com.allerel.ptt.model.bean.LotteryCart;
import com.allerel.ptt.model.bean.MessageBean;
import com.allerel.ptt.model.bean.SearchDataBean;
import com.allerel.ptt.model.bean.ToolbarStyle;
import com.allerel.ptt.model.bundle.ArticlesFragmentAttrBean;
import com.allerel.ptt.model.bundle.ArticlesPageControllerAttrBean;
import com.allerel.ptt.model.enums.ArticleField;
import com.allerel.ptt.model.enums.ArticleType;
import com.allerel.ptt.model.enums.ReplyMode;
import com.allerel.ptt.model.enums.Screen;
import com.allerel.ptt.model.enums.ViewMode2;
import com.allerel.ptt.model.handler.AnsiFontGsonProvider;
import com.allerel.ptt.model.handler.MoPubNativeAds;
import com.allerel.ptt.model.handler.PttSettings;
import com.allerel.ptt.model.handler.ToastThrottle;
import com.allerel.ptt.model.parser.AnsiScreen;
import com.allerel.ptt.model.parser.ArticleDataParser;
import com.allerel.ptt.model.parser.ArticleListParser;
import com.allerel.ptt.model.parser.MailListParser;
import com.allerel.ptt.model.parser.ArticleTagParser;
import com.allerel.ptt.model.parser.LotteryParser;
import com.allerel.ptt.model.parser.UserIdParser;
import com.allerel.ptt.model.keys.TerminalSession;
import com.allerel.ptt.model.controller.ArticlesPageController;
import com.allerel.ptt.model.controller.LotteryPageController;
import com.allerel.ptt.model.task.StringCommandTask;
import com.allerel.ptt.view.DynamicActionBar;
import com.allerel.ptt.view.controlpanel.ArticlesCFAM;
import com.allerel.ptt.view.controlpanel.ArticlesFabPanel;
import com.allerel.ptt.view.controlpanel.BasePanel;
import com.allerel.ptt.view.controlpanel.EmptyBottomPanel;
import com.allerel.ptt.view.custom.FlingLayout;
import com.allerel.ptt.view.panel.ArticleDataPanel;
import com.allerel.ptt.view.panel.ArticlesOptionsPanel;
import com.allerel.ptt.view.panel.ArticlesSearchPanel;
import com.allerel.ptt.view.panel.ArticlesSearchPushesOptionsPanel;
import com.allerel.ptt.view.panel.BoardPolicyPanel;
import com.allerel.ptt.view.panel.DeleteArticleConfirmPanel;
import com.allerel.ptt.view.panel.EditTitlePanel;
import com.allerel.ptt.view.panel.ForwardArticlePanel;
import com.allerel.ptt.view.panel.ForwardMailPanel;
import com.allerel.ptt.view.panel.LotteryPanel;
import com.allerel.ptt.view.toolbar.ToolbarButtonManager;

import io.realm.Realm;
import io.realm.RealmResults;

import org.apache.commons.lang3.StringUtils;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/*
 * Article list of a board, with its search results and option panels.
 */
public class ArticlesFragment extends BaseToolbarFragment {
	/**
	 * Title bar showing the board and, in search mode, the keyword chain joined with " + ". It is
	 * created in onCreateView, so every listener that sets titles relies on the view having been
	 * built.
	 */
	private DynamicActionBar dynamicActionBar;
	/**
	 * Layout manager and adapter of the board list. The adapters are built once in onCreate and
	 * outlive the views, which is why onDestroyView only detaches them.
	 */
	private LinearLayoutManager articlesLayoutManager;
	private ArticlesRecyclerAdapter articlesAdapter;
	/**
	 * Same pair for the search list. refreshVisibleItems and the search scroll listener read
	 * positions from searchLayoutManager.
	 */
	private LinearLayoutManager searchLayoutManager;
	private ArticlesRecyclerAdapter searchAdapter;
	private View rootView;
	/**
	 * Holds only the latest open or close animation. cancelAnimation stops it before a new one
	 * starts, so the two never run at the same time.
	 */
	private AnimatorSet animatorSet;
	@BindView(R.id.articleDataPanelStub)
	ViewStub articleDataPanelStub;
	@BindView(R.id.articlesRecyclerView)
	RecyclerView articleRecyclerView;
	@BindView(R.id.articlesFragmentFilter)
	View articlesFragmentFilter;
	@BindView(R.id.articlesFragmentMask)
	View articlesFragmentMask;
	@BindView(R.id.articlesHolder)
	FrameLayout articlesHolder;
	@BindView(R.id.articlesMainHolder)
	RelativeLayout articlesMainHolder;
	@BindView(R.id.articlesMessage)
	TextView articlesMessage;
	@BindView(R.id.articlesSearchHolder)
	FrameLayout articlesSearchHolder;
	@BindView(R.id.articlesSearchRecyclerView)
	RecyclerView articlesSearchRecyclerView;
	@BindView(R.id.boardPolicyPanelStub)
	ViewStub boardPolicyPanelStub;
	@BindView(R.id.cfamViewStub)
	ViewStub cfamViewStub;
	@BindView(R.id.coordinateLayout)
	CoordinatorLayout coordinateLayout;
	@BindView(R.id.dynamicActionBarHolder)
	FrameLayout dynamicActionBarHolder;
	/**
	 * Touch layer that drags the main holder sideways. Its callback, set in onCreateView, moves
	 * the holder and fades the filter together.
	 */
	@BindView(R.id.articlesFragmentLayout)
	FlingLayout flingLayout;
	/**
	 * Either the floating menu or the bottom toolbar, chosen by useToolbar in onCreateView. All
	 * later calls go through BasePanel methods, so both kinds have to support them.
	 */
	ArticlesFabPanel controlPanel;
	@BindView(R.id.pullToRefreshArticleRecycler)
	SwipeRefreshLayout pullToRefreshArticleRecycler;
	@BindView(R.id.pullToRefreshArticleSearchRecycler)
	SwipeRefreshLayout pullToRefreshArticleSearchRecycler;
	@BindView(R.id.toolbarViewStub)
	ViewStub toolbarViewStub;
	/**
	 * Per-board state that must survive recreation. onSaveInstanceState parcels it and
	 * onCreateView may swap in the restored instance, so a method that copies it into a local
	 * reads whichever instance is current at that moment.
	 */
	ArticlesFragmentAttrBean attrBean = new ArticlesFragmentAttrBean();
	/**
	 * Snapshot of the session's page controller. It is filled by saveState in onSaveInstanceState
	 * and handed back through restoreState in prepareLaunch when the session's board name differs
	 * from screenContent.
	 */
	private ArticlesPageControllerAttrBean pageControllerAttrBean = new ArticlesPageControllerAttrBean();
	/**
	 * Registered as the session's error handler in onCreateView and again in each prepareLaunch.
	 * It keeps only a weak reference to this fragment.
	 */
	private ArticlesHandler handler = new ArticlesHandler(this);
	BoardPolicyPanel boardPolicyPanel = new BoardPolicyPanel();
	private EditTitlePanel editTitlePanel = new EditTitlePanel();
	ForwardArticlePanel forwardArticlePanel = new ForwardArticlePanel();
	ArticlesOptionsPanel optionsPanel = new ArticlesOptionsPanel();
	private ArticlesSearchPanel searchPanel = new ArticlesSearchPanel();
	ArticleDataPanel articleDataPanel = new ArticleDataPanel();
	ForwardMailPanel forwardMailPanel = new ForwardMailPanel();
	LotteryPanel lotteryPanel = new LotteryPanel();
	private ArticlesSearchPushesOptionsPanel searchPushesOptionsPanel = new ArticlesSearchPushesOptionsPanel();
	private DeleteArticleConfirmPanel deleteArticleConfirmPanel = new DeleteArticleConfirmPanel();
	/**
	 * Set at the end of onCreateView. Until then initRealm only records pendingLaunch.
	 */
	private boolean viewCreated = false;
	/**
	 * A launch asked for before the view existed, or needed again after a restore with the panel
	 * open. onCreateView calls initRealm when it is set.
	 */
	private boolean pendingLaunch = false;
	/**
	 * Set when onCreateView restores an open panel. initRealm then turns the float menu on at
	 * once, without waiting for an open animation to finish.
	 */
	private boolean articlesShownFromCache = false;
	/**
	 * True from a restore until the next onPause. onResume skips its own request while it is set.
	 */
	private boolean restoredFromBundle = false;
	/**
	 * Whether the panel is off screen. openBoard reads it to place the holder at the hidden offset
	 * before sliding in. It is set true only in onCreateView when nothing was shown.
	 */
	private boolean filterHidden = true;
	/**
	 * Set by initRealm after it sends the screen request and cleared in onPause. It stops onResume
	 * from sending the same request again in that resume.
	 */
	private boolean resumeReloadPending = false;
	/**
	 * Cached display width in pixels, filled on the first getHiddenTranslationX call; 0 means it
	 * has not been read yet.
	 */
	private int screenWidth = 0;
	/**
	 * True between onSaveInstanceState and onResume. ArticlesHandler returns early while it is
	 * set, and the message stays pending.
	 */
	private boolean savingState = false;
	/**
	 * Guards addScrollListeners so each RecyclerView gets one listener. onDestroyView clears it
	 * because the next view brings new RecyclerViews.
	 */
	private boolean scrollListenersAttached = false;
	/**
	 * Time of the last resetSearchState. shouldSkipCommand compares it with the session's last
	 * update time.
	 */
	private long lastLoginTimestamp = 0L;
	/**
	 * When set, rows whose article type code is 1 are dropped from board pages by
	 * removeDeletedArticles.
	 */
	private boolean hidePinPosts = false;
	/**
	 * Preference for reversed lists. It reaches the layout managers only when
	 * updateArticlesLayoutOrder or updateSearchLayoutOrder copies it.
	 */
	private boolean reverseArticleLayout = false;
	/**
	 * Order actually applied to the board list. Its scroll listener reads it to tell which scroll
	 * direction moves toward the end.
	 */
	private boolean reverseArticlesLayout = false;
	private boolean reverseSubArticleLayout = false;
	/**
	 * When set, handleSearchPage empties the search box once a result page arrives.
	 */
	private boolean clearSearchbox = false;
	/**
	 * Retained holder found by tag. onSaveInstanceState gives it the adapters' lists, so
	 * onCreateView can reuse them without parsing pages again.
	 */
	private ArticleListFragment dataFragment = null;
	/**
	 * Actions from the long-press options panel. Each action that needs the server checks for a
	 * connected session first and returns silently without one.
	 */
	private ArticlesOptionsPanel.ArticleOptionsCallback optionsPanelListener = new ArticlesOptionsPanel.ArticleOptionsCallback() {
		@Override
		public final void deleteBySerial(int index) {
			TerminalSession terminalSession = PttClientHelper.getInstance().getConnectedClient(getActivity());
			if (terminalSession == null) {
				return;
			}
			// Recorded before the request so onArticleDeleted knows which row to mark when the
			// result arrives.
			attrBean.selectedIndex = index;
			// The first code is the same value that ArticlesHandler routes to
			// onPointToArticleInterrupted.
			terminalSession.getKeyboardAction().sendCommand(index, attrBean.showScores, 11300009, 10000072);
		}

		@Override
		public final void copyArticle(ArticleBean articleBean) {
			showEditTitlePanel(articleBean);
		}

		@Override
		public final void showAuthor(String author) {
			showAuthorArticles(author);
		}

		@Override
		public final void setTop(int index) {
			TerminalSession terminalSession = PttClientHelper.getInstance().getConnectedClient(getActivity());
			if (terminalSession == null) {
				return;
			}
			// The first code here is the value the handler routes to
			// onPointToArticleDataInterrupted.
			terminalSession.getKeyboardAction().sendCommand(index, attrBean.showScores, 11300010, 10000073);
		}

		@Override
		public final void unsetTop(int index) {
			TerminalSession terminalSession = PttClientHelper.getInstance().getConnectedClient(getActivity());
			if (terminalSession == null) {
				return;
			}
			terminalSession.getKeyboardAction().padLines(index);
		}

		@Override
		public final void searchTitle(String title) {
			searchKeyword(title);
		}

		// Same flow as the search panel's author search, except that in search mode the chain is
		// cleared and restarted with this author, and the session is told to clear as well.
		@Override
		public final void filterByAuthor(String author) {
			TerminalSession terminalSession = PttClientHelper.getInstance().getConnectedClient(getActivity());
			if (terminalSession == null) {
				return;
			}
			List<SearchDataBean> searchResults = attrBean.searchResults;
			if (isDuplicateSearch(searchResults, ArticleField.AUTHOR, author)) {
				return;
			}
			boolean clearSearchResults = false;
			// In search mode the author replaces the whole chain at once. Outside it, the keyword
			// waits in searchData until handleSearchPage confirms it with a result page.
			if (attrBean.showScores) {
				searchResults.clear();
				clearSearchResults = true;
			}
			// resetSearchAdapter saves the search page serial and hasMore flag before zeroing
			// them, so onSearchInterrupted can put them back.
			resetSearchAdapter();
			if (attrBean.showScores) {
				searchResults.add(SearchDataBean.Builder.aSearchDataBean()
								.withKeyword(author)
								.withSearchType(ArticleField.AUTHOR)
								.build());
				dynamicActionBar.setTitles(
								attrBean.authorFilter + " - \u641c\u5c0b\u7d50\u679c",
								"\u7be9\u9078: " + Joiner.on(" + ").join(attrBean.searchResults));
			}
			else {
				attrBean.searchData = SearchDataBean.Builder.aSearchDataBean()
								.withKeyword(author)
								.withSearchType(ArticleField.AUTHOR)
								.build();
			}
			terminalSession.getKeyboardAction().appendArticle(author, clearSearchResults);
		}

		@Override
		public final void markAsRead(ArticleBean articleBean) {
			showForwardMailPanel(articleBean);
		}

		@Override
		public final void muteAuthor(String author) {
			TerminalSession terminalSession = PttClientHelper.getInstance().getConnectedClient(getActivity());
			// With an open session the request goes to the pager action. Otherwise the options
			// panel leaves its busy state so the user can try again.
			if (terminalSession != null && terminalSession.isOpen()) {
				terminalSession.getPagerAction().setNickname(author);
				return;
			}
			optionsPanel.setProcessing(false);
		}

		// Toggles the author on the list: an author already listed is removed, any other is added.
		// The activity returns whether the list changed, and rows are redrawn only then.
		@Override
		public final void blockAuthor(String author) {
			boolean changed = PttSettings.getInstance().isBlacklisted(author)
							? ((ContentListView) getActivity()).removeFromBlacklist(author)
							: ((ContentListView) getActivity()).addToBlacklist(author);
			if (changed) {
				refreshVisibleItems();
			}
		}

		@Override
		public final void unblockAuthor(String author) {
			boolean changed = PttSettings.getInstance().isWhitelisted(author)
							? ((ContentListView) getActivity()).removeFromWhitelist(author)
							: ((ContentListView) getActivity()).addToWhitelist(author);
			if (changed) {
				refreshVisibleItems();
			}
		}

		// redraws the visible rows of both lists, the search list only in search mode
		private void refreshVisibleItems() {
			// The adapters take the lists that saveBlacklist/saveWhitelist just installed
			applyFilters(PttSettings.getInstance().getBlacklist(), PttSettings.getInstance().getWhitelist());
			// The range covers the visible rows plus a few more. For first 10 and last 20 it
			// notifies 16 items starting at position 10.
			if (attrBean.showScores) {
				int firstVisibleItemPosition = searchLayoutManager.findFirstVisibleItemPosition();
				int lastVisibleItemPosition = searchLayoutManager.findLastVisibleItemPosition();
				searchAdapter.notifyItemRangeChanged(firstVisibleItemPosition,
								lastVisibleItemPosition - firstVisibleItemPosition + 5);
			}
			int firstVisibleItemPosition = articlesLayoutManager.findFirstVisibleItemPosition();
			int lastVisibleItemPosition = articlesLayoutManager.findLastVisibleItemPosition();
			articlesAdapter.notifyItemRangeChanged(firstVisibleItemPosition,
							lastVisibleItemPosition - firstVisibleItemPosition + 5);
		}

		@Override
		public final boolean isReady() {
			return checkCommandAllowed();
		}
	};
	private ArticlesSearchPushesOptionsPanel.PushesOptionListener searchPushesListener = new ArticlesSearchPushesOptionsPanel.PushesOptionListener() {
		// Vote-count search chosen from the pushes panel. The repeat check here is written out
		// inline with a throttled toast instead of going through isDuplicateSearch.
		@Override
		public final void onItemSelected(int selectedValue) {
			TerminalSession terminalSession = PttClientHelper.getInstance().getConnectedClient(getActivity());
			if (terminalSession == null) {
				return;
			}
			String searchVotes = String.valueOf(selectedValue);
			List<SearchDataBean> searchResults = attrBean.searchResults;
			boolean clearSearchResults = true;
			SearchDataBean searchDataBean = null;
			if (!searchResults.isEmpty()) {
				searchDataBean = searchResults.get(searchResults.size() - 1);
			}
			// Only the last keyword of the chain counts. A vote search for 5 right after another
			// vote search for 5 is refused, but 5 after a title search for "5" is not.
			if (searchDataBean != null && searchDataBean.getSearchType().equals(ArticleField.VOTES)
							&& searchVotes.equals(searchDataBean.getKeyword())) {
				if (ToastThrottle.tryAcquire("ArticlesActivity.searchVotes.duplicate")) {
					Toast.makeText(getActivity(), "\u91cd\u8907\u641c\u5c0b\u56c9", Toast.LENGTH_SHORT).show();
				}
				return;
			}
			// The panel shows loading until a result page, or an interruption code, arrives.
			searchPushesOptionsPanel.setLoading(true);
			// In search mode the chain restarts with this value and the session is told to clear.
			// Outside it the keyword waits in searchData, and no clear is asked for.
			if (attrBean.showScores) {
				searchResults.clear();
			}
			else {
				clearSearchResults = false;
			}
			resetSearchAdapter();
			if (attrBean.showScores) {
				searchResults.add(SearchDataBean.Builder.aSearchDataBean()
								.withKeyword(searchVotes)
								.withSearchType(ArticleField.VOTES)
								.build());
				// update keyword display
				dynamicActionBar.setTitles(
								attrBean.authorFilter + " - \u641c\u5c0b\u7d50\u679c",
								"\u7be9\u9078: " + Joiner.on(" + ").join(attrBean.searchResults));
			}
			else {
				attrBean.searchData = SearchDataBean.Builder.aSearchDataBean()
								.withKeyword(searchVotes)
								.withSearchType(ArticleField.VOTES)
								.build();
			}
			terminalSession.getKeyboardAction().appendNumber(selectedValue, clearSearchResults);
		}
	};
	private EditTitlePanel.TitleListener editTitleListener = new EditTitlePanel.TitleListener() {
		@Override
		public final void onTitleSaved(int id) {
			TerminalSession terminalSession = PttClientHelper.getInstance().getConnectedClient(getActivity());
			if (terminalSession == null) {
				return;
			}
			// The panel stays busy until handleEditTitlePointer runs or the interruption routed to
			// onPointToEditTitleInterrupted arrives. The first code sent below is that same value.
			editTitlePanel.setProcessing(true);
			attrBean.selectedIndex = id;
			terminalSession.getKeyboardAction().sendCommand(id, attrBean.showScores, 11300011, 10000074);
		}
	};
	private ArticlesSearchPanel.SearchActions searchPanelListener = new ArticlesSearchPanel.SearchActions() {
		@Override
		public final void onManualClick() {
			ManualActivity.start(getActivity(), "TIPS");
		}

		// Title, author and vote searches share one flow. Each rejects empty or repeated input,
		// saves the search position, clears the chain if the empty-result message is showing,
		// records history, and then sends the keyword.
		@Override
		public final void onTitleClick() {
			TerminalSession terminalSession = PttClientHelper.getInstance().getConnectedClient(getActivity());
			if (terminalSession == null) {
				return;
			}
			String title = searchPanel.getSearchText();
			// An empty box opens the history dropdown. The toast appears only when
			// showHistoryDropdown returns true.
			if (title.isEmpty()) {
				if (searchPanel.showHistoryDropdown()) {
					ToastThrottle.showThrottledToast(getActivity(),
									"ArticlesActivity.searchHistory.isEmpty",
									"\u6c92\u6253\u5b57\u4e0d\u7d66\u641c");
				}
				return;
			}
			List<SearchDataBean> searchResults = attrBean.searchResults;
			if (isDuplicateSearch(searchResults, ArticleField.TITLE, title)) {
				return;
			}
			// A search that found nothing leaves its message showing. The next keyword then starts
			// a new chain instead of narrowing the failed one.
			boolean clearSearchResults = attrBean.emptySearchShown;
			resetSearchAdapter();
			searchPanel.setLoading(true);
			searchPanel.hideKeyboard();
			if (clearSearchResults) {
				searchResults.clear();
			}
			searchPanel.addHistory(title);
			if (attrBean.showScores) {
				searchResults.add(SearchDataBean.Builder.aSearchDataBean()
								.withKeyword(title)
								.withSearchType(ArticleField.TITLE)
								.build());
				// update keyword display
				dynamicActionBar.setTitles(
								attrBean.authorFilter + " - \u641c\u5c0b\u7d50\u679c",
								"\u7be9\u9078: " + Joiner.on(" + ").join(attrBean.searchResults));
			}
			else {
				attrBean.searchData = SearchDataBean.Builder.aSearchDataBean()
								.withKeyword(title)
								.withSearchType(ArticleField.TITLE)
								.build();
			}
			// send search title keyword
			terminalSession.getKeyboardAction().appendFolder(title, false);
		}

		@Override
		public final void onAuthorClick() {
			TerminalSession terminalSession = PttClientHelper.getInstance().getConnectedClient(getActivity());
			if (terminalSession == null) {
				return;
			}
			String author = searchPanel.getSearchText();
			if (author.isEmpty()) {
				if (searchPanel.showHistoryDropdown()) {
					ToastThrottle.showThrottledToast(getActivity(),
									"ArticlesActivity.searchAuthor.isEmpty",
									"\u4f5c\u8005\u540d\u7a31\u662f\u7a7a\u7684\u8036");
				}
				return;
			}
			List<SearchDataBean> searchResults = attrBean.searchResults;
			if (isDuplicateSearch(searchResults, ArticleField.AUTHOR, author)) {
				return;
			}
			// calculate char length, wide characters count twice
			int charLength = 0;
			// Characters up to '~' count as one unit and all others as two. For "ab" plus three
			// CJK characters the count is 2 + 6 = 8.
			for (int i = 0, len = author.length(); i < len; i++) {
				char c = author.charAt(i);
				if (c <= '~') {
					charLength++;
				}
				else {
					charLength += 2;
				}
			}
			// Twelve ASCII characters or six wide ones pass. Thirteen ASCII characters, or seven
			// wide ones (14 units), are refused.
			if (charLength > 12) {
				ToastThrottle.showThrottledToast(getActivity(),
								"ArticlesActivity.searchAuthor.charLengthToBig",
								"\u4f5c\u8005\u540d\u7a31\u6700\u591a\u53ea\u670912\u500b\u5b57\u5143");
				return;
			}
			boolean clearSearchResults = attrBean.emptySearchShown;
			resetSearchAdapter();
			searchPanel.setLoading(true);
			searchPanel.hideKeyboard();
			if (clearSearchResults) {
				searchResults.clear();
			}
			searchPanel.addHistory(author);
			if (attrBean.showScores) {
				searchResults.add(SearchDataBean.Builder.aSearchDataBean()
								.withKeyword(author)
								.withSearchType(ArticleField.AUTHOR)
								.build());
				// update keyword display
				dynamicActionBar.setTitles(
								attrBean.authorFilter + " - \u641c\u5c0b\u7d50\u679c",
								"\u7be9\u9078: " + Joiner.on(" + ").join(attrBean.searchResults));
			}
			else {
				attrBean.searchData = SearchDataBean.Builder.aSearchDataBean()
								.withKeyword(author)
								.withSearchType(ArticleField.AUTHOR)
								.build();
			}
			// send author
			terminalSession.getKeyboardAction().appendArticle(author, false);
		}

		@Override
		public final void onVotesClick() {
			TerminalSession terminalSession = PttClientHelper.getInstance().getConnectedClient(getActivity());
			if (terminalSession == null) {
				return;
			}
			String searchVotes = searchPanel.getSearchText();
			if (searchVotes.isEmpty()) {
				if (searchPanel.showHistoryDropdown()) {
					ToastThrottle.showThrottledToast(getActivity(),
									"ArticlesActivity.searchVotes.isEmpty",
									"\u6240\u4ee5\u6211\u8aaa\u90a3\u500b\u63a8\u6587\u6578\u5462\uff1f");
				}
				return;
			}
			// A leading minus is stripped so isNumeric can check the digits, and is put back
			// before parsing. replace removes every '-', so "-12" and "--12" both become "12" and
			// then "-12".
			boolean minus = false;
			if (searchVotes.indexOf("-") == 0) {
				minus = true;
				searchVotes = searchVotes.replace("-", "");
			}
			// isNumeric accepts only digits. So "-" alone (empty after stripping), "1.5" and "+3"
			// are all refused here.
			if (!StringUtils.isNumeric(searchVotes)) {
				ToastThrottle.showThrottledToast(getActivity(),
								"ArticlesActivity.searchVotes.isEmpty",
								"\u63a8\u6587\u6578\u5c31\u662f\u8981\u8f38\u5165\u6578\u5b57");
				return;
			}
			if (minus) {
				searchVotes = "-".concat(searchVotes);
			}
			int votes;
			// A digit string too long for an int, such as 99999999999, passes isNumeric but fails
			// here and gets the same toast.
			try {
				votes = Integer.parseInt(searchVotes);
			} catch (NumberFormatException e) {
				ToastThrottle.showThrottledToast(getActivity(),
								"ArticlesActivity.searchVotes.isEmpty",
								"\u63a8\u6587\u6578\u5c31\u662f\u8981\u8f38\u5165\u6578\u5b57");
				return;
			}
			List<SearchDataBean> searchResults = attrBean.searchResults;
			// The check uses the re-signed text, so "--12" after "-12" counts as a repeat.
			if (isDuplicateSearch(searchResults, ArticleField.VOTES, searchVotes)) {
				return;
			}
			boolean clearSearchResults = attrBean.emptySearchShown;
			resetSearchAdapter();
			searchPanel.setLoading(true);
			searchPanel.hideKeyboard();
			if (clearSearchResults) {
				searchResults.clear();
			}
			searchPanel.addHistory(searchVotes);
			if (attrBean.showScores) {
				searchResults.add(SearchDataBean.Builder.aSearchDataBean()
								.withKeyword(searchVotes)
								.withSearchType(ArticleField.VOTES)
								.build());
				// update keyword display
				dynamicActionBar.setTitles(
								attrBean.authorFilter + " - \u641c\u5c0b\u7d50\u679c",
								"\u7be9\u9078: " + Joiner.on(" + ").join(attrBean.searchResults));
			}
			else {
				attrBean.searchData = SearchDataBean.Builder.aSearchDataBean()
								.withKeyword(searchVotes)
								.withSearchType(ArticleField.VOTES)
								.build();
			}
			// send searchVotes keyword
			terminalSession.getKeyboardAction().appendNumber(votes, false);
		}

		// Opens an article by aid without any search. A placeholder ArticleBean with serial -1 and
		// aidLink true makes openArticle pass the aid instead of a list position.
		@Override
		public final void onAidClick() {
			if (PttClientHelper.getInstance().getConnectedClient(getActivity()) == null) {
				return;
			}
			String searchAid = searchPanel.getSearchText();
			if (searchAid.isEmpty()) {
				// This path toasts through tryAcquire with a fixed key, so repeated presses inside
				// the throttle window stay silent.
				if (ToastThrottle.tryAcquire("ArticlesActivity.searchTitle.isEmpty")) {
					Toast.makeText(getActivity(),
									"\u55ef\uff1f \u6c92\u6253\u5b57\u600e\u9ebc\u6309\u5f97\u5230\u6211\uff1f",
									Toast.LENGTH_SHORT).show();
				}
				return;
			}
			// collapse repeated '#'
			searchAid = searchAid.replaceAll("#{2,}", "#");
			// For instance "###1Ab" reaches isValid as "#1Ab".
			if (!ArticleDataParser.isValid(searchAid)) {
				if (ToastThrottle.tryAcquire("ArticlesActivity.searchAid.invalid")) {
					Toast.makeText(getActivity(), "\u9019\u500b\u6587\u7ae0\u4ee3\u78bc\u6709\u6bdb\u75c5\uff01",
									Toast.LENGTH_SHORT).show();
				}
				return;
			}
			searchPanel.addHistory(searchAid);
			ArticleBean articleBean = ArticleBean.Builder.anArticleBean()
							.withSerialNumber(-1)
							.withBoardTitle(attrBean.authorFilter)
							.withAid(searchAid)
							.withTitle("\u6587\u7ae0\u4ee3\u78bc\u9023\u7d50")
							.withAuthor("")
							.withDate("")
							.withCategory("")
							.withArticleType(ArticleType.NORMAL)
							.withArticleHeader(ReplyMode.NONE)
							.withPushLevel(ViewMode2.MODE_2)
							.withAidLink(true)
							.build();
			openArticle(articleBean);
			searchPanel.dismiss();
		}

		// Keeps the submitted text in attrBean so the panel reopens with it after a restore.
		@Override
		public final void onSearchSubmitted(String title) {
			attrBean.searchPanel.searchText = title;
		}

		// History is read from the user preference store. A database error gives an empty list, so
		// the panel still opens.
		@Override
		public final List<String> getHistory() {
			try {
				return databaseHelper.getUserPreferenceService().getSearchArticlesHistory();
			} catch (SQLException e) {
				Logger.error(e, "Failed to get search articles history.");
				return new ArrayList<>();
			}
		}

		@Override
		public final void onHistoryCleared() {
			try {
				databaseHelper.getUserPreferenceService().removeSearchArticlesHistory();
				ToastThrottle.showThrottledToast(getActivity(),
								"ArticlesActivity.deleteSearchArticlesHistory.success",
								"\u522a\uff01\u90fd\u522a\uff01");
			} catch (SQLException | UnsupportedEncodingException e) {
				Logger.error(e, "Failed to delete search articles history.");
				ToastThrottle.showThrottledToast(getActivity(),
								"ArticlesActivity.deleteSearchArticlesHistory.failed",
								"\u522a...\u522a\u4e0d\u6389\uff01\uff01\uff01\uff1f");
			}
		}
	};
	private ForwardArticlePanel.ForwardListener forwardArticleListener = new ForwardArticlePanel.ForwardListener() {
		// Type code 0 asks the session to link the chosen aid from its source board, and code 1
		// requests the mail detail by serial. Any other code does nothing. checkUserRegistered
		// stops unregistered users before either request.
		@Override
		public final void onForward(ForwardBean forwardBean) {
			TerminalSession terminalSession = PttClientHelper.getInstance().getConnectedClient(getActivity());
			if (terminalSession == null) {
				return;
			}
			if (!checkUserRegistered()) {
				return;
			}
			switch (forwardBean.getForwardType().getCode()) {
				case 0:
					terminalSession.getKeyboardAction().setLinkTarget(forwardBean.getFromBoard(), forwardBean.getAid());
					return;
				case 1:
					terminalSession.getBoardAction().requestMailDetail(forwardBean.getSerial());
					break;
				default:
					break;
			}
		}
	};
	private ForwardMailPanel.ForwardMailListener forwardMailListener = new ForwardMailPanel.ForwardMailListener() {
		@Override
		public final void onManualClick() {
			ManualActivity.start(getActivity(), "TIPS");
		}

		@Override
		public final String getDefaultAddress() throws SQLException {
			return databaseHelper.getUserPreferenceService().getDefaultForwardEmailAddress();
		}

		@Override
		public final void onDefaultAddressChanged(String newDefaultAddress) throws SQLException, UnsupportedEncodingException {
			databaseHelper.getUserPreferenceService().setDefaultForwardEmail(newDefaultAddress);
		}

		// Inbox address is the session title, or empty text when no connected session exists.
		@Override
		public final String getInboxAddress() {
			TerminalSession terminalSession = PttClientHelper.getInstance().getConnectedClient(getActivity());
			if (terminalSession == null) {
				return "";
			}
			return terminalSession.getTitle();
		}

		// Submission goes through dispatchForwardMail, which sends the pointer request for the
		// serial the panel was opened with.
		@Override
		public final void onSubmit() {
			dispatchForwardMail();
		}

		@Override
		public final boolean isReady() {
			return checkCommandAllowed();
		}
	};
	/**
	 * placeOrder hands the carts to the session's cache controller. isSoldOut is true only for a
	 * known serial whose cart is done, and false when there is no client.
	 */
	private LotteryPanel.OrderListener lotteryListener = new LotteryPanel.OrderListener() {
		@Override
		public final void placeOrder(List<LotteryCart> orders, TerminalSession terminalSession) {
			terminalSession.getCacheAction().replaceCarts(orders);
		}

		@Override
		public final boolean isSoldOut(int code) {
			TerminalSession terminalSession = PttClientHelper.getInstance().getClient();
			if (terminalSession == null) {
				return false;
			}
			LotteryPageController lotteryPageController = terminalSession.getCacheAction();
			return lotteryPageController.cartsBySerial.containsKey(code)
							&& lotteryPageController.cartsBySerial.get(code).isDone();
		}
	};
	private DeleteArticleConfirmPanel.ArticleListener deleteConfirmListener = new DeleteArticleConfirmPanel.ArticleListener() {
		// Asks for the detail only with a connected session. Otherwise, as on cancel, the options
		// panel leaves its busy state.
		@Override
		public final void onOk() {
			TerminalSession terminalSession = PttClientHelper.getInstance().getConnectedClient(getActivity());
			if (terminalSession == null) {
				optionsPanel.setProcessing(false);
				return;
			}
			terminalSession.getKeyboardAction().requestDetail();
		}

		@Override
		public final void onCancel() {
			optionsPanel.setProcessing(false);
		}
	};
	/**
	 * Entry points shared by the floating menu and the toolbar. onToolbarButtonSelected maps
	 * toolbar ids onto these same methods, so both controls behave alike.
	 */
	private ArticlesFabPanel.ArticlesActionListener controlPanelListener = new ArticlesFabPanel.ArticlesActionListener() {
		// Nickname preferences are saved with a flag: false selects the main button, true the
		// alternate. Failures are only logged.
		@Override
		public final void saveNickname(String nickname) {
			try {
				databaseHelper.getUserPreferenceService().setArticlesFragmentButton(false, nickname);
			} catch (SQLException | UnsupportedEncodingException e) {
				Logger.error(e, "Failed to set mainButtonNickname settings.");
			}
		}

		@Override
		public final void saveAltNickname(String altNickname) {
			try {
				databaseHelper.getUserPreferenceService().setArticlesFragmentButton(true, altNickname);
			} catch (SQLException | UnsupportedEncodingException e) {
				Logger.error(e, "Failed to set mainButtonNickname settings.");
			}
		}

		@Override
		public final void openPost() {
			openPostArticle();
		}

		@Override
		public final void openSearch() {
			openSearchPanel();
		}

		@Override
		public final void refreshArticles() {
			refreshCurrentList();
		}

		@Override
		public final void openLottery() {
			openLotteryPanel();
		}

		@Override
		public final void openBoardDetail() {
			ArticlesFragment.this.openBoardDetail(attrBean.authorFilter);
		}

		@Override
		public final void forwardArticle() {
			openForwardArticlePanel();
		}

		// Mark-all actions apply only to the board list. In search mode they show a throttled
		// toast and do nothing else.
		@Override
		public final void markAllRead() {
			if (attrBean.showScores) {
				if (ToastThrottle.tryAcquire("ArticlesActivity.articlesFloatMenuReadUnread.onClick")) {
					Toast.makeText(getActivity(), "\u641c\u5c0b\u6a21\u5f0f\u4e2d\u4e0d\u7d66\u7528\u54a7~",
									Toast.LENGTH_SHORT).show();
				}
				return;
			}
			// The adapter is emptied first, so the reply's rows are not appended to the old list.
			clearArticlesCache();
			// With andMark true, loadArticles sends sendPageKey with isRead true. markAllUnread
			// passes false.
			loadArticles(true, true);
		}

		@Override
		public final void markAllUnread() {
			if (attrBean.showScores) {
				if (ToastThrottle.tryAcquire("ArticlesActivity.articlesFloatMenuReadUnread.onClick")) {
					Toast.makeText(getActivity(), "\u641c\u5c0b\u6a21\u5f0f\u4e2d\u4e0d\u7d66\u7528\u54a7~",
									Toast.LENGTH_SHORT).show();
				}
				return;
			}
			clearArticlesCache();
			loadArticles(true, false);
		}

		@Override
		public final void openSearchPushes() {
			openSearchPushesPanel();
		}

		// A refused command also switches off the board list's spinner in case it was left
		// running.
		@Override
		public final void openBoardPolicy() {
			if (!checkCommandAllowed()) {
				setArticlesRefreshing(false);
				return;
			}
			openBoardPolicyPanel();
		}

		// An open menu fades the list out, and a closed one fades it back in.
		@Override
		public final void onFloatMenuToggled(boolean visible) {
			if (visible) {
				fadeOut();
				return;
			}
			fadeIn();
		}
	};

	/**
	 * Builds both adapters once per fragment instance. They outlive view recreation and are
	 * attached to the new RecyclerViews in onCreateView.
	 */
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		articlesAdapter = new ArticlesRecyclerAdapter(new ArrayList<>(),
						new ArticlesRecyclerAdapter.BaseItemHolder.OnItemClickListener() {
							@Override
							public final void onItemClick(View view, int position) {
								// Board list clicks: an empty list, a refused command or an
								// unknown row stop here, the last with a toast. Sponsor rows are
								// ignored.
								if (isAdapterEmpty(articlesAdapter)) {
									return;
								}
								if (!checkCommandAllowed()) {
									return;
								}
								ArticleBean articleBean = articlesAdapter.getArticleAt(position);
								if (articleBean == null) {
									Logger.error("Article is null, position = " + position + ", board = " + attrBean.authorFilter);
									ToastThrottle.showThrottledToast(getActivity(),
													"ArticlesActivity.onClick.isNull",
													"\u6211\u7684\u932f... \u6211\u597d\u50cf\u4e0d\u77e5\u9053\u4f60\u525b\u525b\u9ede\u4e86\u54ea\u7bc7\u6587\u7ae0...");
									return;
								}
								if (articleBean.isSponsor()) {
									return;
								}
								// Codes 2 and 3 are refused with a throttled toast. Every other
								// code is selected and opened.
								switch (articleBean.getArticleType().getCode()) {
									case 2:
										ToastThrottle.showThrottledToast(view.getContext(),
														"ArticlesActivity.onClick.deleted",
														"\u6587\u7ae0\u5df2\u88ab\u522a\u9664 \u770b\u4e0d\u5230\u56c9");
										return;
									case 3:
										ToastThrottle.showThrottledToast(view.getContext(),
														"ArticlesActivity.onClick.locked",
														"\u6587\u7ae0\u5df2\u88ab\u9396\u5b9a \u770b\u4e0d\u5230\u56c9");
										return;
									default:
										articlesAdapter.selectArticle(articleBean, false);
										openArticle(articleBean);
										return;
								}
							}
						},
						new ArticlesRecyclerAdapter.BaseItemHolder.OnItemLongClickListener() {
							@Override
							public final void onItemLongClick(View view, int position) {
								// Long press runs the same checks, then opens the options panel
								// for the row.
								if (isAdapterEmpty(articlesAdapter)) {
									return;
								}
								if (!checkCommandAllowed()) {
									return;
								}
								ArticleBean articleBean = articlesAdapter.getArticleAt(position);
								if (articleBean == null) {
									Logger.error("Article is null, position = " + position + ", board = " + attrBean.authorFilter);
									ToastThrottle.showThrottledToast(getActivity(),
													"ArticlesActivity.onLongClick.isNull",
													"\u6211\u7684\u932f... \u6211\u597d\u50cf\u4e0d\u77e5\u9053\u4f60\u525b\u525b\u9ede\u4e86\u54ea\u7bc7\u6587\u7ae0...");
									return;
								}
								if (articleBean.isSponsor()) {
									return;
								}
								switch (articleBean.getArticleType().getCode()) {
									case 2:
										ToastThrottle.showThrottledToast(view.getContext(),
														"ArticlesActivity.onLongClick.deleted",
														"\u6587\u7ae0\u90fd\u88ab\u522a\u9664\u4e86... \u4f60\u9084\u60f3\u505a\u4ec0\u9ebc?");
										return;
									case 3:
										ToastThrottle.showThrottledToast(view.getContext(),
														"ArticlesActivity.onLongClick.locked",
														"\u6587\u7ae0\u90fd\u88ab\u9396\u5b9a\u4e86... \u4f60\u9084\u60f3\u505a\u4ec0\u9ebc?");
										return;
									default:
										showArticleOptions(articleBean);
										return;
								}
							}
						});
		searchAdapter = new ArticlesRecyclerAdapter(new ArrayList<>(),
						new ArticlesRecyclerAdapter.BaseItemHolder.OnItemClickListener() {
							@Override
							public final void onItemClick(View view, int position) {
								// Search list clicks have no sponsor check. An opened row is
								// passed to selectArticle of both adapters: the board list with
								// flag true, the search list with false.
								if (isAdapterEmpty(searchAdapter)) {
									return;
								}
								if (!checkCommandAllowed()) {
									return;
								}
								ArticleBean articleBean = searchAdapter.getArticleAt(position);
								if (articleBean == null) {
									Logger.error("SearchArticle is null, position = " + position
													+ ", board = " + attrBean.authorFilter
													+ ", keywords = " + Joiner.on(" + ").join(attrBean.searchResults));
									ToastThrottle.showThrottledToast(getActivity(),
													"ArticlesActivity.onClick.isNull",
													"\u6211\u7684\u932f... \u6211\u597d\u50cf\u4e0d\u77e5\u9053\u4f60\u525b\u525b\u9ede\u4e86\u54ea\u7bc7\u6587\u7ae0...");
									return;
								}
								switch (articleBean.getArticleType().getCode()) {
									case 2:
										ToastThrottle.showThrottledToast(view.getContext(),
														"ArticlesActivity.onClick.deleted",
														"\u6587\u7ae0\u5df2\u88ab\u522a\u9664 \u770b\u4e0d\u5230\u56c9");
										return;
									case 3:
										ToastThrottle.showThrottledToast(view.getContext(),
														"ArticlesActivity.onClick.locked",
														"\u6587\u7ae0\u5df2\u88ab\u9396\u5b9a \u770b\u4e0d\u5230\u56c9");
										return;
									default:
										articlesAdapter.selectArticle(articleBean, true);
										searchAdapter.selectArticle(articleBean, false);
										openArticle(articleBean);
										return;
								}
							}
						},
						new ArticlesRecyclerAdapter.BaseItemHolder.OnItemLongClickListener() {
							@Override
							public final void onItemLongClick(View view, int position) {
								if (isAdapterEmpty(searchAdapter)) {
									return;
								}
								if (!checkCommandAllowed()) {
									return;
								}
								ArticleBean articleBean = searchAdapter.getArticleAt(position);
								if (articleBean == null) {
									Logger.error("SearchArticle is null, position = " + position
													+ ", board = " + attrBean.authorFilter
													+ ", keywords = " + Joiner.on(" + ").join(attrBean.searchResults));
									ToastThrottle.showThrottledToast(getActivity(),
													"ArticlesActivity.onLongClick.isNull",
													"\u6211\u7684\u932f... \u6211\u597d\u50cf\u4e0d\u77e5\u9053\u4f60\u525b\u525b\u9ede\u4e86\u54ea\u7bc7\u6587\u7ae0...");
									return;
								}
								switch (articleBean.getArticleType().getCode()) {
									case 2:
										ToastThrottle.showThrottledToast(view.getContext(),
														"ArticlesActivity.onLongClick.deleted",
														"\u6587\u7ae0\u90fd\u88ab\u522a\u9664\u4e86... \u4f60\u9084\u60f3\u505a\u4ec0\u9ebc?");
										return;
									case 3:
										ToastThrottle.showThrottledToast(view.getContext(),
														"ArticlesActivity.onLongClick.locked",
														"\u6587\u7ae0\u90fd\u88ab\u9396\u5b9a\u4e86... \u4f60\u9084\u60f3\u505a\u4ec0\u9ebc?");
										return;
									default:
										showArticleOptions(articleBean);
										return;
								}
							}
						});
	}

	/**
	 * Reads preferences, inflates and binds views, builds the control panel and fling callbacks,
	 * and configures both lists. It then restores saved state and finally launches if the panel
	 * was open. Restoration fills the adapters before they are set on the RecyclerViews, and the
	 * retained lists are emptied afterwards.
	 */
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.loadPreferences(inflater, container, savedInstanceState, 0);
		// Each preference read has its own try block, so one failure leaves the other values in
		// place. On failure the nickname fields fall back to empty text.
		String mainButtonNickname = "";
		String altMainButtonNickname;
		try {
			mainButtonNickname = databaseHelper.getUserPreferenceService().getArticlesFragmentButton(false);
			altMainButtonNickname = databaseHelper.getUserPreferenceService().getArticlesFragmentButton(true);
		} catch (SQLException e) {
			Logger.error(e, "Failed to get mainButtonNickname settings.");
			altMainButtonNickname = "";
		}
		try {
			reverseArticleLayout = appHandler.isInverseArticles();
			hidePinPosts = databaseHelper.getUserPreferenceService().isSkipAlwaysTop();
		} catch (SQLException e) {
			Logger.error(e, "Failed to get flingOutThreshold settings.");
		}
		try {
			clearSearchbox = databaseHelper.getUserPreferenceService().isDoNotKeepSearchArticleKeywords();
		} catch (SQLException e) {
			Logger.error(e, "Failed to get doNotKeepSearchArticleKeywords settings.");
		}
		rootView = inflater.inflate(R.layout.articles_fragment, container, false);
		ButterKnife.bind(this, rootView);
		// Null when the activity holds no fragment with this tag. Restoration then falls back to
		// the Realm cache.
		this.dataFragment = (ArticleListFragment) getFragmentManager().findFragmentByTag("ArticlesDataFragment");
		// bind handler
		TerminalSession terminalSession = PttClientHelper.getInstance().getClient();
		if (terminalSession != null) {
			terminalSession.setErrorHandler(handler);
		}
		// Without a toolbar the floating menu is used. With one, a bottom bar is inflated and the
		// list area is anchored above it.
		if (!useToolbar) {
			setOverlayView(this.coordinateLayout);
			controlPanel = ArticlesCFAM.create(getActivity(), cfamViewStub, mainButtonAlpha, mainButtonNickname, altMainButtonNickname, controlPanelListener);
		}
		else {
			FragmentActivity activity = getActivity();
			ViewStub toolbarViewStub = this.toolbarViewStub;
			View coordinateLayout = this.coordinateLayout;
			ToolbarStyle toolbarStyle = this.toolbarStyle;
			RealmHelper realmHelper = this.realmHelper;
			Realm realm = this.realm;
			View.OnClickListener onClickListener = newClickListener();
			View.OnLongClickListener onLongClickListener = newLongClickListener();
			toolbarViewStub.setLayoutResource(R.layout.arranged_toolbar);
			View toolbarLayout = toolbarViewStub.inflate();
			// A generated id is needed because the ABOVE rule on the coordinator layout refers to
			// the toolbar by id.
			toolbarLayout.setId(View.generateViewId());
			toolbarLayout.setBackgroundColor(toolbarStyle.getBottomBackgroundColor());
			((RelativeLayout.LayoutParams) coordinateLayout.getLayoutParams()).addRule(RelativeLayout.ABOVE, toolbarLayout.getId());
			EmptyBottomPanel emptyBottomPanel = new EmptyBottomPanel();
			emptyBottomPanel.builder = new ToolbarButtonManager();
			LinearLayout layout = emptyBottomPanel.toolbarLayout = (LinearLayout) toolbarLayout;
			// These ids are the ones onToolbarButtonSelected switches on. loadButtons gets the
			// screen key and Realm access before populateLayout builds the views.
			emptyBottomPanel.builder
				.addButton(1001, 0, true)
				.addButton(1002, 0, true)
				.addButton(1, 0, true)
				.addButton(4, 0, true)
				.addButton(1003, 0, false)
				.addButton(1004, 0, false)
				.addButton(1005, 0, false)
				.addButton(1006, 0, false)
				.addButton(1007, 0, false)
				.addButton(1008, 0, false)
				.addButton(1009, 0, false)
				.loadButtons("articlesActivity", realmHelper, realm);
			emptyBottomPanel.builder.populateLayout(activity, layout, toolbarStyle.isBottomUseBlack(), onClickListener, onLongClickListener);
			controlPanel = emptyBottomPanel;
		}
		// flingEnabled decides which side the panel hides to. getHiddenTranslationX and onDrag use
		// the same flag.
		flingLayout.setThresholds(flingOutThreshold, flingInThreshold, flingOutSpeed, flingDistanceThreshold, flingEnabled);
		flingLayout.setCallback(new FlingLayout.FlingCallback() {
			// Dragging is off while the board policy panel or the article data panel covers the
			// list.
			@Override
			public final boolean canDrag() {
				return !boardPolicyPanel.isShown() && !articleDataPanel.isShown();
			}

			// The float menu is switched off for the drag and both views get hardware layers while
			// they move. An open or close animation that runs to its end drops the layers again.
			@Override
			public final void onDragStart() {
				setFloatMenuVisible(false);
				articlesMainHolder.setLayerType(View.LAYER_TYPE_HARDWARE, null);
				articlesFragmentFilter.setLayerType(View.LAYER_TYPE_HARDWARE, null);
			}

			// Direction 0 hides when fling is disabled, and direction 1 hides when it is enabled.
			// The other pairing of those two directions opens the panel, and any other direction
			// is ignored.
			@Override
			public final void onFling(int flingDirection) {
				switch (flingDirection) {
					case 0:
						if (!flingEnabled) {
							hideFilterPanel();
							return;
						}
						break;
					case 1:
						if (flingEnabled) {
							hideFilterPanel();
							return;
						}
						break;
					default:
						return;
				}
				showFilterPanel();
			}

			// Position is clamped between the open spot and one full width away, and between them
			// the filter fades with distance. With width 1000 and x at -300 the alpha is 0.7,
			// computed from the position before this move.
			@Override
			public final void onDrag(float dragDistance) {
				int measuredWidth = flingLayout.getMeasuredWidth();
				float currentX = articlesMainHolder.getX();
				// Moving past the open position is not allowed: the holder snaps to 0 with full
				// alpha.
				if (flingEnabled && currentX + dragDistance > 0) {
					articlesMainHolder.setTranslationX(0f);
					articlesFragmentFilter.setAlpha(1f);
				}
				else if (!flingEnabled && currentX + dragDistance < 0) {
					articlesMainHolder.setTranslationX(0f);
					articlesFragmentFilter.setAlpha(1f);
				}
				else if (Math.abs(currentX) >= measuredWidth) {
					if (flingEnabled) {
						articlesMainHolder.setTranslationX(-measuredWidth);
						articlesFragmentFilter.setAlpha(0);
					}
					else {
						articlesMainHolder.setTranslationX(measuredWidth);
						articlesFragmentFilter.setAlpha(0);
					}
				}
				else {
					float alpha;
					if (currentX == 0) {
						alpha = 1f;
					}
					else {
						alpha = 1 - Math.abs(currentX / measuredWidth);
					}
					alpha = alpha > 1f ? 1f : alpha;
					articlesMainHolder.setTranslationX(dragDistance + currentX);
					articlesFragmentFilter.setAlpha(alpha);
				}
			}

			// On release, a holder less than width/2.1 from the open spot reopens, and anything
			// farther closes. With width 1000 the cut is about 476 pixels.
			@Override
			public final void onDragCancel() {
				int measuredWidth = flingLayout.getMeasuredWidth();
				if (Math.abs(articlesMainHolder.getX()) < measuredWidth / 2.1f) {
					showFilterPanel();
				}
				else {
					hideFilterPanel();
				}
			}

			// A touch stops any running animation, so the drag starts from the holder's current
			// position.
			@Override
			public final void onPress() {
				cancelAnimation();
			}
		});
		this.dynamicActionBar = new DynamicActionBar(this.dynamicActionBarHolder,
						this.getActivity(),
						this.getResources().getConfiguration().orientation,
						this.toolbarStyle,
						new DynamicActionBar.ActionListener() {
							@Override
							public final void onMenuClick() {
								((ContentListView) getActivity()).hideProgress();
							}
						});
		this.dynamicActionBar.setVisible(true);
		this.dynamicActionBar.setScrollable(this.darkTheme);
		pullToRefreshArticleRecycler.setColorSchemeColors(AnsiColorSetBean.loaderSchemeColors);
		pullToRefreshArticleRecycler.setProgressBackgroundColorSchemeResource(this.toolbarColor);
		// Pull-to-refresh empties the board list and reloads it without marking.
		pullToRefreshArticleRecycler.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public final void onRefresh() {
				clearArticlesCache();
				loadArticles(false, false);
			}
		});
		pullToRefreshArticleSearchRecycler.setColorSchemeColors(AnsiColorSetBean.loaderSchemeColors);
		pullToRefreshArticleSearchRecycler.setProgressBackgroundColorSchemeResource(this.toolbarColor);
		// Search pull-to-refresh empties the search list and asks the session to repeat the
		// current search.
		pullToRefreshArticleSearchRecycler.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public final void onRefresh() {
				clearSearchCache();
				reloadSearchArticles();
			}
		});
		articlesLayoutManager = new LinearLayoutManager(getActivity());
		articlesLayoutManager.setOrientation(RecyclerView.VERTICAL);
		articlesLayoutManager.setInitialPrefetchItemCount(10);
		searchLayoutManager = new LinearLayoutManager(getActivity());
		searchLayoutManager.setOrientation(RecyclerView.VERTICAL);
		searchLayoutManager.setInitialPrefetchItemCount(10);
		updateArticlesLayoutOrder();
		updateSearchLayoutOrder();
		// Text size, color set and filter lists reach both adapters before any rows are added.
		applyFilters(PttSettings.getInstance().getBlacklist(), PttSettings.getInstance().getWhitelist());
		FragmentActivity parent = getActivity();
		// A saved bundle replaces attrBean and pageControllerAttrBean. Each panel is reattached to
		// the new views with its listener.
		if (savedInstanceState != null) {
			ArticlesFragmentAttrBean savedAttrBean = (ArticlesFragmentAttrBean) savedInstanceState.getParcelable("SAVED_ARTICLES_FRAGMENT_ATTR_BEAN");
			if (savedAttrBean != null) {
				this.attrBean = savedAttrBean;
				dynamicActionBar.applyBean(savedAttrBean.actionBarPanel);
				optionsPanel.restoreState(currentSettings, savedAttrBean.optionsPanel, parent, (ViewGroup) rootView, optionsPanelListener);
				// If the delete confirmation was open at save time, only the options panel's busy
				// state is cleared here; the confirmation itself is not reopened.
				if (savedAttrBean.deleteConfirmShown) {
					optionsPanel.setProcessing(false);
				}
				searchPanel.restoreState(currentSettings, savedAttrBean.searchPanel, parent, (ViewGroup) rootView, searchPanelListener);
				editTitlePanel.restoreState(currentSettings, savedAttrBean.editTitlePanel, parent, (ViewGroup) rootView, editTitleListener);
				articleDataPanel.restoreState(savedAttrBean.articleDataPanel, parent, articleDataPanelStub);
				boardPolicyPanel.restoreState(savedAttrBean.boardPolicyPanel, parent, boardPolicyPanelStub);
				forwardArticlePanel.restoreState(currentSettings, savedAttrBean.forwardArticlePanel, parent, (ViewGroup) rootView, forwardArticleListener);
				forwardMailPanel.restoreState(currentSettings, savedAttrBean.forwardMailPanel, parent, (ViewGroup) rootView, forwardMailListener);
				lotteryPanel.restoreState(currentSettings, savedAttrBean.lotteryPanel, parent, (ViewGroup) rootView, lotteryListener);
				searchPushesOptionsPanel.restoreState(currentSettings, savedAttrBean.searchPushesOptionsPanel, parent, (ViewGroup) rootView, searchPushesListener);
				// At most one message is shown, checked in the order loading error, skip, empty
				// search.
				if (savedAttrBean.loadingErrorShown) {
					showLoadingError();
				}
				else if (savedAttrBean.skipMessageShown) {
					showSkipMessage();
				}
				else if (savedAttrBean.emptySearchShown) {
					showEmptySearchMessage();
				}
				ArticleListFragment dataFragment = this.dataFragment;
				// Fast path: the lists kept in the retained fragment are handed back with the
				// saved selection and read state, with no parsing.
				if (dataFragment != null && dataFragment.loaded) {
					articlesAdapter.updateData(this.dataFragment.articles, this.dataFragment.articleIdMapping,
									savedAttrBean.selectedIds, savedAttrBean.markedIds, savedAttrBean.anchorIndex);
					searchAdapter.updateData(this.dataFragment.filteredArticles, this.dataFragment.filteredIdMapping,
									savedAttrBean.hiddenIds, savedAttrBean.readIds, savedAttrBean.lastPosition);
					if (savedAttrBean.showScores) {
						showSearchHolder();
					}
					else {
						showArticlesHolder(false);
					}
				}
				else if (savedAttrBean.hasArticlesCache || savedAttrBean.hasSearchCache) {
					boolean showScores = savedAttrBean.showScores;
					Gson gson = AnsiFontGsonProvider.getInstance().gson;
					RealmResults<ArticlesCache> cachedLists = this.realmHelper.getArticlesCacheService(this.realm).queryAll(this.realm);
					// Ad holders of both screens are released before the rows are rebuilt.
					MoPubNativeAds.getInstance().releaseHolders(Screen.articlesActivity);
					MoPubNativeAds.getInstance().releaseHolders(Screen.articlesSearchActivity);
					int serial = 0;
					for (ArticlesCache cachedList : cachedLists) {
						String[][] matrix = gson.fromJson(cachedList.getContent(), String[][].class);
						AnsiFont[][] fontMatrix = gson.fromJson(cachedList.getFont(), AnsiFont[][].class);
						serial++;
						List<ArticleBean> articles = ArticleListParser.parseArticleList(matrix, fontMatrix, attrBean.authorFilter, false);
						// Cached pages were stored before rows were removed, so hidePinPosts has
						// to be applied again here.
						removeDeletedArticles(articles, hidePinPosts);
						MoPubNativeAds.getInstance().insertArticleAd(articles, serial, Screen.articlesActivity);
						for (ArticleBean article : articles) {
							articlesAdapter.addArticle(article);
						}
					}
					if (articlesAdapter.getItemCount() != 0) {
						articlesAdapter.notifyDataSetChanged();
					}
					// Search pages are rebuilt only when the saved state was in search mode.
					if (showScores) {
						int searchSerial = 0;
						for (ArticlesSearchCache searchCachedList : this.realmHelper.getArticlesSearchCacheService(this.realm).queryAll(this.realm)) {
							String[][] matrix = gson.fromJson(searchCachedList.getContent(), String[][].class);
							AnsiFont[][] fontMatrix = gson.fromJson(searchCachedList.getFont(), AnsiFont[][].class);
							searchSerial++;
							List<ArticleBean> articles = ArticleListParser.parseArticleList(matrix, fontMatrix, attrBean.authorFilter, false);
							MoPubNativeAds.getInstance().insertArticleAd(articles, searchSerial, Screen.articlesSearchActivity);
							for (ArticleBean article : articles) {
								searchAdapter.addArticle(article);
							}
						}
						if (searchAdapter.getItemCount() != 0) {
							searchAdapter.notifyDataSetChanged();
						}
					}
					// The saved selection and read sets are applied after the rows exist.
					articlesAdapter.applySerialState(savedAttrBean.selectedIds, savedAttrBean.markedIds, savedAttrBean.anchorIndex);
					searchAdapter.applySerialState(savedAttrBean.hiddenIds, savedAttrBean.readIds, savedAttrBean.lastPosition);
					if (savedAttrBean.showScores) {
						showSearchHolder();
					}
					else {
						showArticlesHolder(false);
					}
				}
				// The scroll states are handed to the managers, and LinearLayoutManager applies
				// pending state on its next layout pass.
				Parcelable articlesLayoutState = savedInstanceState.getParcelable("SAVED_LINEAR_LAYOUT_STATE");
				Parcelable searchLayoutState = savedInstanceState.getParcelable("SAVED_SUB_LINEAR_LAYOUT_STATE");
				if (articlesLayoutState != null) {
					articlesLayoutManager.onRestoreInstanceState(articlesLayoutState);
				}
				if (searchLayoutState != null) {
					searchLayoutManager.onRestoreInstanceState(searchLayoutState);
				}
			}
			ArticlesPageControllerAttrBean savedPageControllerAttrBean = (ArticlesPageControllerAttrBean) savedInstanceState.getParcelable("SAVED_ARTICLES_CONTROLLER_ATTR_BEAN");
			if (savedPageControllerAttrBean != null) {
				this.pageControllerAttrBean = savedPageControllerAttrBean;
			}
			// Makes the next onResume skip its request.
			restoredFromBundle = true;
		}
		ArticleListFragment dataFragment = this.dataFragment;
		// The retained lists are used at most once. They are replaced with empty ones whether or
		// not the restore above took them.
		if (dataFragment != null) {
			dataFragment.loaded = false;
			dataFragment.articles = new ArrayList<>();
			dataFragment.articleIdMapping = new LinkedHashMap<>();
			dataFragment.filteredArticles = new ArrayList<>();
			dataFragment.filteredIdMapping = new LinkedHashMap<>();
		}
		articleRecyclerView.setLayoutManager(articlesLayoutManager);
		articlesSearchRecyclerView.setLayoutManager(searchLayoutManager);
		// Both adapters report stable ids, and item animations are turned off on both lists.
		articlesAdapter.setHasStableIds(true);
		articleRecyclerView.setAdapter(articlesAdapter);
		articleRecyclerView.setItemAnimator(null);
		articleRecyclerView.setHasFixedSize(true);
		searchAdapter.setHasStableIds(true);
		articlesSearchRecyclerView.setAdapter(searchAdapter);
		articlesSearchRecyclerView.setItemAnimator(null);
		articlesSearchRecyclerView.setHasFixedSize(true);
		this.controlPanel.setInverseOperation(this.useInverseCfam);
		this.controlPanel.setAlpha(this.fontScale);
		// The view stays visible when restored, or back from the back stack, with the panel open;
		// the launch then runs again for the new list's scroll listeners. Otherwise it starts
		// hidden and the fling layout takes all touches.
		if (attrBean.hasFilter) {
			filterHidden = false;
			// Marks the restored panel as already open, so initRealm turns the float menu on.
			articlesShownFromCache = true;
			setArticlesRefreshing(attrBean.articlesRefreshing);
			setSearchRefreshing(attrBean.searchRefreshing);
			showRootView();
			pendingLaunch = true;
		}
		else {
			articlesFragmentFilter.setAlpha(0);
			rootView.setVisibility(View.GONE);
			filterHidden = true;
			flingLayout.setInterceptAll(true);
		}
		// initRealm does nothing but defer before this flag is set. Calling it here picks up any
		// launch asked for earlier.
		viewCreated = true;
		if (pendingLaunch) {
			initRealm();
		}
		return rootView;
	}

	/**
	 * Starts or resumes work on the current board once the view exists: it syncs with the session,
	 * attaches scroll listeners and sends this screen's request through the client helper. Called
	 * before onCreateView, it only records pendingLaunch.
	 */
	public final void initRealm() {
		if (!viewCreated) {
			pendingLaunch = true;
			return;
		}
		pendingLaunch = false;
		prepareLaunch();
		if (attrBean.hasFilter && articlesShownFromCache) {
			setFloatMenuVisible(true);
		}
		addScrollListeners();
		PttClientHelper.getInstance().sendRequest(Screen.articlesActivity);
		// onResume sees this flag and skips sending a second request in the same resume.
		resumeReloadPending = true;
	}

	/**
	 * Rebinds the error handler. When the session's board name no longer matches the saved
	 * screenContent, it restores the saved controller state and clears in-flight UI state:
	 * spinners, the fetching flag, dialogs and the policy panel. It runs from initRealm and every
	 * onResume, and does nothing without a client.
	 */
	private void prepareLaunch() {
		TerminalSession terminalSession = PttClientHelper.getInstance().getClient();
		if (terminalSession == null) {
			return;
		}
		terminalSession.setErrorHandler(handler);
		if (!pageControllerAttrBean.screenContent.isEmpty()
						&& !terminalSession.getBoardName().equals(pageControllerAttrBean.screenContent)) {
			Logger.info("prepareLaunch with new ssh connection uuid");
			terminalSession.getKeyboardAction().restoreState(pageControllerAttrBean);
			// With no message already showing, an empty list gets the skip message: the board list
			// only if its spinner was on, the search list whenever it is the one shown.
			if (!attrBean.loadingErrorShown && !attrBean.emptySearchShown && !attrBean.skipMessageShown) {
				if (!attrBean.showScores && attrBean.articlesRefreshing && isAdapterEmpty(articlesAdapter)) {
					showSkipMessage();
				}
				else if (attrBean.showScores && isAdapterEmpty(searchAdapter)) {
					showSkipMessage();
				}
			}
			// Outside search mode the controller's page commands are cleared.
			if (!attrBean.showScores) {
				terminalSession.getKeyboardAction().pageCommands = "";
			}
			setArticlesRefreshing(false);
			setSearchRefreshing(false);
			clearFetchingFlag();
			resetPanels();
			boardPolicyPanel.dismiss();
		}
	}

	/**
	 * Attaches one paging listener to each list. scrollListenersAttached makes repeat calls no-ops
	 * until onDestroyView clears it.
	 */
	private void addScrollListeners() {
		if (scrollListenersAttached) {
			return;
		}
		// load the next page when scrolled near the end of the list
		articleRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public final void onScrolled(RecyclerView recyclerView, int dxDistance, int dyDistance) {
				// Only scrolling toward the end matters: downward in normal order, upward when the
				// layout is reversed.
				if ((!reverseArticlesLayout && dyDistance < 0) || (reverseArticlesLayout && dyDistance > 0)) {
					return;
				}
				final int childCount = articlesLayoutManager.getChildCount();
				final int totalItemCount = articlesLayoutManager.getItemCount();
				final int firstVisibleItemPosition = articlesLayoutManager.findFirstVisibleItemPosition();
				final int resultNum = 10;
				// Fetching starts within 10 rows of the end. With 50 rows leftDiff is 40, so 12
				// visible rows from position 29 (12 + 29 = 41) trigger it. With 10 or fewer rows
				// the whole list must be in view.
				final int leftDiff = totalItemCount > resultNum ? totalItemCount - resultNum : totalItemCount;
				// fetching blocks overlapping page requests. It is set here and cleared by the
				// page handlers, or one second after an interrupted page.
				if (!attrBean.fetching && attrBean.hasMoreArticles && (childCount + firstVisibleItemPosition) >= leftDiff) {
					if (!checkCommandAllowed()) {
						return;
					}
					attrBean.fetching = true;
					loadNextArticlesPage();
				}
			}
		});
		// load the next page of search results when scrolled near the end of the list
		articlesSearchRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public final void onScrolled(RecyclerView recyclerView, int dxDistance, int dyDistance) {
				if ((!reverseSubArticleLayout && dyDistance < 0) || (reverseSubArticleLayout && dyDistance > 0)) {
					return;
				}
				final int childCount = searchLayoutManager.getChildCount();
				final int totalItemCount = searchLayoutManager.getItemCount();
				final int firstVisibleItemPosition = searchLayoutManager.findFirstVisibleItemPosition();
				final int resultNum = 10;
				final int leftDiff = totalItemCount > resultNum ? totalItemCount - resultNum : totalItemCount;
				// Search paging uses the same fetching flag, so a pending board page also holds
				// back a search page.
				if (!attrBean.fetching && attrBean.hasMoreSearchArticles && (childCount + firstVisibleItemPosition) >= leftDiff) {
					if (!checkCommandAllowed()) {
						return;
					}
					attrBean.fetching = true;
					loadNextSearchPage();
				}
			}
		});
		scrollListenersAttached = true;
	}

	/**
	 * Returns false only when the panel is hidden. Otherwise back closes, in order, the policy
	 * panel, the article data panel and an open menu. It then leaves search mode, and only after
	 * that hides the panel itself.
	 */
	public final boolean handleBackPressed() {
		if (!attrBean.hasFilter) {
			return false;
		}
		// check if there is child panel shown
		if (boardPolicyPanel.hideIfShown()) {
			return true;
		}
		if (articleDataPanel.hideIfVisible()) {
			return true;
		}
		if (controlPanel.isMenuOpen()) {
			return true;
		}
		if (attrBean.showScores) {
			// Leaving search mode while a search is still loading is refused with a toast.
			if (pullToRefreshArticleSearchRecycler.isRefreshing()) {
				if (ToastThrottle.tryAcquire("ArticlesActivity.handleBackPressed.isRefreshing")) {
					Toast.makeText(getActivity(), "\u6709\u9ede\u5fd9... \u4e0d\u8981\u6309...", Toast.LENGTH_SHORT).show();
				}
				return true;
			}
			attrBean.showScores = false;
			showArticlesHolder(true);
			// Page commands are cleared on the live controller, or in the saved copy when there is
			// no client.
			TerminalSession terminalSession = PttClientHelper.getInstance().getClient();
			if (terminalSession != null) {
				terminalSession.getKeyboardAction().pageCommands = "";
			}
			else {
				pageControllerAttrBean.pageCommands = "";
			}
			// The keyword chain is dropped and the board title restored. The search list's rows
			// stay until the next search resets them.
			attrBean.searchResults.clear();
			dynamicActionBar.setTitles(attrBean.authorFilter + " - \u6587\u7ae0\u5217\u8868", attrBean.titleFilter);
			return true;
		}
		hideFilterPanel();
		return true;
	}

	/**
	 * Copies adapter state and the lists themselves out of the adapters, lets every panel write
	 * its part into attrBean, and snapshots the controller. It then parcels both beans with the
	 * two scroll states. savingState is set first, so handler messages that arrive in the meantime
	 * stay pending.
	 */
	@Override
	public final void onSaveInstanceState(Bundle outState) {
		savingState = true;
		// Adapter fields map onto attrBean fields with different names. onCreateView reads them
		// back in the same pairing, so both sides must change together.
		attrBean.selectedIds = articlesAdapter.connectedSerials;
		attrBean.markedIds = articlesAdapter.readSerials;
		attrBean.anchorIndex = articlesAdapter.selectedSerial;
		attrBean.hiddenIds = searchAdapter.connectedSerials;
		attrBean.readIds = searchAdapter.readSerials;
		attrBean.lastPosition = searchAdapter.selectedSerial;
		ArticleListFragment dataFragment = this.dataFragment;
		if (dataFragment != null) {
			// The retained fragment receives references to the adapters' own lists and maps, not
			// copies.
			List<ArticleBean> mainArticles = articlesAdapter.articles;
			Map<Integer, Integer> mainMapping = articlesAdapter.serialToPosition;
			List<ArticleBean> searchArticles = searchAdapter.articles;
			Map<Integer, Integer> searchMapping = searchAdapter.serialToPosition;
			dataFragment.loaded = true;
			dataFragment.articles = mainArticles;
			dataFragment.articleIdMapping = mainMapping;
			dataFragment.filteredArticles = searchArticles;
			dataFragment.filteredIdMapping = searchMapping;
		}
		dynamicActionBar.copyStateTo(attrBean.actionBarPanel);
		optionsPanel.saveState(attrBean.optionsPanel);
		searchPanel.saveState(attrBean.searchPanel);
		editTitlePanel.saveState(attrBean.editTitlePanel);
		articleDataPanel.saveState(attrBean.articleDataPanel);
		boardPolicyPanel.saveState(attrBean.boardPolicyPanel);
		forwardArticlePanel.saveState(attrBean.forwardArticlePanel);
		forwardMailPanel.saveState(attrBean.forwardMailPanel);
		lotteryPanel.saveState(attrBean.lotteryPanel);
		searchPushesOptionsPanel.saveState(attrBean.searchPushesOptionsPanel);
		attrBean.deleteConfirmShown = deleteArticleConfirmPanel.isShown();
		// Without a client the controller is not saved, and the previous pageControllerAttrBean is
		// parcelled unchanged.
		TerminalSession terminalSession = PttClientHelper.getInstance().getClient();
		if (terminalSession != null) {
			terminalSession.getKeyboardAction().saveState(pageControllerAttrBean);
		}
		else {
			Logger.error("Can't save page controller state, client is null");
		}
		// save articles recycler view state
		Parcelable articlesLayoutState = articlesLayoutManager.onSaveInstanceState();
		Parcelable searchLayoutState = searchLayoutManager.onSaveInstanceState();
		outState.putParcelable("SAVED_LINEAR_LAYOUT_STATE", articlesLayoutState);
		outState.putParcelable("SAVED_SUB_LINEAR_LAYOUT_STATE", searchLayoutState);
		outState.putParcelable("SAVED_ARTICLES_FRAGMENT_ATTR_BEAN", attrBean);
		outState.putParcelable("SAVED_ARTICLES_CONTROLLER_ATTR_BEAN", pageControllerAttrBean);
		super.onSaveInstanceState(outState);
	}

	/**
	 * Clears savingState and reconciles with the session. This screen's request is sent only when
	 * the panel is open, the view was not just restored, initRealm has not already sent one and a
	 * client exists.
	 */
	@Override
	public final void onResume() {
		savingState = false;
		prepareLaunch();
		TerminalSession terminalSession = PttClientHelper.getInstance().getClient();
		if (!filterHidden && !restoredFromBundle && !resumeReloadPending && terminalSession != null) {
			PttClientHelper.getInstance().sendRequest(Screen.articlesActivity);
		}
		super.onResume();
	}

	/**
	 * Resets the one-shot resume flags. It then stores search history only when the panel changed
	 * it and it is not empty, so an emptied history is not written here.
	 */
	@Override
	public final void onPause() {
		restoredFromBundle = false;
		resumeReloadPending = false;
		super.onPause();
		ArticlesSearchPanel searchPanel = this.searchPanel;
		List<String> history;
		if (searchPanel.historyChanged) {
			history = searchPanel.searchHistory;
		}
		else {
			history = new ArrayList<>();
		}
		if (!history.isEmpty()) {
			try {
				databaseHelper.getUserPreferenceService().setSearchArticlesHistory(history);
			} catch (SQLException | UnsupportedEncodingException e) {
				Logger.error(e, "Failed to save search articles history.");
			}
		}
	}

	/**
	 * Opens the panel on a board. The same board only refreshes titles and slides in. A new board
	 * resets all list and search state, starts the keyword cache task when its key is missing, and
	 * asks the session to enter the board with the spinner on.
	 */
	public final void openBoard(String authorFilter, String title) {
		// A hidden panel is first placed at the off-screen offset with a transparent filter, so
		// showFilterPanel animates it in from the side.
		if (filterHidden) {
			articlesMainHolder.setX(getHiddenTranslationX());
			articlesFragmentFilter.setAlpha(0f);
			filterHidden = false;
		}
		TerminalSession terminalSession = PttClientHelper.getInstance().getConnectedClient(getActivity());
		if (terminalSession == null) {
			// With no connected session the panel is hidden again instead of opening empty.
			hideFilterPanel();
			return;
		}
		// Read again here so a new board gets a changed order when resetSearchState reapplies
		// layout order.
		reverseArticleLayout = appHandler.isInverseArticles();
		if (attrBean.authorFilter != null && attrBean.authorFilter.equals(authorFilter)) {
			if (attrBean.showScores) {
				dynamicActionBar.setTitles(authorFilter + " - \u641c\u5c0b\u7d50\u679c",
								"\u7be9\u9078: " + Joiner.on(" + ").join(attrBean.searchResults));
			}
			else {
				dynamicActionBar.setTitles(authorFilter + " - \u6587\u7ae0\u5217\u8868", title);
			}
			showFilterPanel();
			return;
		}
		// new board, clear old state
		String boardKey = authorFilter.toLowerCase();
		// The task runs on the shared thread pool only when appHandler has no entry for the
		// lowercased name.
		if (!appHandler.articleKeywordCache.containsKey(boardKey)) {
			new StringCommandTask(boardKey).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
		}
		// The reset sets authorFilter to null, so the new name has to be stored after it.
		resetSearchState();
		attrBean.authorFilter = authorFilter;
		attrBean.titleFilter = title;
		dynamicActionBar.setTitles(authorFilter + " - \u6587\u7ae0\u5217\u8868", title);
		showFilterPanel();
		setArticlesRefreshing(true);
		terminalSession.getKeyboardAction().setBoard(authorFilter);
	}

	/**
	 * Off-screen X for the main holder: minus the display width when fling is enabled, plus it
	 * otherwise. On a 1080-pixel display it returns -1080 or 1080. The width is read once and then
	 * cached.
	 */
	private int getHiddenTranslationX() {
		if (screenWidth == 0) {
			Display deviceDisplay = getActivity().getWindowManager().getDefaultDisplay();
			Point realSize = new Point();
			deviceDisplay.getSize(realSize);
			screenWidth = realSize.x;
		}
		return flingEnabled ? -screenWidth : screenWidth;
	}

	/**
	 * Inflates the options panel and shows it for the article with the session title, whether the
	 * session is open, and whether the author's lowercase name is black- or whitelisted.
	 */
	public final void showArticleOptions(ArticleBean articleBean) {
		TerminalSession terminalSession = PttClientHelper.getInstance().getConnectedClient(getActivity());
		if (terminalSession == null) {
			return;
		}
		ArticlesOptionsPanel.inflate(currentSettings, optionsPanel, getActivity(), (ViewGroup) rootView, optionsPanelListener);
		optionsPanel.show(getActivity(),
						articleBean,
						terminalSession.getTitle(),
						terminalSession.isOpen(),
						PttSettings.getInstance().isBlacklisted(articleBean.getLowercaseAuthor()),
						PttSettings.getInstance().isWhitelisted(articleBean.getLowercaseAuthor()));
	}

	@Override
	protected final BasePanel getControlPanel() {
		return controlPanel;
	}

	/**
	 * Maps bottom-bar ids to the listener methods the floating menu uses. Ids that are not listed
	 * are ignored.
	 */
	@Override
	protected final void onToolbarButtonSelected(int id) {
		switch (id) {
			case 1:
				controlPanelListener.refreshArticles();
				return;
			case 4:
				startToolbarArrangement(Screen.articlesActivity);
				return;
			case 1001:
				controlPanelListener.openPost();
				return;
			case 1002:
				controlPanelListener.openSearch();
				return;
			case 1003:
				controlPanelListener.openSearchPushes();
				return;
			case 1004:
				controlPanelListener.openBoardPolicy();
				return;
			case 1005:
				controlPanelListener.forwardArticle();
				return;
			case 1006:
				controlPanelListener.markAllRead();
				return;
			case 1007:
				controlPanelListener.markAllUnread();
				return;
			case 1008:
				controlPanelListener.openBoardDetail();
				return;
			case 1009:
				controlPanelListener.openLottery();
				break;
			default:
				break;
		}
	}

	/**
	 * Stops the animation, dismisses dialogs, and detaches adapters and layout managers from the
	 * old RecyclerViews. The adapters themselves live on for the next view.
	 */
	@Override
	public final void onDestroyView() {
		super.onDestroyView();
		cancelAnimation();
		optionsPanel.releaseAdapter();
		resetPanels();
		scrollListenersAttached = false;
		RecyclerView articleRecyclerView = this.articleRecyclerView;
		if (articleRecyclerView != null) {
			articleRecyclerView.setAdapter(null);
			this.articleRecyclerView.setLayoutManager(null);
		}
		RecyclerView articlesSearchRecyclerView = this.articlesSearchRecyclerView;
		if (articlesSearchRecyclerView != null) {
			articlesSearchRecyclerView.setAdapter(null);
			this.articlesSearchRecyclerView.setLayoutManager(null);
		}
	}

	/**
	 * Dismisses each dialog-style panel. The stub-based board policy and article data panels are
	 * not touched here.
	 */
	private void resetPanels() {
		optionsPanel.dismissDialog();
		searchPanel.dismissDialog();
		editTitlePanel.dismissDialog();
		forwardArticlePanel.dismissDialog();
		forwardMailPanel.dismissDialog();
		lotteryPanel.dismissDialog();
		searchPushesOptionsPanel.dismissDialog();
		deleteArticleConfirmPanel.dismissDialog();
	}

	/**
	 * Returns to a blank board state. Messages and panels close, the board list is shown, attrBean
	 * counters and flags are reset, both adapters and both Realm caches are emptied, and layout
	 * order is reapplied. lastLoginTimestamp becomes now, for shouldSkipCommand.
	 */
	private void resetSearchState() {
		hideMessage();
		articleDataPanel.hideImmediately();
		searchPanel.dismissIfAttached();
		optionsPanel.clearArticle();
		editTitlePanel.clearArticle();
		boardPolicyPanel.dismiss();
		forwardArticlePanel.clearForward();
		forwardMailPanel.dismiss2();
		lotteryPanel.dismissIfShown();
		showArticlesHolder(false);
		ArticlesFragmentAttrBean attrBean = this.attrBean;
		attrBean.selectedIndex = -1;
		attrBean.authorFilter = null;
		attrBean.titleFilter = null;
		attrBean.fetching = false;
		attrBean.showScores = false;
		// hasMore flags start true so the first scroll may fetch. Page serials of 0 make the next
		// page handler record a fresh boundary.
		attrBean.hasMoreArticles = true;
		attrBean.hasMoreSearchArticles = true;
		attrBean.savedHasMoreSearchArticles = true;
		attrBean.searchResults = new ArrayList<>();
		attrBean.searchData = null;
		attrBean.topBoardUpdated = false;
		attrBean.articlesPageSerial = 0;
		attrBean.searchPageSerial = 0;
		attrBean.savedSearchPageSerial = 0;
		// emptyLabel gets a fixed default until updateBoardSettings finds text on the next screen.
		attrBean.emptyLabel = "\u66ab\u7121\u8cc7\u6599";
		clearArticlesCache();
		clearSearchCache();
		clearCache(false);
		clearCache(true);
		updateArticlesLayoutOrder();
		updateSearchLayoutOrder();
		lastLoginTimestamp = System.currentTimeMillis();
	}

	/**
	 * Resets board state, then slides the panel away.
	 */
	final void resetAndHide() {
		resetSearchState();
		hideFilterPanel();
	}

	/**
	 * Applies the reverse preference to the board list. Pull-to-refresh is enabled only in normal
	 * order.
	 */
	private void updateArticlesLayoutOrder() {
		reverseArticlesLayout = reverseArticleLayout;
		articlesLayoutManager.setReverseLayout(reverseArticlesLayout);
		articlesLayoutManager.setStackFromEnd(reverseArticleLayout);
		pullToRefreshArticleRecycler.setEnabled(!reverseArticlesLayout);
	}

	private void updateSearchLayoutOrder() {
		reverseSubArticleLayout = reverseArticleLayout;
		searchLayoutManager.setReverseLayout(reverseSubArticleLayout);
		searchLayoutManager.setStackFromEnd(reverseArticleLayout);
		pullToRefreshArticleSearchRecycler.setEnabled(!reverseSubArticleLayout);
	}

	/**
	 * Both adapters receive the same text size, color set and filter sets.
	 */
	private void applyFilters(HashSet<String> blacklist, HashSet<String> whitelist) {
		articlesAdapter.updateDisplaySettings(PttSettings.getInstance().miscTextSize, ansiColorSet, blacklist, whitelist);
		searchAdapter.updateDisplaySettings(PttSettings.getInstance().miscTextSize, ansiColorSet, blacklist, whitelist);
	}

	/**
	 * Takes new settings from the host. A changed list order is stored but applied only at the
	 * next load or reset, which is why a toast appears while the panel is visible. The fling-in
	 * threshold is set to the negative of the fling-out one. Always returns false.
	 */
	public final boolean applySettings(boolean inverseArticles, AnsiColorSetBean colorSet,
	                                    int flingOutThreshold, int flingOutSpeed, int flingDistanceThreshold,
	                                    boolean darkTheme, boolean useInverseCfam, float fontScale) {
		if (this.reverseArticleLayout != inverseArticles) {
			this.reverseArticleLayout = inverseArticles;
			if (!filterHidden) {
				Toast.makeText(getActivity(),
								"\u91cd\u65b0\u6574\u7406\u5f8c\u5217\u8868\u6392\u5e8f\u624d\u6703\u6539\u8b8a\u5537",
								Toast.LENGTH_SHORT).show();
			}
		}
		if (colorSet != null) {
			this.ansiColorSet = colorSet;
		}
		applyFilters(PttSettings.getInstance().getBlacklist(), PttSettings.getInstance().getWhitelist());
		try {
			this.hidePinPosts = this.databaseHelper.getUserPreferenceService().isSkipAlwaysTop();
		} catch (SQLException e) {
			Logger.error(e, "Get skipAlwaysTop failed.");
		}
		try {
			this.clearSearchbox = databaseHelper.getUserPreferenceService().isDoNotKeepSearchArticleKeywords();
		} catch (SQLException e) {
			Logger.error(e, "Failed to get doNotKeepSearchArticleKeywords settings.");
		}
		this.flingOutThreshold = flingOutThreshold;
		this.flingInThreshold = -flingOutThreshold;
		this.flingOutSpeed = flingOutSpeed;
		this.flingDistanceThreshold = flingDistanceThreshold;
		this.flingLayout.setThresholds(this.flingOutThreshold, this.flingInThreshold, flingOutSpeed, flingDistanceThreshold, this.flingEnabled);
		this.darkTheme = darkTheme;
		this.dynamicActionBar.setScrollable(darkTheme);
		this.useInverseCfam = useInverseCfam;
		this.controlPanel.setInverseOperation(useInverseCfam);
		this.fontScale = fontScale;
		this.controlPanel.setAlpha(fontScale);
		return false;
	}

	/**
	 * Opens the panel straight into a title search on a board. On the same board, a chain of
	 * exactly one title keyword equal to this one counts as a repeat: the search list is shown and
	 * nothing is sent. A different board resets state first.
	 */
	final void searchBoard(String authorFilter, String keyword) {
		TerminalSession terminalSession = PttClientHelper.getInstance().getConnectedClient(getActivity());
		if (terminalSession == null) {
			return;
		}
		boolean duplicate = false;
		if (attrBean.authorFilter != null && attrBean.authorFilter.equals(authorFilter)) {
			List<SearchDataBean> searchResults = attrBean.searchResults;
			if (searchResults.size() == 1 && isDuplicateSearch(searchResults, ArticleField.TITLE, keyword)) {
				duplicate = true;
			}
		}
		else {
			resetSearchState();
			attrBean.authorFilter = authorFilter;
			attrBean.titleFilter = "";
		}
		if (!attrBean.hasFilter) {
			showFilterPanel();
		}
		showSearchHolder();
		if (duplicate) {
			return;
		}
		setSearchRefreshing(true);
		// Search mode is switched on before searchKeyword, so the keyword replaces the chain at
		// once instead of waiting in searchData.
		attrBean.showScores = true;
		ArticlesPageController keyboardAction = terminalSession.getKeyboardAction();
		// The controller is pointed at the board directly: name and article id are set, page
		// commands cleared, and the current command built from the session's prefix and suffix
		// around the name.
		keyboardAction.boardName = authorFilter;
		keyboardAction.articleId = authorFilter;
		keyboardAction.pageCommands = "";
		keyboardAction.currentCommand = TerminalSession.COMMAND_PREFIX + keyboardAction.boardName + TerminalSession.COMMAND_SUFFIX;
		searchKeyword(keyword);
		// update keyword display
		dynamicActionBar.setTitles(
						attrBean.authorFilter + " - \u641c\u5c0b\u7d50\u679c",
						"\u7be9\u9078: " + Joiner.on(" + ").join(attrBean.searchResults));
	}

	/**
	 * Compares only the last keyword of the chain, by type and exact text. A repeat shows an
	 * unthrottled toast and clears the options panel's busy state before returning true.
	 */
	private boolean isDuplicateSearch(List<SearchDataBean> searchResults, ArticleField type, String keyword) {
		SearchDataBean searchDataBean = null;
		if (!searchResults.isEmpty()) {
			searchDataBean = searchResults.get(searchResults.size() - 1);
		}
		if (searchDataBean != null
						&& searchDataBean.getSearchType().equals(type)
						&& keyword.equals(searchDataBean.getKeyword())) {
			Toast.makeText(getActivity(), "\u91cd\u8907\u641c\u5c0b\u56c9", Toast.LENGTH_SHORT).show();
			optionsPanel.setProcessing(false);
			return true;
		}
		return false;
	}

	/**
	 * Title search used by the options panel and searchBoard. In search mode the chain restarts
	 * with this title and the session is told to clear; otherwise the title waits in searchData.
	 */
	private void searchKeyword(String title) {
		TerminalSession terminalSession = PttClientHelper.getInstance().getConnectedClient(getActivity());
		if (terminalSession == null) {
			return;
		}
		// drop a trailing ellipsis from a truncated title
		if (StringUtils.right(title, 1).equals("\u2026")) {
			// For example "abc…" is searched as "abc".
			title = StringUtils.left(title, title.length() - 1);
		}
		List<SearchDataBean> searchResults = attrBean.searchResults;
		if (isDuplicateSearch(searchResults, ArticleField.TITLE, title)) {
			return;
		}
		boolean clearSearchResults = false;
		if (attrBean.showScores) {
			clearSearchResults = true;
			searchResults.clear();
		}
		resetSearchAdapter();
		if (attrBean.showScores) {
			searchResults.add(SearchDataBean.Builder.aSearchDataBean()
							.withKeyword(title)
							.withSearchType(ArticleField.TITLE)
							.build());
			// update keyword display
			dynamicActionBar.setTitles(
							attrBean.authorFilter + " - \u641c\u5c0b\u7d50\u679c",
							"\u7be9\u9078: " + Joiner.on(" + ").join(attrBean.searchResults));
		}
		else {
			attrBean.searchData = SearchDataBean.Builder.aSearchDataBean()
							.withKeyword(title)
							.withSearchType(ArticleField.TITLE)
							.build();
		}
		terminalSession.getKeyboardAction().appendFolder(title, clearSearchResults);
	}

	/**
	 * Prepares for a new set of search results. It saves the page serial and hasMore flag for
	 * onSearchInterrupted, clears the search list, its Realm cache and any message, and reapplies
	 * layout order.
	 */
	private void resetSearchAdapter() {
		ArticlesFragmentAttrBean attrBean = this.attrBean;
		attrBean.savedSearchPageSerial = attrBean.searchPageSerial;
		attrBean.searchPageSerial = 0;
		// The current page serial and hasMore value are saved before they are reset, so
		// onSearchInterrupted can put them back.
		attrBean.savedHasMoreSearchArticles = attrBean.hasMoreSearchArticles;
		this.attrBean.hasMoreSearchArticles = true;
		clearSearchCache();
		updateSearchLayoutOrder();
		hideMessage();
		clearCache(true);
	}

	final void showArticleDeletedToast(boolean show) {
		if (show) {
			Toast.makeText(getActivity(), "\u6587\u7ae0\u5df2\u88ab\u522a\u9664 \u770b\u4e0d\u5230\u56c9", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Compares the board name found on the screen with authorFilter, ignoring case. A different
	 * name means the session is on another board: state is reset, the panel closed and false
	 * returned. An empty name counts as a match.
	 */
	private boolean checkBoardMatches(String[][] matrix) {
		String boardTitle = ArticleTagParser.extractBoardName(matrix);
		if (!boardTitle.isEmpty() && !boardTitle.equalsIgnoreCase(attrBean.authorFilter)) {
			if (ToastThrottle.tryAcquire("ArticlesActivity.boardForbidden")) {
				Toast.makeText(getActivity(), "\u4f60\u597d\u50cf\u6c92\u8fa6\u6cd5\u9032\u5165 " + attrBean.authorFilter + " \u677f",
								Toast.LENGTH_SHORT).show();
			}
			Logger.info("Board forbidden, " + attrBean.authorFilter + "/" + boardTitle);
			resetSearchState();
			hideFilterPanel();
			return false;
		}
		return true;
	}

	/**
	 * Reads columns 50 to 79 of screen row 2 and keeps the text after the first colon, if anything
	 * follows it. "xx:123" gives "123", while "xx:" stays "xx:". Empty text leaves emptyLabel
	 * unchanged. handleBoardPolicy shows the value as the users line.
	 */
	private void updateBoardSettings(String[][] matrix) {
		String boardSub = AnsiScreen.joinRange(matrix[2], 50, 79).trim();
		int indexPoint = boardSub.indexOf(":");
		if (indexPoint != -1 && indexPoint + 1 < boardSub.length()) {
			boardSub = boardSub.substring(indexPoint + 1);
		}
		if (!boardSub.isEmpty()) {
			attrBean.emptyLabel = boardSub;
		}
	}

	/**
	 * Starts the top-board task once per board. resetSearchState clears the flag for the next
	 * board.
	 */
	private void updateTopBoard(TerminalSession terminalSession) {
		if (!attrBean.topBoardUpdated) {
			attrBean.topBoardUpdated = true;
			new BaseToolbarFragment.TopBoardUpdateTask(this, terminalSession.getTitle(), attrBean.authorFilter)
							.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
		}
	}

	/**
	 * Appends one board page. Board text is read before the board check. The session may take the
	 * command before anything is cached. The raw page is cached before rows are removed or
	 * flagged, so a restore parses the same screen again.
	 */
	final void handleArticleListMessage(MessageBean messageBean) {
		TerminalSession terminalSession = PttClientHelper.getInstance().getClient();
		if (terminalSession == null) {
			return;
		}
		String[][] matrix = messageBean.getMatrix();
		updateBoardSettings(matrix);
		if (!checkBoardMatches(matrix)) {
			return;
		}
		updateTopBoard(terminalSession);
		AnsiFont[][] fontMatrix = messageBean.getFontMatrix();
		if (terminalSession.handleCommand(messageBean.getCommandBean())) {
			return;
		}
		// cacheArticleMatrix advances articlesCachePage, so insertArticleAd below receives 1 for
		// the first page, the same number the cache restore loop uses.
		cacheArticleMatrix(matrix, fontMatrix, false);
		setArticlesRefreshing(false);
		hideMessage();
		List<ArticleBean> articleBeans = ArticleListParser.parseArticleList(matrix, fontMatrix, attrBean.authorFilter, false);
		// The boundary serial is taken only from the first page after a reset, while it is still
		// 0.
		if (attrBean.articlesPageSerial == 0) {
			attrBean.articlesPageSerial = getPageBoundarySerial(articleBeans);
		}
		removeDeletedArticles(articleBeans, hidePinPosts);
		filterArticleTitles(attrBean.authorFilter.toLowerCase(), articleBeans);
		if (articlesAdapter.getItemCount() == 0) {
			// An empty list is scrolled to the top before its first page is added.
			articleRecyclerView.scrollToPosition(0);
		}
		ArticlesFragmentAttrBean currentAttrBean = attrBean;
		int serial = -1;
		int beforeInsertCount = articlesAdapter.getItemCount();
		MoPubNativeAds.getInstance().insertArticleAd(articleBeans, attrBean.articlesCachePage, Screen.articlesActivity);
		// serial ends as the number of the last non-sponsor row and becomes selectedIndex. A row
		// numbered 1 means the start of the board has been reached, and paging stops.
		for (ArticleBean article : articleBeans) {
			articlesAdapter.addArticle(article);
			if (!article.isSponsor()) {
				serial = article.getSerialNumber();
				// reached the first article of the board
				if (article.getSerialNumber() == 1) {
					attrBean.hasMoreArticles = false;
				}
			}
		}
		// The inserted range starts at the old count and spans the page's rows, ads included.
		articlesAdapter.notifyItemRangeInserted(beforeInsertCount, articleBeans.size());
		currentAttrBean.selectedIndex = serial;
		clearFetchingFlag();
	}

	/**
	 * Result of the delete request. It finds the row under the cursor and refuses with a toast
	 * when the row is missing, deleted, locked, has status "m" (any case), or was written by
	 * someone other than the session title; otherwise it opens the confirmation dialog.
	 */
	final void handleDeletePointer(MessageBean messageBean) {
		TerminalSession terminalSession = PttClientHelper.getInstance().getClient();
		if (terminalSession == null) {
			return;
		}
		String[][] matrix = messageBean.getMatrix();
		updateBoardSettings(matrix);
		if (!checkBoardMatches(matrix)) {
			return;
		}
		updateTopBoard(terminalSession);
		ArticleBean pointer = ArticleListParser.findPointer(
						ArticleListParser.parseArticleList(matrix, messageBean.getFontMatrix(), attrBean.authorFilter, false));
		if (pointer == null) {
			Toast.makeText(getActivity(), "\u672a\u627e\u5230\u6587\u7ae0", Toast.LENGTH_SHORT).show();
			optionsPanel.dismiss();
		}
		else if (pointer.getArticleType().equals(ArticleType.DELETED)) {
			Toast.makeText(getActivity(), "\u6587\u7ae0\u5df2\u88ab\u522a\u9664", Toast.LENGTH_SHORT).show();
			optionsPanel.dismiss();
		}
		else if (pointer.getArticleType().equals(ArticleType.LOCKED)) {
			Toast.makeText(getActivity(), "\u6587\u7ae0\u5df2\u88ab\u9396\u5b9a", Toast.LENGTH_SHORT).show();
			optionsPanel.dismiss();
		}
		else if (pointer.getStatus().equalsIgnoreCase("m")) {
			Toast.makeText(getActivity(), "\u6587\u7ae0\u88abM\u4e86", Toast.LENGTH_SHORT).show();
			optionsPanel.dismiss();
		}
		else if (!pointer.getAuthor().equalsIgnoreCase(terminalSession.getTitle())) {
			Toast.makeText(getActivity(), "\u975e\u6587\u7ae0\u4f5c\u8005\u7121\u6cd5\u522a\u9664", Toast.LENGTH_SHORT).show();
			optionsPanel.dismiss();
		}
		else {
			String articleTitle = pointer.getTitle();
			DeleteArticleConfirmPanel.open(currentSettings, deleteArticleConfirmPanel, getActivity(), (ViewGroup) rootView, deleteConfirmListener);
			deleteArticleConfirmPanel.showArticle(getActivity(), articleTitle);
		}
		clearFetchingFlag();
	}

	/**
	 * Handles one page of search results; the board check here toasts without throttling. A result
	 * page moves the waiting keyword into the chain, closes whichever panel started the search and
	 * enters search mode. An empty page shows the empty-search message and is not cached.
	 */
	final void handleSearchPage(MessageBean messageBean) {
		TerminalSession terminalSession = PttClientHelper.getInstance().getClient();
		if (terminalSession == null) {
			return;
		}
		String[][] matrix = messageBean.getMatrix();
		AnsiFont[][] fontMatrix = messageBean.getFontMatrix();
		String boardInPage = ArticleTagParser.extractBoardName(matrix);
		if (!boardInPage.isEmpty() && !boardInPage.equalsIgnoreCase(attrBean.authorFilter)) {
			Toast.makeText(getActivity(), "\u4f60\u597d\u50cf\u6c92\u8fa6\u6cd5\u9032\u5165 " + attrBean.authorFilter + " \u677f",
							Toast.LENGTH_SHORT).show();
			resetSearchState();
			hideFilterPanel();
			return;
		}
		// the pending keyword is confirmed by the result page
		if (attrBean.searchData != null) {
			attrBean.searchResults.add(attrBean.searchData);
			attrBean.searchData = null;
		}
		boolean layoutChanged = false;
		if (searchPanel.isShown()) {
			if (clearSearchbox) {
				searchPanel.clearSearchText();
			}
			searchPanel.dismiss();
			layoutChanged = true;
		}
		if (optionsPanel.isShown()) {
			optionsPanel.dismiss();
			layoutChanged = true;
		}
		if (searchPushesOptionsPanel.isShown()) {
			searchPushesOptionsPanel.dismiss();
			layoutChanged = true;
		}
		// layoutChanged is true only when one of those panels was open.
		if (layoutChanged) {
			attrBean.showScores = true;
			// update keywords
			dynamicActionBar.setTitles(
							attrBean.authorFilter + " - \u641c\u5c0b\u7d50\u679c",
							"\u7be9\u9078: " + Joiner.on(" + ").join(attrBean.searchResults));
			showSearchHolder();
		}
		if (terminalSession.handleCommand(messageBean.getCommandBean())) {
			return;
		}
		setSearchRefreshing(false);
		List<ArticleBean> articleBeans = ArticleListParser.parseArticleList(matrix, fontMatrix, attrBean.authorFilter, true);
		if (articleBeans.isEmpty()) {
			showEmptySearchMessage();
			clearFetchingFlag();
			return;
		}
		// Cached only when rows exist. The advanced counter then also numbers the ads in
		// appendSearchArticles.
		cacheArticleMatrix(matrix, fontMatrix, true);
		if (attrBean.searchPageSerial == 0) {
			attrBean.searchPageSerial = getPageBoundarySerial(articleBeans);
		}
		filterArticleTitles(attrBean.authorFilter.toLowerCase(), articleBeans);
		if (searchAdapter.getItemCount() == 0) {
			articlesSearchRecyclerView.scrollToPosition(0);
		}
		appendSearchArticles(articleBeans);
		clearFetchingFlag();
	}

	/**
	 * Flags rows whose lowercased title contains any keyword set for the board; rows are flagged,
	 * not removed. With the category option on, the display title is tested instead of the plain
	 * title. A null or empty keyword array skips the loop.
	 */
	private void filterArticleTitles(String boardTitle, List<ArticleBean> articleBeans) {
		String[] keywords = PttSettings.getInstance().getArticleKeywords(boardTitle);
		if (keywords == null || keywords.length == 0) {
			return;
		}
		for (ArticleBean articleBean : articleBeans) {
			if (appHandler.isKeywordsFilterIncludeCategory()) {
				if (StringUtils.containsAny(articleBean.getDisplayTitle().toLowerCase(), keywords)) {
					articleBean.setFiltered(true);
				}
				continue;
			}
			if (StringUtils.containsAny(articleBean.getTitle().toLowerCase(), keywords)) {
				articleBean.setFiltered(true);
			}
		}
	}

	/**
	 * Saves the raw matrices under the current page counter, then advances it. Board and search
	 * pages have separate stores and counters. hasArticlesCache is set for either kind of page.
	 */
	private void cacheArticleMatrix(String[][] matrix, AnsiFont[][] fontMatrix, boolean isSearch) {
		if (!attrBean.hasArticlesCache) {
			attrBean.hasArticlesCache = true;
		}
		if (!isSearch) {
			realmHelper.getArticlesCacheService(realm).save(realm, attrBean.articlesCachePage, matrix, fontMatrix);
			attrBean.nextArticlesCachePage();
			return;
		}
		realmHelper.getArticlesSearchCacheService(realm).save(realm, attrBean.searchCachePage, matrix, fontMatrix);
		attrBean.nextSearchCachePage();
	}

	/**
	 * Empties one Realm store and sets its page counter back to 0.
	 */
	private void clearCache(boolean isSearch) {
		if (!isSearch) {
			realmHelper.getArticlesCacheService(realm).clear(realm);
			attrBean.articlesCachePage = 0;
			return;
		}
		realmHelper.getArticlesSearchCacheService(realm).clear(realm);
		attrBean.searchCachePage = 0;
	}

	/**
	 * Reloads the board list from the first page. andMark false sends refreshArticles, and true
	 * sends sendPageKey with isRead. The cache store is cleared before the session check, so it is
	 * emptied even offline.
	 */
	private void loadArticles(boolean andMark, boolean isRead) {
		clearCache(false);
		TerminalSession terminalSession = PttClientHelper.getInstance().getConnectedClient(getActivity());
		if (terminalSession == null) {
			setArticlesRefreshing(false);
			return;
		}
		setArticlesRefreshing(true);
		updateArticlesLayoutOrder();
		hideMessage();
		attrBean.hasMoreArticles = true;
		attrBean.articlesPageSerial = 0;
		if (!andMark) {
			terminalSession.getKeyboardAction().refreshArticles();
			return;
		}
		terminalSession.getKeyboardAction().sendPageKey(isRead);
	}

	/**
	 * Repeats the current search from its first page through confirmArticles, with the search
	 * cache cleared first.
	 */
	private void reloadSearchArticles() {
		clearCache(true);
		TerminalSession terminalSession = PttClientHelper.getInstance().getConnectedClient(getActivity());
		if (terminalSession == null) {
			setSearchRefreshing(false);
			return;
		}
		setSearchRefreshing(true);
		updateSearchLayoutOrder();
		hideMessage();
		attrBean.hasMoreSearchArticles = true;
		attrBean.searchPageSerial = 0;
		terminalSession.getKeyboardAction().confirmArticles();
	}

	/**
	 * Marks the row read in the list being shown and asks the activity to show the article.
	 */
	public final void openArticle(ArticleBean articleBean) {
		if (PttClientHelper.getInstance().getConnectedClient(getActivity()) == null) {
			return;
		}
		// In search mode the serial is stored as selectedIndex, which onArticleDeleted reads for
		// the search list.
		if (attrBean.showScores) {
			attrBean.selectedIndex = articleBean.getSerialNumber();
			searchAdapter.markArticleRead(articleBean.getSerialNumber());
		}
		else {
			articlesAdapter.markArticleRead(articleBean.getSerialNumber());
		}
		String boardName = articleBean.getBoardTitle();
		// An aid link opens by aid. Any other article opens by its number in the list, whose info
		// box gives the aid.
		String articleId = articleBean.isAidLink() ? articleBean.getAid() : "";
		((ContentListView) getActivity()).showArticleDetail(boardName, articleId, articleBean);
	}

	/**
	 * Empties the board adapter after releasing that screen's ad holders. The Realm store is left
	 * to clearCache.
	 */
	private void clearArticlesCache() {
		MoPubNativeAds.getInstance().releaseHolders(Screen.articlesActivity);
		articlesAdapter.clearArticles();
	}

	private void clearSearchCache() {
		MoPubNativeAds.getInstance().releaseHolders(Screen.articlesSearchActivity);
		searchAdapter.clearArticles();
	}

	/**
	 * Handles the forward pointer found in the mail list. It checks in order that the panel is
	 * still shown, still holds its ForwardBean, that a row is under the cursor, and that its
	 * serial equals the bean's. The first failure only toasts, the others also close the panel. On
	 * success setPushText is sent with the board name.
	 */
	final void handleForwardPointer(MessageBean messageBean) {
		TerminalSession terminalSession = PttClientHelper.getInstance().getConnectedClient(getActivity());
		if (terminalSession == null) {
			forwardArticlePanel.setProcessing(false);
			return;
		}
		ArticleBean pointer = MailListParser.findPointedArticle(
						MailListParser.parseArticles(messageBean.getMatrix(), messageBean.getFontMatrix()));
		ForwardBean forwardBean = forwardArticlePanel.forward;
		if (!forwardArticlePanel.isShown()) {
			if (ToastThrottle.tryAcquire("ArticlesActivity.pointToMailToForwardArticleSuccess.notDisplayed")) {
				Toast.makeText(getActivity(),
								"\u65e2\u7136\u4f60\u90fd\u95dc\u6389\u4e86 \u6211\u5c31\u4e0d\u7e7c\u7e8c\u8655\u7406\u8f49\u9304\u56c9~",
								Toast.LENGTH_SHORT).show();
			}
			return;
		}
		if (forwardBean == null) {
			forwardArticlePanel.dismiss();
			if (ToastThrottle.tryAcquire("ArticlesActivity.pointToMailToForwardArticleSuccess.lostForwardBean")) {
				Toast.makeText(getActivity(),
								"\u7cdf\u7cd5... \u597d\u50cf\u628a\u8f49\u9304\u6587\u7ae0\u7684\u8cc7\u6599\u641e\u4e1f\u4e86",
								Toast.LENGTH_SHORT).show();
			}
			return;
		}
		if (pointer == null) {
			forwardArticlePanel.dismiss();
			if (ToastThrottle.tryAcquire("ArticlesActivity.pointToMailToForwardArticleSuccess.pointerIsNull")) {
				Toast.makeText(getActivity(), "\u627e\u4e0d\u5230\u8981\u8f49\u5bc4\u7684\u4fe1\u4ef6\u600e\u9ebc\u8fa6\uff1f",
								Toast.LENGTH_SHORT).show();
			}
			return;
		}
		if (pointer.getSerialNumber() != forwardBean.getSerial()) {
			forwardArticlePanel.dismiss();
			if (ToastThrottle.tryAcquire("ArticlesActivity.pointToMailToForwardArticleSuccess.pointerNotEqual")) {
				Toast.makeText(getActivity(),
								"\u4fe1\u4ef6\u4e0d\u898b\u4e86 \u8a72\u4e0d\u6703\u5077\u5077\u522a\u4e86\u5427\uff1f",
								Toast.LENGTH_SHORT).show();
			}
			return;
		}
		terminalSession.getKeyboardAction().setPushText(attrBean.authorFilter);
	}

	/**
	 * Returns the serial of the row at index 9, or 0 when the page has nine rows or fewer. If rows
	 * arrive as 100, 99, 98 and so on, it returns 91.
	 */
	private static int getPageBoundarySerial(List<ArticleBean> articleBeans) {
		if (articleBeans.size() > 9) {
			return articleBeans.get(9).getSerialNumber();
		}
		return 0;
	}

	/**
	 * Drops rows whose type code is 1, and only when hidePinPosts is set. Indices are collected
	 * from the end, so removing them in that order never shifts an index still to come: matches at
	 * 2 and 5 are removed 5 first. remove(int) is used, so each Integer acts as a position.
	 */
	private static void removeDeletedArticles(List<ArticleBean> articleBeans, boolean hidePinPosts) {
		if (!hidePinPosts) {
			return;
		}
		List<Integer> removed = new ArrayList<>();
		for (int i = articleBeans.size() - 1; i >= 0; i--) {
			if (articleBeans.get(i).getArticleType().getCode() == 1) {
				removed.add(Integer.valueOf(i));
			}
		}
		for (Integer index : removed) {
			articleBeans.remove(index.intValue());
		}
	}

	/**
	 * INVISIBLE keeps the view's layout, unlike the GONE used in onCreateView.
	 */
	public final void hideRootView() {
		rootView.setVisibility(View.INVISIBLE);
	}

	public final void showRootView() {
		rootView.setVisibility(View.VISIBLE);
	}

	/**
	 * Adds a search page, with ads numbered by the already advanced search cache counter. A
	 * non-sponsor row numbered 1 stops further search paging. The whole adapter is refreshed
	 * afterwards.
	 */
	private void appendSearchArticles(List<ArticleBean> articleBeans) {
		MoPubNativeAds.getInstance().insertArticleAd(articleBeans, attrBean.searchCachePage, Screen.articlesSearchActivity);
		for (ArticleBean articleBean : articleBeans) {
			searchAdapter.addArticle(articleBean);
			// reached the first article of the board
			if (!articleBean.isSponsor() && articleBean.getSerialNumber() == 1) {
				attrBean.hasMoreSearchArticles = false;
			}
		}
		searchAdapter.notifyDataSetChanged();
	}

	/**
	 * Also called from a background thread one second after an interrupted page.
	 */
	public final void clearFetchingFlag() {
		attrBean.fetching = false;
	}

	/**
	 * Shows the board list and sets toolbar item 1002, the one that opens search, to state 0. With
	 * showSkipWhenEmpty and no rows the skip message appears; otherwise any message is hidden.
	 */
	private void showArticlesHolder(boolean showSkipWhenEmpty) {
		articlesHolder.setVisibility(View.VISIBLE);
		articlesSearchHolder.setVisibility(View.GONE);
		if (showSkipWhenEmpty && articlesAdapter.getItemCount() == 0) {
			showSkipMessage();
		}
		else {
			hideMessage();
		}
		controlPanel.setItemState(1002, 0, toolbarStyle.isBottomUseBlack());
	}

	/**
	 * Shows the search list and sets item 1002 to state 1. Messages are left as they are.
	 */
	private void showSearchHolder() {
		articlesHolder.setVisibility(View.GONE);
		articlesSearchHolder.setVisibility(View.VISIBLE);
		controlPanel.setItemState(1002, 1, toolbarStyle.isBottomUseBlack());
	}

	@Override
	public final void cancelAnimation() {
		if (animatorSet != null && animatorSet.isRunning()) {
			animatorSet.cancel();
		}
	}

	/**
	 * Switches touches between the list and the fling layer. Visible hides the filter and the mask
	 * and stops the fling layout from taking every touch. Not visible does the reverse, so drags
	 * are caught. The activity is told under the key "articles".
	 */
	private void setFloatMenuVisible(boolean visible) {
		articlesFragmentFilter.setVisibility(visible ? View.INVISIBLE : View.VISIBLE);
		articlesFragmentMask.setVisibility(!visible ? View.VISIBLE : View.INVISIBLE);
		flingLayout.setInterceptAll(!visible);
		((ContentListView) getActivity()).onPanelVisibilityChanged("articles", visible);
	}

	/**
	 * Marks the panel shown, slides the main holder to 0 and fades the filter to full alpha over
	 * 170 ms with a circular ease-out. Only an animation that ends without a cancel drops the
	 * hardware layers and turns the float menu on.
	 */
	final void showFilterPanel() {
		cancelAnimation();
		attrBean.hasFilter = true;
		showRootView();
		ObjectAnimator translateAnimator = ObjectAnimator.ofFloat(articlesMainHolder, "translationX", new float[]{0.0F});
		ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(articlesFragmentFilter, "alpha", new float[]{1.0F});
		translateAnimator.addListener(new Animator.AnimatorListener() {
			// onAnimationCancel sets this flag. onAnimationEnd, which still runs after a cancel,
			// consumes it and skips the finishing steps.
			boolean cancelled = false;

			@Override
			public final void onAnimationStart(Animator animator) {
				articlesMainHolder.setLayerType(View.LAYER_TYPE_HARDWARE, null);
				articlesFragmentFilter.setLayerType(View.LAYER_TYPE_HARDWARE, null);
			}

			@Override
			public final void onAnimationEnd(Animator animator) {
				if (cancelled) {
					cancelled = false;
					return;
				}
				articlesMainHolder.setLayerType(View.LAYER_TYPE_NONE, null);
				articlesFragmentFilter.setLayerType(View.LAYER_TYPE_NONE, null);
				setFloatMenuVisible(true);
			}

			@Override
			public final void onAnimationCancel(Animator animator) {
				cancelled = true;
			}

			@Override
			public final void onAnimationRepeat(Animator animator) {
			}
		});
		animatorSet = new AnimatorSet();
		animatorSet.playTogether(Glider.glide(Skill.CircEaseOut, 170.0F, translateAnimator),
						Glider.glide(Skill.CircEaseOut, 170.0F, alphaAnimator));
		animatorSet.setDuration(170L);
		animatorSet.start();
	}

	/**
	 * Marks the panel hidden and turns the float menu off at once. It dismisses the search,
	 * options and mail panels and slides the holder to the hidden offset while the filter fades
	 * out. The root view becomes invisible only if the animation completes. Always returns true.
	 */
	final boolean hideFilterPanel() {
		cancelAnimation();
		attrBean.hasFilter = false;
		setFloatMenuVisible(false);
		searchPanel.dismiss();
		optionsPanel.dismiss();
		forwardMailPanel.dismiss();
		ObjectAnimator translateAnimator = ObjectAnimator.ofFloat(articlesMainHolder, "translationX", new float[]{getHiddenTranslationX()});
		ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(articlesFragmentFilter, "alpha", new float[]{0.0F});
		translateAnimator.addListener(new Animator.AnimatorListener() {
			boolean cancelled = false;

			@Override
			public final void onAnimationStart(Animator animator) {
				articlesMainHolder.setLayerType(View.LAYER_TYPE_HARDWARE, null);
				articlesFragmentFilter.setLayerType(View.LAYER_TYPE_HARDWARE, null);
			}

			@Override
			public final void onAnimationEnd(Animator animator) {
				if (cancelled) {
					cancelled = false;
					return;
				}
				articlesMainHolder.setLayerType(View.LAYER_TYPE_NONE, null);
				articlesFragmentFilter.setLayerType(View.LAYER_TYPE_NONE, null);
				hideRootView();
			}

			@Override
			public final void onAnimationCancel(Animator animator) {
				cancelled = true;
			}

			@Override
			public final void onAnimationRepeat(Animator animator) {
			}
		});
		animatorSet = new AnimatorSet();
		animatorSet.playTogether(Glider.glide(Skill.CircEaseOut, 170.0F, translateAnimator),
						Glider.glide(Skill.CircEaseOut, 170.0F, alphaAnimator));
		animatorSet.setDuration(170L);
		animatorSet.start();
		return true;
	}

	/**
	 * Stores the flag now and sets the spinner through the view's queue. The posted task reads
	 * attrBean when it runs, so after several quick calls the last value is the one shown.
	 */
	private void setArticlesRefreshing(boolean refreshing) {
		attrBean.articlesRefreshing = refreshing;
		pullToRefreshArticleRecycler.post(new Runnable() {
			@Override
			public final void run() {
				pullToRefreshArticleRecycler.setRefreshing(attrBean.articlesRefreshing);
			}
		});
	}

	/**
	 * Same as setArticlesRefreshing for the search list's spinner.
	 */
	private void setSearchRefreshing(boolean refreshing) {
		attrBean.searchRefreshing = refreshing;
		pullToRefreshArticleSearchRecycler.post(new Runnable() {
			@Override
			public final void run() {
				pullToRefreshArticleSearchRecycler.setRefreshing(attrBean.searchRefreshing);
			}
		});
	}

	/**
	 * Each message setter records its flag in attrBean so a restore can show the same message. The
	 * three flags are cleared together only by hideMessage.
	 */
	private void showLoadingError() {
		attrBean.loadingErrorShown = true;
		articlesMessage.setText(R.string.view_message_loading_error);
		articlesMessage.setVisibility(View.VISIBLE);
	}

	private void showSkipMessage() {
		attrBean.skipMessageShown = true;
		articlesMessage.setText(R.string.view_message_skip);
		articlesMessage.setVisibility(View.VISIBLE);
	}

	private void showEmptySearchMessage() {
		attrBean.emptySearchShown = true;
		articlesMessage.setText(R.string.view_message_empty_articles_search);
		articlesMessage.setVisibility(View.VISIBLE);
	}

	private void hideMessage() {
		ArticlesFragmentAttrBean attrBean = this.attrBean;
		attrBean.loadingErrorShown = false;
		attrBean.skipMessageShown = false;
		attrBean.emptySearchShown = false;
		articlesMessage.setVisibility(View.GONE);
	}

	/**
	 * Requests the page after the recorded boundary serial, passing the current cache page
	 * counter, with the spinner on.
	 */
	private void loadNextArticlesPage() {
		TerminalSession terminalSession = PttClientHelper.getInstance().getConnectedClient(getActivity());
		if (terminalSession != null) {
			setArticlesRefreshing(true);
			terminalSession.getKeyboardAction().showPage(attrBean.articlesPageSerial, attrBean.articlesCachePage);
		}
	}

	/**
	 * Empty page commands mean there is no search to continue: the flag is released and nothing is
	 * sent.
	 */
	private void loadNextSearchPage() {
		TerminalSession terminalSession = PttClientHelper.getInstance().getConnectedClient(getActivity());
		if (terminalSession != null) {
			if (terminalSession.getKeyboardAction().pageCommands.isEmpty()) {
				attrBean.fetching = false;
				return;
			}
			setSearchRefreshing(true);
			terminalSession.getKeyboardAction().showArticlePage(attrBean.searchPageSerial, attrBean.searchCachePage);
		}
	}

	/**
	 * Creates the edit-title panel for the article; its listener sends the pointer request.
	 */
	private void showEditTitlePanel(ArticleBean articleBean) {
		EditTitlePanel.create(currentSettings, editTitlePanel, getActivity(), (ViewGroup) rootView, editTitleListener);
		editTitlePanel.setArticle(getActivity(), articleBean);
	}

	private void showAuthorArticles(String author) {
		((ContentListView) getActivity()).setBoardFlag(author, false);
		optionsPanel.dismiss();
	}

	/**
	 * Opens the mail panel with the saved recipient and the article's serial. dispatchForwardMail
	 * later reads forwardMailPanel.mode as the serial to send.
	 */
	private void showForwardMailPanel(ArticleBean articleBean) {
		ForwardMailPanel.create(currentSettings, forwardMailPanel, getActivity(), (ViewGroup) rootView, forwardMailListener);
		forwardMailPanel.openWithMode(getActivity(), attrBean.forwardMailPanel.recipient, articleBean.getSerialNumber());
	}

	/**
	 * Records the serial in selectedIndex and sends the pointer request. Its first code is the
	 * value the handler routes to onPointToForwardMailInterrupted.
	 */
	private void dispatchForwardMail() {
		TerminalSession terminalSession = PttClientHelper.getInstance().getConnectedClient(getActivity());
		if (terminalSession == null) {
			forwardMailPanel.setProcessing(false);
			return;
		}
		int serial = forwardMailPanel.mode;
		attrBean.selectedIndex = serial;
		terminalSession.getKeyboardAction().sendCommand(serial, attrBean.showScores, 11300012, 10000075);
	}

	/**
	 * Starts the post activity with the board name and subtitle only when commands are allowed,
	 * the user is registered and no loading error is showing.
	 */
	private void openPostArticle() {
		if (checkCommandAllowed() && checkUserRegistered()) {
			if (attrBean.loadingErrorShown) {
				if (ToastThrottle.tryAcquire("ArticlesActivity.goSearch.isError", 2000L)) {
					Toast.makeText(getActivity(), "\u5728\u932f\u8aa4\u7684\u60c5\u6cc1\u4e0b\u662f\u4e0d\u5141\u8a31\u7684!!!",
									Toast.LENGTH_SHORT).show();
				}
				return;
			}
			Intent intent = new Intent(getActivity(), PostArticleActivity.class);
			intent.putExtra("Board.Title", attrBean.authorFilter);
			intent.putExtra("Board.Subtitle", attrBean.titleFilter);
			intent.putExtra("Type.Intent", 0);
			startActivity(intent);
		}
	}

	/**
	 * Refuses while either list is refreshing, after a loading error, or once the chain holds 3
	 * keywords. Advanced mode is used when earlier keywords exist and the last search did not come
	 * back empty.
	 */
	private void openSearchPanel() {
		if (!checkCommandAllowed()) {
			return;
		}
		if (pullToRefreshArticleRecycler.isRefreshing() || pullToRefreshArticleSearchRecycler.isRefreshing()) {
			Toast.makeText(getActivity(), "\u6709\u9ede\u5fd9... \u4e0d\u8981\u6309...", Toast.LENGTH_SHORT).show();
			return;
		}
		if (attrBean.loadingErrorShown) {
			if (ToastThrottle.tryAcquire("ArticlesActivity.goSearch.isError", 2000L)) {
				Toast.makeText(getActivity(), "\u5728\u932f\u8aa4\u7684\u60c5\u6cc1\u4e0b\u662f\u4e0d\u5141\u8a31\u7684!!!",
								Toast.LENGTH_SHORT).show();
			}
			return;
		}
		if (attrBean.searchResults.size() >= 3) {
			Toast.makeText(getActivity(), "PTT\u8aaa\u4f60\u641c\u5c0b\u7684\u6771\u897f\u592a\u591a\u4e86...",
							Toast.LENGTH_SHORT).show();
			return;
		}
		ArticlesSearchPanel.createPanel(currentSettings, searchPanel, getActivity(), (ViewGroup) rootView, searchPanelListener);
		// an earlier keyword narrows the next search
		if (attrBean.searchResults.size() != 0 && !attrBean.emptySearchShown) {
			searchPanel.setAdvancedSearch(true);
		}
		else {
			searchPanel.setAdvancedSearch(false);
		}
		searchPanel.startSearch(getActivity(), attrBean.searchPanel.searchText);
	}

	/**
	 * Allows at most one refresh per second; a faster press gets a throttled toast. It refreshes
	 * whichever list is shown.
	 */
	private void refreshCurrentList() {
		if (!ToastThrottle.tryAcquire("ArticlesActivity.goRefreshArticles", 1000L)) {
			ToastThrottle.showThrottledToast(getActivity(),
							"ArticlesActivity.goRefreshArticles.toast",
							"\u7b49\u7b49! \u5148\u8b93\u6211\u4f11\u606f\u4e00\u4e0b...");
			return;
		}
		if (!checkCommandAllowed()) {
			setArticlesRefreshing(false);
			return;
		}
		if (attrBean.showScores) {
			clearSearchCache();
			setSearchRefreshing(true);
			reloadSearchArticles();
			return;
		}
		clearArticlesCache();
		setArticlesRefreshing(true);
		loadArticles(false, false);
	}

	/**
	 * Attaches and resets the panel, then asks the cache controller to load. handleLotteryPage
	 * fills the panel from the lottery page.
	 */
	private void openLotteryPanel() {
		TerminalSession terminalSession = PttClientHelper.getInstance().getConnectedClient(getActivity());
		if (terminalSession != null) {
			LotteryPanel.attach(currentSettings, lotteryPanel, getActivity(), (ViewGroup) rootView, lotteryListener);
			lotteryPanel.reset(getActivity());
			terminalSession.getCacheAction().load();
		}
	}

	/**
	 * Acts only with a connected session, calling the activity's removeBoard with the board name.
	 */
	private void openBoardDetail(String boardTitle) {
		if (PttClientHelper.getInstance().getConnectedClient(getActivity()) != null) {
			((ContentListView) getActivity()).removeBoard(boardTitle);
		}
	}

	/**
	 * Needs a ForwardBean from the activity. A bean of type 0 from this same board is refused. Any
	 * other bean opens the panel for this board, unless the board name is empty.
	 */
	private void openForwardArticlePanel() {
		Optional<ForwardBean> forwardObservable = ((ContentListView) getActivity()).getForwardObservable();
		if (!forwardObservable.isPresent()) {
			ToastThrottle.showThrottledToast(getActivity(),
							"ArticlesFragment.articlesFloatMenuForward.empty",
							"\u5148\u9078\u597d\u8981\u8f49\u9304\u7684\u6587\u7ae0\u518d\u4f86\u5427");
			return;
		}
		ForwardBean forwardBean = forwardObservable.get();
		if (forwardBean.getForwardType().getCode() != 0 || !forwardBean.getFromBoard().equalsIgnoreCase(attrBean.authorFilter)) {
			if (attrBean.authorFilter.isEmpty()) {
				ToastThrottle.showThrottledToast(getActivity(),
								"ArticlesFragment.forwardArticlePanelInitialized.boardTitle.empty",
								"\u6b38... \u9019... \u9019\u662f\u54ea\u88e1\uff1f \u91cd\u65b0\u6574\u7406\u4e00\u4e0b\u597d\u55ce\uff1f");
				return;
			}
			ForwardArticlePanel.create(currentSettings, forwardArticlePanel, getActivity(), (ViewGroup) rootView, forwardArticleListener);
			forwardArticlePanel.showForward(getActivity(), attrBean.authorFilter, forwardBean);
			return;
		}
		ToastThrottle.showThrottledToast(getActivity(),
						"ArticlesFragment.articlesFloatMenuForward.conflict",
						"\u6240\u4ee5\u6211\u8aaa\u9019\u4e0d\u662f\u540c\u4e00\u500b\u770b\u677f\u55ce\uff1f");
	}

	/**
	 * Same guards as openSearchPanel, without the keyword limit.
	 */
	private void openSearchPushesPanel() {
		if (!checkCommandAllowed()) {
			return;
		}
		if (pullToRefreshArticleRecycler.isRefreshing() || pullToRefreshArticleSearchRecycler.isRefreshing()) {
			Toast.makeText(getActivity(), "\u6709\u9ede\u5fd9... \u4e0d\u8981\u6309...", Toast.LENGTH_SHORT).show();
			return;
		}
		if (attrBean.loadingErrorShown) {
			if (ToastThrottle.tryAcquire("ArticlesActivity.goSearch.isError")) {
				Toast.makeText(getActivity(), "\u5728\u932f\u8aa4\u7684\u60c5\u6cc1\u4e0b\u662f\u4e0d\u5141\u8a31\u7684!!!",
								Toast.LENGTH_SHORT).show();
			}
			return;
		}
		ArticlesSearchPushesOptionsPanel.createPanel(currentSettings, searchPushesOptionsPanel, getActivity(), (ViewGroup) rootView, searchPushesListener);
		searchPushesOptionsPanel.search(getActivity());
	}

	/**
	 * Inflates the stub panel in a loading state and asks for the screen that handleBoardPolicy
	 * parses.
	 */
	private void openBoardPolicyPanel() {
		TerminalSession terminalSession = PttClientHelper.getInstance().getConnectedClient(getActivity());
		if (terminalSession != null) {
			BoardPolicyPanel.inflatePanel(boardPolicyPanel, getActivity(), boardPolicyPanelStub);
			boardPolicyPanel.showLoading(getActivity());
			terminalSession.getKeyboardAction().showFullText();
		}
	}

	// commands sent before the last board reset are left to the session
	private boolean shouldSkipCommand(CommandBean commandBean) {
		// With no client every message is dropped. When the last reset is newer than the session's
		// last update, the session decides through handleCommand; otherwise the message is
		// processed here.
		TerminalSession terminalSession = PttClientHelper.getInstance().getClient();
		if (terminalSession == null) {
			return true;
		}
		if (lastLoginTimestamp > terminalSession.getLastUpdate()) {
			return terminalSession.handleCommand(commandBean);
		}
		return false;
	}

	/**
	 * Stops the board spinner, shows the loading error, and toasts through the throttle.
	 */
	private void onArticlesPageError() {
		setArticlesRefreshing(false);
		showLoadingError();
		if (ToastThrottle.tryAcquire("ArticlesActivity.interruptArticlesNextPage")) {
			Toast.makeText(getActivity(), "\u256e\uff08\uffe3\u25bd\uffe3\uff09\u256d", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * The fetching flag stays set for one second after an interrupted page, so the scroll listener
	 * does not resend the same request at once.
	 */
	private void onArticlesNextPageInterrupted() {
		setArticlesRefreshing(false);
		// Clears the flag after one second on a one-shot thread. shutdown() only refuses new tasks,
		// so the queued task still runs.
		ExecutorService service = Executors.newSingleThreadExecutor();
		service.execute(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(1000);
					clearFetchingFlag();
				} catch (InterruptedException e) {
					Logger.error(e, "Recover from interruptArticlesNextPage failed.");
				}
			}
		});
		service.shutdown();
		if (ToastThrottle.tryAcquire("ArticlesActivity.interruptArticlesNextPage")) {
			Toast.makeText(getActivity(), "\u256e\uff08\uffe3\u25bd\uffe3\uff09\u256d", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Undoes the start of a failed search. It restores the page serial and hasMore flag saved by
	 * resetSearchAdapter, drops the waiting keyword, and stops the panels' spinners. In search
	 * mode the list spinner stops and the loading error appears.
	 */
	private void onSearchInterrupted() {
		if (optionsPanel.isShown()) {
			optionsPanel.setProcessing(false);
		}
		ArticlesFragmentAttrBean attrBean = this.attrBean;
		attrBean.searchPageSerial = attrBean.savedSearchPageSerial;
		attrBean.hasMoreSearchArticles = attrBean.savedHasMoreSearchArticles;
		if (searchPanel.isShown()) {
			searchPanel.setLoading(false);
			searchPanel.dismissDialog();
		}
		if (searchPushesOptionsPanel.isShown()) {
			searchPushesOptionsPanel.setLoading(false);
		}
		attrBean.searchData = null;
		if (attrBean.showScores) {
			setSearchRefreshing(false);
			showLoadingError();
		}
		if (ToastThrottle.tryAcquire("ArticlesActivity.interruptArticlesNextPage")) {
			Toast.makeText(getActivity(), "\u256e\uff08\uffe3\u25bd\uffe3\uff09\u256d", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Like onSearchInterrupted, but it keeps the page state and searchData and leaves the search
	 * panel open.
	 */
	private void onSearchDenied() {
		if (optionsPanel.isShown()) {
			optionsPanel.setProcessing(false);
		}
		if (searchPanel.isShown()) {
			searchPanel.setLoading(false);
		}
		if (searchPushesOptionsPanel.isShown()) {
			searchPushesOptionsPanel.setLoading(false);
		}
		if (attrBean.showScores) {
			setSearchRefreshing(false);
			showLoadingError();
		}
		if (ToastThrottle.tryAcquire("ArticlesActivity.interruptArticlesNextPage")) {
			Toast.makeText(getActivity(), "\u256e\uff08\uffe3\u25bd\uffe3\uff09\u256d", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Same one-second delay as onArticlesNextPageInterrupted, for the search list.
	 */
	private void onSearchNextPageInterrupted() {
		setSearchRefreshing(false);
		ExecutorService service = Executors.newSingleThreadExecutor();
		service.execute(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(1000);
					clearFetchingFlag();
				} catch (InterruptedException e) {
					Logger.error(e, "Recover from interruptArticlesNextPage failed.");
				}
			}
		});
		service.shutdown();
		if (ToastThrottle.tryAcquire("ArticlesActivity.interruptArticlesSearchNextPage")) {
			Toast.makeText(getActivity(), "\u256e\uff08\uffe3\u25bd\uffe3\uff09\u256d", Toast.LENGTH_SHORT).show();
		}
	}

	private void onForwardArticleInterrupted() {
		forwardArticlePanel.dismiss();
		ToastThrottle.showThrottledToast(getActivity(), "ArticlesActivity.interruptLaunchForwardArticle",
						R.string.request_interrupted);
	}

	private void onPointToArticleInterrupted() {
		optionsPanel.setProcessing(false);
		ToastThrottle.showThrottledToast(getActivity(), "ArticlesFragment.interruptPointToArticle",
						R.string.request_interrupted);
	}

	/**
	 * Marks the row at selectedIndex, recorded when the delete started, as deleted in the list
	 * being shown.
	 */
	private void onArticleDeleted() {
		if (attrBean.showScores) {
			searchAdapter.markArticleDeleted(attrBean.selectedIndex);
		}
		else {
			articlesAdapter.markArticleDeleted(attrBean.selectedIndex);
		}
		Toast.makeText(getActivity(), "\u522a\u9664\u6210\u529f", Toast.LENGTH_SHORT).show();
		optionsPanel.dismiss();
	}

	private void onDeleteArticleInterrupted() {
		optionsPanel.setProcessing(false);
		ToastThrottle.showThrottledToast(getActivity(), "ArticlesFragment.interruptDeleteArticle",
						R.string.request_interrupted);
	}

	/**
	 * Checks the row under the cursor. If it is missing, deleted or locked, the options panel
	 * closes with a toast; otherwise showQueue is sent. After a board mismatch, which has already
	 * reset state, nothing more happens.
	 */
	private void handleSelectSerial(MessageBean messageBean) {
		TerminalSession terminalSession = PttClientHelper.getInstance().getConnectedClient(getActivity());
		if (terminalSession == null) {
			optionsPanel.dismiss();
			return;
		}
		String[][] matrix = messageBean.getMatrix();
		updateBoardSettings(matrix);
		if (checkBoardMatches(matrix)) {
			updateTopBoard(terminalSession);
			ArticleBean pointer = ArticleListParser.findPointer(
							ArticleListParser.parseArticleList(matrix, messageBean.getFontMatrix(), attrBean.authorFilter, false));
			if (pointer == null) {
				Toast.makeText(getActivity(),
								"PTT \u4e0d\u53ef\u601d\u8b70\u4e8b\u4ef6\u4e4b \u6587\u7ae0\u4e0d\u898b\u4e86",
								Toast.LENGTH_SHORT).show();
				optionsPanel.dismiss();
			}
			else if (pointer.getArticleType().equals(ArticleType.DELETED)) {
				Toast.makeText(getActivity(),
								"\u770b\u4f86\u6709\u4eba\u5148\u4f60\u4e00\u6b65\u522a\u9664\u6587\u7ae0\u4e86 \u4e0d\u6703\u662f\u4f60\u81ea\u5df1\u5427...?",
								Toast.LENGTH_SHORT).show();
				optionsPanel.dismiss();
			}
			else if (pointer.getArticleType().equals(ArticleType.LOCKED)) {
				Toast.makeText(getActivity(),
								"\u770b\u4f86\u6709\u4eba\u5148\u4f60\u4e00\u6b65\u9396\u5b9a\u6587\u7ae0\u4e86 \u8a72\u4e0d\u6703\u6709\u4ec0\u9ebc\u5167\u5e55\uff1f",
								Toast.LENGTH_SHORT).show();
				optionsPanel.dismiss();
			}
			else {
				terminalSession.getKeyboardAction().showQueue();
			}
			clearFetchingFlag();
		}
	}

	private void onPointToArticleDataInterrupted() {
		optionsPanel.setProcessing(false);
		ToastThrottle.showThrottledToast(getActivity(), "ArticlesFragment.interruptPointToArticleToSearchArticleData",
						R.string.request_interrupted);
	}

	private void onSearchArticleDataInterrupted() {
		optionsPanel.setProcessing(false);
		ToastThrottle.showThrottledToast(getActivity(), "ArticlesFragment.interruptSearchArticleData",
						R.string.request_interrupted);
	}

	/**
	 * Only the author may edit, compared with the session title ignoring case. Then setTitle sends
	 * the new title held by the panel.
	 */
	private void handleEditTitlePointer(MessageBean messageBean) {
		TerminalSession terminalSession = PttClientHelper.getInstance().getConnectedClient(getActivity());
		if (terminalSession == null) {
			editTitlePanel.dismiss();
			return;
		}
		String[][] matrix = messageBean.getMatrix();
		updateBoardSettings(matrix);
		if (checkBoardMatches(matrix)) {
			updateTopBoard(terminalSession);
			ArticleBean pointer = ArticleListParser.findPointer(
							ArticleListParser.parseArticleList(matrix, messageBean.getFontMatrix(), attrBean.authorFilter, false));
			if (pointer == null) {
				Toast.makeText(getActivity(), "\u6587\u7ae0\u4e0d\u5b58\u5728", Toast.LENGTH_SHORT).show();
				editTitlePanel.dismiss();
			}
			else if (pointer.getArticleType().equals(ArticleType.DELETED)) {
				Toast.makeText(getActivity(), "\u6587\u7ae0\u5df2\u88ab\u522a\u9664", Toast.LENGTH_SHORT).show();
				editTitlePanel.dismiss();
			}
			else if (!pointer.getAuthor().equalsIgnoreCase(terminalSession.getTitle())) {
				Toast.makeText(getActivity(), "\u975e\u6587\u7ae0\u4f5c\u8005\u7121\u6cd5\u7de8\u8f2f", Toast.LENGTH_SHORT).show();
				editTitlePanel.dismiss();
			}
			else {
				terminalSession.getKeyboardAction().setTitle(editTitlePanel.newTitle);
			}
			clearFetchingFlag();
		}
	}

	private void onPointToEditTitleInterrupted() {
		editTitlePanel.setProcessing(false);
		ToastThrottle.showThrottledToast(getActivity(), "ArticlesFragment.interruptPointToArticleToEditTitle",
						R.string.request_interrupted);
	}

	/**
	 * Finds the row by serial in the list being shown, notifies the adapter, and applyTitle writes
	 * the panel's new title into that bean.
	 */
	private void onTitleEdited() {
		ArticleBean editArticleBean = editTitlePanel.article;
		if (editArticleBean != null) {
			if (!attrBean.showScores) {
				ArticleBean articleBean = articlesAdapter.getArticleBySerial(editArticleBean.getSerialNumber());
				if (articleBean != null) {
					articlesAdapter.notifyArticleChanged(editArticleBean.getSerialNumber());
					ArticleListParser.applyTitle(editTitlePanel.newTitle, articleBean);
				}
			}
			else {
				ArticleBean articleBean = searchAdapter.getArticleBySerial(editArticleBean.getSerialNumber());
				if (articleBean != null) {
					searchAdapter.notifyArticleChanged(editArticleBean.getSerialNumber());
					ArticleListParser.applyTitle(editTitlePanel.newTitle, articleBean);
				}
			}
		}
		Toast.makeText(getActivity(), "\u6a19\u984c\u7de8\u8f2f\u6210\u529f", Toast.LENGTH_SHORT).show();
		editTitlePanel.dismiss();
	}

	private void onEditTitleInterrupted() {
		editTitlePanel.setProcessing(false);
		ToastThrottle.showThrottledToast(getActivity(), "ArticesFragment.interruptEditTitlePage",
						R.string.request_interrupted);
	}

	/**
	 * A missing or deleted row closes the mail panel. Otherwise replyToArticle is sent with the
	 * address typed in the panel.
	 */
	private void handleForwardMailPointer(MessageBean messageBean) {
		TerminalSession terminalSession = PttClientHelper.getInstance().getConnectedClient(getActivity());
		if (terminalSession == null) {
			forwardMailPanel.dismiss();
			return;
		}
		String[][] matrix = messageBean.getMatrix();
		updateBoardSettings(matrix);
		if (checkBoardMatches(matrix)) {
			updateTopBoard(terminalSession);
			ArticleBean pointer = ArticleListParser.findPointer(
							ArticleListParser.parseArticleList(matrix, messageBean.getFontMatrix(), attrBean.authorFilter, false));
			if (pointer == null) {
				Toast.makeText(getActivity(),
								"PTT \u4e0d\u53ef\u601d\u8b70\u4e8b\u4ef6\u4e4b \u6587\u7ae0\u4e0d\u898b\u4e86",
								Toast.LENGTH_SHORT).show();
				forwardMailPanel.dismiss();
			}
			else if (pointer.getArticleType().equals(ArticleType.DELETED)) {
				Toast.makeText(getActivity(),
								"\u770b\u4f86\u6709\u4eba\u5148\u4f60\u4e00\u6b65\u522a\u9664\u6587\u7ae0\u4e86 \u4e0d\u6703\u662f\u4f60\u81ea\u5df1\u5427...?",
								Toast.LENGTH_SHORT).show();
				forwardMailPanel.dismiss();
			}
			else {
				String address = forwardMailPanel.getAddress();
				terminalSession.getKeyboardAction().replyToArticle(address);
			}
			clearFetchingFlag();
		}
	}

	private void onPointToForwardMailInterrupted() {
		forwardMailPanel.setProcessing(false);
		ToastThrottle.showThrottledToast(getActivity(), "ArticlesFragment.interruptPointToForwardArticleToMail",
						R.string.request_interrupted);
	}

	private void onForwardMailInterrupted() {
		forwardMailPanel.setProcessing(false);
		if (ToastThrottle.tryAcquire("ArticlesActivity.interruptForwardMailFromArticles")) {
			Toast.makeText(getActivity(), "\u256e\uff08\uffe3\u25bd\uffe3\uff09\u256d", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Builds the policy view from fixed screen cells: description from row 5 and moderators from
	 * row 6 from column 15, limitation rows 12 and 13 from column 45, and rows 7 to 20, columns 5
	 * to 45, as free text. Nothing happens when the session takes the command or the panel is
	 * closed.
	 */
	private void handleBoardPolicy(MessageBean messageBean) {
		TerminalSession terminalSession = PttClientHelper.getInstance().getClient();
		if (terminalSession == null || terminalSession.handleCommand(messageBean.getCommandBean()) || !boardPolicyPanel.isShown()) {
			return;
		}
		String[][] matrix = messageBean.getMatrix();
		messageBean.getFontMatrix();
		String desc = AnsiScreen.joinRange(matrix[5], 15, 79).trim();
		String moderators = AnsiScreen.joinRange(matrix[6], 15, 79).trim();
		String limitations = AnsiScreen.joinRange(matrix[12], 45, 79).trim();
		String limitations2 = AnsiScreen.joinRange(matrix[13], 45, 79).trim();
		// a leading '*' marks a limitation the user does not meet
		boolean allowed;
		// A limitation row starting with '*' marks the board as not allowed. The star is removed
		// from the shown text.
		if (!limitations.isEmpty() && limitations.indexOf("*") == 0) {
			limitations = limitations.substring(1);
			allowed = false;
		}
		else {
			allowed = true;
		}
		if (!limitations2.isEmpty() && limitations2.indexOf("*") == 0) {
			limitations2 = limitations2.substring(1);
			allowed = false;
		}
		// Row 21 is checked only when no star was found, and is tested for a fixed phrase.
		if (allowed) {
			String noPermission = AnsiScreen.joinRange(matrix[21], 0, 79).trim();
			if (!noPermission.isEmpty() && noPermission.contains("\u7121\u767c\u6587\u6216\u63a8\u6587\u6b0a\u9650")) {
				allowed = false;
			}
		}
		// Not allowed with two rows gives both rows plus a fixed notice. Not allowed with one row
		// gives that row alone. Allowed gives the rows joined by a newline.
		if (!allowed) {
			if (!limitations2.isEmpty()) {
				limitations = limitations + "\n" + limitations2
								+ "\n\u60a8\u5728\u6b64\u770b\u677f\u7121\u767c\u6587\u6216\u63a8\u6587\u6b0a\u9650";
			}
		}
		else if (!limitations2.isEmpty()) {
			limitations = limitations + "\n" + limitations2;
		}
		StringBuilder misc = new StringBuilder();
		// Fourteen rows joined by thirteen newlines, with no newline after row 20.
		for (int i = 7; i < 21; i++) {
			misc.append(AnsiScreen.joinRange(matrix[i], 5, 45).trim());
			if (i == 20) {
				break;
			}
			misc.append("\n");
		}
		BoardPolicyBean boardPolicyBean = BoardPolicyBean.Builder.aBoardPolicyBean()
						.withDesc(desc)
						.withModerators(moderators)
						.withLimitations(limitations)
						.withMisc(misc.toString())
						.build();
		BoardPolicyPanel boardPolicyPanel = this.boardPolicyPanel;
		// emptyLabel, read from row 2 by updateBoardSettings, fills the users field.
		String boardUsers = attrBean.emptyLabel;
		boardPolicyPanel.boardPolicyPanelDesc.setText(boardPolicyBean.getDesc());
		boardPolicyPanel.boardPolicyPanelModerators.setText(boardPolicyBean.getModerators());
		boardPolicyPanel.boardPolicyPanelUsers.setText(boardUsers);
		boardPolicyPanel.boardPolicyPanelLimitations.setText(boardPolicyBean.getLimitations());
		boardPolicyPanel.boardPolicyPanelMisc.setText(boardPolicyBean.getMisc());
		boardPolicyPanel.setLoading(false);
	}

	/**
	 * Refuses a lottery page for another board, comparing lowercased names with the controller's
	 * boardName. Otherwise it binds the page and shows the scroll view.
	 */
	private void handleLotteryPage(MessageBean messageBean) {
		TerminalSession terminalSession = PttClientHelper.getInstance().getClient();
		if (terminalSession == null) {
			lotteryPanel.dismiss();
			return;
		}
		LotteryBean lotteryBean = LotteryParser.parseLottery(messageBean.getMatrix());
		String boardName = terminalSession.getKeyboardAction().boardName;
		if (!boardName.toLowerCase().equals(lotteryBean.getBoardTitle().toLowerCase())) {
			ToastThrottle.showThrottledToast(getActivity(),
							"ArticlesFragment.lotteryBoardForbidden",
							"\u4f60\u597d\u50cf\u6c92\u8fa6\u6cd5\u9032\u5165 " + boardName + " \u770b\u677f");
			lotteryPanel.dismiss();
			return;
		}
		LotteryPanel lotteryPanel = this.lotteryPanel;
		lotteryPanel.lottery = lotteryBean;
		lotteryPanel.loaded = true;
		lotteryPanel.bindLottery(lotteryBean);
		lotteryPanel.setLoading(false);
		lotteryPanel.lotteryPanelScrollView.setVisibility(View.VISIBLE);
	}

	/**
	 * Handles a user lookup started from the options panel. Chat opens only when the screen shows
	 * exactly one match for the author; otherwise a throttled toast appears.
	 */
	private void handleQueryUser(MessageBean messageBean) {
		TerminalSession terminalSession = PttClientHelper.getInstance().getClient();
		if (terminalSession != null && !terminalSession.handleCommand(messageBean.getCommandBean()) && optionsPanel.isAttached()) {
			optionsPanel.setProcessing(false);
			String author = optionsPanel.article.getAuthor().trim();
			if (!UserIdParser.hasUniqueMatch(messageBean.getMatrix(), author)) {
				ToastThrottle.showThrottledToast(getActivity(),
								"ArticlesFragment.chatWithUser.userNotExists",
								"\u6c92\u6709\u9019\u4f4d\u9109\u6c11\u5594");
			}
			else {
				optionsPanel.dismiss();
				((ContentListView) getActivity()).openChat(author);
			}
		}
	}

	/**
	 * Routes session messages by message.what to the fragment. The weak reference lets the
	 * fragment be collected. Messages that arrive while it is detached, its activity is ending, or
	 * state is being saved return early and stay pending. A message is handled at most once,
	 * because its pending flag is cleared before dispatch.
	 */
	static final class ArticlesHandler extends Handler {
		private WeakReference<ArticlesFragment> fragmentRef;

		public ArticlesHandler(ArticlesFragment fragment) {
			fragmentRef = new WeakReference<>(fragment);
		}

		@Override
		public final void handleMessage(Message message) {
			WeakReference<ArticlesFragment> fragmentRef = this.fragmentRef;
			if (fragmentRef == null) {
				return;
			}
			ArticlesFragment fragment = fragmentRef.get();
			// A board under another screen on the back stack is not added: its message stays
			// pending, and initRealm's request replays it once the board's view is back.
			if (fragment == null || !fragment.isAdded()) {
				return;
			}
			Activity activity = fragment.getActivity();
			if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
				return;
			}
			// The message is left pending while state is being saved.
			if (fragment.savingState) {
				return;
			}
			MessageBean messageBean = (MessageBean) message.obj;
			// A message that is no longer pending has already been handled and is ignored.
			if (!messageBean.isPending()) {
				return;
			}
			messageBean.setPending(false);
			// Messages the session takes back have their pending flag cleared already, so they are
			// not handled later.
			if (fragment.shouldSkipCommand(messageBean.getCommandBean())) {
				return;
			}
			// Screen codes pass the whole MessageBean to a handle* method. The other codes only
			// change the fragment's panels and state.
			switch (message.what) {
				case 17:
					fragment.showArticleDeletedToast(true);
					break;
				case 30:
					fragment.showArticleDeletedToast(false);
					break;
				case 34:
					fragment.onArticleDeleted();
					break;
				// region lottery
				case 101:
					ToastThrottle.showThrottledToast(fragment.getActivity(),
									"ArticlesFragment.lotteryClosed",
									"\u52d5\u4f5c\u592a\u6162\u6a02\u900f\u65e9\u5c31\u7d50\u675f\u56c9\uff01");
					fragment.lotteryPanel.dismiss();
					break;
				case 103:
					ToastThrottle.showThrottledToast(fragment.getActivity(),
									"ArticlesFragment.lotteryDenied",
									"\u591a\u91cd\u767b\u5165\u4e0d\u80fd\u73a9\u6a02\u900f\u5566");
					fragment.lotteryPanel.dismiss();
					break;
				case 104:
					fragment.lotteryPanel.onTradeCancelled();
					ToastThrottle.showThrottledToast(fragment.getActivity(),
									"ArticlesFragment.lotteryTransactionSuccess",
									"\u795d\u60a8\u5e78\u904b\u4e2d\u5927\u734e\uff01");
					break;
				case 105:
					fragment.lotteryPanel.refreshSoldOut();
					break;
				case 106:
					ToastThrottle.showThrottledToast(fragment.getActivity(),
									"ArticlesFragment.lotteryClosedDuringTransaction",
									"\u8cb7\u5230\u4e00\u534a\u6a02\u900f\u5c31\u95dc\u9580\u4e86...");
					fragment.lotteryPanel.onTradeEnd();
					break;
				case 107:
					ToastThrottle.showThrottledToast(fragment.getActivity(),
									"ArticlesFragment.lotteryDeniedDuringTransaction",
									"\u8cb7\u5230\u4e00\u534a\u4e0d\u8981\u7528\u5206\u8eab\u63d2\u968a\u5566\uff01");
					fragment.lotteryPanel.onTradeEnd();
					break;
				case 108:
					ToastThrottle.showThrottledToast(fragment.getActivity(),
									"ArticlesFragment.lotteryNotEnoughMoneyDuringTransaction",
									"\u8cb7\u5230\u4e00\u534a\u7d50\u679c\u9322\u4e0d\u5920\u4e86...");
					fragment.lotteryPanel.onTradeEnd();
					break;
				// endregion lottery
				// region forward mail
				case 109:
					fragment.forwardMailPanel.setProcessing(false);
					if (ToastThrottle.tryAcquire("ArticlesActivity.fullMailBoxPage")) {
						Toast.makeText(fragment.getActivity(),
										"\u5c0d\u65b9\u7684\u4fe1\u7bb1\u8d85\u6effder~ \u6536\u4e0d\u5230\u4fe1\u4e86",
										Toast.LENGTH_SHORT).show();
					}
					break;
				case 110:
					fragment.forwardMailPanel.setProcessing(false);
					if (ToastThrottle.tryAcquire("ArticlesActivity.forwardMailFromArticlesSuccess")) {
						Toast.makeText(fragment.getActivity(), "\u5594\u5475\u5475 \u8f49\u5bc4\u6210\u529f", Toast.LENGTH_SHORT).show();
					}
					break;
				case 115:
					fragment.forwardMailPanel.setProcessing(false);
					if (ToastThrottle.tryAcquire("ArticlesActivity.forwardMailDeniedByInvalidAddressOrUserId")) {
						Toast.makeText(fragment.getActivity(), "\u6c92\u6709\u9019\u500b\u4eba\u8036", Toast.LENGTH_SHORT).show();
					}
					break;
				// endregion forward mail
				case 123:
					fragment.onTitleEdited();
					break;
				// region forward article
				case 131: {
					// The forward continues with the board name, as on handleForwardPointer's
					// success path.
					TerminalSession terminalSession = PttClientHelper.getInstance().getConnectedClient(fragment.getActivity());
					if (terminalSession == null) {
						fragment.forwardArticlePanel.setProcessing(false);
						break;
					}
					terminalSession.getKeyboardAction().setPushText(fragment.attrBean.authorFilter);
					break;
				}
				case 132:
					fragment.forwardArticlePanel.dismiss();
					ToastThrottle.showThrottledToast(fragment.getActivity(),
									"ArticlesActivity.pointToArticleByAidToForwardArticleNotFound",
									"\u6587\u7ae0\u4e0d\u898b\u4e86\uff01");
					break;
				case 133:
					fragment.forwardArticlePanel.dismiss();
					ToastThrottle.showThrottledToast(fragment.getActivity(),
									"ArticlesActivity.launchForwardArticleDenied",
									"\u4ee5\u60a8\u76ee\u524d\u7684\u72c0\u614b... \u597d\u50cf\u4e0d\u80fd\u5c07\u6587\u7ae0\u8f49\u9304\u5230\u9019\u88e1\u8036");
					break;
				case 134:
					fragment.forwardArticlePanel.dismiss();
					ToastThrottle.showThrottledToast(fragment.getActivity(),
									"ArticlesActivity.forwardArticleSuccess",
									"\u8f49\u9304\u6210\u529f\uff01 \u8a18\u5f97\u91cd\u65b0\u6574\u7406\u5537!");
					break;
				case 135:
					fragment.forwardArticlePanel.dismiss();
					ToastThrottle.showThrottledToast(fragment.getActivity(),
									"ArticlesActivity.launchForwardArticleDeleted",
									"\u6587\u7ae0\u88ab\u522a\u6389\u4e86\uff01 PTT \u53ef\u80fd\u8f49\u4e86\u7a7a\u767d\u6587\u7ae0 \u91cd\u65b0\u6574\u7406\u6aa2\u67e5\u4e00\u4e0b\u5427");
					break;
				// endregion forward article
				// region pages
				case 100008:
					fragment.handleDeletePointer(messageBean);
					break;
				case 100009:
					fragment.handleEditTitlePointer(messageBean);
					break;
				case 100010:
					fragment.handleForwardMailPointer(messageBean);
					break;
				case 100011:
					fragment.handleSelectSerial(messageBean);
					break;
				case 100012:
					fragment.handleForwardPointer(messageBean);
					break;
				// The options panel closes, and the article data panel is inflated from its stub
				// and filled with the parsed screen.
				case 100013: {
					fragment.optionsPanel.dismiss();
					ArticleDataBean articleDataBean = ArticleDataParser.parseArticle(messageBean.getMatrix(),
									messageBean.getFontMatrix(), fragment.attrBean.authorFilter);
					ArticleDataPanel.inflate(fragment.articleDataPanel, fragment.getActivity(), fragment.articleDataPanelStub);
					fragment.articleDataPanel.show(fragment.getActivity(), articleDataBean, fragment.attrBean.authorFilter);
					break;
				}
				case 100014:
					fragment.handleArticleListMessage(messageBean);
					break;
				case 100015:
					fragment.handleSearchPage(messageBean);
					break;
				case 100016:
					fragment.handleBoardPolicy(messageBean);
					break;
				case 100017:
					fragment.handleLotteryPage(messageBean);
					break;
				case 100043:
					fragment.handleQueryUser(messageBean);
					break;
				// endregion pages
				// region interruptions
				case 10600001:
				case 11300007:
				case 11300008:
					fragment.onForwardArticleInterrupted();
					break;
				case 11100001:
					fragment.onArticlesPageError();
					break;
				case 11100002:
					fragment.onArticlesNextPageInterrupted();
					break;
				case 11200001:
					fragment.onSearchInterrupted();
					break;
				case 11200002:
					fragment.onSearchNextPageInterrupted();
					break;
				case 11200003:
					fragment.onSearchDenied();
					break;
				case 11300002:
					fragment.onDeleteArticleInterrupted();
					break;
				case 11300004:
					fragment.onSearchArticleDataInterrupted();
					break;
				case 11300005:
					fragment.boardPolicyPanel.showError();
					break;
				case 11300006:
					fragment.onEditTitleInterrupted();
					break;
				case 11300009:
					fragment.onPointToArticleInterrupted();
					break;
				case 11300010:
					fragment.onPointToArticleDataInterrupted();
					break;
				case 11300011:
					fragment.onPointToEditTitleInterrupted();
					break;
				case 11300012:
					fragment.onPointToForwardMailInterrupted();
					break;
				case 12100004:
					if (fragment.optionsPanel.isAttached()) {
						fragment.optionsPanel.setProcessing(false);
						if (ToastThrottle.tryAcquire("ArticlesFragment.interruptQueryUser")) {
							Toast.makeText(fragment.getActivity(), "\u256e\uff08\uffe3\u25bd\uffe3\uff09\u256d", Toast.LENGTH_SHORT).show();
						}
					}
					break;
				case 12500001:
				case 12500002:
					ToastThrottle.showThrottledToast(fragment.getActivity(),
									"ArticlesFragment.lotteryDenied",
									R.string.request_interrupted);
					fragment.lotteryPanel.dismiss();
					break;
				case 12600001:
					fragment.onForwardMailInterrupted();
					break;
				// endregion interruptions
				default:
					break;
			}
			// Reached by every message that passes the checks above, including codes the switch
			// does not match.
			messageBean.release();
		}
	}
}
