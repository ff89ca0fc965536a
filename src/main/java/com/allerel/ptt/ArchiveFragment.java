/*
 * Drives a side panel that lists a board's archive entries from a terminal session and slides over
 * the host activity by drag, fling or animation. Requests go out through the session's page
 * controller. Results come back as messages to FragmentHandler, which dispatches them to the on…
 * callbacks; these fill ArchiveRecyclerAdapter, cache each received page in Realm and update the
 * subtitle. The attrs bean holds the shared UI state (panel open, refreshing, scroll-load lock,
 * page count) and is saved to and restored from the instance Bundle, together with the controller
 * state and scroll position. initRealm must follow onCreateView, and earlier calls are deferred
 * until the view exists.
 */
package com.allerel.ptt;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.Point;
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

import butterknife.BindView;
import butterknife.ButterKnife;

import com.daimajia.easing.Glider;
import com.daimajia.easing.Skill;
import com.google.gson.Gson;
import com.allerel.ptt.domain.entity.realm.ArchiveCache;
import com.allerel.ptt.model.bean.AnsiColorSetBean;
import com.allerel.ptt.model.bean.ArchiveBean;
import com.allerel.ptt.model.bean.MessageBean;
import com.allerel.ptt.model.bundle.ArchiveFragmentAttrBean;
import com.allerel.ptt.model.bundle.ArchivePageControllerAttrBean;
import com.allerel.ptt.model.keys.TerminalSession;
import com.allerel.ptt.model.controller.ArchivePageController;
import com.allerel.ptt.model.enums.Screen;
import com.allerel.ptt.model.exception.InvalidArchivePathException;
import com.allerel.ptt.model.handler.GsonProvider;
import com.allerel.ptt.model.handler.PttSettings;
import com.allerel.ptt.model.handler.ToastThrottle;
import com.allerel.ptt.model.parser.ArchiveListParser;
import com.allerel.ptt.model.parser.ArticleTagParser;
import com.allerel.ptt.view.DynamicActionBar;
import com.allerel.ptt.view.controlpanel.ArchiveCFAM;
import com.allerel.ptt.view.controlpanel.BasePanel;
import com.allerel.ptt.view.controlpanel.PanelController;
import com.allerel.ptt.view.controlpanel.ToolbarController;
import com.allerel.ptt.view.custom.FlingLayout;
import com.allerel.ptt.view.panel.ArchiveOptionsPanel;
import com.allerel.ptt.view.panel.ArchiveSearchPanel;
import com.allerel.ptt.view.panel.ForwardMailPanel;
import com.allerel.ptt.view.toolbar.ToolbarButtonManager;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ArchiveFragment extends BaseToolbarFragment {
    /**
     * UI state that is written to the Bundle and read back from it. onCreateView replaces this
     * instance with the restored one, so listeners and callbacks must read the field each time
     * rather than keep a reference to the old bean.
     */
    ArchiveFragmentAttrBean attrs = new ArchiveFragmentAttrBean();
    /**
     * Controller state. The session's saveState fills it in onSaveInstanceState and onCreateView
     * reads it back. checkBoardChange hands it to restoreState when the client has since moved to
     * another board.
     */
    private ArchivePageControllerAttrBean controllerAttrs = new ArchivePageControllerAttrBean();

    @BindView(R.id.coordinateLayout)
    CoordinatorLayout coordinateLayout;
    @BindView(R.id.archiveFragmentLayout)
    FlingLayout flingLayout;
    @BindView(R.id.archiveMainHolder)
    RelativeLayout archiveMainHolder;
    @BindView(R.id.archiveFragmentMask)
    View archiveFragmentMask;
    @BindView(R.id.archiveFragmentFilter)
    View archiveFragmentFilter;
    @BindView(R.id.pullToRefreshArchiveRecycler)
    SwipeRefreshLayout pullToRefreshArchiveRecycler;
    @BindView(R.id.archiveRecyclerView)
    RecyclerView archiveRecyclerView;
    @BindView(R.id.cfamViewStub)
    ViewStub cfamViewStub;    @BindView(R.id.toolbarViewStub)
    ViewStub toolbarViewStub;

    /**
     * Created along with the fragment and registered as the client's load handler in onCreateView
     * and checkBoardChange, so session results reach this fragment's callbacks.
     */
    private FragmentHandler handler = new FragmentHandler(this);

    PanelController controlPanel;
    private ArchiveRecyclerAdapter archiveAdapter;
    private LinearLayoutManager layoutManager;
    @BindView(R.id.archiveMessage)
    TextView archiveMessage;
    private View fragmentView;

    private DynamicActionBar actionBar;
    @BindView(R.id.dynamicActionBarHolder)
    FrameLayout dynamicActionBarHolder;

    private AnimatorSet animatorSet;

    private ArchiveOptionsPanel optionsPanel = new ArchiveOptionsPanel();
    ForwardMailPanel forwardMailPanel = new ForwardMailPanel();
    private ArchiveSearchPanel searchPanel = new ArchiveSearchPanel();

    /**
     * Set at the end of onCreateView. Until then initRealm only records pendingReload and returns.
     */
    private boolean viewCreated = false;
    /**
     * Set when initRealm is called before the view exists, or when the view is recreated with the
     * panel open. onCreateView calls initRealm while it is set, and initRealm clears it.
     */
    private boolean pendingReload = false;
    /**
     * True once onCreateView has found the panel open. initRealm then re-enables interception,
     * because the open animation that normally does this does not run on recreation.
     */
    private boolean restoredLoad = false;
    /**
     * Set when onCreateView restores from a Bundle and cleared in onPause. While it is set,
     * onResume sends no screen request.
     */
    private boolean restoringState = false;
    /**
     * True while the panel sits off screen. showBoard places it at panelOffset() and clears the
     * flag before opening, and onResume only sends requests while it is false.
     */
    private boolean panelHidden = true;
    private boolean resumedFromPause = false;

    /**
     * Measured by panelOffset on first use and reused after that; 0 means not measured yet.
     */
    private int screenWidth = 0;

    private boolean saving = false;

    /**
     * Guards addScrollListener, so repeated initRealm calls add one listener per RecyclerView.
     * onDestroyView resets it because the next view's RecyclerView needs its own listener.
     */
    private boolean scrollListenerAdded = false;
    /**
     * Retained data fragment found by tag. It carries the adapter's item list and serial map
     * across view recreation in memory, which makes the Realm page replay only a fallback.
     */
    private ArchiveDataFragment cachedData = null;

    /**
     * Handles a path typed into the search panel. It checks the path's first step locally when the
     * controller is at the top of the archive, then asks the controller to select the page ranges.
     */
    private ArchiveSearchPanel.OnSearchListener searchListener = new ArchiveSearchPanel.OnSearchListener() {
        @Override
        public void onSearch(String path, ArchiveBean bean) {
            TerminalSession client = PttClientHelper.getInstance().getConnectedClient(getActivity());
            if (client == null) return;

            attrs.archive = bean;

            setRefreshing(true);
            try {
                // From the digest's top, a path whose first entry isn't listed leads nowhere either
                String first = path.replaceAll("[^0-9\\-]", "").replaceAll("^-*(\\d{0,9}).*", "$1");
                // The regex keeps digits and hyphens, skips leading hyphens and takes up to nine
                // leading digits, which keeps parseInt inside int range. Example: "3-12" gives
                // "3", so with an empty stack and two listed items, 3 > 2 throws. A path with no
                // digits gives "" and goes straight to selectPageRanges.
                if (client.getSessionAction().isStackEmpty() && !first.isEmpty()
                        && Integer.parseInt(first) > archiveAdapter.getItemCount()) {
                    throw new InvalidArchivePathException(path);
                }
                client.getSessionAction().selectPageRanges(path);
            } catch (InvalidArchivePathException e) {
                if (ToastThrottle.tryAcquire("ArchiveActivity.searchArchivePath.invalid")) {
                    Toast.makeText(getActivity(), "此路不通", Toast.LENGTH_SHORT).show();
                }
                setRefreshing(false);
            }
        }
    };

    private ArchiveOptionsPanel.ArchiveSelectListener optionsListener = new ArchiveOptionsPanel.ArchiveSelectListener() {
        @Override
        public void onArchiveSelect(ArchiveBean item) {
            // The forward panel is built each time an entry is chosen and opened with the chosen
            // entry's serial number and the saved recipient. The options panel is dismissed only
            // after the forward panel is open.
            ForwardMailPanel.create(currentSettings, forwardMailPanel, getActivity(), (ViewGroup) fragmentView, forwardMailListener);
            forwardMailPanel.openWithMode(getActivity(), attrs.forwardMailPanel.recipient, item.getSerialNumber());
            optionsPanel.dismiss();
        }
    };

    private ForwardMailPanel.ForwardMailListener forwardMailListener = new ForwardMailPanel.ForwardMailListener() {
        @Override
        public void onManualClick() {
            ManualActivity.start(getActivity(), "TIPS");
        }

        @Override
        public String getDefaultAddress() throws SQLException {
            return databaseHelper.getUserPreferenceService().getDefaultForwardEmailAddress();
        }

        @Override
        public void onDefaultAddressChanged(String address) throws SQLException, UnsupportedEncodingException {
            databaseHelper.getUserPreferenceService().setDefaultForwardEmail(address);
        }

        @Override
        public String getInboxAddress() {
            TerminalSession client = PttClientHelper.getInstance().getConnectedClient(getActivity());
            if (client == null) return "";
            return client.getTitle();
        }

        @Override
        public void onSubmit() {
            TerminalSession client = PttClientHelper.getInstance().getConnectedClient(getActivity());
            if (client == null) {
                forwardMailPanel.setProcessing(false);
                return;
            }

            int serialNumber = forwardMailPanel.mode;
            client.getSessionAction().setJumpPage(serialNumber);
        }

        @Override
        public boolean isReady() {
            // Uses checkCommandAllowed, the same gate the scroll loader applies before requesting
            // another page.
            return checkCommandAllowed();
        }
    };

    private PanelController.Callback controlListener = new PanelController.Callback() {
        @Override
        public void onPreferenceSet(String nickname) {
            try {
                // Writes with the flag false; onCreateView reads that slot back as forwardAddress.
                // onPreferenceCleared writes the true slot, which is read as regularAddress.
                // Database failures are only logged, so the panel keeps working.
                databaseHelper.getUserPreferenceService().setArchiveButton(false, nickname);
            } catch (SQLException | UnsupportedEncodingException e) {
                timber.log.Timber.e(e, "Failed to set mainButtonNickname settings.");
            }
        }

        @Override
        public void onPreferenceCleared(String nickname) {
            try {
                databaseHelper.getUserPreferenceService().setArchiveButton(true, nickname);
            } catch (SQLException | UnsupportedEncodingException e) {
                timber.log.Timber.e(e, "Failed to set mainButtonNickname settings.");
            }
        }

        @Override
        public void onRefresh() {
            // Opens the search panel, the same action as toolbar button 1101.
            showSearchPanel();
        }

        @Override
        public void onSearchBoard() {
            // Shares its throttle key and 1000 ms window with toolbar button 1, so both reload
            // paths are limited together.
            if (!ToastThrottle.tryAcquire("ArchiveFragment.reload", 1000L)) {
                ToastThrottle.showThrottledToast(getActivity(), "ArchiveFragment.reload.wait", "等等! 先讓我休息一下...");
                return;
            }
            // 從頭開始讀取
            archiveAdapter.clearItems();
            reloadArchive();
        }

        @Override
        public void onFocusBoard() {
            // Clears the list and re-enters the stored board through loadArchiveSubPage, the same
            // as toolbar button 1102.
            archiveAdapter.clearItems();
            loadArchiveSubPage();
        }

        @Override
        public void onMenuToggled(boolean open) {
            if (open) {
                fadeOut();
            } else {
                fadeIn();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The adapter is created once per fragment in onCreate, not per view, so its items survive
        // view recreation. onCreateView attaches it to each new RecyclerView.
        archiveAdapter = new ArchiveRecyclerAdapter(new ArrayList<ArchiveBean>(),
            new ArchiveRecyclerAdapter.ItemHolder.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    if (isAdapterEmpty(archiveAdapter)) return;
                    TerminalSession client = PttClientHelper.getInstance().getConnectedClient(getActivity());
                    if (client == null) return;

                    ArchiveBean archive = archiveAdapter.getItem(position);
                    // attrs.archive is assigned before the null check, so a vanished entry leaves
                    // it null; onArchiveContentLoaded reads it when the content arrives.
                    attrs.archive = archive;
                    if (archive == null) {
                        ToastThrottle.showThrottledToast(
                                view.getContext(),
                                "ArchiveActivity.onClickNullArchive",
                                R.string.board_item_on_click_null);
                        return;
                    }

                    // 更新選取項目 以精華區編號為準
                    int serialNumberEnd = archive.getSerialNumber();
                    // selectedPosition holds a serial number, not an adapter index, and a stored
                    // serial no longer in the list counts as no selection. Example: with serial 12
                    // selected and 15 clicked, 12 is deselected and redrawn, then 15 is selected.
                    // Clicking 12 while 12 is selected changes nothing but still requests the
                    // page.
                    if (archiveAdapter.selectedPosition == -1 ||
                            !archiveAdapter.hasSerialNumber(archiveAdapter.selectedPosition)) {
                        // 沒有選取
                        archiveAdapter.selectedPosition = serialNumberEnd;
                        archive.setSelected(true);
                        archiveAdapter.notifyItemChangedBySerial(serialNumberEnd);
                    } else if (archiveAdapter.selectedPosition != serialNumberEnd) {
                        // 選取別篇
                        ArchiveBean previousArticle = archiveAdapter.getBySerialNumber(archiveAdapter.selectedPosition);
                        if (previousArticle != null) previousArticle.setSelected(false);
                        archiveAdapter.notifyItemChangedBySerial(archiveAdapter.selectedPosition);
                        archiveAdapter.selectedPosition = serialNumberEnd;
                        archive.setSelected(true);
                        archiveAdapter.notifyItemChangedBySerial(serialNumberEnd);
                    }

                    // The spinner stays on until a result or interrupt message handled in
                    // FragmentHandler switches it off.
                    setRefreshing(true);
                    client.getSessionAction().selectPage(archive.getSerialNumber());
                }
            },
            new ArchiveRecyclerAdapter.ItemHolder.OnItemLongClickListener() {
                @Override
                public void onItemLongClick(View view, int position) {
                    if (isAdapterEmpty(archiveAdapter)) return;
                    ArchiveBean archive = archiveAdapter.getItem(position);
                    if (archive == null) {
                        ToastThrottle.showThrottledToast(view.getContext(),
                                "ArchiveActivity.onLongClickNullArchive",
                                R.string.board_item_on_click_null);
                        return;
                    }

                    TerminalSession client = PttClientHelper.getInstance().getConnectedClient(getActivity());
                    if (client == null) return;
                    // A connected client that is not open gets the not-registered toast instead of
                    // the options panel.
                    if (!client.isOpen()) {
                        ToastThrottle.showThrottledToast(getActivity(), "ArchiveFragment.registeredPermission", R.string.user_not_registered);
                        return;
                    }
                    // The panel is opened first and given the entry afterwards. optionsListener
                    // receives the entry the user picks there.
                    ArchiveOptionsPanel.open(currentSettings, optionsPanel, getActivity(), (ViewGroup) fragmentView, optionsListener);
                    optionsPanel.setSelectedArchive(archive);
                }
            });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        loadPreferences(inflater, container, savedInstanceState, 0);

        String forwardAddress = "";
        String regularAddress = "";
        // If the database read fails, both nicknames stay empty and the control panel is still
        // built with them.
        try {
            forwardAddress = databaseHelper.getUserPreferenceService().getArchiveButton(false);
            regularAddress = databaseHelper.getUserPreferenceService().getArchiveButton(true);
        } catch (SQLException e) {
            timber.log.Timber.e(e, "Failed to get mainButtonNickname settings.");
        }

        // Inflate the layout for this fragment
        fragmentView = inflater.inflate(R.layout.archive_fragment, container, false);
        ButterKnife.bind(this, fragmentView);

        // 取得緩存的文章列表
        cachedData = (ArchiveDataFragment) getFragmentManager().findFragmentByTag("ArchiveDataFragment");

        // Uses getClient rather than getConnectedClient, so the handler is registered even before
        // the session is connected.
        TerminalSession client = PttClientHelper.getInstance().getClient();
        if (client != null) client.setLoadHandler(handler);

        // Builds either a floating control panel from the stub or a bottom toolbar. Both are
        // stored as controlPanel, and the rest of the class uses them through the same calls.
        if (!useToolbar) {
            setOverlayView(coordinateLayout);

            controlPanel = ArchiveCFAM.create(getActivity(), cfamViewStub,
                    mainButtonAlpha, forwardAddress, regularAddress, controlListener);
        } else {
            FragmentActivity activity = getActivity();
            View.OnClickListener clickListener = newClickListener();
            View.OnLongClickListener longClickListener = newLongClickListener();

            // 在列表下方加入工具列
            toolbarViewStub.setLayoutResource(R.layout.arranged_toolbar);
            View toolbarView = toolbarViewStub.inflate();
            // The inflated toolbar needs an id so that the list container can be laid out above it
            // with RelativeLayout.ABOVE.
            toolbarView.setId(View.generateViewId());
            toolbarView.setBackgroundColor(toolbarStyle.getBottomBackgroundColor());
            ((RelativeLayout.LayoutParams) coordinateLayout.getLayoutParams()).addRule(RelativeLayout.ABOVE, toolbarView.getId());

            ToolbarController toolbar = new ToolbarController();
            toolbar.builder = new ToolbarButtonManager();
            LinearLayout toolbarLayout = toolbar.toolbarLayout = (LinearLayout) toolbarView;
            // Adds buttons 1101, 1102, 1 and 4, the codes onToolbarButtonSelected dispatches on,
            // then calls loadButtons with this screen's key and the Realm instance.
            toolbar.builder.addButton(1101, 0, true).addButton(1102, 0, true).addButton(1, 0, true).addButton(4, 0, true)
                    .loadButtons("archiveActivity", realmHelper, realm);
            toolbar.builder.populateLayout(activity, toolbarLayout, toolbarStyle.isBottomUseBlack(), clickListener, longClickListener);
            controlPanel = toolbar;
        }

        // Sets the starting thresholds; updateFlingParams replaces them at runtime.
        flingLayout.setThresholds(flingOutThreshold, flingInThreshold, flingOutSpeed, flingDistanceThreshold, flingEnabled);

        // 設置滑動手勢監聽
        flingLayout.setCallback(new FlingLayout.FlingCallback() {
            @Override
            public void onDragStart() {
                // Interception is switched off while dragging, and both views render on hardware
                // layers. The open and close animation listeners set them back to LAYER_TYPE_NONE
                // when a slide finishes.
                setPanelInterceptState(false);

                archiveMainHolder.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                archiveFragmentFilter.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            }

            @Override
            public void onFling(int axis) {
                // Axis 0 opens and axis 1 closes when flingEnabled is true, and the two swap when
                // it is false. This matches panelOffset, which places the hidden panel on the
                // opposite side in that case.
                switch (axis) {
                    case 0:
                        if (flingEnabled) openPanel();
                        else closePanel();
                        break;
                    case 1:
                        if (flingEnabled) closePanel();
                        else openPanel();
                        break;
                }
            }

            @Override
            public void onDrag(float dx) {
                final int panelWidth = flingLayout.getMeasuredWidth();
                float translationX = archiveMainHolder.getX();

                // Stops the content at its resting place: with flingEnabled it may only move left
                // of zero, otherwise only right. Because && binds before ||, each side of the ||
                // tests one direction.
                if (flingEnabled && (translationX + dx) > 0 ||
                        !flingEnabled && (translationX + dx) < 0) {
                    archiveMainHolder.setTranslationX(0);
                    archiveFragmentFilter.setAlpha(1f);
                    return;
                }

                // Once the content is a full panel width away, it is pinned there with the filter
                // fully transparent.
                if (Math.abs(translationX) >= panelWidth) {
                    if (flingEnabled) {
                        archiveMainHolder.setTranslationX(-panelWidth);
                        archiveFragmentFilter.setAlpha(0f);
                    } else {
                        archiveMainHolder.setTranslationX(panelWidth);
                        archiveFragmentFilter.setAlpha(0f);
                    }
                    return;
                }

                // Example: width 1000, current x -300, dx -50 gives a new x of -350 and alpha 1 -
                // 300/1000 = 0.7. The alpha comes from the position before this step.
                float newTranslationX = translationX + dx;
                // 透明度以拖曳前的位置計算
                float filterAlpha = (translationX == 0) ? 1f : 1f - Math.abs(translationX / panelWidth);
                if (filterAlpha > 1) filterAlpha = 1;
                archiveMainHolder.setTranslationX(newTranslationX);
                archiveFragmentFilter.setAlpha(filterAlpha);
            }

            @Override
            public void onDragCancel() {
                final int extensionWidth = flingLayout.getMeasuredWidth();
                float offset = Math.abs(archiveMainHolder.getX());
                // Example: with a width of 1050 the cut-off is 500, so releasing 400 px off opens
                // the panel and releasing 600 px off closes it.
                if (offset < extensionWidth / 2.1f) openPanel();
                else closePanel();
            }

            @Override
            public void onPress() {
                // Stops any running open or close animation, so the drag starts from the current
                // position.
                cancelAnimation();
            }

            @Override
            public boolean canDrag() {
                return true;
            }
        });


        // 將標頭設定成看板內容
        actionBar = new DynamicActionBar(dynamicActionBarHolder, getActivity(),
            getResources().getConfiguration().orientation, toolbarStyle,
            new DynamicActionBar.ActionListener() {
                @Override
                public void onMenuClick() {
                    ((ContentListView) getActivity()).hideProgress();
                }
            });
        actionBar.setVisible(true);
        actionBar.setScrollable(darkTheme);

        // 下拉更新
        pullToRefreshArchiveRecycler.setColorSchemeColors(AnsiColorSetBean.loaderSchemeColors);
        pullToRefreshArchiveRecycler.setProgressBackgroundColorSchemeResource(toolbarColor);
        pullToRefreshArchiveRecycler.setOnRefreshListener(
            new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // 從頭開始讀取
                    archiveAdapter.clearItems();
                    // Unlike toolbar button 1 and onSearchBoard, pull-to-refresh is not throttled.
                    reloadArchive();
                }
            }
        );

        // 列表主體
        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        archiveAdapter.setTextStyle(PttSettings.getInstance().miscTextSize, ansiColorSet);

        final FragmentActivity activity = getActivity();
        if (savedInstanceState != null) {
            // 還原 Adapter 狀態
            ArchiveFragmentAttrBean articleAttrs =
                (ArchiveFragmentAttrBean) savedInstanceState.getParcelable("SAVED_ARTICLES_FRAGMENT_ATTR_BEAN");
            // A Bundle without the bean keeps the fresh attrs and skips restoring the list. The
            // controller state and scroll position below are still read.
            if (articleAttrs != null) {
                attrs = articleAttrs;
                actionBar.applyBean(attrs.actionBar);
                searchPanel.restoreState(currentSettings, attrs.searchPanel, activity, (ViewGroup) fragmentView, searchListener);
                optionsPanel.restoreState(currentSettings, attrs.optionsPanel, activity, (ViewGroup) fragmentView, optionsListener);
                forwardMailPanel.restoreState(currentSettings, attrs.forwardMailPanel, activity, (ViewGroup) fragmentView, forwardMailListener);

                // Only one message is shown, with selectMode checked first, then editMode, then
                // firstLoad.
                if (articleAttrs.selectMode) {
                    attrs.selectMode = true;
                    archiveMessage.setText(R.string.view_message_loading_error);
                    archiveMessage.setVisibility(View.VISIBLE);
                } else if (articleAttrs.editMode) {
                    showSkipMessage();
                } else if (articleAttrs.firstLoad) {
                    attrs.firstLoad = true;
                    archiveMessage.setText(R.string.view_message_empty_articles_search);
                    archiveMessage.setVisibility(View.VISIBLE);
                }

                // The in-memory copy from cachedData takes priority. Realm pages are replayed only
                // when that copy is missing and attrs.hasMore shows that at least one page was
                // cached.
                if (cachedData != null && cachedData.loaded) {
                    archiveAdapter.items = cachedData.archives;
                    archiveAdapter.positionMap = cachedData.idCounts;
                    archiveAdapter.selectedPosition = articleAttrs.selectedIndex;
                    archiveAdapter.notifyDataSetChanged();
                } else if (articleAttrs.hasMore) {
                    // 重新填入文章列表
                    Gson gson = GsonProvider.getInstance().gson;
                    // Pages are replayed through appendArchives in the order queryAll returns
                    // them, without per-page notifications. A single notifyDataSetChanged follows
                    // if anything was added.
                    for (ArchiveCache archiveCache : realmHelper.getArchiveCacheService(realm).queryAll(realm)) {
                        String[][] data = gson.fromJson(archiveCache.getContent(), String[][].class);
                        appendArchives(data);
                    }

                    // 通知 Adapter 有變更
                    boolean contentChanged = archiveAdapter.getItemCount() != 0;
                    if (contentChanged) {
                        archiveAdapter.notifyDataSetChanged();
                    }

                    archiveAdapter.selectedPosition = articleAttrs.selectedIndex;

                    // 設為已選取(從Bundle)
                    if (archiveAdapter.selectedPosition != -1 &&
                            archiveAdapter.hasSerialNumber(archiveAdapter.selectedPosition)) {
                        archiveAdapter.getBySerialNumber(archiveAdapter.selectedPosition).setSelected(true);
                    }
                }
            }

            // 還原控制器狀態
            final ArchivePageControllerAttrBean controllerAttrBean =
                    (ArchivePageControllerAttrBean) savedInstanceState.getParcelable("SAVED_ARCHIVE_CONTROLLER_ATTR_BEAN");
            if (controllerAttrBean != null) controllerAttrs = controllerAttrBean;

            // 還原卷軸位置
            Parcelable lm = savedInstanceState.getParcelable("SAVED_LINEAR_LAYOUT_STATE");
            // The state is restored before the manager is attached, so RecyclerView applies the
            // saved position on its first layout.
            if (lm != null) layoutManager.onRestoreInstanceState(lm);
            // Suppresses onResume's screen request until the next onPause.
            restoringState = true;
        }

        // Cleared after use so that a later view creation cannot reuse this list. New empty
        // collections are assigned rather than the old ones cleared, so the adapter keeps the
        // lists it was just given.
        if (cachedData != null) {
            cachedData.loaded = false;
            cachedData.archives = new ArrayList<>();
            cachedData.idCounts = new LinkedHashMap<>();
        }
        archiveRecyclerView.setLayoutManager(layoutManager);
        // setHasStableIds must come before setAdapter, because RecyclerView rejects the change
        // once the adapter has observers.
        archiveAdapter.setHasStableIds(true);
        archiveRecyclerView.setAdapter(archiveAdapter);
        archiveRecyclerView.setItemAnimator(null);
        archiveRecyclerView.setHasFixedSize(true);

        controlPanel.setInverseOperation(useInverseCfam);
        controlPanel.setAlpha(fontScale);

        // When state is restored, or the view is back from the back stack, while the panel was
        // open, it stays visible and initRealm runs again, re-enabling interception and the new
        // list's scroll listener. Otherwise the fragment starts hidden with the filter
        // transparent.
        if (attrs.loading) {
            panelHidden = false;
            restoredLoad = true;
            setRefreshing(attrs.refreshing);
            pendingReload = true;
        } else {
            archiveFragmentFilter.setAlpha(0f);
            // Stays GONE until openPanel makes it visible.
            fragmentView.setVisibility(View.GONE);
            panelHidden = true;

            // While hidden, flingLayout intercepts every touch, so nothing reaches the list.
            flingLayout.setInterceptAll(true);
        }
        viewCreated = true;

        // Completes an initRealm call that was deferred, or resumes a panel that was open when the
        // view was recreated.
        if (pendingReload) {
            initRealm();
        }

        return fragmentView;
    }

    /** 通知精華區 Fragment 可以進入頁面了 */
    public void initRealm() {
        if (!viewCreated) {
            pendingReload = true;
            return;
        }
        pendingReload = false;

        // The board check runs first, so a different board's saved controller state is restored
        // before the screen request goes out.
        checkBoardChange();
        if (attrs.loading && restoredLoad) {
            setPanelInterceptState(true);
        }
        addScrollListener();
        PttClientHelper.getInstance().sendRequest(Screen.archiveActivity);
        // Marks that a request has already been sent for this resume, so onResume() does not send a
        // second one.
        resumedFromPause = true;
    }

    private void checkBoardChange() {
        TerminalSession client = PttClientHelper.getInstance().getClient();
        if (client == null) return;

        client.setLoadHandler(handler);

        // Example: a saved boardName "A" while the client is now on "B" triggers restoreState. An
        // empty saved name never does.
        if (!controllerAttrs.boardName.isEmpty() &&
                !client.getBoardName().equals(controllerAttrs.boardName)) {
            // 板名與前次進入的不同
            client.getSessionAction().restoreState(controllerAttrs);

            // The skip message appears only if a load was in flight, no other message is showing
            // and the list is empty.
            if (attrs.refreshing && !attrs.selectMode && !attrs.firstLoad &&
                !attrs.editMode && isAdapterEmpty(archiveAdapter)) {
                showSkipMessage();
            }

            setRefreshing(false);
            resetLoadingFlag();

            // Open dialogs are dismissed because they were built for the earlier board's list.
            searchPanel.dismissDialog();
            optionsPanel.dismissDialog();
            forwardMailPanel.dismissDialog();
        }
    }

    private void addScrollListener() {
        if (scrollListenerAdded) return;

        archiveRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Nothing is loaded while the options or forward panel is open, or on upward
                // scrolls.
                if (optionsPanel.isShown() || forwardMailPanel.isShown()) return;
                if (dy < 0) return; // 上滑不讀取

                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                // Loading starts ten rows before the end. Example: with 40 items the trigger is
                // 30, so 8 visible rows from index 22 fire it. With 10 or fewer items the last row
                // has to be reached.
                int ahead = totalItemCount;
                if (totalItemCount > 10) {
                    ahead -= 10;
                }

                if (!attrs.searchVisible && attrs.optionsVisible && (visibleItemCount + firstVisibleItem) >= ahead) {
                    if (!checkCommandAllowed()) return;

                    attrs.searchVisible = true; // 鎖定並在收到結果後重置

                    TerminalSession client = PttClientHelper.getInstance().getConnectedClient(getActivity());
                    if (client == null) return;

                    setRefreshing(true);
                    // Requests the next page by the number of pages cached so far; cacheArchives
                    // advances that count when the page arrives.
                    client.getSessionAction().selectLine(attrs.pageCount);
                }
            }
        });
        scrollListenerAdded = true;
    }

    /**
     * Returns false only while the panel is closed. Otherwise the event is always consumed, even
     * when nothing happens because the menu is open or there is no client.
     */
    public boolean onBackPressed() {
        if (!attrs.loading) return false;
        if (controlPanel.isMenuOpen()) return true;

        TerminalSession client = PttClientHelper.getInstance().getConnectedClient(getActivity());
        if (client == null) return true;

        // Going to the previous page clears the list and the Realm cache first, because that page
        // arrives as a fresh list. Scroll loading is re-enabled and the subtitle is rebuilt from
        // the controller's stack.
        if (!client.getSessionAction().isStackEmpty()) { // Not empty
            // 前往前一頁
            archiveAdapter.clearItems();
            clearArchiveCache();
            attrs.optionsVisible = true;
            setRefreshing(true);
            hideMessage();

            client.getSessionAction().previousPage();
            updateSubtitle(client);

            return true;
        }

        // At the top of the archive, back closes the panel.
        closePanel();
        return true;
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Set first, so the handler ignores results while state is written out. onResume() clears it.
        saving = true;

        // Saves the selected serial number, not a list position.
        attrs.selectedIndex = archiveAdapter.selectedPosition;

        if (cachedData != null) {
            // 緩存文章列表
            List<ArchiveBean> archives = archiveAdapter.items;
            Map<Integer, Integer> idCounts = archiveAdapter.positionMap;
            cachedData.loaded = true;
            cachedData.archives = archives;
            cachedData.idCounts = idCounts;
        }
        actionBar.copyStateTo(attrs.actionBar);
        searchPanel.saveState(attrs.searchPanel);
        optionsPanel.saveState(attrs.optionsPanel);
        forwardMailPanel.saveState(attrs.forwardMailPanel);

        TerminalSession client = PttClientHelper.getInstance().getClient();
        // Controller state is captured only when a client exists; otherwise the previous
        // controllerAttrs are written.
        if (client != null) client.getSessionAction().saveState(controllerAttrs);

        savedInstanceState.putParcelable("SAVED_LINEAR_LAYOUT_STATE", layoutManager.onSaveInstanceState());
        savedInstanceState.putParcelable("SAVED_ARTICLES_FRAGMENT_ATTR_BEAN", attrs);
        savedInstanceState.putParcelable("SAVED_ARCHIVE_CONTROLLER_ATTR_BEAN", controllerAttrs);

        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onResume() {
        saving = false;
        checkBoardChange();

        TerminalSession client = PttClientHelper.getInstance().getClient();
        // onResume() sends a screen request only when the panel is shown, no state is being restored, and
        // initRealm has not already sent one. onPause() clears both flags for the next cycle.
        boolean shouldSendRequest = !panelHidden && !restoringState && !resumedFromPause && client != null;
        if (shouldSendRequest) PttClientHelper.getInstance().sendRequest(Screen.archiveActivity);
        super.onResume();
    }

    @Override
    public void onPause() {
        restoringState = false;
        resumedFromPause = false;

        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The adapter lives on with the fragment and is attached again in onCreateView.
        // scrollListenerAdded is reset so the next RecyclerView gets its own listener.
        cancelAnimation();
        searchPanel.dismissDialog();
        optionsPanel.dismissDialog();
        forwardMailPanel.dismissDialog();
        scrollListenerAdded = false;
        if (archiveRecyclerView != null) {
            archiveRecyclerView.setAdapter(null);
            archiveRecyclerView.setLayoutManager(null);
        }
    }

    /** 進入看板 */
    public void showBoard(String boardName) {
        // A hidden panel is first placed a full screen width away with a transparent filter, so
        // openPanel slides it in from that side.
        if (panelHidden) {
            archiveMainHolder.setX(panelOffset());
            archiveFragmentFilter.setAlpha(0f);
            panelHidden = false;
        }

        final TerminalSession client = PttClientHelper.getInstance().getConnectedClient(getActivity());
        if (client == null) {
            closePanel();
            return;
        }

        openPanel();
        // Only a different board name resets the list and enters the board. Showing the same board
        // again just reopens the panel and keeps the list.
        if (attrs.boardName.isEmpty() || !attrs.boardName.equals(boardName)) {
            // 看板名稱不同
            resetArchiveState();
            setRefreshing(true);
            client.getSessionAction().enterBoard(boardName);
        }
        attrs.boardName = boardName;
        actionBar.setTitles(boardName + " - 精華區", client.getSessionAction().buildPageCommand(true));
    }

    private int panelOffset() {
        // Example: on a 1080 px wide display this returns -1080 when flingEnabled is true and 1080
        // otherwise. The width is read once and kept.
        if (screenWidth == 0) {
            Display display = getActivity().getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            screenWidth = size.x;
        }

        if (flingEnabled) return -screenWidth;
        return screenWidth;
    }

    private void showSearchPanel() {
        // The panel is opened first, then searching starts.
        ArchiveSearchPanel.open(currentSettings, searchPanel, getActivity(), (ViewGroup) fragmentView, searchListener);
        searchPanel.startSearch(getActivity());
    }

    @Override
    protected BasePanel getControlPanel() {
        return controlPanel;
    }

    @Override
    protected void onToolbarButtonSelected(int resourceCode) {
        switch (resourceCode) {
            case 4:
                startToolbarArrangement(Screen.archiveActivity);
                break;

            case 1:
                // Same throttle as onSearchBoard in controlListener.
                if (!ToastThrottle.tryAcquire("ArchiveFragment.reload", 1000L)) {
                    ToastThrottle.showThrottledToast(getActivity(), "ArchiveFragment.reload.wait", "等等! 先讓我休息一下...");
                    return;
                }

                // 從頭開始讀取
                archiveAdapter.clearItems();
                reloadArchive();
                break;

            case 1101:
                showSearchPanel();
                break;

            case 1102:
                archiveAdapter.clearItems();
                loadArchiveSubPage();
                break;
        }
    }

    private void resetArchiveState() {
        setRefreshing(false);
        hideMessage();
        searchPanel.closePanel();
        attrs.optionsVisible = true;
        attrs.searchVisible = false;
        // Clearing the board name makes the next showBoard enter the board again, whatever name it
        // receives.
        attrs.boardName = "";

        clearArchiveCache();

        archiveAdapter.clearItems();
    }

    /** 重置看板頁面狀態並關閉界面 */
    public void resetAndClose() {
        resetArchiveState();
        closePanel();
    }

    private void reloadArchive() {
        // The cache and page count are cleared even when there is no client, so the next loaded
        // page is stored as page 0.
        clearArchiveCache();

        TerminalSession client = PttClientHelper.getInstance().getConnectedClient(getActivity());
        if (client == null) {
            // 無客戶端
            setRefreshing(false);
            return;
        }

        setRefreshing(true);
        attrs.optionsVisible = true;
        client.getSessionAction().refreshPage();
    }

    private void loadArchiveSubPage() {
        final TerminalSession client = PttClientHelper.getInstance().getConnectedClient(getActivity());
        if (client == null) return;

        setRefreshing(true);
        attrs.optionsVisible = true;

        // Clears the cached pages, calls enterBoard with the stored board name, and then rebuilds
        // the subtitle from the controller's stack.
        clearArchiveCache();
        client.getSessionAction().enterBoard(attrs.boardName);

        // 更新標頭
        updateSubtitle(client);
    }

    public synchronized void onArchiveListLoaded(MessageBean messageBean) {
        TerminalSession client = PttClientHelper.getInstance().getClient();
        if (client == null) return;
        // If handleCommand consumes the message, processing stops here and the spinner is left as
        // it is.
        if (client.handleCommand(messageBean.getCommandBean())) return;

        setRefreshing(false);
        hideMessage();

        String[][] data = messageBean.getMatrix();
        String receivedBoardName = ArticleTagParser.extractBoardName(data);
        String requestedBoardName = attrs.boardName;
        // An empty extracted name skips the check. Otherwise a case-insensitive mismatch with the
        // requested board resets the state and closes the panel.
        if (!receivedBoardName.isEmpty() && !receivedBoardName.equalsIgnoreCase(requestedBoardName)) {
            // 禁止訪問的看板(閱讀資格)
            if (ToastThrottle.tryAcquire("ArchiveActivity.boardForbidden")) {
                Toast.makeText(getActivity(), "你好像沒辦法進入 " + requestedBoardName + " 板", Toast.LENGTH_SHORT).show();
            }
            timber.log.Timber.d("Board forbidden, " + requestedBoardName + "/" + receivedBoardName);
            resetArchiveState();
            closePanel();
            return;
        }

        // The raw matrix is cached before parsing, so that restoring can replay it through
        // appendArchives.
        cacheArchives(data);

        List<ArchiveBean> archives = ArchiveListParser.parseArchiveList(data);
        appendArchiveBeans(archives);
        // Releases the scroll-load lock so that the next scroll can request another page.
        resetLoadingFlag();
    }

    public synchronized void onArchiveListRefreshed(MessageBean messageBean) {
        TerminalSession client = PttClientHelper.getInstance().getClient();
        if (client == null) return;
        if (client.handleCommand(messageBean.getCommandBean())) return;

        setRefreshing(false);
        hideMessage();

        String[][] data = messageBean.getMatrix();
        String receivedBoardName = ArticleTagParser.extractBoardName(data);
        String requestedBoardName = attrs.boardName;
        if (!receivedBoardName.isEmpty() && !receivedBoardName.equalsIgnoreCase(requestedBoardName)) {
            // 禁止訪問的看板(閱讀資格)
            if (ToastThrottle.tryAcquire("ArchiveActivity.boardForbidden")) {
                Toast.makeText(getActivity(), "你好像沒辦法進入 " + requestedBoardName + " 板", Toast.LENGTH_SHORT).show();
            }
            timber.log.Timber.d("Board forbidden, " + requestedBoardName + "/" + receivedBoardName);
            resetArchiveState();
            closePanel();
            return;
        }

        List<ArchiveBean> archives = ArchiveListParser.parseArchiveList(data);
        // An empty result keeps the current list and cache untouched; the spinner is already off
        // at this point.
        if (archives.isEmpty()) {
            if (ToastThrottle.tryAcquire("ArchiveActivity.refreshArchiveSubPage.empty")) {
                Toast.makeText(getActivity(), "PTT 說尚在吸取天地間的日月精華中...", Toast.LENGTH_SHORT).show();
            }
            return;
        }

        // A non-empty refresh replaces the list, scrolls to the top and restarts the cache at page
        // 0.
        archiveAdapter.clearItems();
        archiveRecyclerView.scrollToPosition(0);

        attrs.optionsVisible = true;
        clearArchiveCache();
        cacheArchives(data);

        // 更新頁面狀態
        ArchivePageController controller = client.getSessionAction();
        // After a refresh, the controller's path stack and last command are rebuilt from its
        // PageRange, so back navigation and reloads continue from the refreshed page.
        controller.pageStack = new ArrayList<>(com.google.common.base.Splitter.on("-1\r\n").omitEmptyStrings().trimResults()
                .splitToList((CharSequence) controller.PageRange.replace("zz", "")));
        controller.lastCommand = TerminalSession.COMMAND_PREFIX + controller.boardName
                + TerminalSession.COMMAND_INFIX + controller.PageRange + "-1\r\n";
        updateSubtitle(client);

        appendArchiveBeans(archives);

        resetLoadingFlag();
    }

    private void appendArchives(final String[][] data) {
        // Locks on the fragment, the same monitor the synchronized callbacks hold. Items are added
        // without notifying the adapter, so callers must notify it themselves.
        synchronized (this) {
            List<ArchiveBean> archives = ArchiveListParser.parseArchiveList(data);
            for (ArchiveBean archive : archives) {
                archiveAdapter.addItem(archive);
            }
        }
    }

    /** 緩存文章列表 */
    private void cacheArchives(final String[][] data) {
        // hasMore records that Realm holds at least one page, which onCreateView checks before
        // replaying.
        if (!attrs.hasMore) {
            attrs.hasMore = true;
        }

        // Example: the first page is saved under 0 and the count becomes 1, so the next page goes
        // under 1. clearArchiveCache sets the count back to 0.
        realmHelper.getArchiveCacheService(realm).save(realm, attrs.pageCount, data);
        attrs.incrementPageCount();
    }

    private void clearArchiveCache() {
        realmHelper.getArchiveCacheService(realm).clear(realm);
        attrs.pageCount = 0;
    }

    public synchronized void onArchiveEmpty(MessageBean messageBean) {
        TerminalSession client = PttClientHelper.getInstance().getClient();
        if (client == null) return;
        // Only switches the spinner off and shows a throttled toast; the list is left unchanged.
        if (client.handleCommand(messageBean.getCommandBean())) return;

        setRefreshing(false);
        if (ToastThrottle.tryAcquire("ArchiveActivity.refreshArchiveEmptyPage")) {
            Toast.makeText(getActivity(), "PTT 說尚在吸取天地間的日月精華中...", Toast.LENGTH_SHORT).show();
        }
    }

    public synchronized void onArchiveContentLoaded(MessageBean messageBean) {
        TerminalSession client = PttClientHelper.getInstance().getClient();
        if (client == null) return;
        if (client.handleCommand(messageBean.getCommandBean())) return;

        // The item opened is whatever attrs.archive holds, set by the last item click or search.
        setRefreshing(false);

        if (attrs.archive == null && ToastThrottle.tryAcquire("ArchiveActivity.launchArchiveContentPage.null")) {
            Toast.makeText(getActivity(), "不見了！？ 你點的項目從記憶體消失了！", Toast.LENGTH_SHORT).show();
        }

        // The stored push command, minus the board prefix, is passed along as the forward
        // path index for the opened item.
        String forwardPathIndex = client.getSessionAction().pushCommand.replace(TerminalSession.SEQ_I + client.getSessionAction().boardName + TerminalSession.SEQ_J, "");
        ((ContentListView) getActivity()).showArchive(attrs.boardName, forwardPathIndex, attrs.archive);
    }

    private synchronized void updateSubtitle(TerminalSession client) {
        // Does nothing while the panel is closed. A null or empty page command hides the subtitle
        // line, and any other text shows it.
        if (!attrs.loading) return;

        DynamicActionBar bar = actionBar;
        String commandStack = client.getSessionAction().buildPageCommand(true);
        if (commandStack == null) commandStack = "";
        if (commandStack.isEmpty()) {
            bar.dynamicAcbSubtitle.setVisibility(View.GONE);
        } else {
            bar.dynamicAcbSubtitle.setVisibility(View.VISIBLE);
        }
        bar.subtitle = commandStack;
        bar.dynamicAcbSubtitle.setText(commandStack);
    }

    private void appendArchiveBeans(final List<ArchiveBean> data) {
        // A page of fewer than 20 entries clears optionsVisible at once; otherwise it is cleared
        // as soon as any addItem call returns true.
        if (data.size() < 20) attrs.optionsVisible = false;  // 停止繼續讀取

        int positionStart = archiveAdapter.getItemCount();
        for (int i = 0; i < data.size(); ++i) {
            ArchiveBean bean = data.get(i);
            boolean added = archiveAdapter.addItem(bean);
            // addItem returns false for a new entry; an entry already listed means the last page
            // came again, which stops further scroll loading.
            if (!added) continue;
            if (attrs.optionsVisible) attrs.optionsVisible = false;
        }

        // The range covers however much the adapter count grew. Example: 40 items before and 60
        // after notifies 20 rows starting at position 40.
        archiveAdapter.notifyItemRangeInserted(positionStart, archiveAdapter.getItemCount() - positionStart);
    }

    /** 在收到結果後重置來自滾動列的讀取事件 */
    public void resetLoadingFlag() {
        // Releases the lock that the scroll listener sets before requesting a page. It runs after
        // each list result, and one second late after interrupt code 12300002.
        attrs.searchVisible = false;
    }

    private void setRefreshing(final boolean refreshing) {
        attrs.refreshing = refreshing;
        // The UI update is posted to the view and reads attrs.refreshing when it runs, so rapid
        // calls settle on the last value set.
        pullToRefreshArchiveRecycler.post(new Runnable() {
            @Override public void run() {
                pullToRefreshArchiveRecycler.setRefreshing(attrs.refreshing);
            }
        });
    }

    private void showSkipMessage() {
        attrs.editMode = true;
        archiveMessage.setText(R.string.view_message_skip);
        archiveMessage.setVisibility(View.VISIBLE);
    }

    private void hideMessage() {
        // All three message flags are cleared, so a later restore does not bring back a message
        // that is no longer shown.
        attrs.selectMode = false;
        attrs.editMode = false;

        attrs.firstLoad = false;
        archiveMessage.setVisibility(View.GONE);
    }

    @Override
    public void cancelAnimation() {
        // Both open and close create a new AnimatorSet, so this stops whichever slide is current
        // before another starts.
        if (animatorSet != null && animatorSet.isRunning()) {
            animatorSet.cancel();
        }
    }

    public void hideFragmentView() {
        fragmentView.setVisibility(View.INVISIBLE);
    }

    public void showFragmentView() {
        fragmentView.setVisibility(View.VISIBLE);
    }

    public void hideFilterIfOpen() {
        // Closes only when the panel is open.
        if (!attrs.loading) return;
        closePanel();
    }

    final boolean closePanel() {
        cancelAnimation();

        // Returns true in every case. attrs.loading turns false before the slide starts, so
        // onBackPressed and updateSubtitle treat the panel as closed during the animation.
        attrs.loading = false;
        setPanelInterceptState(false);

        float targetX = panelOffset();

        ObjectAnimator textAlpha = ObjectAnimator.ofFloat(archiveMainHolder, "translationX", targetX);
        ObjectAnimator filterAlpha = ObjectAnimator.ofFloat(archiveFragmentFilter, "alpha", 0f);
        textAlpha.addListener(new Animator.AnimatorListener() {
            // Set by onAnimationCancel, which Android calls before onAnimationEnd. A cancelled
            // slide therefore skips the end work: the layers stay on hardware and the view is not
            // hidden.
            boolean cancelled = false;

            @Override
            public void onAnimationStart(Animator animation) {
                archiveMainHolder.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                archiveFragmentFilter.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (cancelled) {
                    cancelled = false;
                    return;
                }

                archiveMainHolder.setLayerType(View.LAYER_TYPE_NONE, null);
                archiveFragmentFilter.setLayerType(View.LAYER_TYPE_NONE, null);

                // The view becomes INVISIBLE only after a completed close, so a close interrupted
                // by openPanel leaves it visible.
                hideFragmentView();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        // Both animators run together for 170 ms with the same CircEaseOut curve applied through
        // Glider, so the slide and the fade stay in step.
        animatorSet = new AnimatorSet();
        animatorSet.playTogether(
            Glider.glide(Skill.CircEaseOut, 170f, textAlpha),
            Glider.glide(Skill.CircEaseOut, 170f, filterAlpha)
        );
        animatorSet.setDuration(170L);
        animatorSet.start();

        return true;
    }

    final void openPanel() {
        cancelAnimation();
        // The panel counts as open and is made visible before the slide, so callbacks arriving
        // during the animation already act on it.
        attrs.loading = true;
        showFragmentView();

        ObjectAnimator textAlpha = ObjectAnimator.ofFloat(archiveMainHolder, "translationX", 0f);
        ObjectAnimator filterAlpha = ObjectAnimator.ofFloat(archiveFragmentFilter, "alpha", 1f);
        textAlpha.addListener(new Animator.AnimatorListener() {
            boolean cancelled = false;

            @Override
            public void onAnimationStart(Animator animation) {
                archiveMainHolder.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                archiveFragmentFilter.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (cancelled) {
                    cancelled = false;
                    return;
                }

                archiveMainHolder.setLayerType(View.LAYER_TYPE_NONE, null);
                archiveFragmentFilter.setLayerType(View.LAYER_TYPE_NONE, null);
                // Interception is re-enabled here rather than at the start, so filter and mask
                // stay as they were until the panel is fully in place.
                setPanelInterceptState(true);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animatorSet = new AnimatorSet();
        animatorSet.playTogether(
            Glider.glide(Skill.CircEaseOut, 170f, textAlpha),
            Glider.glide(Skill.CircEaseOut, 170f, filterAlpha)
        );
        animatorSet.setDuration(170L);
        animatorSet.start();
    }

    /**
     * 更新邊緣觸發參數
     */
    public boolean updateFlingParams(int flingOutThreshold, int flingOutSpeed, int flingDistanceThreshold,
            boolean darkTheme, boolean useInverseCfam, float fontScale) {
        archiveAdapter.setTextStyle(PttSettings.getInstance().miscTextSize, ansiColorSet);

        this.flingOutThreshold = flingOutThreshold;
        // The fling-in threshold always mirrors the out threshold, so 120 gives -120. flingEnabled
        // itself is not changed here.
        this.flingInThreshold = -flingOutThreshold;
        this.flingOutSpeed = flingOutSpeed;
        this.flingDistanceThreshold = flingDistanceThreshold;
        flingLayout.setThresholds(this.flingOutThreshold, this.flingInThreshold,
                this.flingOutSpeed, this.flingDistanceThreshold, this.flingEnabled);

        this.darkTheme = darkTheme;
        actionBar.setScrollable(darkTheme);

        this.useInverseCfam = useInverseCfam;
        this.controlPanel.setInverseOperation(useInverseCfam);

        this.fontScale = fontScale;
        this.controlPanel.setAlpha(fontScale);

        // Always returns false.
        return false;
    }

    /**
     * @param ban 啟用時為 true，隱藏時為 false
     */
    private void setPanelInterceptState(boolean ban) {
        // true hides both the filter and the mask and stops flingLayout from intercepting every
        // touch. false shows both and makes flingLayout intercept everything.
        archiveFragmentFilter.setVisibility(ban ? View.INVISIBLE : View.VISIBLE);
        archiveFragmentMask.setVisibility(!ban ? View.VISIBLE : View.INVISIBLE);
        flingLayout.setInterceptAll(!ban);

        ((ContentListView) getActivity()).setSubscribed("archive", ban);
    }

    /** 處理傳訊的 Handler */
    static final class FragmentHandler extends Handler {
        private WeakReference<ArchiveFragment> fragmentRef;

        public FragmentHandler(ArchiveFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(final Message msg) {
            if (fragmentRef == null) return;
            final ArchiveFragment fragment = fragmentRef.get();
            // The handler holds the fragment only weakly, so queued messages never keep it alive;
            // anything that arrives after it has gone, or while it waits on the back stack (to be
            // replayed by initRealm's request), is dropped here.
            if (fragment == null || !fragment.isAdded()) return;

            final Activity activity = fragment.getActivity();
            // Messages that arrive while the host activity is finishing or destroyed are dropped.
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) return;
            // Between saving state and the next onResume() call the view must not change, so load results
            // that arrive in that window are dropped rather than queued.
            if (fragment.saving) return;

            final MessageBean messageBean = (MessageBean) msg.obj;
            // Each bean is dispatched once. The pending flag is cleared before the switch, so a
            // second delivery of the same bean returns here.
            if (!messageBean.isPending()) return;
            messageBean.setPending(false);

            // Codes without a case fall through the switch and only reach release().
            switch (msg.what) {
                case 100001:
                    fragment.onArchiveListLoaded(messageBean);
                    break;
                case 89:
                    fragment.onArchiveEmpty(messageBean);
                    break;
                case 91:
                    fragment.onArchiveContentLoaded(messageBean);
                    break;
                case 100002:
                    fragment.onArchiveListRefreshed(messageBean);
                    break;
                // Scans the parsed list for the pointer entry. Without one, a toast is shown and
                // the forward panel closed; with one, quoteReply sends the panel's address. The
                // client is checked again because this runs after onSubmit.
                case 100051: {
                        // 將指定文章轉寄至目標信箱
                        TerminalSession client = PttClientHelper.getInstance().getConnectedClient(fragment.getActivity());
                        if (client == null) {
                            // 轉寄失敗
                            fragment.forwardMailPanel.dismiss();
                            break;
                        }

                        String[][] data = messageBean.getMatrix();
                        List<ArchiveBean> archives = ArchiveListParser.parseArchiveList(data);
                        ArchiveBean selectedItem = null;
                        for (ArchiveBean archive : archives) {
                            if (archive.isPointer()) {
                                selectedItem = archive;
                                break;
                            }
                        }
                        if (selectedItem == null) {
                            Toast.makeText(fragment.getActivity(), "文章不存在", Toast.LENGTH_SHORT).show();
                            fragment.forwardMailPanel.dismiss();
                            break;
                        }

                        client.getSessionAction().quoteReply(fragment.forwardMailPanel.getAddress());
                    }
                    break;
                // Both outcome codes switch the forward panel's processing state off before the
                // toast.
                case 156:
                    // 轉寄成功
                    fragment.forwardMailPanel.setProcessing(false);
                    if (ToastThrottle.tryAcquire("ArchiveActivity.forwardMailFromArchivesSuccess")) {
                        Toast.makeText(fragment.getActivity(), "轉寄成功", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 155:
                    // 轉寄失敗
                    fragment.forwardMailPanel.setProcessing(false);
                    ToastThrottle.showThrottledToast(fragment.getActivity(), "ArchiveFragment.launchForwardArchiveDeniedPage", "無法轉寄此項目");
                    break;
                // The two interrupt codes behave the same but use separate throttle keys, so each
                // toast is limited on its own.
                case 13300001:
                    // 指令中斷
                    fragment.forwardMailPanel.setProcessing(false);
                    ToastThrottle.showThrottledToast(fragment.getActivity(), "ArchiveFragment.interruptPointToArchiveToForwardMail", R.string.request_interrupted);
                    break;
                case 12600004:
                    // 指令中斷
                    fragment.forwardMailPanel.setProcessing(false);
                    ToastThrottle.showThrottledToast(fragment.getActivity(), "ArchiveFragment.interruptForwardMailFromArchive", R.string.request_interrupted);
                    break;
                // Only switches the spinner off; unlike 12300002, the scroll-load lock is left as
                // it is.
                case 12300001: {
                    fragment.setRefreshing(false);

                    if (ToastThrottle.tryAcquire("ArchiveActivity.interruptArchiveLoading")) {
                        Toast.makeText(fragment.getActivity(), "╮（￣▽￣）╭", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
                // After an interrupted next-page load, a separate thread waits one second and then
                // posts the scroll lock release back to this handler, and the executor shuts down
                // once that task ends.
                case 12300002: // 一秒後解除捲動讀取的鎖定
                    fragment.setRefreshing(false);
                    final ExecutorService executors = Executors.newSingleThreadExecutor();
                    executors.execute(new Runnable() {
                        @Override public void run() {
                            try {
                                Thread.sleep(1000);
                                FragmentHandler.this.post(new Runnable() {
                                    @Override public void run() {
                                        fragment.resetLoadingFlag();
                                    }
                                });
                            } catch (InterruptedException e) {
                                timber.log.Timber.e(e, "Recover from interruptArticlesNextPage failed.");
                            }
                        }
                    });
                    executors.shutdown();

                    if (ToastThrottle.tryAcquire("ArchiveActivity.interruptArchiveSubPage")) {
                        Toast.makeText(fragment.getActivity(), "╮（￣▽￣）╭", Toast.LENGTH_SHORT).show();
                    }
                    break;

                // Shares its throttle key with 12300002, so the toasts of the two codes are
                // limited together, but this code does not release the scroll lock.
                case 12300003:
                    fragment.setRefreshing(false);
                    if (ToastThrottle.tryAcquire("ArchiveActivity.interruptArchiveSubPage")) {
                        Toast.makeText(fragment.getActivity(), "╮（￣▽￣）╭", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }

            // Runs after every code that passed the checks above, including codes with no case.
            messageBean.release();
        }
    }
}
