/*
 * Shows topics from the user's subscribed boards in a pull-to-refresh list, with panels for
 * sorting, focusing on one board and per-topic actions, and either a floating action menu or a
 * bottom toolbar. A load runs through loadTopics, which clears the list and the Realm cache and
 * asks appHandler.authService.getTopics. TopicsCallback then parses the JSON, caches it, drops
 * topics the user removed, inserts ads, numbers the ids and fills the adapter. State is kept
 * across recreation in the parcelable attrBean and in a SubsTopicDataFragment found by tag, with
 * the Realm cache as a fallback. Page switches made before onActivityCreated are queued and
 * replayed there.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.allerel.ptt.domain.entity.realm.SubsTopicCache;
import com.allerel.ptt.model.bean.AnsiColorSetBean;
import com.allerel.ptt.model.bean.ArticleBean;
import com.allerel.ptt.model.bundle.SubsTopicFragmentAttrBean;
import com.allerel.ptt.model.enums.ArticleType;
import com.allerel.ptt.model.enums.ReplyMode;
import com.allerel.ptt.model.enums.Screen;
import com.allerel.ptt.model.enums.ViewMode2;
import com.allerel.ptt.model.handler.MoPubNativeAds;
import com.allerel.ptt.model.handler.PttSettings;
import com.allerel.ptt.model.handler.ToastThrottle;
import com.allerel.ptt.model.keys.TerminalSession;
import com.allerel.ptt.view.DynamicMoreActionBar;
import com.allerel.ptt.view.controlpanel.BasePanel;
import com.allerel.ptt.view.controlpanel.EmptyFabPanel;
import com.allerel.ptt.view.controlpanel.FabPanel;
import com.allerel.ptt.view.controlpanel.SubsTopicCFAM;
import com.allerel.ptt.view.custom.FlingRecyclerView;
import com.allerel.ptt.view.panel.SubsBoardFilterPanel;
import com.allerel.ptt.view.panel.SubsTopicSortOptionsPanel;
import com.allerel.ptt.view.panel.TopicOptionsPanel;
import com.allerel.ptt.view.toolbar.ToolbarButtonManager;
import com.cylebex.piservice.bean.json.HotTopic;
import com.cylebex.piservice.errors.ErrorCode;
import com.cylebex.piservice.api.ApiCallbacks.Callback;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import timber.log.Timber;

/**
 * Relies on inherited fields such as appHandler, databaseHelper, realmHelper, realm, useToolbar,
 * toolbarStyle and currentSettings, and fills the control panel that getControlPanel hands back to
 * the base class.
 */
public class SubsTopicFragment extends BaseToolbarFragment {
    private DynamicMoreActionBar actionBar;
    private LinearLayoutManager layoutManager;

