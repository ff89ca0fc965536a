/*
 * Shows a list of hot topics fetched for the boards returned by appHandler.getHotTopicBoards(),
 * with pull-to-refresh, a floating or toolbar control panel, and a long-press options panel.
 * refreshTopics() clears the Realm cache and the list, then asks authService for topics;
 * WeakFragmentCallback parses the JSON reply, caches it, drops topics the user removed, inserts
 * ads, numbers every row and passes the list to showTopics(). attrBean keeps the view state flags
 * and is parcelled in onSaveInstanceState(), while the topic lists are handed to a
 * NewTopicDataFragment found by tag. onCreateView() restores from that holder, or else from the
 * cache. selectPage() may run before the view exists, so it stores the page and
 * onActivityCreated() applies it later.
 */
package com.allerel.ptt;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import timber.log.Timber;

import com.google.common.base.Optional;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.allerel.ptt.domain.entity.realm.NewTopicCache;
import com.allerel.ptt.model.bean.AnsiColorSetBean;
import com.allerel.ptt.model.bundle.NewTopicFragmentAttrBean;
import com.allerel.ptt.model.enums.Screen;
import com.allerel.ptt.model.handler.MoPubNativeAds;
import com.allerel.ptt.model.handler.PttSettings;
import com.allerel.ptt.model.handler.ToastThrottle;
import com.allerel.ptt.view.DynamicActionBar;
import com.allerel.ptt.view.controlpanel.ArrangedSimplePanel;
import com.allerel.ptt.view.controlpanel.BasePanel;
import com.allerel.ptt.view.controlpanel.SimpleCFAM;
import com.allerel.ptt.view.controlpanel.SimpleControlPanel;
import com.allerel.ptt.view.custom.FlingRecyclerView;
import com.allerel.ptt.view.panel.TopicOptionsPanel;
import com.cylebex.piservice.api.ApiCallbacks;
import com.cylebex.piservice.bean.json.HotTopic;
import com.cylebex.piservice.errors.ErrorCode;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Uses inherited members not declared here, such as appHandler, realm, realmHelper,
 * databaseHelper, currentSettings and the display settings fields.
 */
public class NewTopicFragment extends BaseToolbarFragment {

	View rootView;

	@BindView(R.id.coordinateLayout) CoordinatorLayout coordinateLayout; 
	@BindView(R.id.pullToRefreshNewTopicRecycler) SwipeRefreshLayout swipeRefreshLayout;
	@BindView(R.id.newTopicRecyclerView) FlingRecyclerView newTopicRecyclerView;
	@BindView(R.id.newTopicMessage) TextView newTopicMessage;
	@BindView(R.id.dynamicActionBarHolder) FrameLayout dynamicActionBarHolder;

	private DynamicActionBar actionBar;

	@BindView(R.id.toolbarViewStub) ViewStub toolbarViewStub;
	@BindView(R.id.cfamViewStub) ViewStub cfamViewStub;

	private LinearLayoutManager layoutManager;
	TopicRecyclerAdapter adapter;

	SimpleControlPanel controlPanel;

	/**
	 * Parcelled across recreation. isPosting mirrors the refresh spinner, and four flags record
	 * which message is shown: isLocked for the load error, isPreview for empty, isAnonymous for
	 * expired and isVoteEnabled for skip. mentionedUsers holds the board+aid keys of topics the
	 * user removed.
	 */
	private NewTopicFragmentAttrBean attrBean = new NewTopicFragmentAttrBean();

	TopicOptionsPanel optionsPanel = new TopicOptionsPanel();

	/**
	 * Set only in onActivityCreated(); until then selectPage() defers its work through pendingPage
	 * and pagePending.
	 */
	private boolean viewReady = false;
	private boolean hasSavedState = false;
	/**
	 * Set from hasSavedState in onCreateView() and cleared in onPause().
	 */
	private boolean shouldLoad = false;

	private boolean dispatched = false;
	/**
	 * -1 means no page is waiting; pagePending marks a page stored before the view was ready.
	 */
	private int pendingPage = -1;
	private boolean pagePending = false;

