/*
 * Shows a scrolling list of boards that is filled page by page through the shared terminal client,
 * and keeps that list across view and activity recreation. Requests go out through PttClientHelper
 * and the client's login action; replies come back as messages to MessageHandler, which caches
 * each page's screen matrices in Realm, parses them into board beans and appends them to the
 * adapter. attrBean holds the refresh, footer, auto-load and message flags that the handler, the
 * scroll listener and the lifecycle methods all read and write, and it is saved and replayed on
 * recreation. Actions requested before onActivityCreated are deferred, and onResume sends an
 * automatic request only when neither a first load, a restore nor an action has happened since the
 * last pause.
 */
package com.allerel.ptt;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.util.SparseArray;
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.allerel.ptt.domain.entity.realm.HotCache;
import com.allerel.ptt.model.bean.AnsiColorSetBean;
import com.allerel.ptt.model.bean.AnsiFont;
import com.allerel.ptt.model.bean.FavoriteBoardBean;
import com.allerel.ptt.model.bean.MessageBean;
import com.allerel.ptt.model.bundle.HotFragmentAttrBean;
import com.allerel.ptt.model.bundle.HotPageControllerAttrBean;
import com.allerel.ptt.model.enums.Screen;
import com.allerel.ptt.model.handler.AnsiFontGsonProvider;
import com.allerel.ptt.model.handler.PttSettings;
import com.allerel.ptt.model.handler.ToastThrottle;
import com.allerel.ptt.model.keys.TerminalSession;
import com.allerel.ptt.model.parser.FavoriteBoardParser;
import com.allerel.ptt.view.DynamicActionBar;
import com.allerel.ptt.view.controlpanel.ArrangedSimplePanel;
import com.allerel.ptt.view.controlpanel.BasePanel;
import com.allerel.ptt.view.controlpanel.SimpleCFAM;
import com.allerel.ptt.view.controlpanel.SimpleControlPanel;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.allerel.ptt.model.logging.Logger;

/**
 * 熱門看板頁面
 */