    @BindView(R.id.coordinateLayout)
    CoordinatorLayout coordinateLayout;
    View rootView;
    @BindView(R.id.dynamicActionBarHolder)
    FrameLayout dynamicActionBarHolder;
    @BindView(R.id.pullToRefreshSubsTopicRecycler)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.subsTopicMessage)
    TextView subsTopicMessage;
    @BindView(R.id.subsTopicRecyclerView)
    FlingRecyclerView subsTopicRecyclerView;
    @BindView(R.id.cfamViewStub)
    ViewStub cfamViewStub;
    @BindView(R.id.toolbarViewStub)
    ViewStub toolbarViewStub;
    FabPanel controlPanel;
    TopicRecyclerAdapter adapter;

    /**
     * All saved view state: the focused board (keyword), the scroll position to restore
     * (sortOrder), the sort preferences (hidden, pinned), the ids of removed topics (selectedIds)
     * and the flags for each message. On restore it is replaced as a whole, so listeners must read
     * attrBean each time rather than keep a reference.
     */
    SubsTopicFragmentAttrBean attrBean = new SubsTopicFragmentAttrBean();
    TopicOptionsPanel topicOptionsPanel = new TopicOptionsPanel();
    private SubsTopicSortOptionsPanel sortOptionsPanel = new SubsTopicSortOptionsPanel();
    private SubsBoardFilterPanel boardFilterPanel = new SubsBoardFilterPanel();

    /**
     * Set only in onActivityCreated; setPage queues page switches until it is true.
     */
    private boolean viewReady = false;
    private boolean restored = false;
    private boolean needsLoad = false;
    private boolean pageChanging = false;
    /**
     * A page number waiting for handlePage; -1 means none, and handlePage puts it back to -1.
     */
    private int pendingPage = -1;
    private boolean pendingSwitch = false;
    /**
     * True from onSaveInstanceState until onResume; while it is set, TopicsCallback does not touch
     * the views and sets refreshOnResume instead.
     */
    private boolean savingState = false;
    /**
     * Set by TopicsCallback when it had to drop a result; onResume then reloads once and clears
     * it.
     */
    private boolean refreshOnResume = false;
    /**
     * The topic list after removals and ads are applied. replyToPost removes the same position
     * from here and from the adapter, so both lists must keep the same order.
     */
    private List<HotTopic> topics = new ArrayList<>();

    private SubsTopicDataFragment dataFragment = null;
    /**
     * Created once per fragment; TopicsCallback holds the fragment only weakly, so a request still
     * in flight does not keep a destroyed fragment alive.
     */
    private Callback topicsCallback = new TopicsCallback(SubsTopicFragment.this);

    /**
     * Stores the page in the arguments under "SUBS_TOPIC_PAGE".
     */
    public static SubsTopicFragment newInstance(final int page) {
        final Bundle args = new Bundle();
        args.putInt("SUBS_TOPIC_PAGE", page);
        final SubsTopicFragment fragment = new SubsTopicFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // The control panel and the action bar must both exist before applyDisplaySettings runs
        // near the end, because that method calls both of them without a null check.
        loadPreferences(inflater, container, savedInstanceState, 1);
        final boolean showImages = appHandler.isPreviewTopicImage();
        String mainButtonNickname = "";
        String subButtonNickname = "";
        // If the nicknames can't be read, both stay empty strings and the menu is still built with
        // them.
        try {
            mainButtonNickname = databaseHelper.getUserPreferenceService().getSubsTopicButton(false);
            subButtonNickname = databaseHelper.getUserPreferenceService().getSubsTopicButton(true);
        } catch (final SQLException e) {
            Timber.e(e, "Failed to get mainButtonNickname settings.");
        }

        rootView = inflater.inflate(R.layout.subs_topic_frag_page, container, false);
        ButterKnife.bind(this, rootView);

        // May be null. Every later use checks for that first.
        dataFragment = (SubsTopicDataFragment) getFragmentManager().findFragmentByTag("SubsTopicDataFragment");
        if (!useToolbar) {
            setOverlayView(coordinateLayout);
            controlPanel = SubsTopicCFAM.create(getActivity(), cfamViewStub, mainButtonAlpha, mainButtonNickname, subButtonNickname, fabCallback);
        } else {
            // Bottom toolbar placed above the content instead of the floating action menu
            final View.OnClickListener clickListener = newClickListener();
            final View.OnLongClickListener longClickListener = newLongClickListener();
            toolbarViewStub.setLayoutResource(R.layout.arranged_toolbar);
            final View toolbarView = toolbarViewStub.inflate();
            // The generated id lets the RelativeLayout ABOVE rule on the next line point at this
            // toolbar.
            toolbarView.setId(View.generateViewId());
            toolbarView.setBackgroundColor(toolbarStyle.getBottomBackgroundColor());
            ((RelativeLayout.LayoutParams) coordinateLayout.getLayoutParams()).addRule(RelativeLayout.ABOVE, toolbarView.getId());
            final EmptyFabPanel toolbarPanel = new EmptyFabPanel();
            toolbarPanel.builder = new ToolbarButtonManager();
            final LinearLayout toolbarLayout = toolbarPanel.toolbarLayout = (LinearLayout) toolbarView;
            // The button ids added here (1301, 1, 1501, 1302, 4) are the ones
            // onToolbarButtonSelected handles.
            toolbarPanel.builder.addButton(1301, 0, true).addButton(1, 0, true).addButton(1501, 0, true).addButton(1302, 0, true).addButton(4, 0, true)
                    .loadButtons("subsTopicFragment", realmHelper, realm);
            toolbarPanel.builder.populateLayout(getActivity(), toolbarLayout, toolbarStyle.isBottomUseBlack(), clickListener, longClickListener);
            controlPanel = toolbarPanel;
        }

        actionBar = new DynamicMoreActionBar(dynamicActionBarHolder, container.getContext(), getResources().getConfiguration().orientation,
                toolbarStyle, new DynamicMoreActionBar.MoreActionListener() {
            @Override
            public void onMenuClick() {
                ((ContentListView) getActivity()).hideProgress();
            }

            @Override
            public void onMoreClick() {
                // Opens the sort panel and then sets its current mode from attrBean.hidden and
                // attrBean.pinned.
                SubsTopicSortOptionsPanel.show(currentSettings, sortOptionsPanel,
                        getActivity(), (ViewGroup) rootView, sortListener);
                sortOptionsPanel.setSortMode(getActivity(), attrBean.hidden, attrBean.pinned);
            }
        });
        actionBar.setTitleResId(R.string.text_subs_topic_fragment);
        actionBar.setShown(true);

        try {
            attrBean.pinned = databaseHelper.getUserPreferenceService().isSubsTopicDistributed();
            attrBean.hidden = databaseHelper.getUserPreferenceService().isNewTopicEnabled();
        } catch (final SQLException e) {
            Timber.e(e, "Failed to get subsTopicDistributed and newTopicEnabled settings.");
        }

        swipeRefreshLayout.setColorSchemeColors(AnsiColorSetBean.loaderSchemeColors);
        swipeRefreshLayout.setProgressBackgroundColorSchemeResource(toolbarColor);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-to-refresh passes true, which resets sortOrder to 0 when no board is
                // focused.
                loadTopics(true);
            }
        });

        layoutManager = new LinearLayoutManager(container.getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        layoutManager.setInitialPrefetchItemCount(7);
        subsTopicRecyclerView.setLayoutManager(layoutManager);
        subsTopicRecyclerView.setHasFixedSize(true);
        subsTopicRecyclerView.setCheckGif(true);

        List<HotTopic> newTopics = new ArrayList<>();
        // Restored topics come from the data fragment's lists if it marks them loaded. Otherwise
        // they come from the Realm cache, but only after an earlier successful load (syncEnabled)
        // and not in offline mode. Otherwise the list starts empty.
        if (savedInstanceState != null && pendingPage != 1) {
            final SubsTopicFragmentAttrBean savedAttrBean = savedInstanceState.getParcelable("SAVED_SUBS_TOPIC_FRAGMENT_ATTR_BEAN");
            if (savedAttrBean != null) {
                attrBean = savedAttrBean;
                actionBar.bindBean(savedAttrBean.actionBar);
                topicOptionsPanel.restoreState(currentSettings, savedAttrBean.topicOptions, getActivity(), (ViewGroup) rootView, null, getBoardList(false), savedAttrBean.keyword.isEmpty(), topicActionListener);
                if (dataFragment != null && dataFragment.loaded) {
                    newTopics = this.dataFragment.topics;
                    topics = this.dataFragment.filteredTopics;
                } else if (savedAttrBean.syncEnabled && !savedAttrBean.offlineMode) {
                    loadCachedTopics(newTopics);
                }
            }
            // Set whenever there was a saved state, even if the bean was missing from it.
            restored = true;
        }

        adapter = new TopicRecyclerAdapter(this, newTopics, new TopicRecyclerAdapter.BaseTopicHolder.ClickListener() {
            @Override
            public void onItemClick(final View v, final int position) {
                if (!isAdapterEmpty(adapter)) {
                    final HotTopic topic = adapter.getTopic(position);
                    if (topic == null) {
                        // The tapped position had no topic, so the tap shows a short notice and
                        // does nothing else.
                        Toast.makeText(v.getContext(), "嗯？ 我不知道你點了什麼耶？", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Sponsor rows ignore taps.
                    if(topic.isSponsor()) {
                        return;
                    }

                    appHandler.markTopicRead(topic.getBoard(), topic.getAid());
                    // Builds the article from the topic's board, aid, title, author and date. The
                    // other fields get fixed values: serial number -1, an empty category and
                    // default modes.
                    final ArticleBean parcelable = ArticleBean.Builder.anArticleBean()
                            .withSerialNumber(-1)
                            .withBoardTitle(topic.getBoard())
                            .withAid(topic.getAid())
                            .withTitle(topic.getTitle())
                            .withAuthor(topic.getAuthor())
                            .withDate(topic.getDate())
                            .withCategory("")
                            .withArticleType(ArticleType.NORMAL)
                            .withArticleHeader(ReplyMode.DEFAULT)
                            .withPushLevel(ViewMode2.MODE_2)
                            .withAidLink(true)
                            .build();

                    ((ContentListView) getActivity()).showArticleDetail(topic.getBoard(), topic.getAid(), parcelable);
                    // Only redraws the row when its read state actually changed.
                    if (!topic.isRead()) {
                        topic.setRead(true);
                        adapter.notifyItemChanged(position);
                    }
                }
            }
        }, new TopicRecyclerAdapter.BaseTopicHolder.LongClickListener() {
            @Override
            public void onItemLongClick(final int position) {
                if (!isAdapterEmpty(adapter)) {
                    final HotTopic topic = adapter.getTopic(position);
                    if (topic == null) {
                        return;
                    }
                    if(topic.isSponsor()) {
                        return;
                    }

                    // The options panel opens only when a connected client session exists; with no
                    // session a long press does nothing.
                    final TerminalSession session = PttClientHelper.getInstance().getConnectedClient(getActivity());
                    if (session != null) {
                        TopicOptionsPanel.create(currentSettings, topicOptionsPanel, getActivity(), (ViewGroup) rootView, topicActionListener);
                        topicOptionsPanel.showTopic(getActivity(), position, topic, null, getBoardList(false), session.isOpen(), attrBean.keyword.isEmpty());
                    }
                }
            }
        });

        needsLoad = !restored;

        // Once their lists have been read, the data fragment is marked not loaded and given new
        // lists. Assigning new lists instead of clearing the old ones leaves the lists just handed
        // to the adapter intact.
        if (dataFragment != null) {
            dataFragment.loaded = false;
            dataFragment.topics = new ArrayList<>();
            dataFragment.filteredTopics = new ArrayList<>();
        }

        // Stable ids depend on the setId numbering done after each load, which gives every row,
        // ads included, a unique id.
        adapter.setHasStableIds(true);
        subsTopicRecyclerView.setAdapter(adapter);
        subsTopicRecyclerView.setItemAnimator(null);
        applyDisplaySettings(showImages, darkTheme, useInverseCfam, fontScale, ansiColorSet);
        // Shows again the message whose flag was saved. If a refresh was running, hideMessage
        // clears every flag and the skip message is shown instead. When several flags are set, the
        // last call wins, in the order error, empty, expired, skip, nothing.
        if (attrBean.showUnread) {
            hideMessage();
            attrBean.showImages = true;
        }
        if (attrBean.notifyNew) {
            showLoadingError();
        }
        if (attrBean.sortDescending) {
            showEmptyTopic();
        }
        if (attrBean.compactView) {
            showExpired();
        }
        if (attrBean.showImages) {
            showSkip();
        }
        if (attrBean.offlineMode) {
            showNothing();
        }

        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // savingState stays true until onResume(), so results arriving in between are deferred through
        // refreshOnResume.
        savingState = true;
        // Hands the adapter's list and the filtered list to the data fragment so a recreated view
        // can reuse them without a new request.
        if (dataFragment != null && adapter != null) {
            List<HotTopic> tmpTopics = adapter.topics;
            List<HotTopic> tmpFilteredTopics = topics;
            dataFragment.loaded = true;
            dataFragment.topics = tmpTopics;
            dataFragment.filteredTopics = tmpFilteredTopics;
        }
        // Writes the action bar and panel state into attrBean. This must happen before attrBean is
        // parceled below.
        actionBar.saveToBean(attrBean.actionBar);
        topicOptionsPanel.saveState(attrBean.topicOptions);

        // Save RecyclerView scroll position
        outState.putParcelable("SAVED_LINEAR_LAYOUT_STATE", layoutManager.onSaveInstanceState());
        outState.putParcelable("SAVED_SUBS_TOPIC_FRAGMENT_ATTR_BEAN", attrBean);
        super.onSaveInstanceState(outState);
    }

    /**
     * Fills newTopics from the cached JSON using the same steps as TopicsCallback.onSuccess. For
     * example, five cached topics with two of them in selectedIds leave three, and ads are then
     * added on top.
     */
    private void loadCachedTopics(List<HotTopic> newTopics) {
        final Optional<SubsTopicCache> optionalSubsTopicCache = realmHelper.getSubsTopicCacheService(realm).queryAll(realm);
        if (optionalSubsTopicCache.isPresent()) {
            final Type listType = new TypeToken<List<HotTopic>>() {
            }.getType();

            List<HotTopic> cachedTopics = new Gson().fromJson(optionalSubsTopicCache.get().getJson(), listType);
            // Drop topics the user removed; mark the others as read or unread
            List<Integer> selectedIndex = new ArrayList<>();
            for(int i = 0; i < cachedTopics.size(); i++) {
                HotTopic topic = cachedTopics.get(i);
                if (attrBean.selectedIds.contains(topic.getBoard() + topic.getAid())) {
                    selectedIndex.add(i);
                    continue;
                }
                // Needs a non-null author; the lowercase copy is stored on the topic.
                topic.setLowercaseAuthor(topic.getAuthor().toLowerCase());
                topic.setRead(appHandler.isTopicRead(topic.getBoard(), topic.getAid()));
            }
            // Removes from the highest index down so the indexes still waiting stay valid. index
            // is an int, so List.remove(int) is chosen and removes by position, not by value.
            for(int i = selectedIndex.size() - 1; i >= 0; i--) {
                int index = selectedIndex.get(i);
                cachedTopics.remove(index);
            }

            // Ad holders are released before new ads are inserted into the cached list.
            MoPubNativeAds.getInstance().releaseHolders(Screen.subsTopicFragment);
            MoPubNativeAds.getInstance().insertHotTopicAds(cachedTopics, Screen.subsTopicFragment);

            // Ids are given after the ads are inserted, so they run from 0 to size-1 across ads
            // and topics alike.
            for (int i = 0; i < cachedTopics.size(); i++) {
                cachedTopics.get(i).setId(i);
            }
            topics = cachedTopics;
            newTopics.addAll(topics);

            // An empty cache leaves whatever message is currently shown.
            if (!cachedTopics.isEmpty()) {
                hideMessage();
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {
            // Restores the scroll position saved in onSaveInstanceState, after the adapter was set
            // in onCreateView.
            Parcelable savedRecyclerLayoutState = savedInstanceState.getParcelable("SAVED_LINEAR_LAYOUT_STATE");
            if (savedRecyclerLayoutState != null) {
                subsTopicRecyclerView.getLayoutManager().onRestoreInstanceState(savedRecyclerLayoutState);
            }
        }
        // From here on, setPage can switch pages right away; any page queued before now is
        // applied.
        viewReady = true;
        if (pendingSwitch) {
            handlePage(pendingPage);
        }
    }

    @Override
    public void onResume() {
        // Cleared before the check so that loadTopics and any callback it triggers can touch the
        // views again.
        savingState = false;
        if (refreshOnResume) {
            setRefreshing(false);
            // Reloads with isFirstPage false, so a saved sortOrder is kept for scrolling.
            loadTopics(false);
        }
        refreshOnResume = false;
        super.onResume();
    }

    @Override
    public void onPause() {
        // Clears the page and restore markers each time the fragment pauses.
        pageChanging = false;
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
        super.onDestroyView();
        topicOptionsPanel.clearAdapter();
        topicOptionsPanel.dismissDialog();
        sortOptionsPanel.dismissDialog();
        boardFilterPanel.dismissDialog();

        // With adapter null, a late TopicsCallback sets refreshOnResume instead of touching the
        // views that are gone.
        if (adapter != null) {
            adapter = null;
            subsTopicRecyclerView.setAdapter(null);
            subsTopicRecyclerView.setLayoutManager(null);
        }
    }

    /**
     * Always records the page first. It is applied now only if the activity exists and the view is
     * ready; otherwise onActivityCreated applies it.
     */
    public void setPage(int page) {
        ContentListView activity = (ContentListView) getActivity();
        pendingPage = page;

        if (activity == null || !viewReady) {
            pendingSwitch = true;
        } else {
            handlePage(pendingPage);
        }
    }

    /**
     * Clears the queued page before switching. Page 1 shows the expired message and page 3 the
     * skip message. Page 2 starts a load, or falls back to page 3 if commands are not allowed. Any
     * other value only clears the queue and sets pageChanging.
     */
    private void handlePage(int page) {
        int targetPage = -1;

        pendingSwitch = false;
        pendingPage = targetPage;
        pageChanging = true;

        switch (page) {
            case 1:
                applyPageState(page);
                break;

            case 2:
                if(!checkCommandAllowed()) {
                    applyPageState(3);
                    break;
                }
                applyPageState(page);
                setRefreshing(true);
                loadTopics(true);
                break;

            case 3:
                applyPageState(page);
                break;
        }
    }

    @Override
    protected BasePanel getControlPanel() {
        return controlPanel;
    }

    @Override
    protected void onToolbarButtonSelected(int index) {
        switch (index) {
            case 1:
                // Shares the "SubsTopicFragment.reload" key and its one-second window with the
                // floating menu's refresh, so both controls are throttled together.
                if (!ToastThrottle.tryAcquire("SubsTopicFragment.reload", 1000L)) {
                    ToastThrottle.showThrottledToast(getActivity(), "SubsTopicFragment.reload.wait", "等等! 先讓我休息一下...");
                    return;
                }
                loadTopics(true);
                break;

            case 4:
                startToolbarArrangement(Screen.subsTopicFragment);
                break;

            case 1501:
                showBoardFilter();
                break;

            case 1301: {
                ContentListView activity = (ContentListView) getActivity();
                if (activity != null) {
                    activity.removeFavorite(null);
                }
                break;
            }

            case 1302:
                if (checkCommandAllowed() && checkUserRegistered()) {
                    final Intent intent = new Intent(getActivity(), SendMailActivity.class);
                    intent.putExtra("Type.Intent", 0);
                    intent.putExtra("Method.Send", 0);
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * boardNames is filled only by a loadTopics call that got as far as the request, so the filter
     * refuses until a load with at least one board has run.
     */
    private void showBoardFilter() {
        if (attrBean.boardNames.isEmpty()) {
            ToastThrottle.showThrottledToast(getActivity(), "SubsTopicFragment.boardFilter.empty", "沒加入看板不給用");
            return;
        }

        SubsBoardFilterPanel.show(currentSettings, boardFilterPanel, getActivity(), (ViewGroup) rootView, filterListener);
        boardFilterPanel.appendItems(getActivity(), getBoardList(false));
    }

    /**
     * Returns the single focused board only when asked for it and a keyword is set; otherwise it
     * returns the full list of subscribed boards from appHandler.
     */
    private List<String> getBoardList(boolean useFocusedBoard) {
        if (!useFocusedBoard || attrBean.keyword.isEmpty()) {
            return appHandler.getSubsTopicBoards();
        } else {
            List<String> boards = new ArrayList<>();
            boards.add(attrBean.keyword);
            return boards;
        }
    }

    /**
     * Floating-menu actions; they mirror the toolbar cases in onToolbarButtonSelected.
     */
    private FabPanel.FabCallback fabCallback = new FabPanel.FabCallback() {

        @Override
        public void onRefresh() {
            if (!ToastThrottle.tryAcquire("SubsTopicFragment.reload", 1000L)) {
                ToastThrottle.showThrottledToast(getActivity(), "SubsTopicFragment.reload.wait", "等等! 先讓我休息一下...");
                return;
            }

            loadTopics(true);
        }

        @Override
        public void onSearchBoard() {
            ContentListView activity = (ContentListView) getActivity();
            activity.removeFavorite(null);
        }

        @Override
        public void onFocusBoard() {
            showBoardFilter();
        }

        @Override
        public void onNewMail() {
            if (checkCommandAllowed() && checkUserRegistered()) {
                final Intent intent = new Intent(getActivity(), SendMailActivity.class);
                intent.putExtra("Type.Intent", 0);
                intent.putExtra("Method.Send", 0);
                startActivity(intent);
            }
        }

        @Override
        public void onMenuToggled(boolean isOpen) {
            // Fades the content while the menu is open and brings it back when the menu closes.
            if (isOpen) {
                fadeOut();
            } else {
                fadeIn();
            }
        }

        @Override
        public void onPreferenceSet(String nickname) {
            try {
                databaseHelper.getUserPreferenceService().setSubsTopicButton(false, nickname);
            } catch (final SQLException | UnsupportedEncodingException e) {
                Timber.e(e, "Failed to set mainButtonNickname settings.");
            }
        }

        @Override
        public void onPreferenceCleared(String nickname) {
            try {
                databaseHelper.getUserPreferenceService().setSubsTopicButton(true, nickname);
            } catch (final SQLException | UnsupportedEncodingException e) {
                Timber.e(e, "Failed to set subButtonNickname settings.");
            }
        }
    };

    TopicOptionsPanel.TopicActionListener topicActionListener = new TopicOptionsPanel.TopicActionListener() {

        // Removes the topic at position from both the adapter and topics. It records board+aid in
        // selectedIds so later loads and cache reads drop the topic as well.
        @Override
        public void replyToPost(int position, String board, String aid) {
            adapter.removeTopic(position);
            topics.remove(position);

            if (adapter.getItemCount() == 0) {
                showEmptyTopic();
            }
            attrBean.selectedIds.add(board + aid);
        }

        @Override
        public void subscribeBoard(String board) {
        }

        @Override
        public void unsubscribeBoard(String board) {
            appHandler.addSubsTopicBoard(getActivity(), board);
        }

        @Override
        public void collectBoard(String board) {
            appHandler.removeSubsTopicBoard(getActivity(), board);
        }

        // Focuses the board in lowercase, keeps position in sortOrder and reloads without
        // resetting it.
        @Override
        public void pushToBoard(int position, String board) {
            attrBean.keyword = board.toLowerCase();
            attrBean.sortOrder = position;
            loadTopics(false);
        }

        @Override
        public void blockAuthor(String uid) {
            ContentListView activity = (ContentListView) getActivity();
            activity.setBoardFlag(uid, false);
        }

        @Override
        public void unblockAuthor(String uid) {
            boolean reload;
            if (PttSettings.getInstance().isBlacklisted(uid)) {
                reload = ((ContentListView) getActivity()).isSubscribed(uid);
            } else {
                reload = ((ContentListView) getActivity()).isFavorite(uid);
            }
            // Redraws the visible rows plus five past them. For example, with rows 3 to 10
            // visible, the range is 3 with a count of 12.
            if (reload) {
                int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                adapter.notifyItemRangeChanged(firstVisibleItem, lastVisibleItem - firstVisibleItem + 5);
            }
        }

        @Override
        public void followAuthor(String uid) {
            boolean reload;
            if (PttSettings.getInstance().isWhitelisted(uid)) {
                reload = ((ContentListView) getActivity()).isHidden(uid);
            } else {
                reload = ((ContentListView) getActivity()).isBlocked(uid);
            }
            if (reload) {
                int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                adapter.notifyItemRangeChanged(firstVisibleItem, lastVisibleItem - firstVisibleItem + 5);
            }
        }
    };

    /**
     * Each handler returns early when the choice is already active. The preference is saved before
     * attrBean changes, so on a failed save attrBean keeps its old value and a toast is shown.
     */
    private SubsTopicSortOptionsPanel.SortListener sortListener = new SubsTopicSortOptionsPanel.SortListener() {
        @Override
        public void onHotSelected() {
            if (!attrBean.hidden) {
                return;
            }

            try {
                databaseHelper.getUserPreferenceService().setNewTopicEnabled(false);
                attrBean.hidden = false;
                attrBean.sortOrder = 0;
                loadTopics(false);
            } catch (final SQLException | UnsupportedEncodingException e) {
                ToastThrottle.showThrottledToast(getActivity(), "SubsTopicFragment.setNewTopicEnabledFailed", "壞掉啦壞掉啦～");
                Timber.e("Failed to set NewTopicEnabled.");
            }
        }

        @Override
        public void onNewSelected() {
            if (attrBean.hidden) {
                return;
            }

            try {
                databaseHelper.getUserPreferenceService().setNewTopicEnabled(true);
                attrBean.hidden = true;
                attrBean.sortOrder = 0;
                loadTopics(false);
            } catch (final SQLException | UnsupportedEncodingException e) {
                ToastThrottle.showThrottledToast(getActivity(), "SubsTopicFragment.setNewTopicEnabledFailed", "壞掉啦壞掉啦～");
                Timber.e("Failed to set NewTopicEnabled.");
            }
        }

        @Override
        public void onDistributedChanged(boolean isDistributed) {
            if (attrBean.pinned == isDistributed) {
                return;
            }

            try {
                databaseHelper.getUserPreferenceService().setSubsTopicDistributed(isDistributed);
                attrBean.pinned = isDistributed;
                attrBean.sortOrder = 0;
                loadTopics(false);
            } catch (final SQLException | UnsupportedEncodingException e) {
                ToastThrottle.showThrottledToast(getActivity(), "SubsTopicFragment.setSubsTopicDistributedFailed", "壞掉啦壞掉啦～");
                Timber.e("Failed to set SubsTopicDistributed.");
            }
        }
    };

    private SubsBoardFilterPanel.FilterListener filterListener = new SubsBoardFilterPanel.FilterListener() {
        @Override
        public void onSelect(String board) {
            // With no board focused yet, the first visible position is kept in sortOrder.
            // TopicsCallback scrolls back to it on a later load that has an empty keyword.
            if (attrBean.keyword.isEmpty()) {
                attrBean.sortOrder = layoutManager.findFirstVisibleItemPosition();
            } else {
                // Choosing the board that is already focused only shows a notice and closes the
                // panel.
                if (attrBean.keyword.equals(board)) {
                    ToastThrottle.showThrottledToast(getActivity(), "SubsFragment.onFocusBoard.duplicate", "目前已經聚焦在 " + board + " 看板了");
                    boardFilterPanel.dismiss();
                    return;
                }
            }

            attrBean.keyword = board;
            loadTopics(false);
            boardFilterPanel.dismiss();
        }
    };

    /**
     * prepareLoad clears the list and the message first. isFirstPage resets sortOrder only when no
     * board is focused. With no boards, the load stops at the "nothing" message and no request is
     * sent.
     */
    void loadTopics(boolean isFirstPage) {
        prepareLoad();
        setRefreshing(true);
        if (isFirstPage && attrBean.keyword.isEmpty()) {
            attrBean.sortOrder = 0;
        }
        actionBar.setSubtitle(attrBean.keyword);

        List<String> boards = getBoardList(true);
        if (boards.isEmpty()) {
            setRefreshing(false);
            showNothing();
            return;
        }

        // The Realm cache is cleared before the request, so a failed request leaves no cached
        // topics for a later restore.
        topics.clear();
        clearCache();
        attrBean.boardNames = new ArrayList<>(boards);

        // True only with two or more boards and pinned set. For example, three boards with pinned
        // true give true; one board gives false whatever pinned is.
        boolean isConsolidated = boards.size() <= 1 || !attrBean.pinned ? false : true;
        appHandler.authService.getTopics(new ArrayList<String>(boards), isConsolidated, attrBean.hidden, topicsCallback);
    }

    private void clearCache() {
        realmHelper.getSubsTopicCacheService(realm).clear(realm);
    }

    /**
     * Does nothing before the view is bound. The flag is stored in attrBean.showUnread, and the
     * posted task reads it when it runs, so the last call made before the post runs decides the
     * spinner state.
     */
    public void setRefreshing(final boolean refreshing) {
        if (swipeRefreshLayout == null) {
            return;
        }
        attrBean.showUnread = refreshing;
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(attrBean.showUnread);
            }
        });
    }

    private void resetAdapter() {
        // Empties the adapter, stops playing GIFs and releases the ad holders for this screen.
        attrBean.autoRefresh = true;
        subsTopicRecyclerView.stopGif();
        adapter.clearTopics();
        MoPubNativeAds.getInstance().releaseHolders(Screen.subsTopicFragment);
    }

    /**
     * The adapter may be null, but actionBar and controlPanel are used without checks, so this
     * must run after onCreateView has built them.
     */
    public void applyDisplaySettings(final boolean previewTopicImage, boolean darkTheme, boolean useInverseCfam, float fontScale, final AnsiColorSetBean ansiColorSet) {
        if (adapter != null) {
            adapter.applyDisplaySettings(PttSettings.getInstance().miscTextSize, previewTopicImage, ansiColorSet);
        }
        this.darkTheme = darkTheme;
        actionBar.setScrollDisabled(darkTheme);
        this.useInverseCfam = useInverseCfam;
        controlPanel.setInverseOperation(useInverseCfam);
        this.fontScale = fontScale;
        controlPanel.setAlpha(fontScale);
    }

    /**
     * Each show method sets its own flag in attrBean so onCreateView can show the same message
     * after a restore; the flags are loadingError to notifyNew, emptyTopic to sortDescending,
     * expired to compactView, skip to showImages and nothing to offlineMode.
     */
    public void showLoadingError() {
        attrBean.notifyNew = true;
        subsTopicMessage.setText(R.string.view_message_loading_error);
        subsTopicMessage.setVisibility(View.VISIBLE);
    }

    private void showEmptyTopic() {
        attrBean.sortDescending = true;
        subsTopicMessage.setText(R.string.view_message_empty_topic);
        subsTopicMessage.setVisibility(View.VISIBLE);
    }

    private void showExpired() {
        attrBean.compactView = true;
        subsTopicMessage.setText(R.string.view_message_expired);
        subsTopicMessage.setVisibility(View.VISIBLE);
    }

    private void showSkip() {
        attrBean.showImages = true;
        subsTopicMessage.setText(R.string.view_message_skip);
        subsTopicMessage.setVisibility(View.VISIBLE);
    }

    private void showNothing() {
        attrBean.offlineMode = true;
        subsTopicMessage.setText(R.string.view_message_subs_nothing);
        subsTopicMessage.setVisibility(View.VISIBLE);
    }

    /**
     * Clears all five message flags along with the view, so none of them comes back after a
     * restore.
     */
    private void hideMessage() {
        attrBean.compactView = false;
        attrBean.sortDescending = false;
        attrBean.showImages = false;
        attrBean.notifyNew = false;
        attrBean.offlineMode = false;
        subsTopicMessage.setVisibility(View.GONE);
    }

    /**
     * Stops the spinner and empties the list before showing the page's message. Page 1 shows
     * expired, page 3 shows skip, and any other page hides the message.
     */
    private void applyPageState(int page) {
        setRefreshing(false);
        resetAdapter();
        switch(page) {
            case 1:
                showExpired();
                break;

            case 3:
                showSkip();
                break;

            default:
                hideMessage();
                break;
        }
    }

    private void prepareLoad() {
        setRefreshing(true);
        resetAdapter();
        hideMessage();
    }

    /**
     * Static, with only a weak reference to the fragment. Each method returns quietly if the
     * fragment or its activity is gone or finishing.
     */
    final static class TopicsCallback implements Callback {

        private WeakReference<SubsTopicFragment> fragmentRef;

        public TopicsCallback(SubsTopicFragment fragment) {
            fragmentRef = new WeakReference<SubsTopicFragment>(fragment);
        }

        @Override
        public void onSuccess(String json) {
            SubsTopicFragment fragment = fragmentRef.get();
            if (fragment == null || fragment.isDetached()) {
                return;
            }
            Activity activity = fragment.getActivity();
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
            // State is being saved or the view is gone: reload once resumed
            if (fragment.savingState || fragment.adapter == null) {
                fragment.refreshOnResume = true;
                return;
            }

            final PttSettings pttSettings = PttSettings.getInstance();
            final Type listType = new TypeToken<List<HotTopic>>() {
            }.getType();

            List<HotTopic> topics = new Gson().fromJson(json, listType);
            // Marks that a load has succeeded, which lets onCreateView read the cache on a later
            // restore.
            if (!fragment.attrBean.syncEnabled) {
                fragment.attrBean.syncEnabled = true;
            }
            // The raw JSON is cached before filtering, so removed topics stay in the cache and are
            // filtered again when it is read.
            fragment.realmHelper.getSubsTopicCacheService(fragment.realm).save(fragment.realm, json);

            // Drop topics the user removed; mark the others as read or unread
            List<Integer> selectedIndex = new ArrayList<>();
            for(int i = 0; i < topics.size(); i++) {
                HotTopic topic = topics.get(i);
                if (fragment.attrBean.selectedIds.contains(topic.getBoard() + topic.getAid())) {
                    selectedIndex.add(i);
                    continue;
                }
                topic.setLowercaseAuthor(topic.getAuthor().toLowerCase());
                topic.setRead(pttSettings.isTopicRead(topic.getBoard(), topic.getAid()));
            }
            for(int i = selectedIndex.size() - 1; i >= 0; i--) {
                int index = selectedIndex.get(i);
                topics.remove(index);
            }

            // No ad holders are released here, because prepareLoad already released them through
            // resetAdapter when this load started.
            MoPubNativeAds.getInstance().insertHotTopicAds(topics, Screen.subsTopicFragment);

            for (int i = 0; i < topics.size(); i++) {
                topics.get(i).setId(i);
            }
            fragment.topics = topics;
            // The last-updated time is stored in milliseconds since the epoch.
            fragment.attrBean.lastUpdated = new Date().getTime();

            // An empty result, possible after removals, shows the empty message and leaves the
            // adapter cleared.
            if (topics.isEmpty()) {
                fragment.setRefreshing(false);
                fragment.showEmptyTopic();
                return;
            }
            fragment.setRefreshing(false);
            fragment.hideMessage();

            fragment.hideMessage();
            fragment.attrBean.autoRefresh = false;
            fragment.adapter.clearTopics();
            for (HotTopic topic : topics) {
                fragment.adapter.addTopic(topic);
            }
            fragment.adapter.notifyDataSetChanged();
            fragment.attrBean.showRead = false;

            // Restores the saved scroll position only when no board is focused, clamping it to the
            // last row. For example, sortOrder 12 with 10 topics scrolls to row 9, and with 30
            // topics it scrolls to row 12. It is then reset to 0.
            if (fragment.attrBean.keyword.isEmpty() && fragment.attrBean.sortOrder != 0) {
                if (topics.size() <= fragment.attrBean.sortOrder) {
                    fragment.subsTopicRecyclerView.scrollToPosition(topics.size() - 1);
                } else {
                    fragment.subsTopicRecyclerView.scrollToPosition(fragment.attrBean.sortOrder);
                }
                fragment.attrBean.sortOrder = 0;
            }
        }

        @Override
        public void onHttpError(int errorCode, String reason) {
            SubsTopicFragment fragment = fragmentRef.get();
            if (fragment == null || fragment.isDetached()) {
                return;
            }
            Activity activity = fragment.getActivity();
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
            // HTTP errors and connection errors are handled the same way: the spinner stops and
            // the loading error message is shown.
            fragment.setRefreshing(false);
            fragment.showLoadingError();
        }

        @Override
        public void onConnectionError(ErrorCode code, String reason) {
            SubsTopicFragment fragment = fragmentRef.get();
            if (fragment == null || fragment.isDetached()) {
                return;
            }
            Activity activity = fragment.getActivity();
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
            fragment.setRefreshing(false);
            fragment.showLoadingError();
        }
    }
}