	/**
	 * True from onSaveInstanceState() until onResume(); while it is true, results from the
	 * callback are not applied to the views.
	 */
	private boolean inSaveState = false;

	/**
	 * Set by the callback when it drops a result; onResume() then fetches again.
	 */
	private boolean needsRefresh = false;

	/**
	 * Stores the page under NEW_TOPIC_PAGE in the fragment arguments.
	 */
	public static NewTopicFragment newInstance(final int page) {
		Bundle args = new Bundle();
		args.putInt("NEW_TOPIC_PAGE", page);
		NewTopicFragment fragment = new NewTopicFragment();
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Kept index-aligned with the adapter's list, ads included, so replyToPost() can remove the
	 * same position from both.
	 */
	private List<HotTopic> topics = new ArrayList<>();

	/**
	 * Found by tag in onCreateView() and may be null; every use checks for that.
	 */
	private NewTopicDataFragment dataHolder = null;

	/**
	 * Holds the fragment only weakly, so a request still in flight does not keep a destroyed
	 * fragment alive.
	 */
	private ApiCallbacks.Callback callback = new WeakFragmentCallback(this);

	/**
	 * Each callback resolves the weak reference first and returns if the fragment is gone or
	 * detached, or if its activity is null, finishing or destroyed.
	 */
	static final class WeakFragmentCallback implements ApiCallbacks.Callback {

		private WeakReference<NewTopicFragment> fragmentRef;

		public WeakFragmentCallback(final NewTopicFragment fragment) {
			fragmentRef = new WeakReference<>(fragment);
		}

		@Override
		public void onSuccess(final String message) {
			NewTopicFragment fragment = fragmentRef.get();
			if (fragment == null || fragment.isDetached()) {
				return;
			}

			Activity activity = fragment.getActivity();
			if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
				return;
			}

			// While state is being saved, or after the adapter has been dropped, the result is
			// discarded and needsRefresh is set, so that onResume() fetches again.
			if (!fragment.inSaveState && fragment.adapter != null) {
				PttSettings settings = PttSettings.getInstance();

				Type type = new TypeToken<List<HotTopic>>() {
				}.getType();

				// The reply is a JSON array of HotTopic; the raw string is cached below so
				// loadCachedTopics() can rebuild the same list.
				List<HotTopic> updatedTopics = new Gson().fromJson(message, type);

				//快取熱門話題
				if (!fragment.attrBean.isEdited)
					fragment.attrBean.isEdited = true;
				// isEdited is set just above, so that after recreation onCreateView() knows the
				// cache can be read.
				fragment.realmHelper.getNewTopicCacheService(fragment.realm).save(fragment.realm, message);

				// skip topics the user has removed from the list
				List<Integer> toRemove = new ArrayList<>();
				// First pass: collects the indices of removed topics and fills in the lowercase
				// author and read state on the others.
				for (int i = 0; i < updatedTopics.size(); ++i) {
					HotTopic topic = updatedTopics.get(i);

					// The key is the board and aid joined with nothing between them, the same form
					// replyToPost() adds.
					if (fragment.attrBean.mentionedUsers.contains(topic.getBoard() + topic.getAid()))
						toRemove.add(i);
					else {
						topic.setLowercaseAuthor(topic.getAuthor().toLowerCase());
						topic.setRead(settings.isTopicRead(topic.getBoard(), topic.getAid()));
					}
				}

				// Removes from the highest index down so that earlier removals do not shift later
				// ones. For indices [1, 3], removing 1 first would move the old 3 to 2. The (int)
				// cast picks remove(int index) rather than remove(Object).
				for (int i = toRemove.size() - 1; i >= 0; --i)
					updatedTopics.remove((int) toRemove.get(i));


				// Ads go in before numbering, so ad rows get ids too.
				MoPubNativeAds.getInstance().insertHotTopicAds(updatedTopics, Screen.newTopicFragment);

				// Ids equal final positions (0, 1, 2, ...), which the stable ids set in
				// onCreateView() depend on.
				for (int i = 0; i < updatedTopics.size(); ++i) // adapter needs unique ids
					updatedTopics.get(i).setId(i);

				fragment.topics = updatedTopics;
				fragment.attrBean.draftTime = new Date().getTime();
				// An empty reply stops the spinner itself, because showTopics() would otherwise do
				// it.
				if (updatedTopics.isEmpty()) {
					fragment.setRefreshing(false);
					fragment.showEmptyMessage();
				} else
					fragment.showTopics(updatedTopics);
			} else
				fragment.needsRefresh = true;
		}

		@Override
		public void onHttpError(final int responseCode, final String errorMessage) {
			NewTopicFragment fragment = fragmentRef.get();
			if (fragment == null || fragment.isDetached()) {
				return;
			}

			Activity activity = fragment.getActivity();
			if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
				return;
			}

			// On any HTTP error the spinner stops and the loading-error message is shown; the
			// cache was already cleared by refreshTopics().
			fragment.setRefreshing(false);
			fragment.initRealm();
		}

