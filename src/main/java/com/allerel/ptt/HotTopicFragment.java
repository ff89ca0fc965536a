/*
 * Shows a pull-to-refresh list of hot topics, fetched through appHandler.authService and drawn by
 * TopicRecyclerAdapter. reloadTopics clears the view and the cache, then starts a fetch. The
 * result arrives in TopicCallback, which filters the topics, caches them, numbers them and passes
 * them to showTopics, or else shows an error or empty message. State survives recreation in three
 * places: attrBean is parcelled into the saved Bundle, the adapter lists are parked on the
 * HotTopicDataFragment found by tag, and the last fetched JSON stays in the cache behind
 * realmHelper. selectPage may run before onActivityCreated, so the page is held until ready is set
 * there.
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
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.common.base.Optional;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.allerel.ptt.domain.entity.realm.HotTopicCache;
import com.allerel.ptt.model.bean.AnsiColorSetBean;
import com.allerel.ptt.model.bean.ArticleBean;
import com.allerel.ptt.model.bundle.HotTopicFragmentAttrBean;
import com.allerel.ptt.model.enums.ArticleType;
import com.allerel.ptt.model.enums.ReplyMode;
import com.allerel.ptt.model.enums.Screen;
import com.allerel.ptt.model.enums.ViewMode2;
import com.allerel.ptt.model.handler.MoPubNativeAds;
import com.allerel.ptt.model.handler.PttSettings;
import com.allerel.ptt.model.handler.ToastThrottle;
import com.allerel.ptt.model.keys.TerminalSession;
import com.allerel.ptt.view.DynamicMoreActionBar;
import com.allerel.ptt.view.controlpanel.ArrangedSimplePanel;
import com.allerel.ptt.view.controlpanel.BasePanel;
import com.allerel.ptt.view.controlpanel.SimpleCFAM;
import com.allerel.ptt.view.controlpanel.SimpleControlPanel;
import com.allerel.ptt.view.custom.FlingRecyclerView;
import com.allerel.ptt.view.panel.HotTopicSortOptionsPanel;
import com.allerel.ptt.view.panel.TopicOptionsPanel;
import com.cylebex.piservice.api.ApiCallbacks;
import com.cylebex.piservice.bean.json.HotTopic;
import com.cylebex.piservice.errors.ErrorCode;
import com.allerel.ptt.model.logging.Logger;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class HotTopicFragment extends BaseToolbarFragment {
	/**
	 * Creates the fragment with the page number stored in its arguments under HOT_TOPIC_PAGE.
	 */
	public static HotTopicFragment newInstance(int page) {
		Bundle args = new Bundle();
		args.putInt("HOT_TOPIC_PAGE", page);
		HotTopicFragment fragment = new HotTopicFragment();
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * UI state that is parcelled into the saved Bundle and replaced wholesale on restore. Its
	 * flags record which message is shown, whether a refresh is running, the sort mode, whether a
	 * cache was saved, and the board+aid keys of topics removed by the user.
	 */
	private HotTopicFragmentAttrBean attrBean = new HotTopicFragmentAttrBean();
	@BindView(R.id.coordinateLayout) CoordinatorLayout coordinateLayout;
	@BindView(R.id.dynamicActionBarHolder) FrameLayout dynamicActionBarHolder;
	@BindView(R.id.pullToRefreshHotTopicRecycler) SwipeRefreshLayout swipeRefreshLayout;
	@BindView(R.id.hotTopicRecyclerView) FlingRecyclerView hotTopicRecyclerView;
	@BindView(R.id.hotTopicMessage) TextView hotTopicMessage;
	@BindView(R.id.cfamViewStub) ViewStub cfamViewStub;
	@BindView(R.id.toolbarViewStub) ViewStub toolbarViewStub;
	private DynamicMoreActionBar moreActionBar;

	View rootView;
	TopicRecyclerAdapter adapter;
	TopicOptionsPanel topicOptionsPanel = new TopicOptionsPanel();
	private HotTopicSortOptionsPanel sortOptionsPanel = new HotTopicSortOptionsPanel();
	SimpleControlPanel controlPanel;
	private LinearLayoutManager layoutManager;
	/**
	 * Set in onActivityCreated. Until then selectPage only records the page in pendingPage and
	 * pagePending.
	 */
	private boolean ready = false;
	private boolean restored = false;
	private boolean needsLoad = false;
	private boolean dispatched = false;
	private int pendingPage = -1;
	private boolean pagePending = false;
	/**
	 * Read by TopicCallback.onSuccess; while it is true, a finished fetch is turned into
	 * reloadPending instead of being displayed.
	 */
	private boolean saving = false;
	/**
	 * Set by TopicCallback when a result arrives while saving or without an adapter. onResume
	 * consumes it by fetching again.
	 */
	private boolean reloadPending = false;
	/**
	 * Latest processed list, including inserted ads. replyToPost removes entries from it in step
	 * with the adapter, and onSaveInstanceState hands it to dataHolder.
	 */
	private List<HotTopic> topics = new ArrayList<>();
	private HotTopicDataFragment dataHolder = null;

	/**
	 * One callback instance serves every fetch. It reaches this fragment only through a weak
	 * reference.
	 */
	private ApiCallbacks.Callback topicCallback = new HotTopicFragment.TopicCallback(this);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Set up view properties.
		super.loadPreferences(inflater, container, savedInstanceState, 1);
		// If the preference service throws, the nicknames fall back to empty strings and the panel
		// is still built.
		String mainNickname = "", subNickname = "";
		boolean imagePreview = appHandler.isPreviewTopicImage();
		try {
			mainNickname = databaseHelper.getUserPreferenceService().getHotTopicButton(false);
			subNickname = databaseHelper.getUserPreferenceService().getHotTopicButton(true);
		} catch (SQLException e) {
			Logger.error(e, "Failed to get mainButtonNickname settings.");
		}
		rootView = inflater.inflate(R.layout.hot_topic_frag_page, container, false);
		ButterKnife.bind(this, rootView);
		// Found by tag in the fragment manager; when present, it may carry the lists parked by
		// onSaveInstanceState of an earlier instance.
		dataHolder = (HotTopicDataFragment) getFragmentManager().findFragmentByTag("HotTopicDataFragment");

		// Attach control panel to root view.
		if (!useToolbar) {
			// Without a toolbar, the floating menu overlays coordinateLayout; with one, an
			// arranged toolbar panel is inflated from its stub instead.
			setOverlayView(coordinateLayout);
			controlPanel = SimpleCFAM.create(getActivity(), cfamViewStub, mainButtonAlpha, R.layout.hot_topic_fragment_fab_menu_left_hand,R.layout.hot_topic_fragment_fab_menu, mainNickname, subNickname, controlPanelListener);
		} else {
			controlPanel = ArrangedSimplePanel.create(getActivity(), toolbarViewStub, coordinateLayout, toolbarStyle, Screen.hotTopicFragment, realmHelper, realm, false, newClickListener(), newLongClickListener());
		}
		moreActionBar = new DynamicMoreActionBar(dynamicActionBarHolder, container.getContext(), getResources().getConfiguration().orientation, toolbarStyle, new DynamicMoreActionBar.MoreActionListener() {
			@Override
			public void onMenuClick() {
				((LauncherActivity) getActivity()).toggleDrawer();
			}
			@Override
			public void onMoreClick() {
				// The sort panel is recreated on each tap and then given the current sort mode, so
				// it starts on the selected order.
				HotTopicSortOptionsPanel.create(currentSettings, sortOptionsPanel, getActivity(), (ViewGroup) rootView, sortOptionsListener);
				sortOptionsPanel.setOrder(getActivity(), attrBean.multiSelect);
			}
		});
		moreActionBar.setTitleResId(R.string.text_hot_topic_fragment);
		moreActionBar.setShown(true);

		// Retrieve toggle settings from database.
		try {
			// If the read fails, multiSelect keeps its current value, and a restored attrBean
			// below may replace it anyway.
			attrBean.multiSelect = databaseHelper.getUserPreferenceService().isUpToDateTopicEnabled();
		} catch (SQLException e) {
			Logger.error(e, "Failed to get subsTopicDistributed and newTopicEnabled settings.");
		}

		// Set up SwipeRefreshLayout for pull-to-refresh event.
		swipeRefreshLayout.setColorSchemeColors(AnsiColorSetBean.loaderSchemeColors);
		swipeRefreshLayout.setProgressBackgroundColorSchemeResource(toolbarColor);
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				reloadTopics();
			}
		});

		// Initialize RecyclerView.
		layoutManager = new LinearLayoutManager(container.getContext());
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		layoutManager.setInitialPrefetchItemCount(7);
		hotTopicRecyclerView.setLayoutManager(layoutManager);
		hotTopicRecyclerView.setHasFixedSize(true);
		hotTopicRecyclerView.setCheckGif(true);

		// Initialize adapter and listeners.
		List<HotTopic> emptyTopics = new ArrayList<>();
		// Restore path: the parcelled attrBean replaces the fresh one. The topic lists come from
		// dataHolder when it was filled, otherwise from the cache when selectAll shows one was
		// saved. With neither, the adapter starts empty.
		if (savedInstanceState != null && pendingPage != 1) {
			HotTopicFragmentAttrBean savedInstance = savedInstanceState.getParcelable("SAVED_HOT_TOPIC_FRAGMENT_ATTR_BEAN");
			if (savedInstance != null) {
				attrBean = savedInstance;
				moreActionBar.bindBean(savedInstance.actionBar);
				topicOptionsPanel.restoreState(currentSettings, savedInstance.topicOptionsPanel, getActivity(), (ViewGroup) rootView, appHandler.getHotTopicBoards(), appHandler.getSubsTopicBoards(), false, topicOptionsListener);
				if (dataHolder != null && dataHolder.loaded) {
					emptyTopics = dataHolder.hotTopics;
					// The adapter list and the fragment list are taken separately, as
					// onSaveInstanceState parked them.
					topics = dataHolder.pendingTopics;
				} else if (savedInstance.selectAll) {
					// loadCachedTopics appends into emptyTopics in place, so the adapter created
					// below starts with the cached rows.
					loadCachedTopics(emptyTopics);
				}
			}
			restored = true;
		}

		adapter = new TopicRecyclerAdapter(
				this, emptyTopics,
				new TopicRecyclerAdapter.BaseTopicHolder.ClickListener() {
					@Override
					public void onItemClick(View view, int position) {
						// Taps do nothing on an empty adapter or a sponsor row. A null topic at
						// the position only shows a toast.
						if (isAdapterEmpty(adapter)) {
							return;
						}

						final HotTopic topic = adapter.getTopic(position);
						if (topic == null) {
							Toast.makeText(view.getContext(), "嗯？ 我不知道你點了什麼耶？", Toast.LENGTH_SHORT).show();
							return;
						}

						if (topic.isSponsor()) {
							return;
						}

						// If topic is not read, mark it.
						appHandler.markTopicRead(topic.getBoard(), topic.getAid());

						// Build ArticleBean.
						ArticleBean articleBean = ArticleBean.Builder.anArticleBean()
								.withSerialNumber(-1)
								.withBoardTitle(topic.getBoard())
								.withAid(topic.getAid())
								.withTitle(topic.getTitle())
								.withAuthor(topic.getAuthor())
								.withDate(topic.getDate())
								.withCategory("")
								.withArticleType(ArticleType.DEFAULT)
								.withArticleHeader(ReplyMode.DEFAULT)
								.withPushLevel(ViewMode2.MODE_2)
								.withAidLink(true)
								.build();

						((ContentListView) getActivity()).showArticleDetail(topic.getBoard(), topic.getAid(), articleBean);

						// If topic is not read, mark it.
						if (!topic.isRead()) {
							// The row is redrawn as read after opening the article. markTopicRead
							// above has already recorded the read in appHandler.
							topic.setRead(true);
							adapter.notifyItemChanged(position);
						}
					}
				},
				new TopicRecyclerAdapter.BaseTopicHolder.LongClickListener() {
					@Override
					public void onItemLongClick(int position) {
						if (isAdapterEmpty(adapter)) {
							return;
						}

						final HotTopic topic = adapter.getTopic(position);
						if (topic == null) {
							return;
						}

						if (topic.isSponsor()) {
							return;
						}

						// The options panel opens only when PttClientHelper returns a connected
						// session, and that session's open state is passed to showTopic.
						TerminalSession openedClient = PttClientHelper.getInstance().getConnectedClient(getActivity());
						if (openedClient != null) {
							TopicOptionsPanel.create(currentSettings, topicOptionsPanel, getActivity(), (ViewGroup) rootView, topicOptionsListener);
							topicOptionsPanel.showTopic(getActivity(), position, topic, appHandler.getHotTopicBoards(), appHandler.getSubsTopicBoards(), openedClient.isOpen(), false);
						}
					}
				}
		);
		needsLoad = !restored;

		// The handoff is used once. After it is read, dataHolder is reset, so a later recreation
		// without a new save cannot show these lists again.
		if (dataHolder != null) {
			dataHolder.loaded = false;
			dataHolder.hotTopics = new ArrayList<>();
			dataHolder.pendingTopics = new ArrayList<>();
		}

		// Stable ids rely on the setId numbering done in loadCachedTopics and
		// TopicCallback.onSuccess.
		adapter.setHasStableIds(true);
		hotTopicRecyclerView.setAdapter(adapter);
		hotTopicRecyclerView.setItemAnimator(null); // Disable ItemAnimator.

		// Apply display settings to associated views.
		applyDisplaySettings(imagePreview, darkTheme, useInverseCfam, fontScale, ansiColorSet);

		// Replays the restored message flags onto hotTopicMessage, and each show method sets its
		// flag again. If showHeader (a refresh in progress) was saved, the other flags are cleared
		// and pullToRefresh is set, so the chain ends in showSkipMessage.
		if (attrBean.showHeader) {
			hideMessage();
			attrBean.pullToRefresh = true;
		}

		if (attrBean.showDivider) {
			showLoadingError();
		}

		if (attrBean.showBadge) {
			showEmptyMessage();
		}

		if (attrBean.showThumbnail) {
			showExpiredMessage();
		}

		if (attrBean.pullToRefresh) {
			showSkipMessage();
		}

		return rootView;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Stays true until onResume() runs. A fetch that succeeds in between is deferred rather than
		// shown.
		saving = true;
		// Both lists are parked on dataHolder by reference, so the next onCreateView can show them
		// without a fetch.
		if (dataHolder != null && adapter != null) {
			List<HotTopic> temp = adapter.topics;
			List<HotTopic> temp2 = topics;
			dataHolder.loaded = true;
			dataHolder.hotTopics = temp;
			dataHolder.pendingTopics = temp2;
		}
		// Action bar and options panel state are written into attrBean before it is parcelled, so
		// they travel with it.
		moreActionBar.saveToBean(attrBean.actionBar);
		topicOptionsPanel.saveState(attrBean.topicOptionsPanel);
		// The scroll position is restored in onActivityCreated, after onCreateView has attached
		// the adapter.
		outState.putParcelable("SAVED_LINEAR_LAYOUT_STATE", layoutManager.onSaveInstanceState());
		outState.putParcelable("SAVED_HOT_TOPIC_FRAGMENT_ATTR_BEAN", attrBean);
		super.onSaveInstanceState(outState);
	}

	/**
	 * Rebuilds topics from the cached JSON the same way TopicCallback.onSuccess handles a fresh
	 * response, but reads read-state from appHandler. The parameter shadows the field: this.topics
	 * receives the cache list, and the caller's list receives its entries.
	 */
	private void loadCachedTopics(List<HotTopic> topics) {
		Optional<HotTopicCache> possibleCache = realmHelper.getHotTopicCacheService(realm).queryAll(realm);
		if (possibleCache.isPresent()) {
			Type collectionType = new TypeToken<List<HotTopic>>(){}.getType();
			List<HotTopic> cache = new Gson().fromJson(possibleCache.get().getJson(), collectionType);
			List<Integer> markedPosition = new ArrayList<>();
			for (int i = 0 ; i < cache.size(); ++i) {
				HotTopic topic = cache.get(i);
				// Topics whose board+aid key was recorded by replyToPost are skipped here and
				// removed below.
				if (attrBean.selectedTags.contains(topic.getBoard() + topic.getAid())) {
					markedPosition.add(i);
					continue;
				}
				topic.setLowercaseAuthor(topic.getAuthor().toLowerCase());
				topic.setRead(appHandler.isTopicRead(topic.getBoard(), topic.getAid()));
			}
			// Removal runs from the highest index down so the earlier indices stay valid. For
			// marked [1, 4], index 4 goes first, then 1. The int cast selects remove(int index)
			// rather than remove(Object).
			for (int i = markedPosition.size() - 1; i >= 0; --i) {
				cache.remove((int) markedPosition.get(i));
			}

			// Old ad holders for this screen are released before ads are inserted into the rebuilt
			// list.
			MoPubNativeAds.getInstance().releaseHolders(Screen.hotTopicFragment);
			MoPubNativeAds.getInstance().insertHotTopicAds(cache, Screen.hotTopicFragment);

			// Ids are assigned after ad insertion, so each row's id equals its position in the
			// list, ads included.
			for (int i = 0; i < cache.size(); ++i) {
				HotTopic topic = cache.get(i);
				topic.setId(i);
			}
			this.topics = cache;
			topics.addAll(this.topics);

			// The message view is hidden only when the cache produced at least one row.
			if (!cache.isEmpty()) {
				hideMessage();
			}
		}
	}

	/**
	 * Runs after onCreateView. ready is set only here, so a page requested earlier through
	 * selectPage is applied now.
	 */
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (savedInstanceState != null) {
			Parcelable hotTopicRecyclerViewState = savedInstanceState.getParcelable("SAVED_LINEAR_LAYOUT_STATE");
			if (hotTopicRecyclerViewState != null) {
				hotTopicRecyclerView.getLayoutManager().onRestoreInstanceState(hotTopicRecyclerViewState);
			}
		}
		ready = true;
		if (pagePending) {
			applyPage(pendingPage);
		}
	}

	@Override
	public void onResume() {
		// Clears the deferral window opened in onSaveInstanceState before any pending reload runs,
		// so the new fetch's result is not deferred again.
		saving = false;
		if (reloadPending) {
			setRefreshing(false);
			reloadTopics();
		}
		reloadPending = false;
		super.onResume();
	}

	@Override
	public void onPause() {
		// Resets the per-visit flags so the next resume starts without a dispatched page or a
		// pending load.
		dispatched = false;
		needsLoad = false;
		restored = false;
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroyView() {
		// Nulling adapter is what TopicCallback.onSuccess checks to defer results that arrive
		// after the view is gone.
		super.onDestroyView();
		topicOptionsPanel.clearAdapter();
		topicOptionsPanel.dismissDialog();
		sortOptionsPanel.dismissDialog();
		if (adapter != null) {
			adapter = null;
			hotTopicRecyclerView.setAdapter(null);
			hotTopicRecyclerView.setLayoutManager(null);
		}
	}

	/**
	 * Stores the page. It is applied at once only when the fragment has an activity and
	 * onActivityCreated has run; otherwise the latest request wins later. Example: selectPage(2)
	 * then selectPage(3) before ready applies only 3.
	 */
	public void selectPage(int page) {
		final ContentListView listView = (ContentListView) getActivity();
		pendingPage = page;
		if (listView == null || !ready) {
			pagePending = true;
		} else {
			applyPage(pendingPage);
		}
	}

	/**
	 * Pages: 1 shows the expired message, 2 fetches, 3 shows the skip message. Any other value
	 * only clears the pending state and sets dispatched.
	 */
	private void applyPage(int page) {
		pagePending = false;
		pendingPage = -1;
		dispatched = true;

		switch (page) {
			// Expired.
			case 1:
				showStateMessage(page);
				break;

			// Ready to load
			case 2:
				// When checkCommandAllowed fails, page 2 shows the skip message instead of
				// fetching.
				if (!checkCommandAllowed()) {
					showStateMessage(3);
					break;
				}
				showStateMessage(page);
				setRefreshing(true);
				reloadTopics();
				break;

			// Skip.
			case 3:
				showStateMessage(page);
				break;
		}
	}

	@Override
	protected BasePanel getControlPanel() {
		return controlPanel;
	}

	@Override
	protected void onToolbarButtonSelected(int buttonId) {
		// Button ids: 1301 opens board search, 1 reloads, 1302 opens SendMailActivity, 4 starts
		// toolbar arrangement. Other ids are ignored.
		switch (buttonId) {
			case 1301: {
				final LauncherActivity listView = (LauncherActivity) getActivity();
				if (listView != null) {
					listView.showBoardSearch(null);
				}
			} break;

			case 1: {
				// Uses the same throttle key as controlPanelListener.onRefresh, so toolbar and
				// floating-menu reloads share one limit of 1000. A refused attempt shows the wait
				// toast instead.
				if (!ToastThrottle.tryAcquire("HotTopicFragment.reload", 1000)) {
					ToastThrottle.show(getActivity(), "HotTopicFragment.reload.wait", "等等! 先讓我休息一下...");
				} else {
					reloadTopics();
				}
			} break;

			case 1302: {
				if (!checkCommandAllowed() || !checkUserRegistered()) {
					break;
				}

				final Intent intent = new Intent(getActivity(), SendMailActivity.class);
				intent.putExtra("Type.Intent", 0);
				intent.putExtra("Method.Send", 0);
				startActivity(intent);
			} break;

			case 4: {
				startToolbarArrangement(Screen.hotTopicFragment);
			} break;
		}
	}

	/**
	 * Clears rows and messages, empties the cache, records the boards in attrBean.topicIds, then
	 * starts the fetch. Because the cache is emptied before the request, a failed fetch leaves no
	 * cached topics for a later restore.
	 */
	private void reloadTopics() {
		prepareLoad();
		setRefreshing(true);
		List<String> hotTopicBoards = appHandler.getHotTopicBoards();
		evictCache();
		attrBean.topicIds = new ArrayList<>(hotTopicBoards);
		// A copy of the board list is sent, so later changes to appHandler's list do not alter the
		// request.
		appHandler.authService.getFilteredTopics(new ArrayList<>(hotTopicBoards), false, attrBean.multiSelect, topicCallback);
	}

	private void evictCache() {
		realmHelper.getHotTopicCacheService(realm).clear(realm);
	}

	// Store the fetched JSON so it can be restored later.
	private void cacheTopics(String json) {
		// selectAll tells a restored onCreateView that a cache exists to load.
		if (!attrBean.selectAll) {
			attrBean.selectAll = true;
		}
		realmHelper.getHotTopicCacheService(realm).save(realm, json);
	}

	/**
	 * Replaces the adapter contents with the given list in order and refreshes the whole list,
	 * then clears autoLoad and showFooter.
	 */
	public void showTopics(List<HotTopic> topics) {
		setRefreshing(false);
		hideMessage();
		hideMessage();
		attrBean.autoLoad = false;
		adapter.clearTopics();
		for (HotTopic topic : topics) {
			adapter.addTopic(topic);
		}
		// Topics are appended, so the adapter is cleared first.
		adapter.notifyDataSetChanged();
		attrBean.showFooter = false;
	}

	public void setRefreshing(boolean visible) {
		// Before onCreateView binds the views, the call does nothing, not even record the flag.
		if (swipeRefreshLayout == null) {
			return;
		}
		// The flag is stored first, and the posted runnable reads it when it runs, so the last
		// call wins. setRefreshing(true) then setRefreshing(false) before either post runs leaves
		// the spinner off.
		attrBean.showHeader = visible;
		swipeRefreshLayout.post(new Runnable() {
			@Override
			public void run() {
				swipeRefreshLayout.setRefreshing(attrBean.showHeader);
			}
		});
	}

	/**
	 * Stops GIF playback, empties the adapter and releases this screen's ad holders; autoLoad
	 * marks the list as reset.
	 */
	private void resetView() {
		attrBean.autoLoad = true;
		hotTopicRecyclerView.stopGif();
		adapter.clearTopics();
		MoPubNativeAds.getInstance().releaseHolders(Screen.hotTopicFragment);
	}

	// Apply new settings to current page.
	public void applyDisplaySettings(boolean previewImage, boolean darkTheme, boolean customFabMenu, float fontScale, AnsiColorSetBean ansiColorSet) {
		// The adapter is checked for null, but moreActionBar and controlPanel are used unchecked,
		// so both must already exist from onCreateView.
		if (adapter != null) {
			adapter.applyDisplaySettings(PttSettings.getInstance().miscTextSize, previewImage, ansiColorSet);
		}
		this.darkTheme = darkTheme;
		moreActionBar.setScrollDisabled(darkTheme);

		this.useInverseCfam = customFabMenu;
		controlPanel.setInverseOperation(customFabMenu);
		this.fontScale = fontScale;
		controlPanel.setAlpha(fontScale);
	}

	/**
	 * Each show method sets its own attrBean flag so onCreateView can replay it after recreation;
	 * only hideMessage clears these flags.
	 */
	public void showLoadingError() {
		attrBean.showDivider = true;
		hotTopicMessage.setText(R.string.view_message_loading_error);
		hotTopicMessage.setVisibility(View.VISIBLE);
	}

	void showEmptyMessage() {
		attrBean.showBadge = true;
		hotTopicMessage.setText(R.string.view_message_empty_topic);
		hotTopicMessage.setVisibility(View.VISIBLE);
	}

	private void showExpiredMessage() {
		attrBean.showThumbnail = true;
		hotTopicMessage.setText(R.string.view_message_expired);
		hotTopicMessage.setVisibility(View.VISIBLE);
	}

	private void showSkipMessage() {
		attrBean.pullToRefresh = true;
		hotTopicMessage.setText(R.string.view_message_skip);
		hotTopicMessage.setVisibility(View.VISIBLE);
	}

	/**
	 * Clears the four message flags but not showHeader, which belongs to setRefreshing.
	 */
	private void hideMessage() {
		attrBean.showThumbnail = false;
		attrBean.showBadge = false;
		attrBean.pullToRefresh = false;
		attrBean.showDivider = false;
		hotTopicMessage.setVisibility(View.GONE);
	}

	/**
	 * The list is always cleared first. State 1 shows the expired message, state 3 the skip
	 * message, and any other state, 2 included, hides the message.
	 */
	private void showStateMessage(int state) {
		setRefreshing(false);
		resetView();

		switch (state) {
			// Expired.
			case 1: {
				showExpiredMessage();
			} break;

			// Skip.
			case 3: {
				showSkipMessage();
			} break;

			// Ready to load.
			default: {
				hideMessage();
			} break;
		}
	}

	/**
	 * Shows the spinner and empties the list and message before a fetch. reloadTopics calls
	 * setRefreshing(true) again afterward.
	 */
	private void prepareLoad() {
		setRefreshing(true);
		resetView();
		hideMessage();
	}

	private SimpleControlPanel.SimpleCallback controlPanelListener = new SimpleControlPanel.SimpleCallback() {
		@Override
		public void onSearchBoard() {
			((LauncherActivity) getActivity()).showBoardSearch(null);
		}

		@Override
		public void onMenuToggled(boolean isSubActionPrimary) {
			// Fades the content out while the sub action is primary and back in otherwise.
			if (isSubActionPrimary) {
				fadeOut();
			} else {
				fadeIn();
			}
		}

		@Override
		public void onRefresh() {
			if (!ToastThrottle.tryAcquire("HotTopicFragment.reload", 1000)) {
				ToastThrottle.show(getActivity(), "HotTopicFragment.reload.wait", "等等! 先讓我休息一下...");
				return;
			}
			reloadTopics();
		}

		@Override
		public void onFocusBoard() {
			// Mail is opened only when both checks pass; each check's failure handling is its own.
			if (!checkCommandAllowed() || !checkUserRegistered()) {
				return;
			}

			final Intent intent = new Intent(getActivity(), SendMailActivity.class);
			intent.putExtra("Type.Intent", 0);
			intent.putExtra("Method.Send", 0);
			startActivity(intent);
		}

		// The false flag selects the main-button slot, the same slot onCreateView reads into
		// mainNickname.
		@Override
		public void onPreferenceSet(String nickname) {
			try {
				databaseHelper.getUserPreferenceService().setHotTopicButton(false, nickname);
			} catch (SQLException | UnsupportedEncodingException e) {
				Logger.error(e, "Failed to set mainButtonNickname settings.");
			}
		}

		// The true flag selects the sub-button slot, the one onCreateView reads into subNickname.
		@Override
		public void onPreferenceCleared(String nickname) {
			try {
				databaseHelper.getUserPreferenceService().setHotTopicButton(true, nickname);
			} catch (SQLException | UnsupportedEncodingException e) {
				Logger.error(e, "Failed to set subButtonNickname settings.");
			}
		}
	};

	TopicOptionsPanel.TopicActionListener topicOptionsListener = new TopicOptionsPanel.TopicActionListener() {
		@Override
		public void pushToBoard(int position, String board) {

		}
		// Removes the row at the same position from both the adapter and topics. It records
		// board+aid in selectedTags so later fetches and cache loads drop it, and shows the empty
		// message once the last row is gone.
		@Override
		public void replyToPost(int position, String board, String aid) {
			// Remove topic in adapter.
			adapter.removeTopic(position);
			topics.remove(position);
			if (adapter.getItemCount() == 0) {
				showEmptyMessage();
			}
			attrBean.selectedTags.add(board + aid);
		}

		@Override
		public void subscribeBoard(String board) {
			// Adds the board to the hot-topic boards and fetches again, since that board list
			// feeds the request.
			appHandler.addHotTopicBoard(getActivity(), board);
			reloadTopics();
		}

		@Override
		public void unsubscribeBoard(String board) {
			// Only the subscribed-topic list changes here; no fetch follows.
			appHandler.addSubsTopicBoard(getActivity(), board);
		}

		@Override
		public void collectBoard(String board) {
			appHandler.removeSubsTopicBoard(getActivity(), board);
		}

		@Override
		public void blockAuthor(String author) {
			((ContentListView) getActivity()).searchAuthor(author, false);
		}

		@Override
		public void unblockAuthor(String author) {
			// Toggles the author between blacklisted and not. The activity's return value decides
			// whether the rows are redrawn.
			boolean needsRefresh = (PttSettings.getInstance().isBlacklisted(author)) ? ((ContentListView) getActivity()).removeFromBlacklist(author) : ((ContentListView) getActivity()).addToBlacklist(author);
			if (needsRefresh) {
				// Redraws the visible rows plus five more. With first 3 and last 10 the count is
				// 12, covering positions 3 to 14.
				int firstVisible = layoutManager.findFirstVisibleItemPosition();
				int lastVisible = layoutManager.findLastVisibleItemPosition();
				adapter.notifyItemRangeChanged(firstVisible, (lastVisible - firstVisible) + 5);
			}
		}

		@Override
		public void followAuthor(String author) {
			boolean needsRefresh = (PttSettings.getInstance().isWhitelisted(author)) ? ((ContentListView) getActivity()).removeFromWhitelist(author) : ((ContentListView) getActivity()).addToWhitelist(author);
			if (needsRefresh) {
				int firstVisible = layoutManager.findFirstVisibleItemPosition();
				int lastVisible = layoutManager.findLastVisibleItemPosition();
				adapter.notifyItemRangeChanged(firstVisible, (lastVisible - firstVisible) + 5);
			}
		}
	};

	/**
	 * multiSelect mirrors the stored preference. Each handler returns when the mode is already
	 * set; otherwise it saves, updates the flag and fetches again. The flag changes only after the
	 * save succeeds, so a failed save leaves the mode and the list unchanged.
	 */
	private HotTopicSortOptionsPanel.SortOptionListener sortOptionsListener = new HotTopicSortOptionsPanel.SortOptionListener() {
		@Override
		public void onOrderByScore() {
			if (!attrBean.multiSelect) {
				return;
			}

			try {
				databaseHelper.getUserPreferenceService().setUpToDateTopicEnabled(false);
				attrBean.multiSelect = false;
				reloadTopics();
			} catch (SQLException | UnsupportedEncodingException e) {
				ToastThrottle.show(getActivity(), "HotTopicFragment.setUpToDateTopicEnabledFailed", "壞掉啦壞掉啦～");
				Logger.error("Failed to set UpToDateTopicEnabled.");
			}
		}

		@Override
		public void onOrderByDate() {
			// Mirror of onOrderByScore for turning the setting on.
			if (attrBean.multiSelect) {
				return;
			}

			try {
				databaseHelper.getUserPreferenceService().setUpToDateTopicEnabled(true);
				attrBean.multiSelect = true;
				reloadTopics();
			} catch (SQLException | UnsupportedEncodingException e) {
				ToastThrottle.show(getActivity(), "HotTopicFragment.setUpToDateTopicEnabledFailed", "壞掉啦壞掉啦～");
				Logger.error("Failed to set UpToDateTopicEnabled.");
			}
		}
	};

	/**
	 * Delivers fetch results to the fragment through a WeakReference, so a pending request does
	 * not keep it reachable. Each handler returns early when the fragment is gone or detached, or
	 * its activity is missing, finishing or destroyed.
	 */
	static final class TopicCallback implements ApiCallbacks.Callback {
		private WeakReference<HotTopicFragment> fragmentReference;

		public TopicCallback(HotTopicFragment fragment) {
			fragmentReference = new WeakReference<>(fragment);
		}

		@Override
		public void onSuccess(String json) {
			HotTopicFragment fragment = fragmentReference.get();
			if (fragment == null || fragment.isDetached()) {
				return;
			}
			Activity activity = fragment.getActivity();
			if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
				return;
			}

			// Defer the reload until the fragment is resumed.
			if (fragment.saving || fragment.adapter == null) {
				// The fetched JSON is dropped here. onResume() sees reloadPending and starts a fresh
				// fetch, instead of applying data to a view that is being saved or has lost its
				// adapter.
				fragment.reloadPending = true;
				return;
			}

			PttSettings settings = PttSettings.getInstance();
			Type collectionType = new TypeToken<List<HotTopic>>(){}.getType();
			List<HotTopic> topics = new Gson().fromJson(json, collectionType);
			// The raw JSON is cached before filtering, so the cache keeps the full server list and
			// loadCachedTopics applies selectedTags again on restore.
			fragment.cacheTopics(json);
			List<Integer> markedPosition = new ArrayList<>();
			for (int i = 0; i < topics.size(); ++i) {
				HotTopic topic = topics.get(i);
				if (fragment.attrBean.selectedTags.contains(topic.getBoard() + topic.getAid())) {
					markedPosition.add(i);
					continue;
				}
				topic.setLowercaseAuthor(topic.getAuthor().toLowerCase());
				topic.setRead(settings.isTopicRead(topic.getBoard(), topic.getAid()));
			}
			for (int i = markedPosition.size() - 1; i >= 0; --i) {
				topics.remove((int) markedPosition.get(i));
			}

			// When reloadTopics started this fetch, resetView already released the old ad holders.
			MoPubNativeAds.getInstance().insertHotTopicAds(topics, Screen.hotTopicFragment);

			for (int i = 0; i < topics.size(); ++i) {
				topics.get(i).setId(i);
			}
			fragment.topics = topics;
			// Records when this fetch succeeded, even if the list turns out empty.
			fragment.attrBean.lastUpdateTime = new Date().getTime();
			// With an empty list, the refresh ends and the empty message shows over the adapter
			// that resetView already cleared.
			if (topics.isEmpty()) {
				fragment.setRefreshing(false);
				fragment.showEmptyMessage();
				return;
			}
			fragment.showTopics(topics);
		}

		@Override
		public void onHttpError(int code, String message) {
			HotTopicFragment fragment = fragmentReference.get();
			if (fragment == null || fragment.isDetached()) {
				return;
			}
			Activity activity = fragment.getActivity();
			if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
				return;
			}
			// HTTP errors end the spinner and show the loading-error message. The list stays
			// empty, because resetView cleared it when the fetch began.
			fragment.setRefreshing(false);
			fragment.showLoadingError();
		}

		@Override
		public void onConnectionError(ErrorCode error, String message) {
			HotTopicFragment fragment = fragmentReference.get();
			if (fragment == null || fragment.isDetached()) {
				return;
			}
			Activity activity = fragment.getActivity();
			if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
				return;
			}
			// Connection errors are handled the same way as HTTP errors.
			fragment.setRefreshing(false);
			fragment.showLoadingError();
		}
	}
}
