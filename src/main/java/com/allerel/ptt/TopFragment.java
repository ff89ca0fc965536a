/*
 * Lists the boards recorded in the local database for the connected client, 40 rows per query, in
 * a RecyclerView through NameRecyclerAdapter, and lets the user check rows and delete them.
 * Loading and deleting run in AsyncTasks. attrBean.state records which one is running (0 reload, 1
 * load more, 2 delete selected, 3 delete all, -1 none), so runState can restart it after the
 * fragment is recreated. The activity sends a state through setPendingState, which is held until
 * onCreateView sets viewReady. Tapping a board asks the terminal session to search for it, and
 * MessageHandler passes the session's reply to openBoard. UI flags live in attrBean and are saved
 * across recreation, and the loaded rows are parked in the NameListFragment tagged
 * "TopDataFragment".
 */
package com.allerel.ptt;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.allerel.ptt.domain.entity.local.TopBoard;
import com.allerel.ptt.model.bean.AnsiColorSetBean;
import com.allerel.ptt.model.bean.FavoriteBoardBean;
import com.allerel.ptt.model.bean.MessageBean;
import com.allerel.ptt.model.bean.NameBean;
import com.allerel.ptt.model.bundle.QueryBoardControllerAttrBean;
import com.allerel.ptt.model.bundle.TopFragmentAttrBean;
import com.allerel.ptt.model.enums.BoardType;
import com.allerel.ptt.model.enums.Screen;
import com.allerel.ptt.model.exception.SQLTransactionException;
import com.allerel.ptt.model.handler.PttSettings;
import com.allerel.ptt.model.handler.ToastThrottle;
import com.allerel.ptt.model.keys.TerminalSession;
import com.allerel.ptt.model.parser.FavoriteBoardParser;
import com.allerel.ptt.view.DynamicMoreActionBar;
import com.allerel.ptt.view.controlpanel.ArrangedToolbarPanel;
import com.allerel.ptt.view.controlpanel.BasePanel;
import com.allerel.ptt.view.controlpanel.EditModeCFAM;
import com.allerel.ptt.view.controlpanel.ToolbarControlPanel;
import com.allerel.ptt.view.panel.DeleteConfirmMessagePanel;
import com.allerel.ptt.view.panel.TopSortOptionsPanel;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.allerel.ptt.model.logging.Logger;