public class HotFragment extends BaseToolbarFragment {
    @BindView(R.id.coordinateLayout)
    CoordinatorLayout coordinateLayout;
    @BindView(R.id.hotRecyclerView)
    RecyclerView favRecyclerView;
    @BindView(R.id.pullToRefreshHotRecycler)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.toolbarViewStub)
    ViewStub toolbarViewStub;
    @BindView(R.id.cfamViewStub)
    ViewStub cfamViewStub;
    @BindView(R.id.hotMessage)
    TextView hotMessage;
    @BindView(R.id.dynamicActionBarHolder)
    FrameLayout dynamicActionBarHolder;

    /**
     * Set to null in onDestroyView, so the handler and callbacks must cope with a missing adapter
     * while the fragment outlives its view.
     */
    FavoriteRecyclerAdapter adapter;
    SimpleControlPanel controlPanel;
    private DynamicActionBar actionBar;
    /**
     * Parcelled into the saved state and replaced wholesale by the restored copy in onCreateView,
     * so every flag here survives recreation.
     */
    HotFragmentAttrBean attrBean = new HotFragmentAttrBean();
    private HotPageControllerAttrBean pageControllerAttr = new HotPageControllerAttrBean();

    /**
     * Registered as the client's menu handler in onCreateView and again in each syncState, so
     * replies reach whichever view of this fragment is current.
     */
    private MessageHandler uiHandler = new MessageHandler(this);
    private LinearLayoutManager layoutManager;

    /**
     * Set in onActivityCreated; until then onActionRequested only records the action.
     */
    private boolean activityCreated = false;
    private boolean restored = false;
    private boolean firstLoad = false;
    private boolean actionInProgress = false;
    private boolean actionDeferred = false;
    private boolean scrollListenerAdded = false;
    /**
     * -1 means no action is waiting. A pending value of 1 also makes onCreateView ignore the saved
     * state.
     */
    private int pendingAction = -1;
    /**
     * True from onSaveInstanceState until the next onResume; the handler drops every message while
     * it is set.
     */
    private boolean savingState = false;
    /**
     * Retained fragment found by tag. It carries the adapter's boards from onSaveInstanceState to
     * the next onCreateView; it may be null.
     */
    private HotDataFragment dataFragment = null;

    /**
     * Holds the fragment weakly, so queued messages do not keep a destroyed fragment alive; a
     * cleared reference makes the message a no-op.
     */
    static final class MessageHandler extends Handler {
        private WeakReference<HotFragment> fragmentRef;

        public MessageHandler(HotFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public final void handleMessage(final Message msg) {
            if (fragmentRef == null) return;

            HotFragment fragment = fragmentRef.get();

            // Messages that arrive after detach, while the activity finishes or is destroyed, or
            // during state saving are discarded without touching the bean.
            if (fragment == null || fragment.isDetached()) return;
            Activity activity = fragment.getActivity();
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) return;
            if (fragment.savingState) return;

            MessageBean bean = (MessageBean) msg.obj;

            // Each bean is handled at most once: the pending flag is cleared before dispatch, so a
            // second delivery of the same bean returns here.
            if (!bean.isPending()) {
                return;
            }
            bean.setPending(false);


            switch (msg.what) {
                case 100033:
                    final TerminalSession client = PttClientHelper.getInstance().getClient();

                    // A page is processed only when a client exists and handleCommand reports that
                    // it did not consume the command bean.
                    if (client != null && !client.handleCommand(bean.getCommandBean())) {
                        fragment.setRefreshing(false);

                        String[][] matrix = bean.getMatrix();
                        AnsiFont[][] fontMatrix = bean.getFontMatrix();

                        // Marks that the Realm cache now holds pages, which lets onCreateView
                        // rebuild the list from the cache when no retained data is available.
                        if (!fragment.attrBean.pullToRefresh) {
                            fragment.attrBean.pullToRefresh = true;
                        }

                        // sortMode works as the page index of the cache entry: the first reply
                        // after resetCache is saved at 0, the next at 1, and so on, because of the
                        // increment below.
                        fragment.realmHelper.getHotCacheService(fragment.realm).save(
                                fragment.realm,
                                fragment.attrBean.sortMode,
                                matrix,
                                fontMatrix
                        );

                        ++fragment.attrBean.sortMode;

                        final List<FavoriteBoardBean> forums =
                                FavoriteBoardParser.parseFavoriteBoards(matrix, fontMatrix);

                        // A successful page replaces any error, expired or skip message and clears
                        // their saved flags.
                        fragment.hideMessage();

                        // Without a view there is no list to update.
                        if (fragment.adapter == null) {
                            fragment.clearLoadingMore();
                            break;
                        }

                        // If every parsed board is already in the adapter, the reply is treated as
                        // a repeat and auto-loading stops, so scrolling no longer asks for more.
                        if (!fragment.adapter.hasAllBoards(forums)) {
                            if (forums.size() < 20) {
                                // 載到的資料小於 20 項, 這是最後一頁, 不能再 autoload
                                fragment.attrBean.autoLoad = false;
                            }

                            // Taken before adding so the insert notice starts at the old end; for
                            // example, with 40 rows and 15 parsed boards it reports 15 rows
                            // inserted at 40.
                            int itemCount = fragment.adapter.getItemCount();

                            for (FavoriteBoardBean forumBean : forums) {
                                fragment.adapter.addBoard(forumBean);
                            }

                            fragment.adapter.notifyItemRangeInserted(itemCount, forums.size());
                        } else {
                            fragment.attrBean.autoLoad = false;
                        }

                        // Clearing the footer flag lets the scroll listener request the next page
                        // again.
                        fragment.clearLoadingMore();
                    }
                    break;
                case 10100001:
                    fragment.setRefreshing(false);
                    fragment.showLoadingError();
                    break;
                // The footer flag is cleared one second later on a single background thread, which
                // keeps the scroll listener from firing a new page request right away; shutdown
                // lets the queued task still run.
                case 10100002:
                    fragment.setRefreshing(false);

                    ExecutorService threadPool = Executors.newSingleThreadExecutor();
                    threadPool.execute(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(1000);
                                fragment.clearLoadingMore();
                            } catch (InterruptedException e) {
                                Logger.error(e, "Recover from interruptHotNextPage failed.");
                            }
                        }
                    });
                    threadPool.shutdown();

                    // Toasts with the same key are throttled together, so repeated interruptions
                    // do not stack toasts.
                    ToastThrottle.showThrottledToast(
                            fragment.getActivity(),
                            "HotFragment.interruptHotNextPage",
                            R.string.request_interrupted
                    );
                    break;
                // Codes 64 to 77 report on the board stored by the last long click; see
                // onFavoriteChanged and onBoardReadChanged.
                case 64:
                    fragment.onFavoriteChanged(true);
                    break;
                case 65:
                    fragment.onFavoriteChanged(false);
                    break;
                case 76:
                    fragment.onBoardReadChanged(true);
                    break;
                case 77:
                    fragment.onBoardReadChanged(false);
                    break;
            }
            // Released after every handled code, including codes the switch ignores.
            bean.release();
        }
    }

    public HotFragment() {
    }

    /**
     * Stores the section number in the arguments under "HOT_PAGE" so it survives recreation by the
     * framework.
     */
    public static HotFragment newInstance(int sectionNumber) {
        Bundle args = new Bundle();
        args.putInt("HOT_PAGE", sectionNumber);
        HotFragment fragment = new HotFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.loadPreferences(inflater, container, savedInstanceState, 1);

        // Both labels fall back to empty strings when the preference read throws.
        String nickname = "";
        String subNickname = "";
        try {
            nickname = databaseHelper.getUserPreferenceService().getHotFragmentButton(
                    false
            );

            subNickname = databaseHelper.getUserPreferenceService().getHotFragmentButton(
                    true
            );
        } catch (SQLException e) {
            Logger.error(e, "Failed to get mainButtonNickname settings.");
        }

        View rootView = inflater.inflate(R.layout.hot_frag_page, container, false);
        ButterKnife.bind(this, rootView);

        // May be null, in which case restore falls back to the Realm cache and nothing is handed
        // over on save.
        dataFragment = (HotDataFragment) getFragmentManager().findFragmentByTag("HotDataFragment");

        // Registering here as well as in syncState means replies arriving before onResume already
        // reach this view.
        TerminalSession client = PttClientHelper.getInstance().getClient();
        if (client != null) {
            client.setMenuHandler(uiHandler);
        }

        // Without a toolbar a floating action menu is inflated into its stub and reports through
        // panelCallback; otherwise toolbar buttons are arranged and route through
        // onToolbarButtonSelected.
        if (!useToolbar) {
            setOverlayView(coordinateLayout);
            controlPanel = SimpleCFAM.create(
                    getActivity(),
                    cfamViewStub,
                    mainButtonAlpha,
                    R.layout.hot_fragment_fab_menu_left_hand,
                    R.layout.hot_fragment_fab_menu,
                    nickname,
                    subNickname,
                    panelCallback
            );
        } else {
            controlPanel = ArrangedSimplePanel.create(
                    getActivity(),
                    toolbarViewStub,
                    coordinateLayout,
                    toolbarStyle,
                    Screen.hotFragment,
                    realmHelper,
                    realm,
                    false,
                    newClickListener(),
                    newLongClickListener()
            );
        }

        actionBar = new DynamicActionBar(
                dynamicActionBarHolder,
                container.getContext(),
                getResources().getConfiguration().orientation,
                toolbarStyle,
                new DynamicActionBar.ActionListener() {
                    @Override
                    public void onMenuClick() {
                        ((ContentListView) getActivity()).hideProgress();
                    }
                }
        );
        actionBar.setTitleRes(R.string.text_hot_fragment);
        actionBar.setVisible(true);

        swipeRefreshLayout.setColorSchemeColors(AnsiColorSetBean.loaderSchemeColors);
        swipeRefreshLayout.setProgressBackgroundColorSchemeResource(toolbarColor);
        // A pull gesture always reloads from the first page, clearing the list and cache first.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reloadFirstPage();
            }
        });

        this.layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        favRecyclerView.setLayoutManager(layoutManager);
        favRecyclerView.setHasFixedSize(true);

        // Starts empty and is filled only on restore; otherwise the list begins blank until a
        // reply arrives.
        SparseArray<FavoriteBoardBean> boards = new SparseArray<>();

        // Restore runs only with saved state and when the pending action is not 1, since that
        // action resets the list anyway.
        if (savedInstanceState != null && pendingAction != 1) {
            HotFragmentAttrBean attrBean =
                    savedInstanceState.getParcelable("SAVED_HOT_FRAGMENT_ATTR_BEAN");

            if (attrBean != null) {
                this.attrBean = attrBean;
                actionBar.applyBean(attrBean.actionBar);

                // Boards handed over by the retained fragment are preferred; the Realm cache is
                // read only if a page was ever loaded into it.
                if (dataFragment != null && dataFragment.loaded) {
                    boards = dataFragment.boards;
                } else if (attrBean.pullToRefresh) {
                    loadCachedBoards(boards);
                }
            }

            HotPageControllerAttrBean pageControllerAttrBean =
                    savedInstanceState.getParcelable("SAVED_HOT_CONTROLLER_ATTR_BEAN");

            if (pageControllerAttrBean != null) {
                pageControllerAttr = pageControllerAttrBean;
            }

            this.restored = true;
        }

        adapter = new FavoriteRecyclerAdapter(
                boards,
                new FavoriteRecyclerAdapter.BoardViewHolder.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // Clicks are ignored on an empty list or when checkCommandAllowed refuses.
                        if (isAdapterEmpty(adapter)) return;

                        if (!checkCommandAllowed()) return;

                        FavoriteBoardBean boardBean = adapter.getBoard(position);

                        if (boardBean == null) {
                            ToastThrottle.showThrottledToast(
                                    getActivity(),
                                    "HotFragment.onclickBoardItem",
                                    R.string.board_item_on_click_null
                            );
                            return;
                        }

                        // Codes 3, 4, 6 and 7 only show a toast and return, so those boards are
                        // never marked read; code 5 and the default open something and then fall
                        // through to markRead.
                        switch (boardBean.getFavoriteType().getCode()) {
                            case 5:
                                ((ContentListView) getActivity()).removeFavorite(boardBean.getTitle());
                                break;
                            case 3:
                                ToastThrottle.showThrottledToast(
                                        getActivity(),
                                        "HotFragment.onclickBoardItem",
                                        R.string.board_item_on_click_forbidden
                                );
                                return;
                            case 6:
                                ToastThrottle.showThrottledToast(
                                        getActivity(),
                                        "HotFragment.onclickBoardItem",
                                        R.string.board_item_on_click_deleted
                                );
                                return;
                            case 4:
                                ToastThrottle.showThrottledToast(
                                        getActivity(),
                                        "HotFragment.onclickBoardItem",
                                        R.string.board_item_on_click_divider
                                );
                                return;
                            case 7:
                                ToastThrottle.showThrottledToast(
                                        getActivity(),
                                        "HotFragment.onclickBoardItem",
                                        R.string.board_item_on_click_unknown
                                );
                                return;
                            default:
                                ((ContentListView) getActivity()).showBoardDetail(
                                        boardBean.getTitle(),
                                        boardBean.getDescription()
                                );
                                break;
                        }

                        // Marks by serial number, the same key the board map is indexed by.
                        adapter.markRead(boardBean.getSerialNumber());
                    }
                },
                new FavoriteRecyclerAdapter.BoardViewHolder.OnItemLongClickListener() {
                    @Override
                    public void onItemLongClick(View view, int position) {
                        if (isAdapterEmpty(adapter)) return;

                        ContentListView activity = ((ContentListView) getActivity());

                        FavoriteBoardBean boardBean = adapter.getBoard(position);

                        if (boardBean == null) {
                            ToastThrottle.showThrottledToast(
                                    getActivity(),
                                    "HotFragment.onclickBoardItem",
                                    R.string.board_item_on_click_null
                            );
                            return;
                        }

                        // Kept in attrBean so the later favourite and read-state replies (codes 64
                        // to 77) know which board's title to report and update, even after
                        // recreation.
                        attrBean.favoriteBoard = boardBean;
                        activity.updateBoard(2, attrBean.favoriteBoard);
                    }
                }, false
        );

        // firstLoad is true only for a creation that was not restored. onResume() skips its automatic
        // request while firstLoad or restored is set, and onPause() clears both, so only a later resume
        // sends it.
        this.firstLoad = !this.restored;

        // The handed-over boards are used once and cleared, so a later creation without a fresh
        // save cannot pick up a stale list; onSaveInstanceState refills it.
        if (dataFragment != null) {
            dataFragment.loaded = false;
            dataFragment.boards = new SparseArray<>();
        }

        // Stable ids let the list keep row identity across inserts.
        adapter.setHasStableIds(true);
        favRecyclerView.setAdapter(adapter);
        favRecyclerView.setItemAnimator(null);

        applyStyle(darkTheme, useInverseCfam, fontScale, ansiColorSet);
        // Replays the restored refresh state; each restored message flag below reshows its message
        // in turn.
        setRefreshing(attrBean.showHeader);

        if (attrBean.showDivider) {
            showLoadingError();
        }

        if (attrBean.showBadge) {
            showExpired();
        }

        if (attrBean.showThumbnail) {
            showSkipMessage();
        }

        return rootView;
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        // Set first so the handler drops messages that arrive between here and the next onResume().
        this.savingState = true;

        // The action bar state is copied into attrBean before attrBean is parcelled below.
        actionBar.copyStateTo(attrBean.actionBar);

        Parcelable listState = layoutManager.onSaveInstanceState();

        // The live board map is handed to the retained fragment and marked loaded, so onCreateView
        // can reuse it without re-parsing the cache.
        if (dataFragment != null && adapter != null) {
            SparseArray<FavoriteBoardBean> boards = adapter.boards;
            dataFragment.loaded = true;
            dataFragment.boards = boards;
        }

        TerminalSession client = PttClientHelper.getInstance().getClient();
        // Lets the client record its page attributes, including the page title that syncState
        // compares later.
        if (client != null) {
            client.getLoginAction().populateAttrs(pageControllerAttr);
        }
        outState.putParcelable("SAVED_LINEAR_LAYOUT_STATE", listState);
        outState.putParcelable("SAVED_HOT_FRAGMENT_ATTR_BEAN", attrBean);
        outState.putParcelable("SAVED_HOT_CONTROLLER_ATTR_BEAN", pageControllerAttr);
        super.onSaveInstanceState(outState);
    }

    /**
     * Each cached page holds its text and font matrices as JSON; every page is parsed and put by
     * serial number, so a board seen on two pages appears once.
     */
    private void loadCachedBoards(SparseArray<FavoriteBoardBean> boards) {
        Gson gson = AnsiFontGsonProvider.getInstance().gson;
        for (HotCache cache : realmHelper.getHotCacheService(realm).queryAll(realm)) {
            List<FavoriteBoardBean> favoriteBoardBeans = FavoriteBoardParser.parseFavoriteBoards(
                    gson.fromJson(cache.getContent(), String[][].class),
                    gson.fromJson(cache.getFont(), AnsiFont[][].class)
            );
            for (FavoriteBoardBean boardBean : favoriteBoardBeans) {
                boards.put(boardBean.getSerialNumber(), boardBean);
            }
        }
    }

    @Override
    public final void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The scroll position is restored here, after onCreateView has set the layout manager and
        // adapter.
        if (savedInstanceState != null) {
            Parcelable listState = savedInstanceState.getParcelable("SAVED_LINEAR_LAYOUT_STATE");
            if (listState != null) {
                favRecyclerView.getLayoutManager().onRestoreInstanceState(listState);
            }
        }

        this.activityCreated = true;
        // An action requested before the activity was ready runs now.
        if (this.actionDeferred) {
            applyAction(pendingAction);
        }
    }

    @Override
    public final void onResume() {
        // Messages are accepted again from here; syncState then re-registers the handler.
        this.savingState = false;
        syncState();

        TerminalSession client = PttClientHelper.getInstance().getClient();

        // The automatic request is skipped after a fresh creation, a restore or an action since
        // the last pause, and when no client exists.
        if (!firstLoad && !restored && !actionInProgress && client != null) {
            PttClientHelper.getInstance().sendRequest(Screen.hotFragment);
        }

        super.onResume();
    }

    @Override
    public final void onPause() {
        // Resetting these lets the next onResume() send its automatic request.
        this.actionInProgress = false;
        this.firstLoad = false;
        this.restored = false;

        super.onPause();
    }

    @Override
    public final void onDestroyView() {
        // The scroll listener belongs to the old view, so the flag is reset to let the next view
        // add its own.
        super.onDestroyView();

        this.scrollListenerAdded = false;
        // Dropping the adapter makes the handler skip list updates until a new view is created.
        if (adapter != null) {
            this.adapter = null;
            favRecyclerView.setAdapter(null);
            favRecyclerView.setLayoutManager(null);
        }
    }

    /**
     * The action is stored first so it can run later from onActivityCreated if the activity is not
     * ready yet.
     */
    public final void onActionRequested(int action) {
        ContentListView activity = (ContentListView) getActivity();

        this.pendingAction = action;

        if (activity == null || !activityCreated) {
            this.actionDeferred = true;
            return;
        }

        applyAction(this.pendingAction);
    }

    /**
     * actionInProgress stays true until onPause(), which suppresses the automatic request in onResume().
     * Actions 1 and 3 reset the list and show the expired or skip message. Action 2 without a
     * connected client falls back to finishAction(3). Any other value only calls sendRequest.
     */
    private void applyAction(int action) {
        // Deferred state is cleared before running so onActivityCreated does not apply the same
        // action twice.
        this.actionDeferred = false;
        this.pendingAction = -1;
        this.actionInProgress = true;

        syncState();

        // Covers actions that run before syncState could add the listener because no client
        // exists.
        addScrollListener();

        switch (action) {
            case 1:
                PttClientHelper.getInstance().sendRequestNow(Screen.hotFragment);
                finishAction(action);
                break;
            case 2:
                // The request goes out before the connection check; without a connected client the
                // list is reset and the skip message shown.
                PttClientHelper.getInstance().sendRequestNow(Screen.hotFragment);

                TerminalSession client = PttClientHelper.getInstance().getConnectedClient(getActivity());
                if (client == null) {
                    finishAction(3);
                    return;
                }

                // finishAction(2) resets the list and hides messages, and also stops the spinner,
                // so refresh is turned back on before the hot list is refreshed.
                finishAction(action);
                setRefreshing(true);

                client.getLoginAction().refreshHotList();
                break;
            case 3:
                PttClientHelper.getInstance().sendRequestNow(Screen.hotFragment);
                finishAction(action);
                break;
            default:
                PttClientHelper.getInstance().sendRequest(Screen.hotFragment);
                break;
        }
    }

    /**
     * Re-registers the handler and checks whether the client has moved off the page this fragment
     * recorded; an empty recorded title skips the check.
     */
    private void syncState() {
        final TerminalSession client = PttClientHelper.getInstance().getClient();

        if (client == null) return;

        client.setMenuHandler(uiHandler);

        if (!pageControllerAttr.pageTitle.isEmpty() &&
                !client.getBoardName().equals(pageControllerAttr.pageTitle)) {
            // The title is cleared so the mismatch is handled once.
            pageControllerAttr.pageTitle = "";

            // The skip message appears only when a refresh was showing, no other message is up and
            // the list is empty; the spinner and footer are stopped in every mismatch case.
            if (attrBean.showHeader && !attrBean.showDivider && !attrBean.showBadge &&
                    !attrBean.showThumbnail && isAdapterEmpty(adapter)) {
                showSkipMessage();
            }

            setRefreshing(false);
            clearLoadingMore();
        }

        addScrollListener();
    }

    private void addScrollListener() {
        // Added once per view; the flag is reset when the view is destroyed.
        if (scrollListenerAdded) return;

        favRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls can trigger loading.
                if (dy < 0) {
                    return;
                }

                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                int pastVisibleItems = layoutManager.findFirstVisibleItemPosition();
                int offset = 10;

                // For lists over 10 rows the next page is asked for 10 rows before the end; with
                // 40 rows, 6 visible and the first visible at 25, 31 reaches 30 and triggers.
                // Lists of 10 rows or fewer trigger only at the end.
                if (totalItemCount > 10) {
                    totalItemCount -= offset;
                }

                // showFooter works as the in-flight flag, so only one page request runs at a time;
                // autoLoad turns off after a short or repeated page.
                if (!attrBean.showFooter && attrBean.autoLoad &&
                        (visibleItemCount + pastVisibleItems >= totalItemCount)) {

                    attrBean.showFooter = true;

                    TerminalSession client =
                            PttClientHelper.getInstance().getConnectedClient(getActivity());

                    // Without a connected client the footer flag is cleared at once so a later
                    // scroll can try again.
                    if (client == null) {
                        clearLoadingMore();
                        return;
                    }

                    setRefreshing(true);
                    // The item count plus one is passed on; with 40 rows the call asks for 41.
                    int nextPageNumber = adapter.getItemCount() + 1;
                    client.getLoginAction().showIndexedPage(nextPageNumber);
                }
            }
        });

        this.scrollListenerAdded = true;
    }

    /**
     * The false/true flags here match the reads in onCreateView: false is the main button label,
     * true the sub label.
     */
    private SimpleControlPanel.SimpleCallback panelCallback = new SimpleControlPanel.SimpleCallback() {
        @Override
        public final void onPreferenceSet(String nickname) {
            try {
                databaseHelper.getUserPreferenceService().setHotFragmentButton(false, nickname);
            } catch (SQLException | UnsupportedEncodingException e) {
                Logger.error(e, "Failed to set mainButtonNickname settings.");
            }
        }

        @Override
        public final void onPreferenceCleared(String nickname) {
            try {
                databaseHelper.getUserPreferenceService().setHotFragmentButton(true, nickname);
            } catch (SQLException | UnsupportedEncodingException e) {
                Logger.error(e, "Failed to set subButtonNickname settings.");
            }
        }

        @Override
        public final void onRefresh() {
            // Uses the same throttle key as toolbar button 1, so both reload paths share one
            // limit.
            if (!ToastThrottle.tryAcquire("HotFragment.reload", 1000)) {
                ToastThrottle.showThrottledToast(
                        getActivity(),
                        "HotFragment.reload.wait",
                        "等等! 先讓我休息一下..."
                );
                return;
            }

            reloadFirstPage();
        }

        @Override
        public final void onSearchBoard() {
            ((ContentListView) getActivity()).removeFavorite(null);
        }

        @Override
        public final void onFocusBoard() {
            // Opens the mail screen only when commands are allowed and the user is registered.
            if (!checkCommandAllowed() || !checkUserRegistered()) {
                return;
            }

            Intent intent;

            intent = new Intent(getActivity(), SendMailActivity.class);
            intent.putExtra("Type.Intent", 0);
            intent.putExtra("Method.Send", 0);

            startActivity(intent);
        }

        @Override
        public final void onMenuToggled(boolean display) {
            // The overlay fades out while the menu shows and back in when it hides.
            if (display) {
                fadeOut();
            } else {
                fadeIn();
            }
        }
    };

    @Override
    protected final BasePanel getControlPanel() {
        return controlPanel;
    }

    @Override
    protected final void onToolbarButtonSelected(int buttonId) {
        // Button ids 1 and 1302 reuse the same paths as the floating menu's refresh and
        // onFocusBoard.
        switch (buttonId) {
            case 1:
                if (!ToastThrottle.tryAcquire("HotFragment.reload", 1000)) {
                    ToastThrottle.showThrottledToast(
                            getActivity(),
                            "HotFragment.reload.wait",
                            "等等! 先讓我休息一下..."
                    );
                    return;
                }

                reloadFirstPage();
                break;
            case 1301:
                ContentListView activity = (ContentListView) getActivity();
                if (activity != null) {
                    activity.removeFavorite(null);
                }
                break;
            case 1302:
                panelCallback.onFocusBoard();
                break;
            case 4:
                startToolbarArrangement(Screen.hotFragment);
                break;
        }
    }

    /**
     * Without a connected client only the spinner is stopped; the list and cache are left intact.
     */
    private void reloadFirstPage() {
        TerminalSession client = PttClientHelper.getInstance().getConnectedClient(getActivity());

        if (client == null) {
            setRefreshing(false);
            return;
        }

        // Clears the list, the Realm cache and the page counter before asking for the first page,
        // so replies start again at sortMode 0.
        startLoading();

        setRefreshing(true);

        client.getLoginAction().loadHotList();
    }

    /**
     * Reads the board stored by the last long click and updates rows by title; it expects that
     * board and a live adapter.
     */
    public final void onFavoriteChanged(boolean isFav) {
        String boardTitle = attrBean.favoriteBoard.getTitle();

        if (isFav) {
            Toast.makeText(
                    getActivity(),
                    boardTitle + " 看板加入最愛",
                    Toast.LENGTH_SHORT
            ).show();
        } else {
            Toast.makeText(
                    getActivity(),
                    boardTitle + " 看板移除最愛",
                    Toast.LENGTH_SHORT
            ).show();
        }

        adapter.setFavoriteByTitle(boardTitle, isFav);
    }

    /**
     * Same pattern as onFavoriteChanged but for the read state.
     */
    public final void onBoardReadChanged(boolean isRead) {
        String boardTitle = attrBean.favoriteBoard.getTitle();

        if (isRead) {
            Toast.makeText(
                    getActivity(),
                    boardTitle + " 看板全部已讀",
                    Toast.LENGTH_SHORT
            ).show();
        } else {
            Toast.makeText(
                    getActivity(),
                    boardTitle + " 看板全部未讀",
                    Toast.LENGTH_SHORT
            ).show();
        }

        adapter.setReadByTitle(boardTitle, isRead);
    }

    private void setRefreshing(final boolean refreshing) {
        // Returns before binding or after the view is gone.
        if (swipeRefreshLayout == null) {
            return;
        }

        // The flag is set before posting and read when the runnable runs, so back-to-back calls
        // end with the last value.
        attrBean.showHeader = refreshing;
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(attrBean.showHeader);
            }
        });
    }

    /**
     * autoLoad is re-enabled and sortMode reset to 0, so the next reply is stored as the first
     * cached page.
     */
    private void resetCache() {
        attrBean.autoLoad = true;

        adapter.clear();

        realmHelper.getHotCacheService(realm).clear(realm);
        attrBean.sortMode = 0;
    }

    /**
     * The values are stored in the inherited fields and pushed to the action bar and control
     * panel; the adapter takes its text size from PttSettings.
     */
    public final void applyStyle(boolean darkTheme, boolean useInverseCfam,
                                 float fontScale, AnsiColorSetBean ansiColorSet) {
        if (adapter != null) {
            adapter.updateStyle(PttSettings.getInstance().miscTextSize, ansiColorSet);
        }

        this.darkTheme = darkTheme;
        actionBar.setScrollable(darkTheme);

        this.useInverseCfam = useInverseCfam;
        controlPanel.setInverseOperation(useInverseCfam);

        this.fontScale = fontScale;
        controlPanel.setAlpha(fontScale);
    }

    /**
     * Reopens the scroll listener's gate for the next page request.
     */
    public final void clearLoadingMore() {
        attrBean.showFooter = false;
    }

    /**
     * Each show method sets its own flag so onCreateView can replay the message after recreation;
     * all three share one text view, so the last call wins.
     */
    private void showLoadingError() {
        attrBean.showDivider = true;
        hotMessage.setText(R.string.view_message_loading_error);
        hotMessage.setVisibility(View.VISIBLE);
    }

    private void showExpired() {
        attrBean.showBadge = true;
        hotMessage.setText(R.string.view_message_expired);
        hotMessage.setVisibility(View.VISIBLE);
    }

    private void showSkipMessage() {
        attrBean.showThumbnail = true;
        hotMessage.setText(R.string.view_message_skip);
        hotMessage.setVisibility(View.VISIBLE);
    }

    /**
     * Clears all three message flags together, so none is replayed after recreation.
     */
    private void hideMessage() {
        attrBean.showDivider = false;
        attrBean.showBadge = false;
        attrBean.showThumbnail = false;
        hotMessage.setVisibility(View.GONE);
    }

    /**
     * Stops the spinner and resets the list, then picks the message: 1 shows expired, 3 shows
     * skip, any other value hides messages.
     */
    private void finishAction(int action) {
        setRefreshing(false);
        resetCache();
        switch (action) {
            case 1:
                showExpired();
                break;
            case 3:
                showSkipMessage();
                break;
            default:
                hideMessage();
        }
    }

    /**
     * Turns the spinner on and wipes the list and cache before a first-page load.
     */
    private void startLoading() {
        setRefreshing(true);
        resetCache();
        hideMessage();
    }
}
