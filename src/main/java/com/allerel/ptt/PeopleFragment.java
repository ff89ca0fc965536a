/*
 * Shows a list of People records from a Realm query in a RecyclerView, with pull-to-refresh, a
 * control panel (floating menu or toolbar), a dynamic action bar and a user search panel. Replies
 * from the terminal session arrive on MessageHandler, which checks the fragment's lifecycle and
 * then either finishes a search or shows a toast. UI flags and the current query live in attrBean,
 * which onSaveInstanceState parcels and onCreateView restores and replays as on-screen messages. A
 * page request from setPendingPage is held until onCreateView marks the view ready, and several
 * boolean flags decide whether onResume sends a fresh request to the terminal session.
 */
package com.allerel.ptt;

import android.content.Intent;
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
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.allerel.ptt.domain.entity.realm.People;
import com.allerel.ptt.model.bean.AnsiColorSetBean;
import com.allerel.ptt.model.bean.MessageBean;
import com.allerel.ptt.model.bundle.PeopleFragmentAttrBean;
import com.allerel.ptt.model.bundle.UserQueryControllerAttrBean;
import com.allerel.ptt.model.enums.Screen;
import com.allerel.ptt.model.handler.PttSettings;
import com.allerel.ptt.model.handler.TextPatterns;
import com.allerel.ptt.model.handler.ToastThrottle;
import com.allerel.ptt.model.keys.TerminalSession;
import com.allerel.ptt.model.parser.UserIdParser;
import com.allerel.ptt.view.DynamicActionBar;
import com.allerel.ptt.view.controlpanel.ArrangedSimplePanel;
import com.allerel.ptt.view.controlpanel.BasePanel;
import com.allerel.ptt.view.controlpanel.SimpleCFAM;
import com.allerel.ptt.view.controlpanel.SimpleControlPanel;
import com.allerel.ptt.view.panel.PeopleSearchPanel;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.sql.SQLException;

import com.allerel.ptt.model.logging.Logger;
import io.realm.RealmChangeListener;
import io.realm.RealmResults;

/**
 * Fragment that owns the people list, its Realm listener and the search panel; the terminal
 * session's input handler is pointed at this fragment while it is shown.
 */
public class PeopleFragment extends BaseToolbarFragment {