public class TopFragment extends BaseToolbarFragment {
    @BindView(R.id.coordinateLayout) CoordinatorLayout coordinateLayout;
    @BindView(R.id.cfamViewStub) ViewStub cfamViewStub;
    @BindView(R.id.toolbarViewStub) ViewStub toolbarViewStub;
    @BindView(R.id.dynamicActionBarHolder) FrameLayout dynamicActionBarHolder;
    @BindView(R.id.topBoardBlocker) FrameLayout topBoardBlocker;
    @BindView(R.id.topMessage) TextView topMessage;
    @BindView(R.id.pullToRefreshTopRecycler) SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.topRecyclerView) RecyclerView topRecyclerView;
    private View rootView;

    /**
     * Holds all UI state that must survive recreation: edit mode, checked serials, page, query
     * date, ordering, message flags, spinner and blocker state, and the running task's state code.
     * onCreateView replaces it wholesale with the saved copy.
     */
    TopFragmentAttrBean attrBean = new TopFragmentAttrBean();
    /**
     * Filled by the client's reader action in onSaveInstanceState. Its boardName is compared with
     * the client's current board in syncBoardState.
     */
    private QueryBoardControllerAttrBean controllerAttrBean = new QueryBoardControllerAttrBean();
    private DynamicMoreActionBar moreActionBar;
    private GridLayoutManager gridLayoutManager;
    ToolbarControlPanel controlPanel;
    /**
     * Installed on the client in onCreateView and syncBoardState, so session replies reach this
     * fragment.
     */
    private TopFragment.MessageHandler messageHandler = new TopFragment.MessageHandler(this);
    private TopSortOptionsPanel sortOptionsPanel = new TopSortOptionsPanel();
    private DeleteConfirmMessagePanel deleteConfirmPanel = new DeleteConfirmMessagePanel();
    NameRecyclerAdapter boardAdapter;
    /**
     * Set at the end of onCreateView. Until then, setPendingState only records the state and sets
     * stateDeferred.
     */
    private boolean viewReady = false;
    /**
     * hasSavedState, freshStart and actionPending each suppress the screen request in onResume.
     * onPause clears all three.
     */
    private boolean hasSavedState = false;
    private boolean freshStart = false;
    private boolean actionPending = false;
    /**
     * -1 means no pending state. onCreateView skips restoring the saved attrBean while it is 1.
     */
    private int pendingState = -1;
    private boolean stateDeferred = false;
    /**
     * Prevents a second scroll listener on the same RecyclerView. onDestroyView resets it, so a
     * new view gets its own listener.
     */
    private boolean scrollListenerAdded = false;
    /**
     * Set in onSaveInstanceState and cleared in onResume. While it is true, MessageHandler and
     * every task's onPostExecute drop their results.
     */
    private boolean viewDestroyed = false;
    private NameListFragment topDataFragment = null;
    /**
     * Task references are kept so cancelTasks can cancel whichever one is in flight before a new
     * one starts.
     */
    private LoadBoardsTask loadTask = null;
    private DeleteSelectedTask deleteSelectedTask = null;
    private DeleteAllTask deleteAllTask = null;

    public static TopFragment newInstance(int frag) {
        Bundle bundle = new Bundle();
        bundle.putInt("TOP_PAGE", frag);
        TopFragment topFragment = new TopFragment();
        topFragment.setArguments(bundle);
        return topFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter is built in onCreate rather than onCreateView, so its items and
        // checkedSerials outlive view recreation. The first lambda handles clicks and the second
        // handles long clicks.
        boardAdapter = new NameRecyclerAdapter(
            new ArrayList<>(),
            (view, position) -> {
                if (isAdapterEmpty(boardAdapter)) {
                    return;
                }

                NameBean nameBean = boardAdapter.getItem(position);
                if (nameBean == null) {
                    Toast.makeText(view.getContext(), "嗯？ 我不知道你點了什麼耶？", Toast.LENGTH_SHORT).show();
                    return;
                }

                // In edit mode a click only toggles the row's check, tracked by serial in
                // checkedSerials. For example, the first tap on serial 17 adds it and a second tap
                // removes it.
                if (attrBean.editMode) {
                    // toggle the checked state of the clicked board
                    NameBean checkedBean = boardAdapter.getItem(position);
                    if (checkedBean != null) {
                        int serial = checkedBean.getSerial();
                        boolean checked = checkedBean.isChecked();
                        checkedBean.setChecked(!checked);
                        if (checked) {
                            boardAdapter.checkedSerials.remove(serial);
                        } else {
                            boardAdapter.checkedSerials.add(serial);
                        }
                        boardAdapter.notifyItemChanged(position);
                    }
                    return;
                }

                // If getConnectedClient returns null, the click does nothing. Otherwise the
                // spinner and blocker stay up until MessageHandler's reply reaches openBoard or
                // the interrupt case clears them. selectedBoard is remembered for openBoard.
                TerminalSession session = PttClientHelper.getInstance().getConnectedClient(TopFragment.this.getActivity());
                if (session != null) {
                    setRefreshing(true);
                    setBoardBlocked(true);
                    attrBean.selectedBoard = nameBean;
                    session.getReaderAction().prepareMarkSearch(nameBean.getName());
                }
            },
            (view, position) -> {
                if (isAdapterEmpty(boardAdapter)) {
                    return;
                }

                NameBean nameBean = boardAdapter.getItem(position);
                // Builds a FavoriteBoardBean whose only data from the row is its name as title;
                // the other fields are fixed (serial 99999, not favorite, empty category and
                // description). It is passed to the activity's updateBoard with 5.
                FavoriteBoardBean fav = FavoriteBoardBean.Builder.aFavoriteBoardBean()
                    .withSerialNumber(99999)
                    .withFavoriteType(BoardType.BOARD)
                    .withIsFavorite(false)
                    .withCategory("")
                    .withDescription("")
                    .withIsRead(false)
                    .withTitle(nameBean.getName())
                    .withUsers("0")
                    .build();
                ((ContentListView) view.getContext()).updateBoard(5, fav);
            }
        );
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.loadPreferences(inflater, container, savedInstanceState, 1);

        // Initialised before the try, so if the first read throws, both nicknames end up empty. If
        // only the second read throws, the main nickname keeps what was read.
        String mainButtonNickname = "";
        String subButtonNickname;
        try {
            mainButtonNickname = databaseHelper.getUserPreferenceService().getTopFragmentButton(false);
            subButtonNickname = databaseHelper.getUserPreferenceService().getTopFragmentButton(true);
        } catch (SQLException e) {
            Logger.error(e, "Failed to get mainButtonNickname settings.");
            subButtonNickname = "";
        }
        rootView = inflater.inflate(R.layout.top_frag_page, container, false);
        ButterKnife.bind(this, rootView);

        // May be null. Every later use checks for that.
        topDataFragment = (NameListFragment) getFragmentManager().findFragmentByTag("TopDataFragment");

        TerminalSession client = PttClientHelper.getInstance().getClient();
        if (client != null) {
            client.setMessageHandler(messageHandler);
        }

        // Each callback runs a fixed action regardless of its name: onReply enters edit mode and
        // checks all, onMove asks to delete all, onDelete asks to delete selected, onMark toggles
        // edit mode, and onFocusBoard opens SendMailActivity.
        ToolbarControlPanel.ToolbarCallback controlPanelListener = new ToolbarControlPanel.ToolbarCallback() {
            @Override
            public final void onNewMail() {
                controlPanel.setExpanded(attrBean.editMode, toolbarStyle.isBottomUseBlack());
            }

            @Override
            public final void onReply() {
                attrBean.editMode = true;
                boardAdapter.checkAll();
            }

            @Override
            public final void onUncheckAll() {
                boardAdapter.uncheckAll();
            }

            @Override
            public final void onMove() {
                // Passing false only opens the confirmation dialog. The confirmed path comes back
                // through deleteListener with true.
                deleteAll(false);
            }

            @Override
            public final void onDelete() {
                deleteSelected(false);
            }

            @Override
            public final void onMark() {
                setEditMode(!attrBean.editMode);
            }

            @Override
            public final void onSearchBoard() {
                ((ContentListView) TopFragment.this.getActivity()).removeFavorite(null);
            }

            @Override
            public final void onFocusBoard() {
                if (TopFragment.this.checkCommandAllowed()) {
                    if (TopFragment.this.checkUserRegistered()) {
                        Intent intent = new Intent(TopFragment.this.getActivity(), SendMailActivity.class);
                        intent.putExtra("Type.Intent", 0);
                        intent.putExtra("Method.Send", 0);
                        startActivity(intent);
                    }
                }
            }

            @Override
            public final void onMenuToggled(boolean expanded) {
                if (expanded) {
                    TopFragment.this.fadeOut();
                } else {
                    TopFragment.this.fadeIn();
                }
            }

            @Override
            public final void onRefresh() {
                // Allows one reload per 1000 ms under this key. Toolbar action 1 uses the same
                // key, so both buttons share one window.
                if (!ToastThrottle.tryAcquire("TopFragment.onClickReload", 1000L)) {
                    ToastThrottle.showThrottledToast(
                        getActivity(),
                        "TopFragment.onClickReload.wait",
                        "等等! 先讓我休息一下..."
                    );
                    return;
                }

                // Clears a spinner that may already be showing when commands are not allowed.
                if (!checkCommandAllowed()) {
                    setRefreshing(false);
                    return;
                }
                reloadBoards();
            }

            @Override
            public final void onPreferenceSet(String newMainButtonNickname) {
                try {
                    databaseHelper.getUserPreferenceService().setTopFragmentButton(false, newMainButtonNickname);
                } catch (SQLException | UnsupportedEncodingException e) {
                    Logger.error(e, "Failed to set mainButtonNickname settings.");
                }
            }

            @Override
            public final void onPreferenceCleared(String newSubButtonNickname) {
                try {
                    databaseHelper.getUserPreferenceService().setTopFragmentButton(true, newSubButtonNickname);
                } catch (SQLException | UnsupportedEncodingException e) {
                    Logger.error(e, "Failed to set subButtonNickname settings.");
                }
            }
        };

        // Without a toolbar, the floating menu is inflated from cfamViewStub, choosing between
        // left-hand and normal layouts. Otherwise the arranged toolbar is inflated from
        // toolbarViewStub.
        if (!useToolbar) {
            setOverlayView(coordinateLayout);
            controlPanel = EditModeCFAM.create(
                getActivity(),
                cfamViewStub,
                mainButtonAlpha,
                R.layout.top_fragment_fab_menu_left_hand,
                R.layout.top_fragment_fab_menu,
                mainButtonNickname,
                subButtonNickname,
                controlPanelListener);
        }
        else {
            controlPanel = ArrangedToolbarPanel.create(
                getActivity(),
                toolbarViewStub,
                coordinateLayout,
                toolbarStyle,
                Screen.topFragment,
                realmHelper,
                realm,
                newClickListener(),
                newLongClickListener());
        }

        // If the read fails, the default ordering stays. A restored attrBean below replaces it
        // either way.
        try {
            attrBean.ordering = databaseHelper.getUserPreferenceService().getTopOrdering();
        } catch (SQLException e) {
            Logger.error(e, "Failed to get top ordering settings.");
        }
        // A menu click hides the activity's progress. A "more" click opens the sort panel with the
        // current ordering preselected, and choices arrive in sortListener.
        moreActionBar = new DynamicMoreActionBar(
            dynamicActionBarHolder,
            container.getContext(),
            getResources().getConfiguration().orientation,
            toolbarStyle,
            new DynamicMoreActionBar.MoreActionListener() {
                @Override
                public final void onMenuClick() {
                    ((ContentListView) TopFragment.this.getActivity()).hideProgress();
                }

                @Override
                public final void onMoreClick() {
                    TopSortOptionsPanel.create(
                        currentSettings,
                        sortOptionsPanel,
                        TopFragment.this.getActivity(),
                        (ViewGroup)rootView,
                        sortListener);
                    sortOptionsPanel.selectOrder(TopFragment.this.getActivity(), attrBean.ordering);
                }
            });
        moreActionBar.setTitleResId(R.string.text_top_fragment);
        moreActionBar.setShown(true);

        // reapply the layout
        applyLayout(darkTheme, useInverseCfam, fontScale);

        gridLayoutManager = new GridLayoutManager(container.getContext(), 1);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);

        // With pendingState 1, the saved attrBean and list are ignored and the fresh attrBean is
        // used. The saved controller bean is still restored.
        if (savedInstanceState != null && pendingState != 1) {
            TopFragmentAttrBean savedAttrBean = (TopFragmentAttrBean) savedInstanceState.getParcelable("SAVED_TOP_FRAGMENT_ATTR_BEAN");
            if (savedAttrBean != null) {
                attrBean = savedAttrBean;

                moreActionBar.bindBean(attrBean.actionBarState);

                // The list is reused only if onSaveInstanceState marked topDataFragment loaded.
                // Otherwise the listing restarts at page 0 with a new query date, and setState(0)
                // makes a later runState call reload.
                if (topDataFragment != null && topDataFragment.loaded) {
                    boardAdapter.setData(topDataFragment.names, topDataFragment.idMapping, attrBean.checkedSerials);

                    Parcelable layoutManagerState = savedInstanceState.getParcelable("SAVED_GRID_LAYOUT_STATE");
                    if (layoutManagerState != null) {
                        gridLayoutManager.onRestoreInstanceState(layoutManagerState);
                    }

                    setEditMode(attrBean.editMode);
                }
                else {
                    attrBean.page = 0;
                    attrBean.queryDate = new Date();
                    attrBean.checkedSerials = new HashSet<>();
                    attrBean.editMode = false;

                    clearMessages();
                    setState(0);
                }
            }

            QueryBoardControllerAttrBean savedControllerAttrBean = (QueryBoardControllerAttrBean) savedInstanceState.getParcelable("SAVED_TOP_CONTROLLER_ATTR_BEAN");
            if (savedControllerAttrBean != null) {
                controllerAttrBean = savedControllerAttrBean;
            }

            hasSavedState = true;
        }

        // freshStart is true only when nothing was restored. It makes the first onResume skip its
        // screen request.
        freshStart = !hasSavedState;
        // The parked list is cleared once it has been read, so a later recreation cannot reuse it
        // unless onSaveInstanceState stores it again.
        if (topDataFragment != null) {
            topDataFragment.loaded = false;
            topDataFragment.names = new ArrayList<>();
            topDataFragment.idMapping = new LinkedHashMap<>();
        }

        swipeRefreshLayout.setColorSchemeColors(AnsiColorSetBean.loaderSchemeColors);
        swipeRefreshLayout.setProgressBackgroundColorSchemeResource(toolbarColor);
        // Same behaviour as the reload button, but without the throttle.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public final void onRefresh() {
                if (!TopFragment.this.checkCommandAllowed()) {
                    TopFragment.this.setRefreshing(false);
                } else {
                    TopFragment.this.reloadBoards();
                }
            }
        });

        topRecyclerView.setLayoutManager(gridLayoutManager);
        boardAdapter.setHasStableIds(true);
        topRecyclerView.setAdapter(boardAdapter);
        topRecyclerView.setItemAnimator(null);
        topRecyclerView.setHasFixedSize(true);

        // apply saved state
        setRefreshing(attrBean.refreshing);
        if (attrBean.loadingErrorShown) {
            attrBean.loadingErrorShown = true;
            topMessage.setText(R.string.view_message_loading_error);
            topMessage.setVisibility(View.VISIBLE);
        }
        if (attrBean.emptyMessageShown) {
            showEmptyMessage();
        }
        if (attrBean.expiredMessageShown) {
            showExpiredMessage();
        }
        if (attrBean.skipMessageShown) {
            showSkipMessage();
        }
        setBoardBlocked(attrBean.boardBlocked);

        // A state passed to setPendingState before the view existed is applied here.
        viewReady = true;
        if (stateDeferred) {
            applyState(pendingState);
        }

        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Set before cancelling tasks, so any result or handler message that still arrives is
        // dropped.
        viewDestroyed = true;

        cancelTasks();

        // Clicks update the adapter's set, so it is copied into attrBean before saving.
        attrBean.checkedSerials = boardAdapter.checkedSerials;

        // Hands the adapter's list and serial-to-position map to the retained fragment by
        // reference, marked loaded for the next onCreateView.
        if (topDataFragment != null) {
            List<NameBean> names = boardAdapter.names;
            Map<Integer, Integer> idMapping = boardAdapter.serialPositions;
            topDataFragment.loaded = true;
            topDataFragment.names = names;
            topDataFragment.idMapping = idMapping;
        }

        moreActionBar.saveToBean(attrBean.actionBarState);

        TerminalSession client = PttClientHelper.getInstance().getClient();
        if (client != null) {
            client.getReaderAction().fillAttrBean(controllerAttrBean);
        }

        outState.putParcelable("SAVED_GRID_LAYOUT_STATE", gridLayoutManager.onSaveInstanceState());
        outState.putParcelable("SAVED_TOP_FRAGMENT_ATTR_BEAN", attrBean);
        outState.putParcelable("SAVED_TOP_CONTROLLER_ATTR_BEAN", controllerAttrBean);

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A result for request code 4 with RESULT_OK reapplies the current edit mode to the panel.
        if (requestCode == 4
            && resultCode == Activity.RESULT_OK
            && controlPanel != null)
        {
            setEditMode(attrBean.editMode);
        }
    }

    @Override
    public void onResume() {
        viewDestroyed = false;
        // Reinstalls the handler and drops a stale board open before deciding whether to request
        // the screen.
        syncBoardState();

        TerminalSession client = PttClientHelper.getInstance().getClient();
        // Requests the screen only on a plain resume. For example, after applyState has already
        // sent a request, actionPending is true and this one is skipped.
        if (!freshStart && !hasSavedState && !actionPending && client != null) {
            PttClientHelper.getInstance().sendRequest(Screen.topFragment);
        }

        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // These flags apply to one cycle only and are cleared here, so the next onResume() sends the
        // request.
        actionPending = false;
        freshStart = false;
        hasSavedState = false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Dismisses open dialogs and detaches the adapter and layout manager from the old
        // RecyclerView. The adapter itself is kept for the next view.
        sortOptionsPanel.dismissDialog();
        deleteConfirmPanel.dismissDialog();

        if (boardAdapter != null) {
            topRecyclerView.setAdapter(null);
            topRecyclerView.setLayoutManager(null);
        }
        scrollListenerAdded = false;
    }

    /*
     * Set the state to be applied when created.
     */
    public void setPendingState(int state) {
        // Applies the state immediately when the activity exists and the view is ready. Otherwise
        // it keeps the state in pendingState for onCreateView.
        ContentListView contentListView = (ContentListView) getActivity();
        pendingState = state;

        if (contentListView == null || !viewReady) {
            stateDeferred = true;
            return;
        }

        applyState(pendingState);
    }

    /**
     * Clears the deferral and sets actionPending so onResume() doesn't send a second screen request.
     * States 1 and 3 send the request and show the expired or skip message. State 2 reloads, or
     * falls back to 3 when commands are not allowed. Anything else resumes attrBean.state.
     */
    private void applyState(int state) {
        stateDeferred = false;
        pendingState = -1;
        actionPending = true;

        syncBoardState();

        // syncBoardState returns before adding the listener when there is no client, so the
        // listener is ensured here as well.
        addScrollListener();

        switch (state) {
            case 1:
                PttClientHelper.getInstance().sendRequestNow(Screen.topFragment);
                onStateChanged(state);
                break;
            case 2:
                // When commands are not allowed, state 2 behaves like 3 and shows the skip message
                // without reloading.
                if (!checkCommandAllowed()) {
                    onStateChanged(3);
                    break;
                }

                PttClientHelper.getInstance().sendRequestNow(Screen.topFragment);
                onStateChanged(state);
                reloadBoards();
                break;
            case 3:
                PttClientHelper.getInstance().sendRequestNow(Screen.topFragment);
                onStateChanged(state);
                break;
            default:
                // resume the task that was running before
                PttClientHelper.getInstance().sendRequest(Screen.topFragment);
                runState(attrBean.state);
        }
    }

    /**
     * Does nothing without a client. If the saved boardName is set and differs from the client's
     * current board (for example "A" saved and the client now at "B"), the pending open is dropped
     * and the spinner and blocker are cleared.
     */
    private void syncBoardState() {
        TerminalSession client = PttClientHelper.getInstance().getClient();
        if (client == null) {
            return;
        }

        client.setMessageHandler(messageHandler);

        if (!controllerAttrBean.boardName.isEmpty() &&
            !client.getBoardName().equals(controllerAttrBean.boardName))
        {
            controllerAttrBean.boardName = "";
            setRefreshing(false);
            setBoardBlocked(false);
        }

        addScrollListener();
    }

    /**
     * Loads the next page when scrolling down near the end. The threshold is total minus 10 once
     * there are more than 10 rows. For example, with 40 rows, first visible 25 and 6 visible, 31 ≥
     * 30 triggers loadMore. With 8 rows the threshold is 8.
     */
    private void addScrollListener() {
        if (scrollListenerAdded) {
            return;
        }
        topRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy < 0) {
                    return;
                }

                int visibleItemCount = gridLayoutManager.getChildCount();
                int totalItemCount = gridLayoutManager.getItemCount();
                int firstVisibleItem = gridLayoutManager.findFirstVisibleItemPosition();
                int threshold = totalItemCount;

                if (totalItemCount > 10) {
                    threshold = totalItemCount - 10;
                }

                if (attrBean.loadingMore || !attrBean.hasMore || visibleItemCount + firstVisibleItem < threshold) {
                    return;
                }

                // Set before loadMore so repeated scroll events don't start more loads.
                // finishLoadMore clears it in onPostExecute.
                attrBean.loadingMore = true;
                loadMore();
            }
        });
        scrollListenerAdded = true;
    }

    @Override
    protected BasePanel getControlPanel() {
        return controlPanel;
    }

    @Override
    protected void onToolbarButtonSelected(int actionId) {
        // Maps toolbar action ids onto the same actions as the floating menu callbacks. Ids not
        // listed are ignored.
        switch(actionId) {
            case 1301: {
                ContentListView contentListView = (ContentListView) getActivity();
                if (contentListView != null) {
                    contentListView.removeFavorite(null);
                }
            } break;

            case 1302: {
                if (checkCommandAllowed()) {
                    if (checkUserRegistered()) {
                        Intent intent = new Intent(getActivity(), SendMailActivity.class);
                        intent.putExtra("Type.Intent", 0);
                        intent.putExtra("Method.Send", 0);
                        startActivity(intent);
                    }
                }
            } break;

            case 6: {
                setEditMode(!attrBean.editMode);
            } break;

            case 11: {
                setEditMode(true);
                boardAdapter.checkAll();
            } break;

            case 7: {
                deleteAll(false);
            } break;

            case 13: {
                deleteSelected(false);
            } break;

            case 12: {
                boardAdapter.uncheckAll();
            } break;

            case 1: {
                if (!ToastThrottle.tryAcquire("TopFragment.onClickReload", 1000L)) {
                    ToastThrottle.showThrottledToast(
                        getActivity(),
                        "TopFragment.onClickReload.wait",
                        "等等! 先讓我休息一下..."
                    );
                    return;
                }

                if (!checkCommandAllowed()) {
                    setRefreshing(false);
                } else {
                    reloadBoards();
                }
            } break;
            case 4: {
                startToolbarArrangement(Screen.topFragment);
            } break;
        }
    }

    /**
     * Leaving edit mode unchecks every row, so checks don't carry into the next edit session.
     */
    private void setEditMode(boolean edit) {
        attrBean.editMode = edit;
        controlPanel.setExpanded(attrBean.editMode, toolbarStyle.isBottomUseBlack());
        if (!edit) {
            boardAdapter.uncheckAll();
        }
    }

    /**
     * The command is passed back to deleteListener.onOk: 0 deletes all, 1 deletes selected.
     */
    private void showDeleteConfirm(int command, String message) {
        DeleteConfirmMessagePanel.open(
            currentSettings,
            deleteConfirmPanel,
            getActivity(),
            (ViewGroup)rootView,
            deleteListener);
        deleteConfirmPanel.showMessage(getActivity(), command, message);
    }

    /**
     * Queries the next page at the queryDate captured by the last reload, so every page of one
     * listing uses the same date. State 1 lets runState resume it.
     */
    public void loadMore() {
        TerminalSession client = PttClientHelper.getInstance().getConnectedClient(getActivity());
        if (client == null) {
            return;
        }

        setRefreshing(true);
        cancelTasks();
        setState(1);

        loadTask = new LoadBoardsTask(attrBean.queryDate, attrBean.ordering, attrBean.page);
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, client.getTitle());
    }

    /**
     * prepareReload empties the adapter and messages, and the page and query date restart.
     * cancelTasks runs before the new task, so an older load cannot append to the fresh list.
     */
    public void reloadBoards() {
        TerminalSession client = PttClientHelper.getInstance().getConnectedClient(getActivity());
        if (client == null) {
            return;
        }

        prepareReload();
        setRefreshing(true);
        attrBean.page = 0;
        attrBean.queryDate = new Date();

        cancelTasks();
        setState(0);

        loadTask = new LoadBoardsTask(attrBean.queryDate, attrBean.ordering, attrBean.page);
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, client.getTitle());
    }

    private void deleteSelected(boolean pass) {
        if (!checkCommandAllowed()) {
            return;
        }

        // Copied, so toggles made while the task runs don't change what it deletes.
        List<Integer> selectedSerials = new ArrayList<>(boardAdapter.checkedSerials);

        if (selectedSerials.isEmpty()) {
            ToastThrottle.showThrottledToast(
                getActivity(),
                "TopFragment.deleteSelectedTopBoards",
                "可是瑞凡... 你沒有選擇任何項目耶..."
            );
            return;
        }
        controlPanel.dismiss();

        // The first call only asks for confirmation. deleteListener or runState calls again with
        // true to actually delete.
        if (!pass) {
            showDeleteConfirm(1, "確定要刪除選擇項目嗎？");
            return;
        }
        cancelTasks();
        setState(2);

        setRefreshing(true);
        deleteSelectedTask = new DeleteSelectedTask(selectedSerials);
        deleteSelectedTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Needs a connected client because its title selects which rows DeleteAllTask removes.
     */
    private void deleteAll(boolean pass) {
        TerminalSession client = PttClientHelper.getInstance().getConnectedClient(getActivity());
        if (client == null) {
            return;
        }
        controlPanel.dismiss();

        if (!pass) {
            String message = "確定要刪除所有紀錄嗎？";
            showDeleteConfirm(0, message);
            return;
        }

        cancelTasks();
        setState(3);
        setRefreshing(true);
        deleteAllTask = new DeleteAllTask();
        deleteAllTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, client.getTitle());
    }

    /**
     * Clears the spinner and blocker first, so they are cleared even when the command is refused.
     * The parsed screen rows are matched on trimmed title, ignoring case; if several match, the
     * last description wins.
     */
    public void openBoard(MessageBean dataBundle) {
        setRefreshing(false);
        setBoardBlocked(false);
        if (!checkCommandAllowed()) {
            return;
        }

        if (attrBean.selectedBoard == null) {
            Toast.makeText(getActivity(), "那個... 我把你剛剛點擊的東西搞丟了...", Toast.LENGTH_SHORT).show();
            return;
        }

        String boardName = attrBean.selectedBoard.getName().trim();
        String description = "";
        boolean match = false;

        List<FavoriteBoardBean> boards = FavoriteBoardParser.parseFavoriteBoards(dataBundle.getMatrix(), dataBundle.getFontMatrix());
        for (FavoriteBoardBean board : boards) {
            if (board.getTitle().trim().equalsIgnoreCase(boardName)) {
                description = board.getDescription();
                match = true;
            }
        }

        if (!match) {
            Toast.makeText(getActivity(), "看板可能被隱藏囉 暫時進不去", Toast.LENGTH_SHORT).show();
            return;
        }

        ((ContentListView) getActivity()).showBoardDetail(boardName, description);
    }

    /**
     * The posted runnable reads attrBean.refreshing when it runs, so a quick true followed by
     * false shows false. Before the view is bound, nothing is stored.
     */
    public void setRefreshing(final boolean refresh) {
        if (swipeRefreshLayout == null) {
            return;
        }
        attrBean.refreshing = refresh;
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public final void run() {
                swipeRefreshLayout.setRefreshing(TopFragment.this.attrBean.refreshing);
            }
        });
    }

    /**
     * Used before a new listing: clears the rows and allows paging again.
     */
    private void enableLoadMore() {
        attrBean.hasMore = true;
        boardAdapter.clear();
    }

    /**
     * Dereferences moreActionBar and controlPanel, so it must only be called after onCreateView
     * has created them.
     */
    public void applyLayout(boolean darkTheme, boolean inverse, float alpha) {
        if (boardAdapter != null) {
            boardAdapter.setStyle(PttSettings.getInstance().miscTextSize, ansiColorSet);
        }

        this.darkTheme = darkTheme;
        moreActionBar.setScrollDisabled(darkTheme);
        useInverseCfam = inverse;
        controlPanel.setInverseOperation(inverse);
        fontScale = alpha;
        controlPanel.setAlpha(alpha);
    }

    public void finishLoadMore() {
        attrBean.loadingMore = false;
    }

    /**
     * The flag lets onCreateView show the message again after recreation.
     */
    public void showEmptyMessage() {
        attrBean.emptyMessageShown = true;
        topMessage.setText(R.string.view_message_empty_top);
        topMessage.setVisibility(View.VISIBLE);
    }

    private void showExpiredMessage() {
        attrBean.expiredMessageShown = true;
        topMessage.setText(R.string.view_message_expired);
        topMessage.setVisibility(View.VISIBLE);
    }

    private void showSkipMessage() {
        attrBean.skipMessageShown = true;
        topMessage.setText(R.string.view_message_skip);
        topMessage.setVisibility(View.VISIBLE);
    }

    public void clearMessages() {
        attrBean.expiredMessageShown = false;
        attrBean.emptyMessageShown = false;
        attrBean.skipMessageShown = false;
        attrBean.loadingErrorShown = false;
        topMessage.setVisibility(View.GONE);
    }

    /**
     * Shows the overlay that covers the list while a board open is pending.
     */
    final void setBoardBlocked(boolean blocked) {
        attrBean.boardBlocked = blocked;
        topBoardBlocker.setVisibility(blocked ? View.VISIBLE : View.GONE);
    }

    /**
     * Resets to an empty list with no task running and state -1. State 3 shows the skip message,
     * state 1 the expired message, and anything else clears messages.
     */
    private void onStateChanged(int state) {
        setRefreshing(false);
        enableLoadMore();
        cancelTasks();
        resetState();
        switch (state) {
            case 3: {
                showSkipMessage();
            } break;
            case 1: {
                showExpiredMessage();
            } break;
            default: {
                clearMessages();
            }
        }
    }

    private void prepareReload() {
        setRefreshing(true);
        enableLoadMore();
        clearMessages();
    }

    private void setState(int state) {
        attrBean.state = state;
    }

    private void resetState() {
        attrBean.state = -1;
    }

    private void cancelTasks() {
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        if (deleteSelectedTask != null) {
            deleteSelectedTask.cancel(true);
        }
        if (deleteAllTask != null) {
            deleteAllTask.cancel(true);
        }
    }

    /**
     * State -1 means nothing to resume. Deletes are re-run with true because the user already
     * confirmed them before the fragment was recreated.
     */
    private void runState(int state) {
        if (state == -1) {
            return;
        }

        if (!checkCommandAllowed()) {
            setRefreshing(false);
            return;
        }

        // 0: reload, 1: load more, 2: delete selected, 3: delete all
        switch (state) {
            case 1: {
                loadMore();
            } break;
            case 0: {
                reloadBoards();
            } break;
            case 2: {
                deleteSelected(true);
            } break;
            case 3: {
                deleteAll(true);
            } break;
        }
    }

    /**
     * Holds the fragment weakly, so the handler kept by the client does not keep a destroyed
     * fragment alive.
     */
    final static class MessageHandler extends Handler {
        private WeakReference<TopFragment> fragmentRef;

        public MessageHandler(TopFragment fragmentRef) {
            this.fragmentRef = new WeakReference<>(fragmentRef);
        }

        @Override
        public final void handleMessage(Message message) {
            if (fragmentRef == null) {
                return;
            }
            TopFragment fragment = fragmentRef.get();
            if (fragment == null || fragment.isDetached()) {
                return;
            }

            Activity activity = fragment.getActivity();
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                return;
            }

            if (fragment.viewDestroyed) {
                return;
            }

            MessageBean dataBundle = (MessageBean) message.obj;
            // Only pending beans are handled. The flag is cleared before dispatch, so the same
            // bean is not handled twice.
            if (!dataBundle.isPending()) {
                return;
            }
            dataBundle.setPending(false);

            switch (message.what) {
                case 100032: {
                    fragment.openBoard(dataBundle);
                } break;
                case 10800005: {
                    fragment.setRefreshing(false);
                    fragment.setBoardBlocked(false);
                    ToastThrottle.showThrottledToast(
                        fragment.getActivity(),
                        "TopFragment.interruptGetBoardDescFromTopBoard",
                        R.string.request_interrupted
                    );
                } break;
            }

            dataBundle.release();
        }
    }

    /**
     * params[0] is the client title. Rows come in pages of 40. A query or conversion error returns
     * null, which shows the failure toast.
     */
    final class LoadBoardsTask extends AsyncTask<String, Void, List<NameBean>> {
        Date startDate;
        String sortKey;
        int offset;
        int pageSize;

        public LoadBoardsTask(Date date, String sortKey, int offset) {
            this.startDate = date;
            this.sortKey = sortKey;
            this.offset = offset;
            this.pageSize = 40;
        }

        @Override
        protected final List<NameBean> doInBackground(String... params) {
            List<TopBoard> entities;

            try {
                // Any sortKey other than "name" or "times" falls back to date ordering.
                switch (sortKey) {
                    case "name":
                        entities = databaseHelper.getTopBoardService().findOrderByName(params[0], startDate, offset, pageSize);
                        break;
                    case "times":
                        entities = databaseHelper.getTopBoardService().findOrderByTimes(params[0], startDate, offset, pageSize);
                        break;
                    default:
                        entities = databaseHelper.getTopBoardService().findOrderByDate(params[0], startDate, offset, pageSize);
                }
            } catch (SQLException e) {
                Logger.error(e, "Database error.");
                return null;
            }

            List<NameBean> beans = new ArrayList<>();
            try {
                beans = databaseHelper.getTopBoardService().toNameBeans(entities);
            } catch (SQLException e) {
                Logger.error(e, "Conversion error.");
                return null;
            }

            return beans;
        }

        @Override
        protected final void onPostExecute(List<NameBean> topBoards) {
            Activity activity = getActivity();
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                return;
            }

            if (viewDestroyed || boardAdapter == null) {
                return;
            }

            // Clears the state code first, so runState won't repeat this load after recreation.
            resetState();

            // On failure, loadingMore is cleared so scrolling can retry. The page number is
            // unchanged.
            if (topBoards == null) {
                setRefreshing(false);
                finishLoadMore();
                Toast.makeText(activity.getApplicationContext(), "重新整理的時候... 失敗了...", Toast.LENGTH_SHORT).show();
                return;
            } else if (offset == 0 && topBoards.isEmpty()) {
                setRefreshing(false);
                showEmptyMessage();
                return;
            }

            setRefreshing(false);
            clearMessages();
            clearMessages();

            // Fewer than 40 rows ends paging. For example, 25 rows sets hasMore false. Exactly 40
            // allows one more query, and an empty later page then appends zero rows and stops.
            if (topBoards.size() < pageSize) {
                attrBean.hasMore = false;
            }

            // Captured before the rows are added. For example, 40 existing plus 15 new notifies an
            // insert at 40 of 15 items.
            int positionStart = boardAdapter.getItemCount();
            int numberOfItems = topBoards.size();

            for (NameBean topBoard : topBoards) {
                boardAdapter.addItem(topBoard);
            }

            boardAdapter.notifyItemRangeInserted(positionStart, numberOfItems);

            finishLoadMore();
            // Incremented only after a successful load, so a failed page is requested again.
            attrBean.page++;
        }
    }

    final class DeleteSelectedTask extends AsyncTask<Void, Void, Void> {
        private List<Integer> selectedSerials;
        /**
         * Written on the background thread and read in onPostExecute.
         */
        private boolean failed = false;

        public DeleteSelectedTask(List<Integer> selectedSerials) {
            this.selectedSerials = selectedSerials;
        }

        @Override
        protected final Void doInBackground(Void... params) {
            failed = false;

            try {
                databaseHelper.getTopBoardService().deleteBySerials(selectedSerials);
            } catch (SQLException | SQLTransactionException e) {
                failed = true;
                Logger.error(e, "Delete rows from article records failed.");
            }

            return null;
        }

        @Override
        protected final void onPostExecute(Void result) {
            Activity activity = getActivity();
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                return;
            }

            if (viewDestroyed || boardAdapter == null) {
                return;
            }

            resetState();

            if (failed) {
                Toast.makeText(activity.getApplicationContext(), "塊陶阿! 資料庫抗命反清復明啦!", Toast.LENGTH_SHORT).show();
            }

            // Reloads even after a failure, so the list matches the database. When commands are
            // not allowed, it shows the skip message instead.
            if (!checkCommandAllowed()) {
                onStateChanged(3);
            } else {
                reloadBoards();
            }
        }
    }

    final class DeleteAllTask extends AsyncTask<String, Void, Void> {
        private boolean failed = false;

        @Override
        protected final Void doInBackground(String... params) {
            failed = false;

            try {
                // params[0] is the client title that deleteAll passed in.
                databaseHelper.getTopBoardService().deleteAll(params[0]);
            } catch (SQLException | SQLTransactionException e) {
                failed = true;
                Logger.error(e, "Delete rows from article records failed.");
            }

            return null;
        }

        @Override
        protected final void onPostExecute(Void result) {
            Activity activity = getActivity();
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                return;
            }

            if (viewDestroyed || boardAdapter == null) {
                return;
            }

            resetState();

            if (failed) {
                Toast.makeText(activity.getApplicationContext(), "塊陶阿! 資料庫抗命反清復明啦!", Toast.LENGTH_SHORT).show();
            }

            if (!checkCommandAllowed()) {
                onStateChanged(3);
            } else {
                reloadBoards();
            }
        }
    }

    /**
     * Receives the command given to showDeleteConfirm and re-runs that delete with true.
     */
    private DeleteConfirmMessagePanel.MessageListener deleteListener = new DeleteConfirmMessagePanel.MessageListener() {
        @Override
        public final void onOk(int pmpCommand) {
            switch (pmpCommand) {
                case 0: {
                    deleteAll(true);
                } break;
                case 1: {
                    deleteSelected(true);
                } break;
            }
        }
    };

    private TopSortOptionsPanel.SortListener sortListener = new TopSortOptionsPanel.SortListener() {
        @Override
        public final void sortByDate() {
            // The in-memory ordering is set before saving, so it stays changed even when saving
            // throws and the reload is skipped.
            try {
                attrBean.ordering = "date";
                databaseHelper.getUserPreferenceService().setTopOrdering(attrBean.ordering);
                reloadBoards();
            } catch (SQLException | UnsupportedEncodingException e) {
                ToastThrottle.showThrottledToast(
                    getActivity(),
                    "TopFragment.onClickSaveOrdering.failed",
                    "失敗～"
                );
                Logger.error(e, "Failed to save top ordering.");
            }
        }

        @Override
        public final void sortByName() {
            try {
                attrBean.ordering = "name";
                databaseHelper.getUserPreferenceService().setTopOrdering(attrBean.ordering);
                reloadBoards();
            } catch (SQLException | UnsupportedEncodingException e) {
                ToastThrottle.showThrottledToast(
                    getActivity(),
                    "TopFragment.onClickSaveOrdering.failed",
                    "失敗～"
                );
                Logger.error(e, "Failed to save top ordering.");
            }
        }

        @Override
        public final void sortByTimes() {
            try {
                attrBean.ordering = "times";
                databaseHelper.getUserPreferenceService().setTopOrdering(attrBean.ordering);
                reloadBoards();
            } catch (SQLException | UnsupportedEncodingException e) {
                ToastThrottle.showThrottledToast(
                    getActivity(),
                    "TopFragment.onClickSaveOrdering.failed",
                    "失敗～"
                );
                Logger.error(e, "Failed to save top ordering.");
            }
        }
    };
}
