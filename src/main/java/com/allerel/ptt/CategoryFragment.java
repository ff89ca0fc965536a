/*
 * Shows two lists on one screen: a top-level category list and, after a category is picked, a
 * sub-list of boards, both filled from messages that the terminal session posts to this fragment's
 * handler. User actions call the session's scroll action (appendItem, prepareItem, popPage,
 * resetCategories and others). The replies reach FragmentHandler, which routes them to
 * appendCateMessage or appendCateSubMessage; these parse the matrix, write it to the Realm caches
 * and append it to the adapters. View state lives in attrBean, which is parcelled on save and
 * restored in onCreateView, and lists are rebuilt from the retained data fragment or from the
 * Realm caches. The flags skipReload, restoredFromState and pendingPageAction decide whether
 * onResume sends a request, and showPage holds a page until onActivityCreated has run.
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
import android.widget.RelativeLayout;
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
import com.allerel.ptt.domain.entity.realm.CateCache;
import com.allerel.ptt.domain.entity.realm.CateSubCache;
import com.allerel.ptt.model.bean.AnsiColorSetBean;
import com.allerel.ptt.model.bean.AnsiFont;
import com.allerel.ptt.model.bean.CategoryBean;
import com.allerel.ptt.model.bean.FavoriteBoardBean;
import com.allerel.ptt.model.bean.MessageBean;
import com.allerel.ptt.model.bundle.CateFragmentAttrBean;
import com.allerel.ptt.model.bundle.CatePageControllerAttrBean;
import com.allerel.ptt.model.enums.BoardType;
import com.allerel.ptt.model.enums.Screen;
import com.allerel.ptt.model.handler.AnsiFontGsonProvider;
import com.allerel.ptt.model.handler.PttSettings;
import com.allerel.ptt.model.handler.ToastThrottle;
import com.allerel.ptt.model.keys.TerminalSession;
import com.allerel.ptt.model.parser.CategoryParser;
import com.allerel.ptt.model.parser.FavoriteBoardParser;
import com.allerel.ptt.view.DynamicActionBar;
import com.allerel.ptt.view.controlpanel.ArrangedSimplePanel;
import com.allerel.ptt.view.controlpanel.BasePanel;
import com.allerel.ptt.view.controlpanel.SimpleCFAM;
import com.allerel.ptt.view.controlpanel.SimpleControlPanel;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.allerel.ptt.model.logging.Logger;

public class CategoryFragment extends BaseToolbarFragment {
    /**
     * The page number goes into the argument bundle, so it survives when the system re-creates the
     * fragment.
     */
    public static CategoryFragment newInstance(int page) {
        Bundle args = new Bundle();
        args.putInt("CATE_PAGE", page);
        CategoryFragment fragment = new CategoryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    FavoriteRecyclerAdapter favoriteAdapter;
    CateRecyclerAdapter cateAdapter;
    /**
     * Holds every view-state flag (expanded, refreshing, message flags, paging guards) plus the
     * cache click count and the long-pressed board. On restore it is replaced as a whole, and the
     * listeners read the field on each call, so they see the restored object.
     */
    CateFragmentAttrBean attrBean = new CateFragmentAttrBean();
    SimpleControlPanel controlPanel;
    /**
     * Filled by the scroll action's saveState in onSaveInstanceState and handed back through
     * restoreState in refreshState, but only when its label is non-empty and differs from the
     * session's current board name.
     */
    private CatePageControllerAttrBean controllerAttrBean = new CatePageControllerAttrBean();
    /**
     * The handler holds the fragment only weakly. It is registered with the session as its
     * last-update handler both here in onCreateView and again on each refreshState.
     */
    private CategoryFragment.FragmentHandler handler = new CategoryFragment.FragmentHandler(this);

    private LinearLayoutManager cateLayoutManager;
    private LinearLayoutManager cateSubLayoutManager;
    private DynamicActionBar dynamicActionBar;
    /**
     * Becomes true in onActivityCreated; until then showPage only records the page instead of
     * dispatching it.
     */
    private boolean viewCreated = false;
    private boolean restoredFromState = false;
    /**
     * Set to true for a freshly created view so that the first onResume sends no request; onPause
     * clears it.
     */
    private boolean skipReload = false;
    /**
     * Set by dispatchPage so that onResume does not send a second request on top of the one the
     * page dispatch already made.
     */
    private boolean pendingPageAction = false;
    /**
     * Set in onSaveInstanceState and cleared in onResume; while it is true, FragmentHandler drops
     * every message.
     */
    private boolean inBackground = false;
    /**
     * -1 means no page is waiting. hasPendingPage, not this value, decides whether
     * onActivityCreated dispatches.
     */
    private int pendingPage = -1;
    private boolean hasPendingPage = false;
    /**
     * Reset in onDestroyView so that the next view's recycler gets its own listener.
     */
    private boolean scrollListenerAdded = false;
    /**
     * Retained data fragment found by tag. When its loaded flag is set, it carries both lists
     * across re-creation without reading Realm. It may be null, and each use checks for that.
     */
    private FavoriteBoardsFragment categoryData = null;

    @BindView(R.id.backUpperLayerHolder)
    RelativeLayout backUpperLayerHolder;
    @BindView(R.id.cateRecyclerView)
    RecyclerView cateRecyclerView;
    @BindView(R.id.cateSubRecyclerView)
    RecyclerView cateSubRecyclerView;
    @BindView(R.id.cateMessage)
    TextView cateMessage;
    @BindView(R.id.pullToRefreshCateRecycler)
    SwipeRefreshLayout cateSwipeRefreshLayout;
    @BindView(R.id.pullToRefreshCateSubRecycler)
    SwipeRefreshLayout cateSubSwipeRefreshLayout;
    @BindView(R.id.cateItemHolder)
    FrameLayout cateItemHolder;
    @BindView(R.id.cateSubItemHolder)
    RelativeLayout cateSubItemHolder;
    @BindView(R.id.dynamicActionBarHolder)
    FrameLayout dynamicActionBarHolder;
    @BindView(R.id.coordinateLayout)
    CoordinatorLayout coordinateLayout;
    @BindView(R.id.cfamViewStub)
    ViewStub cfamViewStub;
    @BindView(R.id.toolbarViewStub)
    ViewStub toolbarViewStub;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Runs before anything reads the inherited preference fields used below, such as
        // useToolbar, toolbarStyle, toolbarColor and darkTheme.
        super.loadPreferences(inflater, container, savedInstanceState, 1);
        // Both nicknames stay empty when the database read throws, so the control panel is still
        // built.
        String mainButtonNickname = "";
        String subButtonNickname = "";
        try {
            mainButtonNickname = databaseHelper.getUserPreferenceService().getCateFragmentButton(false);
            subButtonNickname = databaseHelper.getUserPreferenceService().getCateFragmentButton(true);
        } catch (SQLException e) {
            Logger.error(e, "Failed to get mainButtonNickname settings.");
        }
        View v = inflater.inflate(R.layout.cate_frag_page, container, false);
        ButterKnife.bind(this, v);
        categoryData = (FavoriteBoardsFragment) getFragmentManager().findFragmentByTag("CategoryDataFragment");
        TerminalSession workingClient = PttClientHelper.getInstance().getClient();
        if (workingClient != null) {
            // The handler is registered before any list exists. Messages that arrive early are
            // still filtered by the checks inside FragmentHandler.
            workingClient.setLastUpdateHandler(handler);
        }
        SimpleControlPanel.SimpleCallback callback = new SimpleControlPanel.SimpleCallback() {
            @Override
            public void onRefresh() {
                // The throttle key is the same one used by toolbar button 1, so both reload paths
                // share one 1000 ms window. A second tap within a second from either path shows
                // the wait toast and reloads nothing.
                if (!ToastThrottle.tryAcquire("CategoryFragment.reload", 1000L)) {
                    ToastThrottle.showThrottledToast(getActivity(), "CategoryFragment.reload.wait", "等等! 先讓我休息一下...");
                    return;
                }

                // Reloads whichever list is on screen, as recorded in isExpanded.
                if (attrBean.isExpanded) {
                    reloadCateSub();
                } else {
                    reloadCate();
                }
            }

            @Override
            public void onSearchBoard() {
                LauncherActivity activity = (LauncherActivity) getActivity();
                activity.searchBoard(null);
            }

            @Override
            public void onFocusBoard() {
                // The two checks short-circuit, so when the command is not allowed, registration
                // is not checked at all.
                if (!checkCommandAllowed() || !checkUserRegistered())
                    return;
                Intent intent = new Intent(getActivity(), SendMailActivity.class);
                intent.putExtra("Type.Intent", 0);
                intent.putExtra("Method.Send", 0);
                startActivity(intent);
            }

            @Override
            public void onMenuToggled(boolean isOpened) {
                if (isOpened) {
                    fadeOut();
                } else {
                    fadeIn();
                }
            }

            @Override
            public void onPreferenceSet(String note) {
                try {
                    // Writes with the flag false, the same flag onCreateView reads back as
                    // mainButtonNickname. onPreferenceCleared below writes with true, which comes
                    // back as subButtonNickname.
                    databaseHelper.getUserPreferenceService().setCateFragmentButton(false, note);
                } catch (SQLException | UnsupportedEncodingException e) {
                    Logger.error(e, "Failed to set mainButtonNickname settings.");
                }
            }

            @Override
            public void onPreferenceCleared(String note) {
                try {
                    databaseHelper.getUserPreferenceService().setCateFragmentButton(true, note);
                } catch (SQLException | UnsupportedEncodingException e) {
                    Logger.error(e, "Failed to set subButtonNickname settings.");
                }
            }
        };
        // Without a toolbar, a floating menu built from the callback above is used. With a
        // toolbar, an arranged panel driven by click listeners is built instead.
        if (!useToolbar) {
            setOverlayView(coordinateLayout);
            controlPanel = SimpleCFAM.create(getActivity(), cfamViewStub, mainButtonAlpha,
                    R.layout.cate_fragment_fab_menu_left_hand, R.layout.cate_fragment_fab_menu,
                    mainButtonNickname, subButtonNickname, callback);
        } else {
            controlPanel = ArrangedSimplePanel.create(getActivity(), toolbarViewStub, coordinateLayout, toolbarStyle,
                    Screen.cateFragment, realmHelper, realm, false, newClickListener(), newLongClickListener());
        }
        dynamicActionBar = new DynamicActionBar(dynamicActionBarHolder, container.getContext(),
                getResources().getConfiguration().orientation, toolbarStyle,
                new DynamicActionBar.ActionListener() {
                    @Override
                    public void onMenuClick() {
                        LauncherActivity activity = (LauncherActivity) getActivity();
                        activity.toggleDrawer();
                    }
                });
        dynamicActionBar.setTitleRes(R.string.text_class_fragment);
        dynamicActionBar.setVisible(true);
        // Both swipe layouts share the loader colours and the toolbar background colour.
        cateSwipeRefreshLayout.setColorSchemeColors(AnsiColorSetBean.loaderSchemeColors);
        cateSwipeRefreshLayout.setProgressBackgroundColorSchemeResource(toolbarColor);
        // The swipe gestures call the reload methods directly, so unlike the panel and toolbar
        // refresh they are not limited by ToastThrottle.
        cateSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                CategoryFragment.this.reloadCate();
            }
        });
        cateSubSwipeRefreshLayout.setColorSchemeColors(AnsiColorSetBean.loaderSchemeColors);
        cateSubSwipeRefreshLayout.setProgressBackgroundColorSchemeResource(toolbarColor);
        cateSubSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                CategoryFragment.this.reloadCateSub();
            }
        });
        // Each list gets its own layout manager, because their scroll states are saved and
        // restored under separate bundle keys.
        cateLayoutManager = new LinearLayoutManager(getActivity());
        cateLayoutManager.setOrientation(RecyclerView.VERTICAL);
        cateSubLayoutManager = new LinearLayoutManager(getActivity());
        cateSubLayoutManager.setOrientation(RecyclerView.VERTICAL);
        cateRecyclerView.setLayoutManager(cateLayoutManager);
        cateRecyclerView.setHasFixedSize(true);
        cateSubRecyclerView.setLayoutManager(cateSubLayoutManager);
        cateSubRecyclerView.setHasFixedSize(true);

        // A fresh fragment starts with empty lists; they fill as category and sub-list messages
        // arrive.
        SparseArray<CategoryBean> categories = new SparseArray();
        SparseArray<FavoriteBoardBean> favoriteBoards = new SparseArray();
        if (savedInstanceState != null && pendingPage != 1) {
            CateFragmentAttrBean cache = savedInstanceState.getParcelable("SAVED_CATE_FRAGMENT_ATTR_BEAN");
            if (cache != null) {
                attrBean = cache;
                dynamicActionBar.applyBean(cache.actionBar);
                // Data still held by the retained fragment wins. The Realm caches are read only
                // when it has none and the bean shows that something was cached (isHidden) or that
                // isRefreshing is set.
                if (categoryData != null && categoryData.loaded) {
                    categories = categoryData.categories;
                    favoriteBoards = categoryData.favoriteBoards;
                } else if (cache.isHidden || cache.isRefreshing) {
                    Gson gson = AnsiFontGsonProvider.getInstance().gson;
                    // Each CateCache row holds one JSON-encoded screen matrix. Its categories are
                    // keyed by serial number, so when cached pages overlap, a repeated serial
                    // number keeps only the last bean put.
                    Iterator iterator = realmHelper.getCateCacheService(realm).queryAll(realm).iterator();
                    while (iterator.hasNext()) {
                        String[][] matrix = gson.fromJson(((CateCache) iterator.next()).getContent(), String[][].class);
                        for (CategoryBean categoryBean : CategoryParser.parseCategories(matrix)) {
                            categories.put(categoryBean.getSerialNum(), categoryBean);
                        }
                    }
                    // Sub-list cache rows store the text matrix and the font matrix as separate
                    // JSON strings. Both are decoded and parsed together so that board colours
                    // survive.
                    for (CateSubCache cateSubCache : realmHelper.getCateSubCacheService(realm).queryAll(realm)) {
                        String[][] lines = gson.fromJson(cateSubCache.getContent(), String[][].class);
                        AnsiFont[][] fonts = gson.fromJson(cateSubCache.getFont(), AnsiFont[][].class);
                        for (FavoriteBoardBean boardBean : FavoriteBoardParser.parseFavoriteBoards(lines, fonts)) {
                            favoriteBoards.put(boardBean.getSerialNumber(), boardBean);
                        }
                    }
                }
            }
            CatePageControllerAttrBean controllerAttrBeanTmp = savedInstanceState.getParcelable("SAVED_CATE_CONTROLLER_ATTR_BEAN");
            if (controllerAttrBeanTmp != null) {
                controllerAttrBean = controllerAttrBeanTmp;
            }
            // Set whenever a saved bundle was processed, even when it held no beans. Together with
            // skipReload it makes the first onResume send no request.
            restoredFromState = true;
        }
        cateAdapter = new CateRecyclerAdapter(categories, new CateRecyclerAdapter.ItemHolder.CateItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // Taps on an empty adapter are ignored before any lookup.
                if (isAdapterEmpty(cateAdapter)) {
                    return;
                }
                CateRecyclerAdapter adapter = cateAdapter;
                CategoryBean click;
                // SparseArray keeps its keys in ascending order, so list position maps to the
                // category with the position-th smallest serial number. A position past the end
                // yields null and the null-item toast.
                if (adapter.getItemCount() > position) {
                    click = adapter.beans.valueAt(position);
                } else {
                    click = null;
                }
                if (click == null) {
                    ToastThrottle.showThrottledToast(v.getContext(), "CateFragment.onclickNullItem", R.string.board_item_on_click_null);
                    return;
                }
                // Nothing on screen changes when no connected client is returned.
                TerminalSession workingClient = PttClientHelper.getInstance().getConnectedClient(getActivity());
                if (workingClient == null) {
                    return;
                }
                // The sub-list is shown and emptied before the request goes out, so the reply
                // lands in an empty adapter. resetSubAdapter also wipes the sub-list Realm cache
                // and resets the click count.
                showCateSubList();
                resetSubAdapter();
                hideMessage();
                setSubRefreshing(true);
                workingClient.getScrollAction().appendItem(click.getSerialNum());
            }
        });
        favoriteAdapter = new FavoriteRecyclerAdapter(favoriteBoards,
            new FavoriteRecyclerAdapter.BoardViewHolder.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    if (isAdapterEmpty(favoriteAdapter)) {
                        return;
                    }
                    FavoriteBoardBean favoriteBoardBean = favoriteAdapter.getBoard(position);
                    if (favoriteBoardBean == null) {
                        ToastThrottle.showThrottledToast(view.getContext(), "CateFragment.onLongClickNullItem", R.string.board_item_on_click_null);
                        return;
                    }
                    // Separators are rejected before the connection lookup, so this toast appears
                    // even when offline.
                    if (favoriteBoardBean.getFavoriteType().equals(BoardType.SEPARATOR)) {
                        Toast.makeText(view.getContext(), "毫無反應 就是個分隔線", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    TerminalSession workingClient = PttClientHelper.getInstance().getConnectedClient(getActivity());
                    if (workingClient == null) {
                        return;
                    }
                    // Only code 2 opens a nested list. Codes 3, 4, 6 and 7 show a toast and
                    // return, which skips markRead. Code 5 searches by title, and every other code
                    // opens the board.
                    switch (favoriteBoardBean.getFavoriteType().getCode()) {
                        case 2://Category
                            // The two branches differ only in showCateSubList, which the expanded
                            // branch does not need because the sub-list is already visible.
                            if (attrBean.isExpanded) {
                                resetSubAdapter();
                                setSubRefreshing(true);
                                workingClient.getScrollAction().appendItem(favoriteBoardBean.getSerialNumber());
                            } else {
                                showCateSubList();
                                resetSubAdapter();
                                setSubRefreshing(true);
                                workingClient.getScrollAction().appendItem(favoriteBoardBean.getSerialNumber());
                            }
                            break;
                        case 3:
                            ToastThrottle.showThrottledToast(getActivity(), "CategoryFragment.onclickBoardItem", R.string.board_item_on_click_forbidden);
                            return;
                        case 4://Line
                            ToastThrottle.showThrottledToast(getActivity(), "CategoryFragment.onclickBoardItem", R.string.board_item_on_click_divider);
                            return;
                        case 5:
                            ((LauncherActivity) getActivity()).searchBoard(favoriteBoardBean.getTitle());
                            break;
                        case 6:
                            ToastThrottle.showThrottledToast(getActivity(), "CategoryFragment.onclickBoardItem", R.string.board_item_on_click_deleted);
                            return;
                        case 7:
                            ToastThrottle.showThrottledToast(getActivity(), "CategoryFragment.onclickBoardItem", R.string.board_item_on_click_unknown);
                            return;
                        default:
                            ((LauncherActivity) getActivity()).openBoard(favoriteBoardBean.getTitle(), favoriteBoardBean.getDescription());
                            break;
                    }
                    // Reached only for code 2, code 5 and the default case, because every other
                    // case returns.
                    favoriteAdapter.markRead(favoriteBoardBean.getSerialNumber());
                }
            }, new FavoriteRecyclerAdapter.BoardViewHolder.OnItemLongClickListener() {
                @Override
                public void onItemLongClick(View v, int position) {
                    if (isAdapterEmpty(favoriteAdapter)) {
                        return;
                    }
                    LauncherActivity activity = (LauncherActivity) getActivity();
                    FavoriteBoardBean favoriteBoardBean = favoriteAdapter.getBoard(position);
                    if (favoriteBoardBean == null) {
                        ToastThrottle.showThrottledToast(getActivity(), "CategoryFragment.onclickBoardItem", R.string.board_item_on_click_null);
                        return;
                    }
                    // Remembered so that onFavoriteToggled and onReadStateToggled, triggered later
                    // by handler messages, know which board title the reply concerns.
                    attrBean.favoriteBoard = favoriteBoardBean;
                    activity.updateBoard(3, attrBean.favoriteBoard);
                }
            }, false
        );
        // Right after onCreateView, either skipReload or restoredFromState is always true. The
        // first onResume() after view creation therefore never sends a request; one is sent only after
        // onPause() has cleared both flags.
        skipReload = !restoredFromState;
        // The retained fragment is emptied once its data has been taken into the adapters, so a
        // later creation cannot reuse stale lists. onSaveInstanceState fills it again.
        if (categoryData != null) {
            categoryData.loaded = false;
            categoryData.categories = new SparseArray<>();
            categoryData.favoriteBoards = new SparseArray<>();
        }
        // Stable ids let the recycler keep views matched to items across the range inserts done in
        // the append methods.
        cateAdapter.setHasStableIds(true);
        cateRecyclerView.setAdapter(cateAdapter);
        cateRecyclerView.setItemAnimator(null);
        favoriteAdapter.setHasStableIds(true);
        cateSubRecyclerView.setAdapter(favoriteAdapter);
        cateSubRecyclerView.setItemAnimator(null);

        // Must come after the control panel and the action bar exist, because applyTheme calls
        // into both without null checks.
        applyTheme(darkTheme, useInverseCfam, fontScale, ansiColorSet);
        backUpperLayerHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back holder steps up one level through initRealm, which pops the session's
                // page stack.
                initRealm();
            }
        });
        // Spinners and list visibility are re-applied from the possibly restored bean. The refresh
        // setters post the change, so it takes effect after layout.
        setCateRefreshing(attrBean.isLoading);
        setSubRefreshing(attrBean.isDirty);
        if (attrBean.isExpanded) {
            showCateSubList();
        } else {
            showCateList();
        }
        // Each show method overwrites the same TextView. If several flags were saved, the later
        // call's text remains, so expired beats skip, which beats loading error.
        if (attrBean.isPinned) {
            showLoadingError();
        }
        if (attrBean.isMuted) {
            showSkip();
        }
        if (attrBean.isFiltered) {
            showExpired();
        }
        return v;
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        // From here on the handler ignores incoming updates until onResume() clears this flag.
        inBackground = true;
        // The action bar state is copied into the bean first, so the parcelled bean carries it.
        dynamicActionBar.copyStateTo(attrBean.actionBar);
        Parcelable rcListState = cateLayoutManager.onSaveInstanceState();
        Parcelable subRcListState = cateSubLayoutManager.onSaveInstanceState();
        // The adapters' arrays are handed to the retained fragment as the same objects, and loaded
        // marks them as usable by the next onCreateView.
        if (categoryData != null) {
            categoryData.loaded = true;
            categoryData.categories = cateAdapter.beans;
            categoryData.favoriteBoards = favoriteAdapter.boards;
        }
        TerminalSession workingClient = PttClientHelper.getInstance().getClient();
        if (workingClient != null) {
            // saveState must run before controllerAttrBean is parcelled, otherwise the bundle
            // would hold the previous state.
            workingClient.getScrollAction().saveState(controllerAttrBean);
        }
        outState.putParcelable("SAVED_LINEAR_LAYOUT_STATE", rcListState);
        outState.putParcelable("SAVED_SUB_LINEAR_LAYOUT_STATE", subRcListState);
        outState.putParcelable("SAVED_CATE_FRAGMENT_ATTR_BEAN", attrBean);
        outState.putParcelable("SAVED_CATE_CONTROLLER_ATTR_BEAN", controllerAttrBean);
        super.onSaveInstanceState(outState);
    }

    @Override
    public final void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {
            Parcelable rcListState = savedInstanceState.getParcelable("SAVED_LINEAR_LAYOUT_STATE");
            Parcelable subRcListState = savedInstanceState.getParcelable("SAVED_SUB_LINEAR_LAYOUT_STATE");
            if (rcListState != null) {
                // Scroll positions are restored here rather than in onCreateView, after the
                // adapters have been attached.
                cateRecyclerView.getLayoutManager().onRestoreInstanceState(rcListState);
            }
            if (subRcListState != null) {
                cateSubRecyclerView.getLayoutManager().onRestoreInstanceState(subRcListState);
            }
        }
        viewCreated = true;
        // Dispatches a page that showPage recorded while the view was not ready.
        if (hasPendingPage) {
            dispatchPage(pendingPage);
        }
    }

    @Override
    public final void onResume() {
        // Cleared before refreshState so that messages are handled again from this point.
        inBackground = false;
        refreshState();
        TerminalSession workingClient = PttClientHelper.getInstance().getClient();
        // A request is sent only when all three flags are false and a client exists. For example,
        // returning from another activity after onPause has cleared them sends a request, but the
        // first resume after creation does not.
        if (!skipReload && !restoredFromState && !pendingPageAction && workingClient != null) {
            PttClientHelper.getInstance().sendRequest(Screen.cateFragment);
        }
        super.onResume();
    }

    @Override
    public final void onPause() {
        // Clearing all three flags here makes the next onResume send a fresh request unless a page
        // is dispatched in between.
        pendingPageAction = false;
        skipReload = false;
        restoredFromState = false;
        super.onPause();
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // The new view's recycler starts without a scroll listener, so the flag must allow
        // addScrollListener to attach one again.
        scrollListenerAdded = false;
        if (cateAdapter != null) {
            // The adapters and layout managers are detached so that the recyclers stop referring
            // to them.
            cateAdapter = null;
            cateRecyclerView.setAdapter(null);
            cateRecyclerView.setLayoutManager(null);
        }
        if (favoriteAdapter != null) {
            favoriteAdapter = null;
            cateSubRecyclerView.setAdapter(null);
            cateSubRecyclerView.setLayoutManager(null);
        }
    }

    public final void showPage(int page) {
        LauncherActivity activity = (LauncherActivity) getActivity();
        // The page is always recorded. When the activity or view is not ready, hasPendingPage
        // makes onActivityCreated replay it.
        pendingPage = page;
        if (activity == null || !viewCreated) {
            hasPendingPage = true;
            return;
        }
        dispatchPage(pendingPage);
    }

    private void dispatchPage(int page) {
        // The pending state is cleared first, so the same page is not dispatched twice.
        hasPendingPage = false;
        pendingPage = -1;
        // pendingPageAction stops onResume() from sending its own request after a page was dispatched.
        pendingPageAction = true;
        refreshState();
        // Pages 1 and 3 reset both lists and show the expired or the skip message. Page 2 resets
        // the lists and reloads categories, falling back to mode 3 when offline. Any other value
        // only sends a normal request and leaves the views alone.
        switch (page) {
            case 1:
                PttClientHelper.getInstance().sendRequestNow(Screen.cateFragment);
                applyPageMode(1);
                return;
            case 2:
                PttClientHelper.getInstance().sendRequestNow(Screen.cateFragment);
                // sendRequestNow is called before the connection check, so the request is issued
                // even when the page then falls back to mode 3.
                TerminalSession workingClient = PttClientHelper.getInstance().getConnectedClient(getActivity());
                if (workingClient == null) {
                    applyPageMode(3);
                    return;
                }
                applyPageMode(2);
                setCateRefreshing(true);
                workingClient.getScrollAction().resetCategories();
                return;
            case 3:
                PttClientHelper.getInstance().sendRequestNow(Screen.cateFragment);
                applyPageMode(3);
                return;
            default:
                PttClientHelper.getInstance().sendRequest(Screen.cateFragment);
        }
    }

    private void refreshState() {
        TerminalSession workingClient = PttClientHelper.getInstance().getClient();
        if (workingClient == null) {
            return;
        }
        // Re-registers the handler on every resume or page dispatch, in case the session's handler
        // was replaced.
        workingClient.setLastUpdateHandler(handler);
        // Runs only when a saved label exists and the session now shows another board. The scroll
        // state is pushed back, and any load that was in flight is treated as lost.
        if (!controllerAttrBean.label.isEmpty() && !workingClient.getBoardName().equals(controllerAttrBean.label)) {
            workingClient.getScrollAction().restoreState(controllerAttrBean);
            if (attrBean.isPinned || attrBean.isFiltered || attrBean.isMuted) {
                //Do nothing
            } else if (attrBean.isDirty && attrBean.isExpanded && isAdapterEmpty(favoriteAdapter)) {
                showSkip();
            } else if (attrBean.isLoading && !attrBean.isExpanded && isAdapterEmpty(cateAdapter)) {
                showSkip();
            }
            // Both spinners stop and the paging guard is cleared, because no reply for the lost
            // load will come.
            setCateRefreshing(false);
            setSubRefreshing(false);
            clearLoadingFlag();
        }
        // Safe to call on every refresh, because the listener is attached only once per view.
        addScrollListener();
    }

    private void addScrollListener() {
        if (scrollListenerAdded) {
            return;
        }
        cateSubRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls (dy >= 0) can trigger the next page.
                if (dy < 0) {
                    return;
                }
                int visibleItemCount = cateSubLayoutManager.getChildCount();
                int totalItemCount = cateSubLayoutManager.getItemCount();
                int firstVisibleItemPosition = cateSubLayoutManager.findFirstVisibleItemPosition();

                //Request the next page once the last items come into view
                int scrollingPadding = 10;
                // With 45 items the threshold becomes 35, so first visible 28 plus 8 visible, 36
                // in total, requests early. With 10 or fewer items the threshold is not reduced,
                // so the request waits until the last item is visible.
                if (totalItemCount > scrollingPadding) {
                    totalItemCount -= scrollingPadding;
                }
                // isSelected is the in-flight guard and is set before the connection check.
                // isVisible turns false once the last page has arrived, which stops further
                // requests.
                if (!attrBean.isSelected && attrBean.isVisible && firstVisibleItemPosition + visibleItemCount >= totalItemCount) {
                    attrBean.isSelected = true;
                } else {
                    return;
                }
                TerminalSession workingClient = PttClientHelper.getInstance().getConnectedClient(getActivity());
                if (workingClient == null) {
                    // The guard is released again when there is no client, so a later scroll can
                    // retry.
                    clearLoadingFlag();
                    return;
                }
                setSubRefreshing(true);
                // Asks for items starting one past what the adapter already holds; with 40 boards
                // loaded this calls prepareItem(41).
                int start = favoriteAdapter.getItemCount() + 1;
                workingClient.getScrollAction().prepareItem(start);
            }
        });
        scrollListenerAdded = true;
    }

    @Override
    protected final BasePanel getControlPanel() {
        return controlPanel;
    }

    @Override
    protected final void onToolbarButtonSelected(int buttonId) {
        // Ids not listed here are ignored. Id 1 repeats the throttled reload used by the floating
        // menu callback.
        switch (buttonId) {
            case 4:
                startToolbarArrangement(Screen.cateFragment);
                break;
            case 1:
                if (!ToastThrottle.tryAcquire("CategoryFragment.reload", 1000L)) {
                    ToastThrottle.showThrottledToast(getActivity(), "CategoryFragment.reload.wait", "等等! 先讓我休息一下...");
                    return;
                }

                if (attrBean.isExpanded) {
                    reloadCateSub();
                } else {
                    reloadCate();
                }
                break;
            case 1301:
                LauncherActivity activity = (LauncherActivity) getActivity();
                if (activity != null) {
                    activity.searchBoard(null);
                }
                break;
            case 1302:
                if (!checkCommandAllowed() || !checkUserRegistered())
                    return;
                Intent intent = new Intent(getActivity(), SendMailActivity.class);
                intent.putExtra("Type.Intent", 0);
                intent.putExtra("Method.Send", 0);
                startActivity(intent);
                break;
        }
    }

    //Adapter operation
    public final void initRealm() {
        // With no connected client, nothing changes, including the visible list.
        TerminalSession workingClient = PttClientHelper.getInstance().getConnectedClient(getActivity());
        if (workingClient == null) {
            return;
        }
        hideMessage();
        // When popPage returns true the session is still inside a nested level, so the sub-list is
        // emptied to await the parent's page. Otherwise the category list is shown again.
        if (workingClient.getScrollAction().popPage()) {
            resetSubAdapter();
            setSubRefreshing(true);
        } else {
            resetSubAdapter();
            showCateList();
        }
    }

    public final void reloadCate() {
        TerminalSession workingClient = PttClientHelper.getInstance().getConnectedClient(getActivity());
        // Stops the spinner that a swipe gesture has already started, because no reply will come.
        if (workingClient == null) {
            setCateRefreshing(false);
            return;
        }
        // Clears the adapter, the Realm category cache and any message before asking the session
        // to resend the categories.
        prepareCateReload();
        workingClient.getScrollAction().resetCategoriesAlt();
    }

    public final void reloadCateSub() {
        TerminalSession workingClient = PttClientHelper.getInstance().getConnectedClient(getActivity());
        if (workingClient == null) {
            setSubRefreshing(false);
            return;
        }
        prepareSubReload();
        // Re-requests the page the session is currently on, after the sub-list and its cache have
        // been emptied.
        workingClient.getScrollAction().showCurrentPage();
    }

    public final void appendCateMessage(MessageBean message) {
        TerminalSession workingClient = PttClientHelper.getInstance().getClient();
        if (workingClient == null) {
            return;
        }
        // A message that the session consumes as a command is not treated as list data, and the
        // spinner stays as it is.
        if (workingClient.handleCommand(message.getCommandBean())) {
            return;
        }
        setCateRefreshing(false);
        String[][] matrix = message.getMatrix();
        // Written to Realm before parsing, so a restore can rebuild this page even if the view is
        // lost afterwards.
        cacheMatrix(matrix, null, false);
        List<CategoryBean> categories = CategoryParser.parseCategories(matrix);
        // start is the count before the puts, so the range notify covers categories.size() rows
        // beginning at the old end.
        int start = cateAdapter.getItemCount();
        for (CategoryBean category : categories) {
            cateAdapter.beans.put(category.getSerialNum(), category);
        }
        cateAdapter.notifyItemRangeInserted(start, categories.size());
    }

    public final void appendCateSubMessage(MessageBean message) {
        TerminalSession workingClient = PttClientHelper.getInstance().getClient();
        if (workingClient == null) {
            return;
        }
        if (workingClient.handleCommand(message.getCommandBean())) {
            return;
        }
        setSubRefreshing(false);
        String[][] matrix = message.getMatrix();
        AnsiFont[][] fontMatrix = message.getFontMatrix();
        // The cache write happens before the duplicate check, so even a page that is already
        // present gets saved and advances the click count.
        cacheMatrix(matrix, fontMatrix, true);

        List<FavoriteBoardBean> boards = FavoriteBoardParser.parseFavoriteBoards(matrix, fontMatrix);
        // A page that is already fully present means the list has reached its end, so paging is
        // turned off and nothing is inserted.
        if (favoriteAdapter.hasAllBoards(boards)) {
            attrBean.isVisible = false;
        } else {
            //Mark the reference flag to false if the page isn't full
            if (boards.size() < 20) {
                attrBean.isVisible = false;
            }
            int start = favoriteAdapter.getItemCount();
            for (FavoriteBoardBean board : boards) {
                favoriteAdapter.addBoard(board);
            }
            // The insert range starts at the old count. With 20 boards held and a page of 13, rows
            // 20 to 32 are announced, and isVisible is already false because 13 is below 20.
            favoriteAdapter.notifyItemRangeInserted(start, boards.size());
        }
        // Releases the guard set by the scroll listener so that the next page can be requested.
        clearLoadingFlag();
    }

    private void cacheMatrix(String[][] matrix, AnsiFont[][] fontMatrix, boolean isPageDown) {
        // isHidden records that Realm now holds cached content; onCreateView checks it before
        // reading the caches.
        if (!attrBean.isHidden) {
            attrBean.isHidden = true;
        }
        if (!isPageDown) {
            realmHelper.getCateCacheService(realm).save(realm, matrix);
        } else {
            // Sub-list pages are stored under the current click count, which then grows. The first
            // page after a reset is saved as 0, the next as 1, and so on.
            realmHelper.getCateSubCacheService(realm).save(realm, attrBean.clickCount, matrix, fontMatrix);
            attrBean.incrementClickCount();
        }
    }

    private void clearCache(boolean isPageDown) {
        if (!isPageDown) {
            realmHelper.getCateCacheService(realm).clear(realm);
        } else {
            realmHelper.getCateSubCacheService(realm).clear(realm);
            // Resetting the count makes the next cached sub-list page start again at 0.
            attrBean.clickCount = 0;
        }
    }

    public final void onFavoriteToggled(boolean isFavorite) {
        // Uses the board saved by the long-press listener, not the board currently under the
        // finger.
        String title = attrBean.favoriteBoard.getTitle();
        if (isFavorite) {
            Toast.makeText(getActivity(), title + " 看板加入最愛", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getActivity(), title + " 看板移除最愛", Toast.LENGTH_SHORT).show();
        }
        // The adapter is updated by title, so every row with that title changes state.
        favoriteAdapter.setFavoriteByTitle(title, isFavorite);
    }

    public final void onReadStateToggled(boolean isRead) {
        String title = attrBean.favoriteBoard.getTitle();
        if (isRead) {
            Toast.makeText(getActivity(), title + " 看板全部已讀", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getActivity(), title + " 看板全部未讀", Toast.LENGTH_SHORT).show();
        }
        favoriteAdapter.setReadByTitle(title, isRead);
    }

    //Loading control flags
    public final void setSubRefreshing(final boolean isDirty) {
        // Returns before the flag is touched while the view is not bound.
        if (cateSubSwipeRefreshLayout == null) {
            return;
        }
        // The flag is written at once, and the posted task reads the field when it runs, so rapid
        // true/false calls settle on the last value.
        attrBean.isDirty = isDirty;
        cateSubSwipeRefreshLayout.post(
                new Runnable() {
                    @Override
                    public void run() {
                        cateSubSwipeRefreshLayout.setRefreshing(attrBean.isDirty);
                    }
                }
        );
    }

    private void setCateRefreshing(final boolean isLoading) {
        if (cateSwipeRefreshLayout == null) {
            return;
        }
        // Same pattern as setSubRefreshing: the flag is set immediately and the posted task
        // applies whatever value it holds at run time.
        attrBean.isLoading = isLoading;
        cateSwipeRefreshLayout.post(
                new Runnable() {
                    @Override
                    public void run() {
                        cateSwipeRefreshLayout.setRefreshing(attrBean.isLoading);
                    }
                }
        );
    }

    public final void clearLoadingFlag() {
        // isSelected is the paging guard checked by the scroll listener, so clearing it allows the
        // next page request.
        attrBean.isSelected = false;
    }

    //View control
    private void showCateList() {
        // isExpanded always mirrors which of the two holders is visible; the refresh and click
        // paths branch on it.
        attrBean.isExpanded = false;
        cateItemHolder.setVisibility(View.VISIBLE);
        cateSubItemHolder.setVisibility(View.GONE);
    }

    public final void showCateSubList() {
        attrBean.isExpanded = true;
        cateItemHolder.setVisibility(View.GONE);
        cateSubItemHolder.setVisibility(View.VISIBLE);
    }

    private void clearCateAdapter() {
        // The list, the view and the Realm category cache are all cleared together, so a restore
        // cannot bring back categories the user reloaded away.
        cateAdapter.beans.clear();
        cateAdapter.notifyDataSetChanged();
        clearCache(false);
    }

    public final void resetSubAdapter() {
        // Paging is re-enabled before the board list and its cache are wiped, ready for a new
        // first page.
        attrBean.isVisible = true;
        favoriteAdapter.clear();
        clearCache(true);
    }

    public final void applyTheme(boolean darkTheme, boolean useInverseCfam, float alpha, AnsiColorSetBean ansiColorSet) {
        // The adapters are null after onDestroyView, so these two are checked, while the action
        // bar and the panel are used directly.
        if (cateAdapter != null) {
            cateAdapter.setTextStyle(PttSettings.getInstance().miscTextSize, ansiColorSet);
        }
        if (favoriteAdapter != null) {
            favoriteAdapter.updateStyle(PttSettings.getInstance().miscTextSize, ansiColorSet);
        }
        this.darkTheme = darkTheme;
        dynamicActionBar.setScrollable(darkTheme);
        this.useInverseCfam = useInverseCfam;
        controlPanel.setInverseOperation(useInverseCfam);
        // The value passed as alpha is stored in fontScale and then applied as the panel's alpha.
        this.fontScale = alpha;
        controlPanel.setAlpha(this.fontScale);
    }

    private void showLoadingError() {
        // Each show method sets its own flag, so onCreateView can show the same message again
        // after re-creation.
        attrBean.isPinned = true;
        cateMessage.setText(R.string.view_message_loading_error);
        cateMessage.setVisibility(View.VISIBLE);
    }

    private void showExpired() {
        attrBean.isFiltered = true;
        cateMessage.setText(R.string.view_message_expired);
        cateMessage.setVisibility(View.VISIBLE);
    }

    private void showSkip() {
        attrBean.isMuted = true;
        cateMessage.setText(R.string.view_message_skip);
        cateMessage.setVisibility(View.VISIBLE);
    }

    public final void hideMessage() {
        // Clears all three message flags, so none is re-shown on restore.
        attrBean.isPinned = false;
        attrBean.isFiltered = false;
        attrBean.isMuted = false;
        cateMessage.setVisibility(View.GONE);
    }

    private void applyPageMode(int pageMode) {
        // Every page mode first returns to the category list with both spinners stopped and both
        // adapters and caches emptied. Mode 1 then shows expired, mode 3 shows skip, and any other
        // mode hides the message.
        showCateList();
        setCateRefreshing(false);
        setSubRefreshing(false);
        clearCateAdapter();
        resetSubAdapter();
        switch (pageMode) {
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

    private void prepareCateReload() {
        // The spinner starts before the adapter is cleared, so the empty list is shown as loading.
        setCateRefreshing(true);
        clearCateAdapter();
        hideMessage();
    }

    private void prepareSubReload() {
        setSubRefreshing(true);
        resetSubAdapter();
        hideMessage();
    }

    /**
     * Holds the fragment through a WeakReference, so a queued message cannot keep a destroyed
     * fragment alive. Each check below drops the message when the fragment or its activity is gone
     * or the fragment is in the background.
     */
    static final class FragmentHandler extends Handler {
        private WeakReference<CategoryFragment> fragmentRef;

        public FragmentHandler(CategoryFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public final void handleMessage(Message msg) {
            if (fragmentRef == null) {
                return;
            }

            CategoryFragment fragment = fragmentRef.get();
            if (fragment == null || fragment.isDetached()) {
                return;
            }

            Activity hostActivity = fragment.getActivity();
            if (hostActivity == null || hostActivity.isFinishing() || hostActivity.isDestroyed()) {
                return;
            }

            if (fragment.inBackground) {
                return;
            }

            MessageBean message = (MessageBean) msg.obj;
            // A message already marked as handled is skipped. Setting pending to false before
            // dispatch means the same MessageBean delivered again is ignored.
            if (!message.isPending()) {
                return;
            }
            message.setPending(false);

            // Each code maps to one reaction: category or sub-list data, an interrupted sub-list
            // request (cleared now or after a delay), a loading error on either list, or favourite
            // and read toggles for the long-pressed board.
            switch (msg.what) {
                case 100034:
                    fragment.appendCateMessage(message);
                    break;
                case 100035:
                    fragment.appendCateSubMessage(message);
                    break;
                case 10300003:
                    // The guard is cleared at once here, unlike the next case, so the user may
                    // retry immediately.
                    fragment.setSubRefreshing(false);
                    fragment.clearLoadingFlag();
                    ToastThrottle.showThrottledToast(fragment.getActivity(), "CategoryFragment.interruptCateUpperLayer", R.string.request_interrupted);
                    break;
                case 10300002:
                    fragment.setSubRefreshing(false);
                    // The loading flag is cleared on the main thread after a one second wait on a separate thread, so the
                    // scroll listener cannot re-request the interrupted page straight away.
                    // shutdown lets the thread end once that single task is done.
                    final ExecutorService recoverExecutorService = Executors.newSingleThreadExecutor();
                    recoverExecutorService.execute(
                        new Runnable() {
                            @Override
                            public final void run() {
                                try {
                                    Thread.sleep(1000L);
                                    // Posting back through this handler runs clearLoadingFlag on
                                    // the handler's own thread instead of the executor thread.
                                    FragmentHandler.this.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            fragment.clearLoadingFlag();
                                        }
                                    });
                                } catch (InterruptedException e) {
                                    Logger.error(e, "Recover from interruptCateSubNextPage failed.");
                                }
                            }
                        }
                    );
                    recoverExecutorService.shutdown();
                    ToastThrottle.showThrottledToast(fragment.getActivity(), "CategoryFragment.interruptCateSubNextPage", R.string.request_interrupted);
                    break;
                case 10200001:
                    // The error message is shown after the category spinner stops, and it is kept
                    // on restore through isPinned.
                    fragment.setCateRefreshing(false);
                    fragment.showLoadingError();
                    break;
                case 10300001:
                    fragment.setSubRefreshing(false);
                    fragment.showLoadingError();
                    break;
                case 64:
                    fragment.onFavoriteToggled(true);
                    break;
                case 65:
                    fragment.onFavoriteToggled(false);
                    break;
                case 76:
                    fragment.onReadStateToggled(true);
                    break;
                case 77:
                    fragment.onReadStateToggled(false);
                    break;
            }
            message.release();
        }
    }
}