    @BindView(R.id.coordinateLayout) CoordinatorLayout coordinateLayout;
    @BindView(R.id.peopleRecyclerView) RecyclerView peopleRecyclerView;
    @BindView(R.id.peopleMessage) TextView peopleMessage;
    @BindView(R.id.pullToRefreshPeopleRecycler) SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.dynamicActionBarHolder) FrameLayout dynamicActionBarHolder;
    /**
     * Only one of the two stubs is inflated, chosen by useToolbar in onCreateView.
     */
    @BindView(R.id.cfamViewStub) ViewStub cfamViewStub;
    @BindView(R.id.toolbarViewStub) ViewStub toolbarViewStub;

    private PeopleRecyclerAdapter peopleAdapter;
    private LinearLayoutManager  linearLayoutManager;
    /**
     * Holds the query and the message flags; it is replaced wholesale by the saved copy on
     * restore, so anything stored here outlives recreation only if it is parcelable.
     */
    private PeopleFragmentAttrBean attrBean = new PeopleFragmentAttrBean();
    /**
     * queryText is compared with the session's board name in refreshControllerState and cleared
     * when the two differ.
     */
    private UserQueryControllerAttrBean controllerAttrBean = new UserQueryControllerAttrBean();
    SimpleControlPanel controlPanel;
    private DynamicActionBar dynamicActionBar;

    /**
     * Static with a WeakReference so that a handler installed on the long-lived terminal session
     * does not keep a destroyed fragment reachable.
     */
    static final class MessageHandler extends Handler {

        private WeakReference<PeopleFragment> fragmentRef;

        public MessageHandler(PeopleFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public final void handleMessage(Message msg) {
            if (fragmentRef == null) {
                return;
            }
            PeopleFragment fragment = fragmentRef.get();
            // Messages that arrive after detach, after the activity is finishing or destroyed, or
            // after state was saved are dropped without being released.
            if (fragment == null || fragment.isDetached()) {
                return;
            } else if (fragment.getActivity() == null || fragment.getActivity().isFinishing()
                    || fragment.getActivity().isDestroyed()) {
                return;
            } else if (fragment.paused) {
                // The instance state has been saved. Skip any operation.
                return;
            }
            // msg.obj must be a MessageBean, or the cast throws; the pending flag is cleared
            // before any branch runs, so a bean delivered twice is acted on only once.
            MessageBean msgBean = ((MessageBean) msg.obj);
            if (!msgBean.isPending()) {
                // This message has been processed
                return;
            }
            msgBean.setPending(false);
            switch (msg.what) {
                // The session gets first chance at the command; the panel reacts only when the
                // session did not consume it and a search is running. With a unique match the user
                // is flagged through setBoardFlag(username, false) before the panel is dismissed.
                case 100040:
                    TerminalSession session = PttClientHelper.getInstance().getClient();
                    if (session != null && !session.handleCommand(msgBean.getCommandBean())
                            && fragment.searchPanel.isSearching()) {
                        fragment.searchPanel.setLoading(false);
                        String username = fragment.searchPanel.getSearchText().trim();
                        if (!UserIdParser.hasUniqueMatch(msgBean.getMatrix(), username)) {
                            // User not found
                            ToastThrottle.showThrottledToast(fragment.getActivity(), "PeopleFragment.userNotExists",
                                                             "沒有這位鄉民喔");
                        } else {
                            LauncherActivity launcherActivity = (LauncherActivity) fragment.getActivity();
                            launcherActivity.setBoardFlag(username, false);
                            fragment.searchPanel.dismiss();
                        }
                    }
                    break;
                // Same match test as the case above, but the panel is dismissed first and the
                // match goes to markBoard instead of setBoardFlag.
                case 100041:
                    session = PttClientHelper.getInstance().getClient();
                    if (session != null && !session.handleCommand(msgBean.getCommandBean())
                            && fragment.searchPanel.isSearching()) {
                        fragment.searchPanel.setLoading(false);
                        String username = fragment.searchPanel.getSearchText().trim();
                        if (!UserIdParser.hasUniqueMatch(msgBean.getMatrix(), username)) {
                            // User not found
                            ToastThrottle.showThrottledToast(fragment.getActivity(), "PeopleFragment.userNotExists",
                                                             "沒有這位鄉民喔");
                        } else {
                            fragment.searchPanel.dismiss();
                            LauncherActivity launcherActivity = (LauncherActivity) fragment.getActivity();
                            launcherActivity.markBoard(username);
                        }
                    }
                    break;
                // Only turns off the panel's loading state and shows a throttled toast, and only
                // while a search is running.
                case 12100003:
                    if (fragment.searchPanel.isSearching()) {
                        fragment.searchPanel.setLoading(false);
                        if (ToastThrottle.tryAcquire("PeopleFragment.interruptQueryUser")) {
                            Toast.makeText(fragment.getActivity(), "╮（￣▽￣）╭", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                default:
                    break;
            }

            // Reached after every case, including default, so each bean that passed the guards is
            // released exactly once.
            msgBean.release();
        }
    }

    private View rootView;
    /**
     * Created with the fragment and reinstalled on the session in both onCreateView and
     * refreshControllerState, so returning to this screen takes the input back.
     */
    private MessageHandler messageHandler5 = new MessageHandler(this);
    /**
     * Lives as long as the fragment, not the view; its state is copied into attrBean.searchPanel
     * on save and restored in onCreateView.
     */
    private PeopleSearchPanel searchPanel = new PeopleSearchPanel();
    /**
     * Set true at the end of onCreateView; setPendingPage defers work until then.
     */
    private boolean viewReady = false;
    /**
     * restoredFromState, freshStart and reloading each stop onResume from sending a request, and
     * onPause clears all three. For example, the first resume after creation has freshStart true
     * and sends nothing; a later pause and resume finds all three false and sends one.
     */
    private boolean restoredFromState = false;
    private boolean freshStart = false;
    private boolean reloading = false;
    /**
     * -1 means no page is waiting; hasPendingPage is the real signal and pendingPage only carries
     * the value.
     */
    private int pendingPage = -1;
    private boolean hasPendingPage = false;
    /**
     * Set once the instance state has been saved; cleared on resume.
     */
    private boolean paused = false;

    /**
     * Results observed by the Realm listener
     */
    private RealmResults<People> realmResults = null;

    /**
     * The recommended way to instantiate Fragment.
     */
    public static PeopleFragment newInstance(int page) {
        // The page number is stored under "PEOPLE_PAGE" in the arguments bundle.
        Bundle args = new Bundle();
        args.putInt("PEOPLE_PAGE", page);
        PeopleFragment fragment = new PeopleFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter is created here rather than in onCreateView, so the same instance is
        // reattached each time the view is rebuilt.
        peopleAdapter = new PeopleRecyclerAdapter(new PeopleRecyclerAdapter.ItemHolder.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Clicks on an empty list or while commands are blocked do nothing; a null item
                // logs the position and shows a throttled toast.
                if (PeopleFragment.isAdapterEmpty(peopleAdapter)) {
                    return;
                } else if (!checkCommandAllowed()) {
                    return;
                }
                People people = (People) peopleAdapter.getItem(position);
                if (people == null) {
                    Logger.error("People is null, position = " + position);
                    ToastThrottle.showThrottledToast(getActivity(), "PeopleFragment.onClick.isNull", "我的錯... 我好像不知道你要跟誰聊天...");
                    return;
                }
                LauncherActivity launcherActivity = (LauncherActivity) getActivity();
                // A tap passes the person's username to markBoard.
                launcherActivity.markBoard(people.getUsername());
            }
        }, new PeopleRecyclerAdapter.ItemHolder.OnItemLongClickListener() {
            @Override
            public void onItemLongClick(int position) {
                if (PeopleFragment.isAdapterEmpty(peopleAdapter)) {
                    return;
                } else if (!checkCommandAllowed()) {
                    return;
                }
                People people = (People) peopleAdapter.getItem(position);
                if (people == null) {
                    Logger.error("People is null, position = " + position);
                    ToastThrottle.showThrottledToast(getActivity(), "PeopleFragment.onLongClick.isNull",
                                                     "我的錯... 我好像不知道你要查詢哪一位鄉民...");
                    return;
                }

                // Ensure PTT does allow this username.
                if (TextPatterns.isWord(people.getUsername())) {
                    LauncherActivity launcherActivity = (LauncherActivity) getActivity();
                    launcherActivity.setBoardFlag(people.getUsername(), false);
                } else {
                    // People of PTT can't have this user id.
                    if (ToastThrottle.tryAcquire("PeopleFragment.searchUserData.invalidUsername")) {
                        Toast.makeText(getActivity(), "PTT 可沒有這樣的帳號", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.loadPreferences(inflater, container, savedInstanceState, 1);

        // Both nicknames stay empty when the preference lookup throws, and the panel is then built
        // with empty labels.
        String mainButtonNickname = "", subButtonNickname = "";
        try {
            mainButtonNickname = databaseHelper.getUserPreferenceService().getPeopleButton(false);
            subButtonNickname = databaseHelper.getUserPreferenceService().getPeopleButton(true);
        } catch (SQLException e) {
            Logger.error(e, "Failed to get mainButtonNickname settings.");
        }

        // Binding must come before any use of the @BindView fields below.
        rootView = inflater.inflate(R.layout.people_frag_page, container, false);
        ButterKnife.bind(this, rootView);
        // Route terminal messages to this fragment
        TerminalSession terminalSession = PttClientHelper.getInstance().getClient();
        if (terminalSession != null) {
            terminalSession.setInputHandler(messageHandler5);
        }

        // Without a toolbar the floating menu is inflated from cfamViewStub with left-hand and
        // right-hand layouts; otherwise the toolbar panel is built from toolbarViewStub.
        if (!useToolbar) {
            setOverlayView(coordinateLayout);
            controlPanel = SimpleCFAM.create(getActivity(), cfamViewStub, mainButtonAlpha, R.layout
                    .people_fragment_fab_menu_left_hand, R.layout.people_fragment_fab_menu, mainButtonNickname,
                                        subButtonNickname, controlPanelListener);
        } else {
            controlPanel = ArrangedSimplePanel
                    .create(getActivity(), toolbarViewStub, coordinateLayout, toolbarStyle, Screen.peopleFragment, realmHelper,
                       realm, true, newClickListener(), newLongClickListener());
        }

        // container.getContext() assumes a non-null container; a null container throws here.
        dynamicActionBar = new DynamicActionBar(dynamicActionBarHolder, container.getContext(), getResources()
                .getConfiguration().orientation, toolbarStyle, new DynamicActionBar.ActionListener() {
            @Override
            public void onMenuClick() {
                ((LauncherActivity) getActivity()).hideProgress();
            }
        });
        dynamicActionBar.setTitleRes(R.string.text_people_fragment);
        dynamicActionBar.setVisible(true);

        // Must run after controlPanel and dynamicActionBar exist, because applyDisplaySettings
        // calls both.
        applyDisplaySettings(darkTheme, useInverseCfam, fontScale);
        linearLayoutManager = new LinearLayoutManager(container.getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        final FragmentActivity activity = getActivity();
        // Restore runs only when there is saved state and no pending page of 1.
        if (savedInstanceState != null && pendingPage != 1) {
            PeopleFragmentAttrBean savedBean = savedInstanceState.getParcelable("SAVED_PEOPLE_FRAGMENT_ATTR_BEAN");
            if (savedBean != null) {
                attrBean = savedBean;
                dynamicActionBar.applyBean(savedBean.actionBar);
                searchPanel.restoreState(currentSettings, savedBean.searchPanel, activity, (ViewGroup) rootView, searchPanelListener);

                // The list is reloaded only if a query was saved; the scroll state is applied
                // after loadPeople so the layout manager restores it against loaded data.
                if (!savedBean.query.isEmpty()) {
                    loadPeople(savedBean.query);
                    Parcelable state = savedInstanceState.getParcelable("SAVED_LINEAR_LAYOUT_STATE");
                    if (state != null) {
                        linearLayoutManager.onRestoreInstanceState(state);
                    }
                }
            }

            UserQueryControllerAttrBean savedControllerBean = savedInstanceState.getParcelable("SAVED_PEOPLE_CONTROLLER_ATTR_BEAN");
            if (savedControllerBean != null) {
                controllerAttrBean = savedControllerBean;
            }

            restoredFromState = true;
        }

        // freshStart is true only for a start without restored state, so a restored view also
        // skips the request in the next onResume.
        freshStart = !restoredFromState;

        swipeRefreshLayout.setColorSchemeColors(AnsiColorSetBean.loaderSchemeColors);
        swipeRefreshLayout.setProgressBackgroundColorSchemeResource(toolbarColor);
        // Pull-to-refresh follows the same reload path as the toolbar button but without the
        // throttle.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public final void onRefresh() {
                reloadPeople();
            }
        });

        peopleRecyclerView.setLayoutManager(linearLayoutManager);
        peopleRecyclerView.setAdapter(peopleAdapter);
        peopleRecyclerView.setItemAnimator(new DefaultItemAnimator());

        // Saved flags are replayed in order, and each show method overwrites the text. If both the
        // empty and the skip flags were saved true, the skip text is the one left visible.
        if (attrBean.isFiltered) {
            attrBean.isFiltered = true;
            peopleMessage.setText(R.string.view_message_loading_error);
            peopleMessage.setVisibility(View.VISIBLE);
        }

        if (attrBean.isSortedByName) {
            showEmptyMessage();
        }
        if (attrBean.isGridView) {
            showExpiredMessage();
        }
        if (attrBean.isEmptyShown) {
            showSkipMessage();
        }

        // Any page requested before the view existed is applied only now, once every bound view is
        // available.
        viewReady = true;
        if (hasPendingPage) {
            applyPageState(pendingPage);
        }
        return rootView;
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        // Set first so that MessageHandler drops messages that arrive after this point.
        paused = true;

        // Action bar, search panel and session pager state are copied into the beans before the
        // beans are parcelled.
        dynamicActionBar.copyStateTo(attrBean.actionBar);
        searchPanel.saveState(attrBean.searchPanel);

        TerminalSession terminal = PttClientHelper.getInstance().getClient();
        if (terminal != null) {
            terminal.getPagerAction().populateBean(controllerAttrBean);
        }

        outState.putParcelable("SAVED_LINEAR_LAYOUT_STATE", linearLayoutManager.onSaveInstanceState());
        outState.putParcelable("SAVED_PEOPLE_FRAGMENT_ATTR_BEAN", attrBean);
        outState.putParcelable("SAVED_PEOPLE_CONTROLLER_ATTR_BEAN", controllerAttrBean);

        super.onSaveInstanceState(outState);
    }

    @Override
    public final void onResume() {
        // refreshControllerState runs before the resume request, so the session's handler already
        // points here when the reply comes back.
        paused = false;
        refreshControllerState();

        TerminalSession terminalSession = PttClientHelper.getInstance().getClient();
        // No request is sent right after creation, after a restore, during a page reload, or
        // without a session.
        if (!freshStart && !restoredFromState && !reloading && terminalSession != null) {
            PttClientHelper.getInstance().sendRequest(Screen.peopleFragment);
        }

        super.onResume();
    }

    @Override
    public final void onPause() {
        // Clearing these flags means the next onResume sends a request unless a new page reload
        // sets reloading again.
        reloading = false;
        freshStart = false;
        restoredFromState = false;
        super.onPause();
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Clears the dialog and the Realm listener, then removes the adapter and layout manager so
        // the RecyclerView holds no references to data after the view is gone.
        searchPanel.dismissDialog();
        removeRealmListener();
        if (peopleAdapter != null) {
            peopleAdapter.updateData(null);
            peopleRecyclerView.setAdapter(null);
            peopleRecyclerView.setLayoutManager(null);
        }
    }

    /**
     * Without an activity or before onCreateView finishes, the page is stored and applied at the
     * end of onCreateView; otherwise it is applied at once.
     */
    public final void setPendingPage(int page) {
        LauncherActivity activity = (LauncherActivity) getActivity();
        pendingPage = page;
        if (activity == null || !viewReady) {
            hasPendingPage = true;
        } else {
            applyPageState(pendingPage);
        }
    }

    /**
     * reloading is set so the following onResume does not send a second request. Page 1 sends an
     * immediate request and shows the expired message (EVENT_GRID_VIEW is 1). Page 2 clears the
     * messages and reloads when commands are allowed, and shows the skip message when they are
     * not. Page 3 shows the skip message. Any other value sends a non-immediate request.
     */
    private void applyPageState(int page) {
        hasPendingPage = false;
        pendingPage = -1;
        reloading = true;
        refreshControllerState();

        switch (page) {
            case 1:
                PttClientHelper.getInstance().sendRequestNow(Screen.peopleFragment);
                handleLoadState(page);
                break;
            case 2:
                PttClientHelper.getInstance().sendRequestNow(Screen.peopleFragment);
                if (!checkCommandAllowed()) {
                    handleLoadState(EVENT_SKIP_LOAD);
                } else {
                    handleLoadState(page);
                    reloadPeople();
                }
                break;
            case 3:
                PttClientHelper.getInstance().sendRequestNow(Screen.peopleFragment);
                handleLoadState(page);
                break;
            default:
                PttClientHelper.getInstance().sendRequest(Screen.peopleFragment);
        }
    }

    /**
     * Without a session nothing is done, and the saved query is left as it is.
     */
    private void refreshControllerState() {
        TerminalSession terminalSession = PttClientHelper.getInstance().getClient();
        if (terminalSession == null) {
            return;
        }

        terminalSession.setInputHandler(messageHandler5);
        // Clear the saved query when it no longer matches the session.
        if (!controllerAttrBean.queryText.isEmpty() && !terminalSession.getBoardName().equals
                (controllerAttrBean.queryText)) {
            controllerAttrBean.queryText = "";
            searchPanel.dismissDialog();
        }
    }

    /**
     * Reopens the panel prefilled with the keyword that onClose last stored.
     */
    private void showSearchPanel() {
        if (!checkCommandAllowed()) {
            return;
        }

        PeopleSearchPanel.attach(currentSettings, searchPanel, getActivity(), (ViewGroup) rootView, searchPanelListener);
        searchPanel.searchFor(getActivity(), attrBean.searchPanel.keyword);
    }

    @Override
    protected final BasePanel getControlPanel() {
        return controlPanel;
    }

    @Override
    protected final void onToolbarButtonSelected(int buttonId) {
        // 1303 opens the search panel and 1302 opens SendMailActivity, both gated on allowed
        // commands and a registered user; 1 reloads under a throttle; 4 starts toolbar
        // arrangement.
        switch (buttonId) {
            case 1303:
                if (checkCommandAllowed() && checkUserRegistered()) {
                    showSearchPanel();
                }
                break;
            case 1302:
                if (!checkCommandAllowed() || !checkUserRegistered()) {
                    return;
                }
                Intent intent = new Intent(getActivity(), SendMailActivity.class);
                intent.putExtra("Type.Intent", 0);
                intent.putExtra("Method.Send", 0);
                startActivity(intent);
                break;
            case 1:
                // Uses the same throttle key and 1000 ms window as controlPanelListener.onRefresh.
                // For example, a toolbar reload followed by a menu reload 500 ms later gets the
                // wait toast for the second.
                if (!ToastThrottle.tryAcquire("PeopleFragment.reload", 1000L)) {
                    ToastThrottle
                            .showThrottledToast(getActivity(), "PeopleFragment.reload.wait", "等等! 先讓我休息一下...");
                    return;
                }
                reloadPeople();
                break;
            case 4:
                startToolbarArrangement(Screen.peopleFragment);
                break;
            default:
                break;
        }
    }

    /**
     * Returns when there is no connected client; after that the spinner is stopped even if
     * commands are blocked, so a pull-to-refresh never stays spinning.
     */
    private void reloadPeople() {
        TerminalSession session = PttClientHelper.getInstance().getConnectedClient(getActivity());
        if (session == null) {
            return;
        }

        stopRefreshing();
        if (!checkCommandAllowed()) {
            return;
        }

        resetState();
        // The query is the session title, which is also what onCreateView reloads after a restore.
        attrBean.query = session.getTitle();
        loadPeople(attrBean.query);
    }

    /**
     * The adapter, the field and the listener all point at the same results object; an empty
     * result shows the empty message, otherwise all message flags are cleared.
     */
    private void loadPeople(String query) {
        realmResults = realmHelper.getMessageService(realm).findPerson(realm, query);
        peopleAdapter.updateData(realmResults);
        realmResults.addChangeListener(realmChangeListener);
        if (realmResults.isEmpty()) {
            showEmptyMessage();
        } else {
            initRealm();
        }
    }

    /**
     * Removing a listener that is no longer registered throws IllegalArgumentException, which is
     * logged and ignored so teardown can go on.
     */
    private void removeRealmListener() {
        try {
            if (realmResults != null) {
                realmResults.removeChangeListener(realmChangeListener);
            }
        } catch (IllegalArgumentException e) {
            // The listener is already gone; ignore.
            Logger.debug("Realm listener has been removed.");
        }
    }

    /**
     * Returns when the views are not bound. The flag is read when the posted Runnable runs, so a
     * later change to attrBean.isRefreshing before then wins.
     */
    private void stopRefreshing() {
        if (swipeRefreshLayout == null) {
            return;
        }
        attrBean.isRefreshing = false;
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(attrBean.isRefreshing);
            }
        });
    }

    /**
     * Detaches the listener before clearing the adapter, so a Realm change cannot repopulate the
     * messages for results that are being dropped.
     */
    private void detachAdapter() {
        attrBean.isListShown = true;

        removeRealmListener();
        peopleAdapter.updateData(null);
    }

    /**
     * darkTheme drives the action bar's scrollable setting and fontScale drives the control
     * panel's alpha; each value is also stored in the inherited field.
     */
    public final void applyDisplaySettings(boolean darkTheme, boolean useInverseCfam, float fontScale) {
        // The adapter is null before onCreate. The action bar and control panel must already
        // exist, as they do at the call in onCreateView.
        if (peopleAdapter != null) {
            peopleAdapter.applyStyle(PttSettings.getInstance().miscTextSize, ansiColorSet);
        }

        this.darkTheme = darkTheme;
        dynamicActionBar.setScrollable(darkTheme);

        this.useInverseCfam = useInverseCfam;
        controlPanel.setInverseOperation(useInverseCfam);

        this.fontScale = fontScale;
        controlPanel.setAlpha(fontScale);
    }

    /**
     * Any change clears every message flag; an empty result then shows the empty message again.
     */
    private RealmChangeListener<RealmResults<People>> realmChangeListener = new RealmChangeListener<RealmResults<People>>() {
        @Override
        public void onChange(final RealmResults<People> element) {
            if (element.size() != 0) {
                initRealm();
            } else {
                initRealm();
                showEmptyMessage();
            }
        }
    };

    /**
     * Saves the main button under false and the sub button under true, matching the
     * getPeopleButton calls in onCreateView; a failed save is only logged.
     */
    private SimpleControlPanel.SimpleCallback controlPanelListener = new SimpleControlPanel.SimpleCallback() {
        @Override
        public void onPreferenceSet(String nickname) {
            try {
                databaseHelper.getUserPreferenceService().setPeopleButton(false, nickname);
            } catch (SQLException | UnsupportedEncodingException e) {
                Logger.error(e, "Failed to set mainButtonNickname settings.");
            }
        }

        @Override
        public void onPreferenceCleared(String nickname) {
            try {
                databaseHelper.getUserPreferenceService().setPeopleButton(true, nickname);
            } catch (SQLException | UnsupportedEncodingException e) {
                Logger.error(e, "Failed to set subButtonNickname settings.");
            }
        }

        @Override
        public void onRefresh() {
            if (!ToastThrottle.tryAcquire("PeopleFragment.reload", 1000L)) {
                ToastThrottle
                        .showThrottledToast(getActivity(), "PeopleFragment.reload.wait", "等等! 先讓我休息一下...");
                return;
            }
            reloadPeople();
        }

        @Override
        public void onSearchBoard() {
            if (!checkCommandAllowed() || !checkUserRegistered()) {
                return;
            }
            showSearchPanel();
        }

        // Starts SendMailActivity with the same extras as toolbar button 1302.
        @Override
        public void onFocusBoard() {
            if (!checkCommandAllowed() || !checkUserRegistered()) {
                return;
            }
            Intent intent = new Intent(getActivity(), SendMailActivity.class);
            intent.putExtra("Type.Intent", 0);
            intent.putExtra("Method.Send", 0);
            startActivity(intent);
        }

        // Fades the screen out while the menu is open and back in when it closes.
        @Override
        public void onMenuToggled(boolean isOn) {
            if (isOn) {
                fadeOut();
            } else {
                fadeIn();
            }
        }
    };

    private PeopleSearchPanel.SearchCallback searchPanelListener = new PeopleSearchPanel.SearchCallback() {
        @Override
        public void onClose(String input) {
            // The closing text is kept so the next showSearchPanel prefills it and it survives a
            // save of state.
            attrBean.searchPanel.keyword = input;
        }

        // Every failure path turns off the panel's loading state itself; on success loading is
        // left on and the request goes to selectPageRanges.
        @Override
        public void onSearch(String username) {
            TerminalSession session = PttClientHelper.getInstance().getConnectedClient(getActivity());
            if (session == null || !session.isOpen()) {
                // The terminalSession is in invalid state. Return.
                searchPanel.setLoading(false);
                return;
            }

            // Ensure PTT does allow this username.
            if (!TextPatterns.isWord(username)) {
                // People of PTT can't have this user id.
                searchPanel.setLoading(false);
                if (ToastThrottle.tryAcquire("PeopleFragment.searchUser.invalidUsername")) {
                    Toast.makeText(getActivity(), "PTT 可沒有這樣的帳號", Toast.LENGTH_SHORT).show();
                }
                return;
            }
            session.getPagerAction().selectPageRanges(username);
        }

        // Same checks as onSearch, with its own throttle key and a toast that includes the name; a
        // valid name goes to quoteReply.
        @Override
        public void onChat(String username) {
            TerminalSession session = PttClientHelper.getInstance().getConnectedClient(getActivity());
            if (session == null || !session.isOpen()) {
                // The terminalSession is in invalid state. Return.
                searchPanel.setLoading(false);
                return;
            }

            // Ensure PTT does allow this username.
            if (!TextPatterns.isWord(username)) {
                // People of PTT can't have this user id.
                searchPanel.setLoading(false);
                if (ToastThrottle.tryAcquire("PeopleFragment.chatWithUser.invalidUsername")) {
                    Toast.makeText(getActivity(), username + " 無法接收水球", Toast.LENGTH_SHORT).show();
                }
                return;
            }
            session.getPagerAction().quoteReply(username);
        }
    };

    /**
     * These match the page numbers 1 and 3 that applyPageState passes to handleLoadState.
     */
    private static final int EVENT_GRID_VIEW = 1;
    private static final int EVENT_SKIP_LOAD = 3;

    /**
     * Each show method sets its own flag, so onCreateView can show the same message again after a
     * restore.
     */
    private void showEmptyMessage() {
        attrBean.isSortedByName = true;
        peopleMessage.setText(R.string.view_message_empty_people);
        peopleMessage.setVisibility(View.VISIBLE);
    }

    private void showExpiredMessage() {
        attrBean.isGridView = true;
        peopleMessage.setText(R.string.view_message_expired);
        peopleMessage.setVisibility(View.VISIBLE);
    }

    private void showSkipMessage() {
        attrBean.isEmptyShown = true;
        peopleMessage.setText(R.string.view_message_skip);
        peopleMessage.setVisibility(View.VISIBLE);
    }

    /**
     * Clears all four message flags and hides the message; it is public, so callers outside this
     * fragment can clear it too.
     */
    public final void initRealm() {
        attrBean.isGridView = false;
        attrBean.isSortedByName = false;
        attrBean.isEmptyShown = false;
        attrBean.isFiltered = false;

        peopleMessage.setVisibility(View.GONE);
    }

    /**
     * Clearing the query means a restore after this shows no list. Example: event 3 stops the
     * spinner, detaches the list, then shows the skip text; event 2 falls to default and only
     * clears the messages.
     */
    private void handleLoadState(int event) {
        stopRefreshing();
        detachAdapter();
        attrBean.query = "";

        switch (event) {
            case EVENT_GRID_VIEW:
                showExpiredMessage();
                break;
            case EVENT_SKIP_LOAD:
                showSkipMessage();
                break;
            default:
                initRealm();
                break;
        }
    }

    /**
     * Used before a reload so old rows and old messages are gone before the new query is set.
     */
    private void resetState() {
        detachAdapter();
        initRealm();
    }
}