		@Override
		public void onConnectionError(final ErrorCode errorCode, final String errorMessage) {
			NewTopicFragment fragment = fragmentRef.get();
			if (fragment == null || fragment.isDetached()) {
				return;
			}

			Activity activity = fragment.getActivity();
			if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
				return;
			}

			fragment.setRefreshing(false);
			// Same handling as an HTTP error.
			fragment.initRealm();
		}
	}

	//設定當按下浮動按鈕
	private SimpleControlPanel.SimpleCallback controlPanelListener = new SimpleControlPanel.SimpleCallback() {
		@Override
		public void onPreferenceSet(final String settingNameKey) {
			try {
				databaseHelper.getUserPreferenceService().setNewTopicButton(false, settingNameKey);
			} catch (SQLException | UnsupportedEncodingException e) {
				Timber.e(e, "Failed to set mainButtonNickname settings.");
			}
		}

		@Override
		public void onPreferenceCleared(final String settingNameKey) {
			try {
				// Writes the sub button slot (true).
				databaseHelper.getUserPreferenceService().setNewTopicButton(true, settingNameKey);
			} catch (SQLException | UnsupportedEncodingException e) {
				Timber.e(e, "Failed to set subButtonNickname settings.");
			}
		}

		@Override
		public void onRefresh() {
			// Allows at most one reload per 1000 ms. The key is shared with toolbar button 1, so
			// both paths count together.
			if (!ToastThrottle.tryAcquire("NewTopicFragment.reload", 1000L)) {
				ToastThrottle.showThrottledToast(getActivity(),
						"NewTopicFragment.reload.wait",
						"等等! 先讓我休息一下...");
				return;
			}

			refreshTopics();
		}

		@Override
		public void onSearchBoard() {
			((LauncherActivity) getActivity()).removeFavorite(null);
		}

		//發送站內信
		@Override
		public void onFocusBoard() {
			// Both inherited checks must pass before SendMailActivity is opened with 0 for both
			// extras.
			if (!checkCommandAllowed() || !checkUserRegistered()) {
				return;
			}

			Intent i = new Intent(getActivity(), SendMailActivity.class);
			i.putExtra("Type.Intent", 0);
			i.putExtra("Method.Send", 0);
			startActivity(i);
		}

		@Override
		public void onMenuToggled(boolean isExpanded) {
			// Fades the content out while the menu is expanded and back in when it closes.
			if (isExpanded)
				fadeOut();
			else
				fadeIn();
		}
	};

	//設定當按下推文選單
	TopicOptionsPanel.TopicActionListener optionsListener = new TopicOptionsPanel.TopicActionListener() {
		@Override
		public void replyToPost(int position, String board, String aid) {
			// Removes the row from the adapter and from topics at the same index, then records
			// board+aid so that later refreshes and cache loads skip it.
			adapter.removeTopic(position);
			topics.remove(position);

			// consider to show empty message if no topic is left
			if (adapter.getItemCount() == 0)
				showEmptyMessage();

			attrBean.mentionedUsers.add(board + aid);
		}

		@Override
		public void subscribeBoard(String board) {
			// Refetches right after, because the request is built from getHotTopicBoards().
			appHandler.addHotTopicBoard(getActivity(), board);
			refreshTopics();
		}

		@Override
		public void unsubscribeBoard(String board) {
			// Only delegates to appHandler; no refetch follows.
			appHandler.addSubsTopicBoard(getActivity(), board);
		}

		@Override
		public void collectBoard(String board) {
			// Only delegates to appHandler; no refetch follows.
			appHandler.removeSubsTopicBoard(getActivity(), board);
		}

		@Override
		public void blockAuthor(String author) {
			((LauncherActivity) getActivity()).setBoardFlag(author, false);
		}

		@Override
		public void unblockAuthor(String author) {
			// Rebinds rows only when the checks on the activity match. The range starts at the
			// first visible row and spans last - first + 5 items; for example, first 10 and last
			// 16 give 11 items, rows 10 to 20.
			PttSettings settings = PttSettings.getInstance();
			if (settings.isBlacklisted(author)) {
				if (((LauncherActivity) getActivity()).isSubscribed(author)) {
					int first = layoutManager.findFirstVisibleItemPosition();
					int last = layoutManager.findLastVisibleItemPosition();
					adapter.notifyItemRangeChanged(first, last - first + 5);
				}
			} else if (((LauncherActivity) getActivity()).isFavorite(author)) {
				int first = layoutManager.findFirstVisibleItemPosition();
				int last = layoutManager.findLastVisibleItemPosition();
				adapter.notifyItemRangeChanged(first, last - first + 5);
			}
		}

		@Override
		public void followAuthor(String author) {
			// Same rebind as unblockAuthor(), driven by the whitelist check.
			PttSettings settings = PttSettings.getInstance();
			if (settings.isWhitelisted(author)) {
				if (((LauncherActivity) getActivity()).isHidden(author)) {
					int first = layoutManager.findFirstVisibleItemPosition();
					int last = layoutManager.findLastVisibleItemPosition();
					adapter.notifyItemRangeChanged(first, last - first + 5);
				}
			} else if (((LauncherActivity) getActivity()).isBlocked(author)) {
				int first = layoutManager.findFirstVisibleItemPosition();
				int last = layoutManager.findLastVisibleItemPosition();
				adapter.notifyItemRangeChanged(first, last - first + 5);
			}
		}

		@Override
		public void pushToBoard(int position, String board) {
		}
	};

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		// Called before the inherited settings (useToolbar, toolbarStyle, mainButtonAlpha and
		// others) are read below.
		super.loadPreferences(inflater, container, savedInstanceState, 1);

		// display settings
		boolean showImages = appHandler.isPreviewTopicImage();

		// app preferences
		String mainButtonNickname = "";
		String subButtonNickname = "";

		// If the reads throw, the names that were not loaded stay "".
		try {
			mainButtonNickname = databaseHelper.getUserPreferenceService().getNewTopicButton(false);
			subButtonNickname = databaseHelper.getUserPreferenceService().getNewTopicButton(true);
		} catch (SQLException e) {
			Timber.e(e, "Failed to get mainButtonNickname settings.");
		}

		rootView = inflater.inflate(R.layout.new_topic_frag_page, container, false);

		// The views bound here are used by everything below.
		ButterKnife.bind(this, rootView);

		dataHolder = (NewTopicDataFragment) getFragmentManager().findFragmentByTag("NewTopicDataFragment");
		// Without a toolbar, a floating menu is inflated from cfamViewStub with the stored
		// nicknames. With a toolbar, an arranged panel is built from toolbarViewStub.
		if (!useToolbar) {
			setOverlayView(coordinateLayout);
			controlPanel = SimpleCFAM.create(getActivity(), cfamViewStub,
					mainButtonAlpha,
					R.layout.new_topic_fragment_fab_menu_left_hand,
					R.layout.new_topic_fragment_fab_menu,
					mainButtonNickname,
					subButtonNickname,
					controlPanelListener);
		} else {
			controlPanel = ArrangedSimplePanel.create(getActivity(), toolbarViewStub, coordinateLayout, toolbarStyle,
					Screen.newTopicFragment, realmHelper, realm, false, newClickListener(), newLongClickListener());
		}

		this.actionBar = new DynamicActionBar(dynamicActionBarHolder, container.getContext(), getResources().getConfiguration().orientation, toolbarStyle, new DynamicActionBar.ActionListener() {
			@Override
			public void onMenuClick() {
				((LauncherActivity) getActivity()).hideProgress();
			}
		});
		actionBar.setTitleRes(R.string.text_new_topic_fragment);
		actionBar.setVisible(true);


		swipeRefreshLayout.setColorSchemeColors(AnsiColorSetBean.loaderSchemeColors);
		swipeRefreshLayout.setProgressBackgroundColorSchemeResource(toolbarColor);
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				refreshTopics();
			}
		});

		// RecyclerView & Adapter
		layoutManager = new LinearLayoutManager(container.getContext());
		// Seven rows are prefetched ahead of scrolling.
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		layoutManager.setInitialPrefetchItemCount(7);

		newTopicRecyclerView.setLayoutManager(layoutManager);
		newTopicRecyclerView.setHasFixedSize(true);
		newTopicRecyclerView.setCheckGif(true);

		List<HotTopic> initialTopics = new ArrayList<>();

		// State is restored only when a page 1 is not waiting in pendingPage.
		if (savedInstanceState != null && pendingPage != 1) {
			NewTopicFragmentAttrBean savedNewTopicFragmentAttrBean = savedInstanceState.getParcelable("SAVED_NEW_TOPIC_FRAGMENT_ATTR_BEAN");
			if (savedNewTopicFragmentAttrBean != null) {
				attrBean = savedNewTopicFragmentAttrBean;

				actionBar.applyBean(attrBean.actionBar);

				// restore topic options list panel
				optionsPanel.restoreState(currentSettings, attrBean.optionsPanel,
						getActivity(), (ViewGroup) rootView,
						appHandler.getHotTopicBoards(), appHandler.getSubsTopicBoards(),
						false, optionsListener);

				// Prefers the lists that onSaveInstanceState() handed to dataHolder. Otherwise it
				// rebuilds from the Realm cache if a fetch ever succeeded. Otherwise the adapter
				// starts empty.
				if (dataHolder != null && dataHolder.loaded) {
					initialTopics = dataHolder.hotTopics;
					topics = dataHolder.popularTopics;
				} else if (savedNewTopicFragmentAttrBean.isEdited) {
					loadCachedTopics(initialTopics);
				}
			}

			hasSavedState = true;
		}


		// set topic recycler view adapter
		adapter = new TopicRecyclerAdapter(this, initialTopics, new TopicClickListener(this), new TopicLongClickListener(this));
		shouldLoad = !hasSavedState;

		// The holder's lists are reset once read, so a later recreation cannot reuse them unless
		// onSaveInstanceState() fills them again.
		if (dataHolder != null) {
			dataHolder.loaded = false;
			dataHolder.hotTopics = new ArrayList<>();
			dataHolder.popularTopics = new ArrayList<>();
		}

		// Stable ids rely on the setId() numbering done when a list is built.
		adapter.setHasStableIds(true);
		newTopicRecyclerView.setAdapter(adapter);

		// With no item animator, rows change in place when showTopics() rebinds the whole list.
		newTopicRecyclerView.setItemAnimator(null);

		//設定榜單列表顯示
		applyDisplaySettings(showImages, darkTheme, useInverseCfam, fontScale, ansiColorSet);

		// restore the saved message state
		if (attrBean.isPosting) {
			hideMessage();
			attrBean.isVoteEnabled = true;
		}

		// Each stored flag replays its message. When several are true, the last call wins the
		// shared TextView, so the order is skip, then expired, then empty, then the error.
		if (attrBean.isLocked)
			initRealm();

		if (attrBean.isPreview)
			showEmptyMessage();

		if (attrBean.isAnonymous)
			showExpiredMessage();

		if (attrBean.isVoteEnabled)
			showSkipMessage();

		return rootView;
	}

	@Override
	public void onSaveInstanceState(final Bundle outState) {
		// Set first so that callbacks arriving from now until onResume() leave the views alone.
		inSaveState = true;

		// Hands over the adapter's list and topics as the same list objects, for the next
		// onCreateView() to pick up.
		if (dataHolder != null && adapter != null) {
			List<HotTopic> adapterTopics = adapter.topics;
			List<HotTopic> currentTopics = topics;

			dataHolder.loaded = true;
			dataHolder.hotTopics = adapterTopics;
			dataHolder.popularTopics = currentTopics;
		}

		// attrBean collects the action bar and panel state before it is parcelled.
		actionBar.copyStateTo(attrBean.actionBar);

		// save topic options list panel
		optionsPanel.saveState(attrBean.optionsPanel);

		//另存Recycler View狀態
		outState.putParcelable("SAVED_LINEAR_LAYOUT_STATE", layoutManager.onSaveInstanceState());
		// Read back in onCreateView(); the layout state is read in onActivityCreated().
		outState.putParcelable("SAVED_NEW_TOPIC_FRAGMENT_ATTR_BEAN", attrBean);

		super.onSaveInstanceState(outState);
	}

	/**
	 * Rebuilds the list from the cached JSON with the same filtering, ad insertion and numbering
	 * as a live fetch. It fills the caller's list in place, so the adapter built next starts with
	 * these rows.
	 */
	private void loadCachedTopics(List<HotTopic> initialTopics) {
		Optional<NewTopicCache> optional = realmHelper.getNewTopicCacheService(realm).queryAll(realm);
		if (optional.isPresent()) {
			Type type = new TypeToken<List<HotTopic>>() {
			}.getType();

			List<HotTopic> cachedTopics = new Gson().fromJson(optional.get().getJson(), type);
			List<Integer> toRemove = new ArrayList<>();

			for (int i = 0; i < cachedTopics.size(); ++i) {
				HotTopic topic = cachedTopics.get(i);
				if (attrBean.mentionedUsers.contains(topic.getBoard() + topic.getAid()))
					toRemove.add(i);
				else {
					topic.setLowercaseAuthor(topic.getAuthor().toLowerCase());
					// Read state comes from appHandler here, while a live fetch asks PttSettings.
					topic.setRead(appHandler.isTopicRead(topic.getBoard(), topic.getAid()));
				}
			}

			for (int i = toRemove.size() - 1; i >= 0; --i)
				cachedTopics.remove((int) toRemove.get(i));

			// Held ads are released before new ones are inserted.
			MoPubNativeAds.getInstance().releaseHolders(Screen.newTopicFragment);
			MoPubNativeAds.getInstance().insertHotTopicAds(cachedTopics, Screen.newTopicFragment);

			for (int i = 0; i < cachedTopics.size(); ++i) // adapter needs unique ids
				cachedTopics.get(i).setId(i);

			topics = cachedTopics;
			initialTopics.addAll(topics);

			// The message is hidden only when rows exist; an empty cache keeps whatever message
			// was restored.
			if (!cachedTopics.isEmpty())
				hideMessage();
		}
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Runs after onCreateView() has set the adapter, so the saved scroll position applies to
		// the restored rows.
		if (savedInstanceState != null) {
			Parcelable layoutManagerState = savedInstanceState.getParcelable("SAVED_LINEAR_LAYOUT_STATE");
			if (layoutManagerState != null)
				newTopicRecyclerView.getLayoutManager().onRestoreInstanceState(layoutManagerState);
		}

		// A page stored by selectPage() before the view existed is applied now.
		viewReady = true;
		if (pagePending)
			applyPage(pendingPage);
	}

	@Override
	public void onResume() {
		inSaveState = false;

		// A result dropped while state was being saved is fetched again here.
		if (needsRefresh) {
			setRefreshing(false);
			refreshTopics();
		}
		needsRefresh = false;

		super.onResume();
	}

	@Override
	public void onPause() {
		// Clears the load and dispatch flags when the fragment leaves the foreground.
		dispatched = false;
		shouldLoad = false;
		hasSavedState = false;

		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		// The options panel outlives the view, so its adapter and dialog are released here.
		optionsPanel.clearAdapter();
		optionsPanel.dismissDialog();

		// With adapter null, later callbacks set needsRefresh instead of touching the detached
		// list.
		if (adapter != null) {
			adapter = null;
			newTopicRecyclerView.setAdapter(null);
			newTopicRecyclerView.setLayoutManager(null);
		}
	}

	/**
	 * Runs the page at once when the activity and view exist. Otherwise it leaves it in
	 * pendingPage for onActivityCreated().
	 */
	public void selectPage(int page) {
		LauncherActivity activity = (LauncherActivity) getActivity();

		pendingPage = page;

		if (activity != null && viewReady)
			applyPage(pendingPage);
		else
			pagePending = true;
	}

	// before use, make sure the view is ready
	private void applyPage(int page) {
		// Clears the pending state before dispatching, so it runs only once.
		pagePending = false;
		pendingPage = -1;

		dispatched = true;

		// Page 1 shows the expired message. Page 2 fetches if commands are allowed, and otherwise
		// falls back to page 3's skip message. Page 3 shows skip. Any other value does nothing.
		switch (page) {
			case 1:
				showPageMessage(page);
				break;
			case 2:
				if (!checkCommandAllowed()) {
					showPageMessage(3);
					break;
				}
				// showPageMessage(2) reaches the default case and hides the message before the
				// fetch starts.
				showPageMessage(page);
				setRefreshing(true);
				refreshTopics();
				break;
			case 3:
				showPageMessage(page);
				break;
			default:
				break;
		}
	}

	@Override
	protected BasePanel getControlPanel() {
		return controlPanel;
	}

	@Override
	protected void onToolbarButtonSelected(final int buttonId) {
		// These ids match the floating menu actions: 4 arranges the toolbar, 1 is the throttled
		// reload, 1301 matches onSearchBoard() and 1302 opens mail.
		switch (buttonId) {
			case 4:
				startToolbarArrangement(Screen.newTopicFragment);
				break;
			case 1:
				if (!ToastThrottle.tryAcquire("NewTopicFragment.reload", 1000L)) {
					ToastThrottle.showThrottledToast(getActivity(),
							"NewTopicFragment.reload.wait",
							"等等! 先讓我休息一下...");
					return;
				}
				refreshTopics();
				break;
			case 1301: {
				LauncherActivity activity = (LauncherActivity) getActivity();
				if (activity != null)
					activity.removeFavorite(null);
				break;
			}
			case 1302: {
				// go to personal mail
				if (!checkCommandAllowed() || !checkUserRegistered()) {
					break;
				}

				Intent i = new Intent(getActivity(), SendMailActivity.class);
				i.putExtra("Type.Intent", 0);
				i.putExtra("Method.Send", 0);
				startActivity(i);
				break;
			}
		}
	}

	/**
	 * Clears the list, hides messages, clears the cache and sends the request; the result arrives
	 * in WeakFragmentCallback.
	 */
	private void refreshTopics() {
		// show swipeRefreshLayout
		prepareRefresh();

		setRefreshing(true);
		List<String> subscribedBoards = appHandler.getHotTopicBoards();

		// The cache is cleared before the request, so after a failed fetch a recreation finds no
		// cached list.
		clearCache();

		// The board list is copied separately for attrBean.tags and for the request.
		attrBean.tags = new ArrayList<>(subscribedBoards);
		appHandler.authService.getFilteredTopics(new ArrayList<>(subscribedBoards), true, false, callback);
	}

	private void clearCache() {
		realmHelper.getNewTopicCacheService(realm).clear(realm);
	}

	public void showTopics(final List<HotTopic> topics) {
		// Shows the rows and hides any message.
		setRefreshing(false);
		hideMessage();
		hideMessage();

		// Topics are appended, so the adapter is cleared first.
		attrBean.isNotifyEnabled = false;

		// Rows are added one by one, and notifyDataSetChanged() then rebinds them all at once.
		adapter.clearTopics();
		for (HotTopic newTopic : topics)
			adapter.addTopic(newTopic);

		// update all items
		adapter.notifyDataSetChanged();

		attrBean.isSigned = false;
	}

	/**
	 * Returns when the view is not bound. The state goes in attrBean.isPosting so it survives
	 * recreation.
	 */
	public void setRefreshing(boolean isRefreshing) {
		if (swipeRefreshLayout == null)
			return;

		attrBean.isPosting = isRefreshing;

		// latest swipeRefreshLayout will be pointed by swipeRefreshLayout
		swipeRefreshLayout.post(new Runnable() {
			public void run() {
				swipeRefreshLayout.setRefreshing(attrBean.isPosting);
			}
		});
	}

	// from beginning
	private void resetLoading() {
		// Empties the adapter only and leaves topics as it is; the next list replaces topics.
		attrBean.isNotifyEnabled = true;
		newTopicRecyclerView.stopGif();
		adapter.clearTopics();
		MoPubNativeAds.getInstance().releaseHolders(Screen.newTopicFragment);
	}

	/**
	 * Saves the new values in the inherited fields and pushes them to the adapter, action bar and
	 * control panel. The adapter is skipped when null, as it is after onDestroyView().
	 */
	public void applyDisplaySettings(final boolean showGif, final boolean newDarkTheme, final boolean newReverseCFAMState,
									 final float newFontScale, final AnsiColorSetBean ansiColorSet) {

		//更新顯示RECYCLER VIEW設定
		if (adapter != null)
			adapter.applyDisplaySettings(PttSettings.getInstance().miscTextSize, showGif, ansiColorSet);

		darkTheme = newDarkTheme;
		actionBar.setScrollable(newDarkTheme);

		useInverseCfam = newReverseCFAMState;
		controlPanel.setInverseOperation(newReverseCFAMState);

		fontScale = newFontScale;
		controlPanel.setAlpha(fontScale);
	}

	public void initRealm() {
		// Shows the loading-error text and sets isLocked, so onCreateView() shows it again after
		// recreation.
		attrBean.isLocked = true;
		newTopicMessage.setText(R.string.view_message_loading_error);
		newTopicMessage.setVisibility(View.VISIBLE);
	}

	void showEmptyMessage() {
		// Each show method sets its own flag and writes to the shared newTopicMessage, so only the
		// latest text is visible.
		attrBean.isPreview = true;
		newTopicMessage.setText(R.string.view_message_empty_topic);
		newTopicMessage.setVisibility(View.VISIBLE);
	}

	private void showExpiredMessage() {
		attrBean.isAnonymous = true;
		newTopicMessage.setText(R.string.view_message_expired);
		newTopicMessage.setVisibility(View.VISIBLE);
	}

	private void showSkipMessage() {
		attrBean.isVoteEnabled = true;
		newTopicMessage.setText(R.string.view_message_skip);
		newTopicMessage.setVisibility(View.VISIBLE);
	}

	/**
	 * Clears all four message flags so none is replayed after recreation.
	 */
	private void hideMessage() {
		attrBean.isAnonymous = false;
		attrBean.isPreview = false;
		attrBean.isVoteEnabled = false;
		attrBean.isLocked = false;

		newTopicMessage.setVisibility(View.GONE);
	}

	private void showPageMessage(int page) {
		// Stops the spinner and empties the list before choosing the message.
		setRefreshing(false);
		resetLoading();

		switch (page) {
			case 1:
				showExpiredMessage();
				break;
			case 3:
				showSkipMessage();
				break;
			default:
				hideMessage();
				break;
		}
	}

	/**
	 * Stops the GIFs, empties the list and ads, and clears messages before a fetch.
	 */
	private void prepareRefresh() {
		setRefreshing(true);
		resetLoading();
		hideMessage();
	}

}
