/*
 * Shows local article records for the connected session in a paged RecyclerView, filtered by
 * attrBean.logFilter.filterMode (all, comments, articles, reading list, followed articles) and an
 * optional trimmed search keyword. QueryTask reads each page off the main thread and appends it to
 * the adapter. Scrolling near the end fetches the next page, while swipe, toolbar, filter changes
 * and the debounced search start again from the first page. Deletions pass through a confirm
 * dialog and a background task that reloads the first page when it ends. The running operation is
 * stored as a number in attrBean.selectedIndex so runLoad can replay it. attrBean and the adapter
 * rows survive recreation through the bundle and an ArticleCacheFragment, and the saving flag
 * makes callbacks drop their results during a save.
 */
package com.allerel.ptt;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.allerel.ptt.domain.entity.local.ArticleLog;
import com.allerel.ptt.domain.entity.local.FollowArticle;
import com.allerel.ptt.domain.entity.local.ReadingList;
import com.allerel.ptt.model.bean.AidBean;
import com.allerel.ptt.model.bean.AnsiColorSetBean;
import com.allerel.ptt.model.bean.ArticleBean;
import com.allerel.ptt.model.bundle.ActionBarBean;
import com.allerel.ptt.model.bundle.RecFragmentAttrBean;
import com.allerel.ptt.model.exception.SQLTransactionException;
import com.allerel.ptt.model.enums.Screen;
import com.allerel.ptt.model.handler.PttSettings;
import com.allerel.ptt.model.handler.ToastThrottle;
import com.allerel.ptt.model.keys.TerminalSession;
import com.allerel.ptt.view.DynamicRecordActionBar;
import com.allerel.ptt.view.controlpanel.ArrangedToolbarPanel;
import com.allerel.ptt.view.controlpanel.BasePanel;
import com.allerel.ptt.view.controlpanel.EditModeCFAM;
import com.allerel.ptt.view.controlpanel.ToolbarControlPanel;
import com.allerel.ptt.view.custom.ImeEditText;
import com.allerel.ptt.view.panel.DeleteConfirmMessagePanel;
import com.allerel.ptt.view.panel.LogFilterPanel;
import com.cylebex.piservice.api.ApiCallbacks;
import com.cylebex.piservice.bean.form.FollowArticleForm;
import com.cylebex.piservice.errors.ErrorCode;

import com.allerel.ptt.model.logging.Logger;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * loadFirstPage, loadNextPage and every delete start by calling cancelTasks. A cancelled AsyncTask
 * gets onCancelled instead of onPostExecute, so a page from an earlier request is never appended
 * after a newer one starts.
 */
public class RecordFragment extends BaseToolbarFragment {

    // for restoring UI properties
    private RecFragmentAttrBean attrBean = new RecFragmentAttrBean();

    // panels
    LogFilterPanel logFilterPanel = new LogFilterPanel();
    private DeleteConfirmMessagePanel deleteConfirmPanel = new DeleteConfirmMessagePanel();

    /**
     * viewReady turns true only at the end of onCreateView. selectPage uses it with pendingSelect
     * and pendingPage to put off a page load until the views exist, and loadByType resets both.
     */
    private boolean viewReady = false;
    private boolean pendingSelect = false;
    /**
     * -1 means no page is pending. onCreateView also reads this value: a pending 1 skips restoring
     * attrBean from the bundle, and loadByType(1) then clears the list and shows the expired
     * message.
     */
    private int pendingPage = -1;

    // UI objects
    private View rootView;
    @BindView(R.id.coordinateLayout) CoordinatorLayout coordinateLayout;
    @BindView(R.id.toolbarViewStub) ViewStub toolbarViewStub; // Toolbar
    @BindView(R.id.dynamicActionBarHolder) FrameLayout dynamicActionBarHolder; // Action bar
    @BindView(R.id.pullToRefreshRecordRecycler) SwipeRefreshLayout swipeRefreshLayout; // Record list
    @BindView(R.id.recordRecyclerView) RecyclerView recordRecyclerView; // Record list
    @BindView(R.id.logSearchEditText) ImeEditText logSearchEditText; // Magnifier
    @BindView(R.id.logSearchTypeButton) Button logSearchTypeButton; // Filter text
    @BindView(R.id.recMessage) TextView recMessage; // Message text
    @BindView(R.id.cfamViewStub) ViewStub cfamViewStub;
    ToolbarControlPanel controlPanel;
    private DynamicRecordActionBar actionBar;

    // data adapter
    private ArticleLogRecyclerAdapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * Holds the last trimmed search text acted on. searchWatcher compares against it, so edits
     * that trim to the same text start no new search.
     */
    private String searchKeyword = "";
    // if fragment resumed after saving
    private boolean saving = false;
    /**
     * Guards initRealm so the list gets one scroll listener per view. onDestroyView clears it.
     */
    private boolean scrollListenerAdded = false;
    /**
     * Found by tag in onCreateView. It carries the adapter's article list and position map across
     * recreation, and its ready flag says whether onSaveInstanceState filled it.
     */
    private ArticleCacheFragment dataFragment = null;

    /**
     * There is one field per kind of background task. cancelTasks cancels each non-null one but
     * leaves the field set, and cancelling a task that has already finished has no effect.
     */
    private QueryTask queryTask = null;
    private DeleteLogTask deleteLogTask = null;
    private DeleteReadingTask deleteReadingTask = null;
    private DeleteFollowTask deleteFollowTask = null;
    private DeleteBoardLogTask deleteBoardLogTask = null;
    private DeleteBoardReadingTask deleteBoardReadingTask = null;
    private DeleteAllFollowTask deleteAllFollowTask = null;
    /**
     * One callback object serves every pushed-article request made by reloadFollowArticles.
     */
    private FollowPushCallback followCallback = new FollowPushCallback(this);

    /**
     * Holds the fragment weakly so a pending reply does not keep it alive. Each callback first
     * checks that the fragment still exists, that L is unset and that the Activity from getActivity() is
     * neither finishing nor destroyed.
     */
    static final class FollowPushCallback implements ApiCallbacks.Callback {
        private WeakReference<RecordFragment> fragmentRef;

        public FollowPushCallback(RecordFragment self) {
            this.fragmentRef = new WeakReference<RecordFragment>(self);
        }

        @Override
        public void onSuccess(String s) {
            RecordFragment fragment = fragmentRef.get();
            if (fragment == null || fragment.isDetached()) { return; }
            final Activity activity = fragment.getActivity();
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) { return; }
            // Replies that arrive between onSaveInstanceState and onResume are dropped without
            // touching the spinner.
            if (fragment.saving) {
                return;
            }
            // The reply body is parsed as a JSON array of integers, for example [3, 17], and that
            // list of uids is handed to updatePushed.
            Type listType = new TypeToken<List<Integer>>() {}.getType();
            List<Integer> uids = new Gson().fromJson(s, listType);
            try {
                // update pushed articles in the database
                fragment.databaseHelper.getFollowArticleService().updatePushed(uids);
            }
            catch (SQLException e) {
                ToastThrottle.showThrottledToast(activity, "RecordFragment.followArticle.onError", "更新追蹤文章失敗了QQ");
                Logger.error(e, "Failed to update pushed article.");
            }
            // A failed database update still falls through to this check and the reload, so the
            // list shows whatever the table holds.
            if (!fragment.checkCommandAllowed()) {
                fragment.setRefreshing(false);
                fragment.showSkipMessage();
                return;
            }
            // With filterMode 4 this lists followed articles from the database after the
            // updatePushed call above.
            fragment.loadFirstPage();
        }

        @Override
        public void onHttpError(int i, String s) {
            RecordFragment fragment = fragmentRef.get();
            if (fragment == null || fragment.isDetached()) { return; }
            final Activity activity = fragment.getActivity();
            // On errors the spinner stops and a toast shows. The list stays as prepareForReload
            // left it, and load state 2 remains stored.
            if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                fragment.setRefreshing(false);
                ToastThrottle.showThrottledToast(activity, "RecordFragment.followArticle.onError",
                        "更新追蹤文章失敗了QQ");
                Logger.error("Failed to list pushed article. httpStatus = " + i
                        + ", response = " + s);
            }
        }

        @Override
        public void onConnectionError(ErrorCode errorCode, String s) {
            RecordFragment fragment = fragmentRef.get();
            if (fragment == null || fragment.isDetached()) { return; }
            final Activity activity = fragment.getActivity();
            if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                fragment.setRefreshing(false);
                ToastThrottle.showThrottledToast(activity, "RecordFragment.followArticle.onError",
                        "網路怪怪der~");
                Logger.error("Failed to list pushed article. errorCode = " + errorCode.getName()
                        + ", message = " + s);
            }
        }
    }

    /**
     * Factory method.
     *
     * @return A new instance of fragment RecordFragment.
     */
    public static RecordFragment newInstance(int page) {
        RecordFragment fragment = new RecordFragment();
        Bundle arguments = new Bundle();
        arguments.putInt("RECORD_PAGE", page);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter is created once per fragment instance rather than per view. Its rows outlive
        // onDestroyView and are set on each new RecyclerView in onCreateView.
        adapter = new ArticleLogRecyclerAdapter(new ArrayList<>(), false, new ArticleLogRecyclerAdapter.ArticleItemViewHolder.ArticleClickListener() {
            @Override
            public void onArticleClick(int i) {
                if (isAdapterEmpty(adapter))
                    return;
                // Positions at or past getItemCount map to null, which leads to the error toast
                // instead of an IndexOutOfBoundsException.
                ArticleBean article = adapter.getItemCount() > i ? adapter.articles.get(i) : null;
                if (article == null) {
                    Logger.error("Article log is null, position = " + i + ", filter = " + attrBean.logFilter.filterMode);
                    ToastThrottle.showThrottledToast(getActivity(), "RecordsFragment.onClick.isNull", "我的錯... 我好像不知道你剛剛點了哪篇文章...");
                }
                else if (attrBean.muted) {
                    // In edit mode (attrBean.muted) a tap toggles the row's check instead of
                    // opening the article.
                    adapter.toggleChecked(i);
                }
                else {
                    // The host activity must be a ContentListView, or the cast below throws.
                    String boardTitle = article.getBoardTitle();
                    // A record keeps the article's aid, by which it opens
                    ((ContentListView) getActivity()).showArticleDetail(boardTitle, article.getAid(), article);
                    dismissInput();
                }
            }
        }, new ArticleLogRecyclerAdapter.ArticleItemViewHolder.ArticleActionListener() {
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.loadPreferences(inflater, container, savedInstanceState, 1);
        // Both nicknames fall back to empty strings when the preference read fails, and the panel
        // is still built.
        String mainButtonNickname = "";
        String subButtonNickname = "";
        try {
            mainButtonNickname = databaseHelper.getUserPreferenceService().getRecFragmentButton(false);
            subButtonNickname = databaseHelper.getUserPreferenceService().getRecFragmentButton(true);
        }
        catch (SQLException e) {
            Logger.error(e, "Failed to get mainButtonNickname settings.");
        }
        rootView = inflater.inflate(R.layout.rec_frag_page, container, false);
        // Binding must come before any use of the @BindView fields. The cache fragment looked up
        // next is null when no fragment was added under that tag, and every later use checks for
        // that.
        ButterKnife.bind(this, rootView);

        // retrieve dataFragment for saving adapter contents
        dataFragment = (ArticleCacheFragment) getFragmentManager().findFragmentByTag("RecordDataFragment");

        // set up the control panel
        if (!this.useToolbar) {
            // Without a toolbar, the floating menu is inflated from cfamViewStub in a left- or
            // right-hand layout. With one, the arranged toolbar is inflated from toolbarViewStub.
            // Either way controlPanel is set before applyLayoutOptions needs it.
            setOverlayView(coordinateLayout);
            controlPanel = EditModeCFAM.create(getActivity(), cfamViewStub, mainButtonAlpha,
                    R.layout.rec_fragment_fab_menu_left_hand,
                    R.layout.rec_fragment_fab_menu,
                    mainButtonNickname, subButtonNickname, controlPanelListener);
        }
        else {
            controlPanel = ArrangedToolbarPanel.create(getActivity(), toolbarViewStub, coordinateLayout, this.toolbarStyle,
                    Screen.recFragment, realmHelper, realm, newClickListener(), newLongClickListener());
        }

        // Set ActionBar
        actionBar = new DynamicRecordActionBar(dynamicActionBarHolder, container.getContext(), getResources().getConfiguration().orientation, toolbarStyle, new DynamicRecordActionBar.RecordActionListener() {
            @Override
            public void onMenuClick() {
                ((ContentListView) getActivity()).hideProgress();
            }

            @Override
            public void onDetailClick() {
                try {
                    // The preference is written first. If that throws, the action bar mode and
                    // hasMore keep their old values.
                    databaseHelper.getUserPreferenceService().setGroupByRecord(true);
                    actionBar.setGroupMode(true);
                    // hasMore is passed only to findAllPage and searchAllPage, which serve filter
                    // 0, so only that filter reloads here.
                    attrBean.hasMore = true;
                    if (attrBean.logFilter.filterMode == 0)
                        RecordFragment.this.loadFirstPage();
                }
                catch (SQLException|UnsupportedEncodingException e) {
                    Logger.error(e, "Failed to set groupByRecord settings.");
                    ToastThrottle.showThrottledToast(getActivity(), "RecordFragment.groupByToggle.failed","資料庫怪怪 der~ 暫時不給切換");
                }
            }

            @Override
            public void onGroupClick() {
                try {
                    databaseHelper.getUserPreferenceService().setGroupByRecord(false);
                    actionBar.setGroupMode(false);
                    attrBean.hasMore = false;
                    if (attrBean.logFilter.filterMode == 0)
                        RecordFragment.this.loadFirstPage();
                }
                catch (SQLException|UnsupportedEncodingException e) {
                    Logger.error(e, "Failed to set groupByRecord settings.");
                    ToastThrottle.showThrottledToast(getActivity(), "RecordFragment.groupByToggle.failed","資料庫怪怪 der~ 暫時不給切換");
                }
            }
        });
        // Set up general parts
        actionBar.dynamicAcbSubtitle.setVisibility(View.GONE);
        // These are defaults for a fresh view. The restore block below may overwrite the title,
        // subtitle and visibility.
        actionBar.subtitle = "";
        actionBar.dynamicAcbTitle.setText(R.string.text_record_fragment);
        actionBar.title = actionBar.dynamicAcbTitle.getText().toString();
        actionBar.setShown(true);
        // Must follow creation of actionBar and controlPanel, since it uses both without null
        // checks.
        applyLayoutOptions(darkTheme, useInverseCfam, fontScale);

        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        final FragmentActivity activity = getActivity();

        /* restore states when activity destroyed */
        if (savedInstanceState != null) {
            RecFragmentAttrBean savedValue;
            // pending page 1 skips restoring from the bundle
            if (this.pendingPage != 1
                    && (savedValue = savedInstanceState.getParcelable("SAVED_REC_FRAGMENT_ATTR_BEAN")) != null) {
                // attrBean is replaced whole. Every flag replayed later in this method comes from
                // the saved copy: spinner, messages, filter label and edit mode.
                this.attrBean = savedValue;
                // restore action bar visibility
                ActionBarBean savedActionBar = attrBean.actionBar;
                actionBar.setShown(savedActionBar.visible);
                // restore action bar title and subtitle
                String title = savedActionBar.title;
                String subtitle = savedActionBar.subtitle;
                // A null title or subtitle becomes empty, and an empty subtitle hides its view.
                if (title == null) {
                    title = "";
                }
                if (subtitle == null) {
                    subtitle = "";
                }
                if (subtitle.isEmpty()) {
                    actionBar.dynamicAcbSubtitle.setVisibility(View.GONE);
                } else {
                    actionBar.dynamicAcbSubtitle.setVisibility(View.VISIBLE);
                }
                actionBar.title = title;
                actionBar.subtitle = subtitle;
                actionBar.dynamicAcbTitle.setText(title);
                actionBar.dynamicAcbSubtitle.setText(subtitle);
                // restore search properties (tag)
                logSearchEditText.setText(attrBean.tag);
                logFilterPanel.restoreState(currentSettings, attrBean.logFilter, activity, (ViewGroup) rootView, filterListener);
                // restore data if available
                if (dataFragment != null && dataFragment.ready) {
                    // Cached rows are adopted only when onSaveInstanceState marked the cache
                    // ready. The saved scroll position is restored together with them, because it
                    // refers to those same rows.
                    adapter.articles = dataFragment.articles;
                    adapter.serialToPosition = dataFragment.positionMap;
                    adapter.checkedSerials = attrBean.selectedIds;
                    Parcelable parcelable = savedInstanceState.getParcelable("SAVED_LINEAR_LAYOUT_STATE");
                    if (parcelable != null)
                        layoutManager.onRestoreInstanceState(parcelable);
                    // Re-applies edit mode to the new control panel. setEditMode(false) also
                    // unchecks every row.
                    this.setEditMode(attrBean.muted);
                }
                else {
                    // With no cached rows the listing starts over. Position, start date, selection
                    // and edit mode are reset, and the load state becomes 0, or 2 for followed
                    // articles, so a later runLoad fetches it afresh.
                    attrBean.position = 0;
                    attrBean.lastUpdated = new Date();
                    attrBean.selectedIds = new HashSet<>();
                    attrBean.muted = false;
                    hideMessage();
                    // filter 4 lists followed articles
                    if (attrBean.logFilter.filterMode != 4)
                        setLoadState(0);
                    else {
                        setLoadState(2);
                    }
                }
            }
        }

        // prepare data holder
        if (dataFragment != null) {
            // reset ArticleCacheFragment
            dataFragment.ready = false;
            // This runs after the restore above. The adapter keeps the list and map objects it
            // just took, the cache gets new empty ones, and ready stays false until the next save.
            dataFragment.articles = new ArrayList<>();
            dataFragment.positionMap = new LinkedHashMap<>();
        }
        // 設置 local 狀態
        // 但是不一定會更改 groupByRecord settings
        if (!attrBean.loading) {
            try {
                // attrBean.loading marks that hasMore has been read from preferences once. Because
                // it is saved with attrBean, later recreations keep the restored value. If the
                // read throws, loading stays false and the next onCreateView tries again.
                attrBean.hasMore = databaseHelper.getUserPreferenceService().isGroupByRecord();
                attrBean.loading = true;
            }
            catch (SQLException e) {
                Logger.error(e, "Failed to get groupByRecord settings.");
            }
        }
        actionBar.setGroupMode(attrBean.hasMore);

        // Android's own text restore is turned off. The text comes from attrBean.tag instead and
        // is set while searchWatcher is detached, so restoring it starts no search.
        logSearchEditText.setSaveEnabled(false); // manage its own search text
        logSearchEditText.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // A release inside the right padding empties the text and consumes the touch. For
                // a width of 400 and right padding of 48, any x from 352 up clears. Other touches
                // pass through to normal editing.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // touch on the clear icon at the right
                    if(event.getX() >= (logSearchEditText.getWidth() - logSearchEditText.getTotalPaddingRight())) {
                        logSearchEditText.setText("");
                        return true;
                    }
                }
                return false;
            }
        });
        logSearchEditText.setImeBackListener(new ImeEditText.ImeBackListener() {
            @Override
            public void onImeBack() {
                ContentListView contentListView = ((ContentListView) getActivity());
                if (contentListView != null) {
                    // The activity is told each time the keyboard is closed with back.
                    contentListView.onPiStateChanged();
                }
            }
        });

        swipeRefreshLayout.setColorSchemeColors(AnsiColorSetBean.loaderSchemeColors);
        swipeRefreshLayout.setProgressBackgroundColorSchemeResource(this.toolbarColor);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refused command stops the spinner the gesture just started and loads nothing.
                if (!checkCommandAllowed()) {
                    setRefreshing(false);
                    return;
                }
                // Filter 4 first asks the service for pushed articles. The other filters query the
                // database directly.
                if (attrBean.logFilter.filterMode != 4)
                    loadFirstPage();
                else
                    reloadFollowArticles();
            }
        });

        recordRecyclerView.setLayoutManager(layoutManager);
        // Set adapter
        adapter.setHasStableIds(true);
        // Stable ids are set before the adapter is attached. The null item animator makes appended
        // pages appear without animation.
        recordRecyclerView.setAdapter(adapter);
        recordRecyclerView.setItemAnimator(null);
        // Improves performance when size of adapter content won't affect size of entire list
        recordRecyclerView.setHasFixedSize(true);

        // Log filter menu callback
        logSearchTypeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View view){
                // dismiss the input method when perform a new operation
                dismissInput();
                // The panel is shown first and then given the current filter mode.
                LogFilterPanel.show(currentSettings, logFilterPanel, getActivity(), (ViewGroup) rootView, filterListener);
                logFilterPanel.removeFilter(attrBean.logFilter.filterMode);
            }
        });

        // restore vstates
        setRefreshing(attrBean.checked);
        // The spinner was restored just above. These lines show again whichever of the three
        // messages had its flag set in attrBean.
        if (attrBean.fullscreen) {
            this.showEmptyMessage();
        }
        if (attrBean.wrapLines) {
            this.showExpiredMessage();
        }
        if (attrBean.scrolling) {
            this.showSkipMessage();
        }
        logSearchTypeButton.setText(attrBean.logFilter.filterLabel);
        // this block should remain the last laid out item
        viewReady = true;
        // viewReady is set last so that loadByType finds every view and listener in place. A
        // selectPage call that arrived earlier runs now.
        if (pendingSelect) {
            loadByType(pendingPage);
        }
        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 4 with RESULT_OK re-applies edit mode to the control panel. Any other code
        // is ignored.
        switch (requestCode) {
            case 4:
                if (resultCode == Activity.RESULT_OK && controlPanel != null) {
                    this.setEditMode(attrBean.muted);
                }
                break;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisible) {
        super.setUserVisibleHint(isVisible);
        // The null check covers calls made before onCreateView has bound the views. Hiding the
        // page also closes its keyboard.
        if (this.logSearchEditText != null && !isVisible) {
            this.dismissInput();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        this.dismissInput();
    }

    @Override
    public void onSaveInstanceState(Bundle outstate) {
        // saving is set first so that callbacks arriving during the save are ignored, and
        // cancelTasks stops running work. The text watcher comes off until onResume, so text
        // restored later is not taken as a user search.
        saving = true;
        cancelTasks();
        // remove listeners of widgets
        logSearchEditText.removeTextChangedListener(searchWatcher);
        // attr bean needs to be updated here
        attrBean.tag = getSearchText();
        attrBean.actionBar.title = actionBar.title;
        attrBean.actionBar.subtitle = actionBar.subtitle;
        attrBean.actionBar.visible = actionBar.shown;
        logFilterPanel.saveState(attrBean.logFilter);
        // selected articles
        attrBean.selectedIds = adapter.checkedSerials;
        // update data
        if (dataFragment != null) {
            // Rows go into the cache fragment, not the bundle. onCreateView reads them back only
            // when ready is true.
            List<ArticleBean> articles = adapter.articles;
            Map<Integer, Integer> positionMap = adapter.serialToPosition;
            dataFragment.ready = true;
            dataFragment.articles = articles;
            dataFragment.positionMap = positionMap;
        }
        outstate.putParcelable("SAVED_LINEAR_LAYOUT_STATE", layoutManager.onSaveInstanceState());
        outstate.putParcelable("SAVED_REC_FRAGMENT_ATTR_BEAN", attrBean);
        super.onSaveInstanceState(outstate);
    }

    @Override
    public void onResume() {
        // saving is cleared and the watcher added back before super.onResume, so task results and
        // typing are handled again from here on.
        saving = false;
        // add listeners back to those widgets
        logSearchEditText.addTextChangedListener(searchWatcher);
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        logFilterPanel.dismissDialog();
        deleteConfirmPanel.dismissDialog();
        // The adapter stays for the fragment's life; only the list lets go of it.
        if (adapter != null) {
            recordRecyclerView.setAdapter(null);
            recordRecyclerView.setLayoutManager(null);
        }
        // The next view's list needs its own scroll listener.
        scrollListenerAdded = false;
    }

    /**
     * pendingPage is set even when the page loads at once. If getActivity() is null or the view is not built
     * yet, onCreateView runs the page as its last step.
     */
    public void selectPage(int pageNo) {
        ContentListView activity = (ContentListView) getActivity();
        // load data if there is attached activity
        pendingPage = pageNo;
        if (activity != null && viewReady) {
            loadByType(pendingPage);
        }
        else {
            pendingSelect = true;
        }
    }

    /**
     * Page 1 shows the expired message and page 2 reloads if commands are allowed. Page 3 shows
     * the skip message. Page 4 applies pending local deletions and then replays the stored load
     * state. Any other number only replays it.
     */
    private void loadByType(int pageNo) {
        // reset flags
        pendingSelect = false;
        pendingPage = -1;

        // Every page except 1 makes sure the scroll listener is attached.
        if (pageNo != 1) {
            this.initRealm();
        }

        switch (pageNo) {
            case 1:
                showLoadResult(pageNo);
                return;

            case 2:
                // If the command is refused, the skip message shows instead of a load.
                if (!checkCommandAllowed()) {
                    showLoadResult(3);
                    return;
                }
                // showLoadResult(2) clears the list and hides messages. The spinner then turns on
                // and the first page is fetched.
                showLoadResult(pageNo);
                setRefreshing(true);
                loadFirstPage();
                return;

            case 3:
                showLoadResult(pageNo);
                return;

            case 4:
                PttSettings settings = PttSettings.getInstance();
                switch (attrBean.logFilter.filterMode) {
                    case 3:
                        // Reading-list rows are removed by pendingIndices and followed rows by
                        // pendingPositions. The value returned by deleteArticles goes to
                        // attrBean.addOffset, and loadFirstPage later sets attrBean.offset back to
                        // 0.
                        attrBean.addOffset(adapter.deleteArticles(settings.pendingIndices));
                        // Both pending lists are cleared in every branch so they cannot be applied
                        // twice.
                        PttSettings.getInstance().clearPendingIndices().clearPendingPositions();
                        // runLoad replays the stored load state, or does nothing when it is -1.
                        runLoad(attrBean.selectedIndex);
                        return;
                    case 4:
                        attrBean.addOffset(adapter.deleteArticles(settings.pendingPositions));
                        PttSettings.getInstance().clearPendingIndices().clearPendingPositions();
                        runLoad(attrBean.selectedIndex);
                        return;
                    default:
                        PttSettings.getInstance().clearPendingIndices().clearPendingPositions();
                        runLoad(attrBean.selectedIndex);
                        return;
                }

            default:
                break;
        }
        PttSettings.getInstance().clearPendingIndices().clearPendingPositions();
        runLoad(attrBean.selectedIndex);
    }

    private void initRealm() {
        // Returns early so repeated page selections do not stack several listeners on one list.
        if (scrollListenerAdded) { return; }
        // Handle scroll event
        recordRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener(){
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls (positive dy) can trigger the next page.
                if(dy < 0) {
                    // ignore scroll up
                    return;
                }
                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                // The trigger point is 10 rows before the end, or the end itself for 10 rows or
                // fewer. With 25 rows, 6 visible from index 10 gives 16 ≥ 15 and loads. With 8
                // rows, the last row must be visible.
                int threshold = totalItemCount;
                if (threshold > 10) {
                    threshold -= 10;
                }
                // sticky blocks further triggers until clearLoadingMore resets it after the page
                // arrives or fails. autoRefresh turns false once a short page shows there are no
                // more rows.
                if (!attrBean.sticky && attrBean.autoRefresh && (visibleItemCount + firstVisibleItem >= threshold)) {
                    attrBean.sticky = true;
                    loadNextPage();
                }
            }
        });
        scrollListenerAdded = true;
    }

    @Override
    protected BasePanel getControlPanel() {
        return this.controlPanel;
    }

    @Override
    protected void onToolbarButtonSelected(int button) {
        switch (button) {
            case 1: // reload
                // Uses the same throttle key as controlPanelListener.onRefresh, so the toolbar
                // button and the panel refresh are limited together. A refused attempt shows a
                // wait toast and reloads nothing.
                if (!ToastThrottle.tryAcquire("RecordFragment.onClickReload", 1000)) {
                    ToastThrottle.showThrottledToast(getActivity(), "RecordFragment.onClickReload.wait", "等等! 先讓我休息一下...");
                    return;
                }
                if (!checkCommandAllowed()) {
                    this.setRefreshing(false);
                    break;
                }
                if (this.attrBean.logFilter.filterMode != 4) {
                    this.loadFirstPage();
                } else {
                    this.reloadFollowArticles();
                }
                break;
            case 4:
                this.startToolbarArrangement(Screen.recFragment);
                break;
            case 6: // toggle edit mode
                // Button 6 flips edit mode, 11 enters it and checks every row, and 12 unchecks
                // every row without leaving it.
                this.setEditMode(!this.attrBean.muted);
                break;
            case 7: // delete all records
                this.deleteAllRecords(false);
                break;
            case 11: // select all
                this.setEditMode(true);
                adapter.checkAll();
                break;
            case 12: // unselect all
                adapter.uncheckAll();
                break;
            case 13: // delete selected records
                this.deleteSelected(false);
                break;
            // Codes 1301 and 1302 do the same as onSearchBoard and onFocusBoard in
            // controlPanelListener, with a null check on the activity here.
            case 1301:
                ContentListView listView = (ContentListView) getActivity();
                if (listView != null) {
                    listView.removeFavorite(null);
                }
                break;
            case 1302:
                // Mail composing needs both an allowed command and a registered user. If either
                // check fails, this returns quietly.
                if (!checkCommandAllowed() || !checkUserRegistered()) {
                    return;
                }
                // Start a new activity
                Intent intent = new Intent(getActivity(), SendMailActivity.class);
                intent.putExtra("Type.Intent", 0);
                intent.putExtra("Method.Send", 0);
                this.startActivity(intent);
                break;
        }
    }

    private void setEditMode(boolean muted) {
        attrBean.muted = muted;
        // The panel's expanded state follows edit mode. Leaving edit mode also unchecks every row,
        // so the next edit session starts with nothing selected.
        controlPanel.setExpanded(attrBean.muted, toolbarStyle.isBottomUseBlack());
        if (!muted) {
            adapter.uncheckAll();
        }
    }

    /**
     * Clear the list then reload.
     */
    private void loadFirstPage() {
        // With no connected client nothing happens, not even a spinner change. The session title
        // is passed as the username argument of queryRecords.
        TerminalSession session = PttClientHelper.getInstance().getConnectedClient(getActivity());
        if (session == null) {
            return;
        }
        attrBean.position = 0;
        // lastUpdated is fixed here and reused by every loadNextPage, so all pages of one listing
        // are queried with the same start date.
        attrBean.lastUpdated = new Date();
        // Setup UI
        prepareForReload();
        String target = getSearchText();
        int listType = attrBean.logFilter.filterMode;
        // Tasks
        attrBean.offset = 0;
        cancelTasks();
        setLoadState(0);
        // Load state 0 is stored before the task starts, so runLoad can run it again after
        // recreation. execute uses AsyncTask's serial executor, while loadNextPage and the delete
        // tasks use the thread pool.
        queryTask = this.new QueryTask(
                attrBean.lastUpdated, target, listType, attrBean.position, attrBean.pageSize, attrBean.offset);
        queryTask.execute(session.getTitle());
    }

    private void reloadFollowArticles() {
        try {
            List<FollowArticleForm> articles = databaseHelper.getFollowArticleService().findAllForms();
            // With no followed articles there is nothing to ask the service about, so the database
            // listing loads directly.
            if (articles.isEmpty()) {
                loadFirstPage();
                return;
            }
            attrBean.position = 0;
            attrBean.lastUpdated = new Date();
            prepareForReload();

            // When there are more than 1000 followed rows, a reminder toast shows only if
            // tryAcquire for the tooManyRows key succeeds.
            if (articles.size() > 1000
                    && ToastThrottle.tryAcquire("RecordFragment.reloadFollowArticlePage.tooManyRows", 600000L)) {
                Toast.makeText(getActivity(),"追蹤一千多篇文章耶 找個時間清理一下吧!", Toast.LENGTH_SHORT).show();
            }
            // State 2 is stored before the request so a recreation replays the whole follow
            // reload. The callback continues with loadFirstPage.
            this.setLoadState(2);
            PttSettings.getInstance().registrationService.getPushedArticles(articles, followCallback);
        }
        catch (SQLException e) {
            // On a database error only the spinner stops. The list was not cleared, because
            // prepareForReload comes after the read that failed.
            this.setRefreshing(false);
            Logger.error(e, "Failed to get followArticle sns.");
        }
    }

    private void loadNextPage() {
        // With no client, sticky is cleared so the scroll listener can try again later.
        TerminalSession session = PttClientHelper.getInstance().getConnectedClient(getActivity());
        if (session == null) {
            clearLoadingMore();
            return;
        }
        this.setRefreshing(true);
        String target = getSearchText();
        int listType = attrBean.logFilter.filterMode;
        // Tasks
        cancelTasks();
        this.setLoadState(1);
        // position counts the pages already appended, so it selects the next page. lastUpdated and
        // offset stay as the first page set them.
        queryTask = this.new QueryTask(
                attrBean.lastUpdated, target, listType, attrBean.position, attrBean.pageSize, attrBean.offset);
        queryTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, session.getTitle());
    }

    /**
     * delete selected
     */
    private void deleteSelected(boolean forceExecute) {
        // Without an allowed command nothing happens, not even the dialog.
        if (!checkCommandAllowed()) { return; }
        // Filters 0 to 2 delete log rows keyed by aid and board title. Filters 3 and 4 delete by
        // the checked serials directly. Any other filter does nothing.
        switch (attrBean.logFilter.filterMode) {
            case 0:
            case 1:
            case 2:
                HashSet<Integer> checked = adapter.checkedSerials;
                // An empty selection only shows a toast here. The branches for filters 3 and 4
                // also clear the stored load state.
                if (checked.isEmpty()) {
                    ToastThrottle.showThrottledToast(getActivity(), "RecordFragment.deleteSelectedRecords", "未選擇刪除項目");
                    return;
                }
                // Dismiss sub fabs
                controlPanel.dismiss();
                // Load confirm dialog to get user's response.
                if (!forceExecute) {
                    // This is the first of two passes. The dialog's OK calls deleteSelected(true)
                    // through deleteDialogListener with message code 1.
                    confirmDeleteSelected();
                }
                else {
                    // load aids of selected articles and update db
                    List<AidBean> aids = new ArrayList<>();
                    // Serials whose article the adapter no longer finds are skipped, so aids can
                    // be shorter than the selection.
                    for (int serial : checked) {
                        ArticleBean bean = adapter.getArticle(serial);
                        if (bean == null) {
                            continue;
                        }
                        AidBean aidBean = AidBean.Builder.anAidBean()
                                .withAid(bean.getAid())
                                .withBoardTitle(bean.getBoardTitle())
                                .build();
                        aids.add(aidBean);
                    }
                    cancelTasks();
                    setRefreshing(true);
                    // Load state 3 is stored so that runLoad would repeat the delete with
                    // forceExecute true.
                    setLoadState(3);
                    deleteLogTask = new DeleteLogTask(aids);
                    deleteLogTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
                break;
            case 4:
                HashSet<Integer> fids = adapter.checkedSerials;
                if (fids.isEmpty()) {
                    ToastThrottle.showThrottledToast(getActivity(), "RecordFragment.deleteSelectedRecords", "未選擇刪除項目");
                    resetLoadState();
                    return;
                }
                // Dismiss sub fabs
                controlPanel.dismiss();
                // Load confirm dialog to get user's response.
                if (!forceExecute) {
                    confirmDeleteSelected();
                }
                else {
                    cancelTasks();
                    setRefreshing(true);
                    setLoadState(3);
                    // The checked set is copied into a new list, so later check changes do not
                    // alter what the task deletes.
                    deleteFollowTask = new DeleteFollowTask(new ArrayList<>(fids));
                    deleteFollowTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
                break;
            case 3:
                HashSet<Integer> lids = adapter.checkedSerials;
                if (lids.isEmpty()) {
                    ToastThrottle.showThrottledToast(getActivity(), "RecordFragment.deleteSelectedRecords", "未選擇刪除項目");
                    resetLoadState();
                    return;
                }
                // Dismiss sub fabs
                controlPanel.dismiss();
                // Load confirm dialog to get user's response.
                if (!forceExecute) {
                    confirmDeleteSelected();
                }
                else {
                    cancelTasks();
                    setRefreshing(true);
                    setLoadState(3);
                    deleteReadingTask = new DeleteReadingTask(new ArrayList<>(lids));
                    deleteReadingTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
                break;
        }
    }

    private void deleteAllRecords(boolean forceExecute) {
        // Like loadFirstPage, this needs a connected client even before the dialog, because the
        // board-wide deletes take its title.
        TerminalSession session = PttClientHelper.getInstance().getConnectedClient(getActivity());
        if (session == null) {
            return;
        }
        controlPanel.dismiss();
        if (!forceExecute) {
            // Confirm code 0 comes back through deleteDialogListener as deleteAllRecords(true).
            showConfirmDialog(0, "確定要刪除所有紀錄嗎？");
        }
        else {
            // Proceed action
            setLoadState(4);
            // Load state 4 is stored before any task starts, so a replay repeats the forced
            // delete.
            switch (attrBean.logFilter.filterMode) {
                case 0:
                case 1:
                case 2:
                    cancelTasks();
                    setRefreshing(true);
                    deleteBoardLogTask = new DeleteBoardLogTask();
                    // The session title reaches the task as strings[0] and is passed to deleteAll.
                    deleteBoardLogTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, session.getTitle());
                    break;
                case 3:
                    cancelTasks();
                    setRefreshing(true);
                    deleteBoardReadingTask = new DeleteBoardReadingTask();
                    deleteBoardReadingTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, session.getTitle());
                    break;
                case 4:
                    cancelTasks();
                    setRefreshing(true);
                    deleteAllFollowTask = new DeleteAllFollowTask();
                    // Followed articles are removed without the session title. The task reads
                    // every followed row itself.
                    deleteAllFollowTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    break;
            }
        }
    }

    private void confirmDeleteSelected() {
        showConfirmDialog(1, "確定要刪除選擇項目嗎？");
    }

    private void showConfirmDialog(int confirmCode, String message) {
        // The panel opens before the message is set. The code given here is what onOk receives.
        DeleteConfirmMessagePanel.open(currentSettings, deleteConfirmPanel, getActivity(), (ViewGroup) rootView, deleteDialogListener);
        deleteConfirmPanel.showMessage(getActivity(), confirmCode, message);
    }

    public void applyLayoutOptions(boolean darkMode, boolean useInverseCfam, float fontScale) {
        if (adapter != null) {
            adapter.updateStyle(PttSettings.getInstance().miscTextSize, ansiColorSet);
        }
        this.darkTheme = darkMode;
        actionBar.setScrollable(darkMode);
        this.useInverseCfam = useInverseCfam;
        controlPanel.setInverseOperation(useInverseCfam);
        this.fontScale = fontScale;
        controlPanel.setAlpha(fontScale);
    }

    /**
     * The flag lives in attrBean so it survives recreation. The posted runnable reads it when it
     * runs, so two quick calls, true then false, both leave the spinner off.
     */
    public void setRefreshing(final boolean refreshing) {
        if (swipeRefreshLayout == null) {
            return;
        }
        attrBean.checked = refreshing;
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(attrBean.checked);
            }
        });
    }

    private String getSearchText() {
        // The text is trimmed, so "  abc " and "abc" search the same.
        return logSearchEditText.getText().toString().trim();
    }

    // UI operation
    private void clearLoadingMore() {
        // Clearing sticky lets the scroll listener trigger the next page again.
        attrBean.sticky = false;
    }

    // Clear array list and notify adapter.
    private void clearList() {
        attrBean.autoRefresh = true; // reset if more records are likely to exist
        // The list, position map and checked set are emptied in place. The checked set is the same
        // object as attrBean.selectedIds after a save or restore, so those ids are cleared too.
        adapter.articles.clear();
        adapter.serialToPosition.clear();
        adapter.checkedSerials.clear();
        adapter.notifyDataSetChanged();
    }

    private void showEmptyMessage() {
        // Each message method records its flag in attrBean so onCreateView can show the same
        // message again. hideMessage clears all three flags.
        attrBean.fullscreen = true;
        recMessage.setText(R.string.view_message_empty_record);
        recMessage.setVisibility(View.VISIBLE);
    }

    private void showExpiredMessage() {
        attrBean.wrapLines = true;
        recMessage.setText(R.string.view_message_expired);
        recMessage.setVisibility(View.VISIBLE);
    }

    private void showSkipMessage() {
        attrBean.scrolling = true;
        recMessage.setText(R.string.view_message_skip);
        recMessage.setVisibility(View.VISIBLE);
    }

    private void hideMessage() {
        attrBean.fullscreen = false;
        attrBean.wrapLines = false;
        attrBean.scrolling = false;
        recMessage.setVisibility(View.GONE);
    }

    private void dismissInput() {
        // close the input method from edit text
        try {
            // Any failure here, such as a null activity after detach, is swallowed so that closing
            // the keyboard never breaks the caller. The activity is still notified when present.
            InputMethodManager imm = (InputMethodManager) getActivity()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(logSearchEditText.getWindowToken(), 0);
            logSearchEditText.clearFocus();
        } catch (Throwable throwable) {
            // ignored
        }
        ContentListView contentListView = ((ContentListView) getActivity());
        if (contentListView != null) {
            contentListView.onPiStateChanged();
        }
    }

    // Control expired message displays
    public void showLoadResult(int status) {
        // close the input method from edit text
        dismissInput();
        // Used for page switches and refused commands. Status 3 shows the skip message, 1 the
        // expired message, and any other value clears messages. In every case the keyboard closes,
        // the list empties, tasks stop and the stored load state is dropped.
        this.setRefreshing(false);
        this.clearList();
        this.cancelTasks();
        this.resetLoadState();
        logFilterPanel.hide();
        switch (status) {
            case 3:
                this.showSkipMessage();
                break;
            case 1:
                this.showExpiredMessage();
                break;
            default:
                this.hideMessage();
        }
    }

    /**
     * Clears the rows, turns the spinner on and hides any message before a fresh first page.
     */
    private void prepareForReload() {
        // reset view states
        this.clearList();
        this.setRefreshing(true);
        // reset message states
        this.hideMessage();
    }

    private void setLoadState(int mode) {
        // selectedIndex holds the operation to replay: 0 first page, 1 next page, 2 follow reload,
        // 3 delete selected, 4 delete all, and -1 none. Task callbacks reset it when they finish.
        attrBean.selectedIndex = mode;
    }

    private void resetLoadState() {
        attrBean.selectedIndex = -1;
    }

    private void cancelTasks() {
        if (queryTask != null) {
            // cancel(true) may interrupt the worker thread. A cancelled task gets onCancelled
            // instead of onPostExecute, so its rows or its reload never reach the list.
            queryTask.cancel(true);
        }

        if (deleteLogTask != null) {
            deleteLogTask.cancel(true);
        }
        if (deleteReadingTask != null) {
            deleteReadingTask.cancel(true);
        }
        if (deleteFollowTask != null) {
            deleteFollowTask.cancel(true);
        }

        if (deleteBoardLogTask != null) {
            deleteBoardLogTask.cancel(true);
        }
        if (deleteBoardReadingTask != null) {
            deleteBoardReadingTask.cancel(true);
        }
        if (deleteAllFollowTask != null) {
            deleteAllFollowTask.cancel(true);
        }
    }

    // runs the operation stored as load state
    private void runLoad(int mode) {
        // -1 means nothing is stored. A refused command stops the spinner but keeps the stored
        // state, so a later runLoad can still replay it.
        if (mode == -1) {
            return;
        }
        if (!checkCommandAllowed()) {
            this.setRefreshing(false);
            return;
        }
        switch (mode) {
            case 0:
                loadFirstPage();
                break;
            case 2:
                reloadFollowArticles();
                break;
            case 1:
                loadNextPage();
                break;
            case 4:
                deleteAllRecords(true);
                break;
            case 3:
                deleteSelected(true);
                break;
        }
    }

    private LogFilterPanel.FilterListener filterListener = new LogFilterPanel.FilterListener() {
        @Override
        public void onFilterSelected(int type, String title) {
            // The new mode and label are stored before the check. A refused command still leaves
            // the filter changed and shows the skip message.
            attrBean.logFilter.filterLabel = title;
            attrBean.logFilter.filterMode = type;
            logSearchTypeButton.setText(title);
            if (!checkCommandAllowed()) {
                showLoadResult(3);
                return;
            }
            loadFirstPage();
        }
    };

    private ToolbarControlPanel.ToolbarCallback controlPanelListener =
            new ToolbarControlPanel.ToolbarCallback() {

        @Override
        public void onPreferenceSet(String nickname) {
            try {
                // false stores the main button nickname and true the sub button one, matching the
                // reads in onCreateView.
                databaseHelper.getUserPreferenceService().setRecFragmentButton(false, nickname);
            } catch (SQLException | UnsupportedEncodingException e) {
                Logger.error(e, "Failed to set mainButtonNickname settings.");
            }
        }

        @Override
        public void onPreferenceCleared(String nickname) {
            try {
                databaseHelper.getUserPreferenceService().setRecFragmentButton(true, nickname);
            } catch (SQLException | UnsupportedEncodingException e) {
                Logger.error(e, "Failed to set subButtonNickname settings.");
            }
        }

        @Override
        public void onRefresh() {
            if (!ToastThrottle.tryAcquire("RecordFragment.onClickReload", 1000)) {
                ToastThrottle.showThrottledToast(getActivity(), "RecordFragment.onClickReload.wait", "等等! 先讓我休息一下...");
                return;
            }
            if (!checkCommandAllowed()) {
                setRefreshing(false);
                return;
            }
            if (attrBean.logFilter.filterMode != 4) {
                loadFirstPage();
            } else {
                reloadFollowArticles();
            }
        }

        @Override
        public void onSearchBoard() {
            ((ContentListView) getActivity()).removeFavorite(null);
        }

        @Override
        public void onFocusBoard() {
            if (!checkCommandAllowed() || !checkUserRegistered()) {
                return;
            }
            // Start a new activity
            Intent intent = new Intent(getActivity(), SendMailActivity.class);
            intent.putExtra("Type.Intent", 0);
            intent.putExtra("Method.Send", 0);
            startActivity(intent);
        }

        @Override
        public void onNewMail() {
            // Only re-applies the panel's expanded state from the current edit flag.
            controlPanel.setExpanded(attrBean.muted, toolbarStyle.isBottomUseBlack());
        }

        @Override
        public void onReply() {
            // Sets the edit flag and checks every row directly, without setEditMode, so the
            // panel's expanded state is left as it was.
            attrBean.muted = true;
            adapter.checkAll();
        }

        @Override
        public void onUncheckAll() {
            adapter.uncheckAll();
        }

        @Override
        public void onMove() {
            // onMove and onDelete only open the confirm dialog. Its OK then runs the forced
            // delete.
            deleteAllRecords(false);
        }

        @Override
        public void onDelete() {
            deleteSelected(false);
        }

        @Override
        public void onMark() {
            setEditMode(!attrBean.muted);
        }

        @Override
        public void onMenuToggled(boolean opened) {
            if (opened) {
                fadeOut();
            } else {
                fadeIn();
            }
        }
    };

    private DeleteConfirmMessagePanel.MessageListener deleteDialogListener =
            new DeleteConfirmMessagePanel.MessageListener() {
        @Override
        public void onOk(int messageCode) {
            // The codes match those passed to showConfirmDialog: 0 from deleteAllRecords and 1
            // from confirmDeleteSelected. Other codes are ignored.
            switch (messageCode) {
                case 0:
                    deleteAllRecords(true);
                    break;
                case 1:
                    deleteSelected(true);
                    break;
            }
        }
    };

    /**
     * Deletes every followed row on a worker thread, then reloads the first page on the main
     * thread.
     */
    final class DeleteAllFollowTask extends AsyncTask<String, Void, Void> {

        private boolean failed = false;

        @Override
        protected Void doInBackground(String... strings) {
            // failed is reset on each run and read in onPostExecute, which runs on the main thread
            // after doInBackground returns.
            failed = false;
            try {
                List<FollowArticle> deletedArticles =
                        databaseHelper.getFollowArticleService().findAll();
                for (FollowArticle article : deletedArticles) {
                    // Each followed article's topic is its board title and aid joined by an
                    // underscore. The topic is unsubscribed before the row is deleted.
                    String topic = article.getBoardTitle() + "_" + article.getAid();
                    com.google.firebase.messaging.FirebaseMessaging.getInstance().unsubscribeFromTopic(topic);
                }
                databaseHelper.getFollowArticleService().delete(deletedArticles);
            }
            catch (SQLException e) {
                failed = true;
                Logger.error(e, "Delete rows from followArticle failed.");
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            final Activity activity = getActivity();
            // Every task uses this same guard. A gone or finishing activity, a save in progress or
            // a missing adapter drops the result. Otherwise the stored load state is cleared, a
            // failure shows a toast, and the list reloads if commands are allowed.
            if (activity != null && !activity.isFinishing() && !activity.isDestroyed()
                    && !saving && adapter != null) {
                resetLoadState();
                if (failed) {
                    Toast.makeText(activity.getApplicationContext(), "塊陶阿! 資料庫抗命反清復明啦!", Toast.LENGTH_SHORT).show();
                }
                if (!checkCommandAllowed()) {
                    showLoadResult(3);
                    return;
                }
                loadFirstPage();
            }
        }
    }

    final class DeleteFollowTask extends AsyncTask<String, Void, Void> {

        private List<Integer> uids;
        private boolean failed = false;

        public DeleteFollowTask(List<Integer> uids) {
            this.uids = uids;
        }

        // Blocking operation
        @Override
        protected Void doInBackground(String... params) {
            // uids are the adapter's checked serials, used here as follow-row ids.
            failed = false;
            try {
                List<FollowArticle> deletedArticles =
                        databaseHelper.getFollowArticleService().findByIds(uids);
                for (FollowArticle article : deletedArticles) {
                    String topic = article.getBoardTitle() + "_" + article.getAid();
                    com.google.firebase.messaging.FirebaseMessaging.getInstance().unsubscribeFromTopic(topic);
                }
                databaseHelper.getFollowArticleService().delete(deletedArticles);
            }
            catch (SQLException e) {
                failed = true;
                Logger.error(e, "Delete rows from followArticle failed.");
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            final Activity activity = getActivity();
            if (activity != null && !activity.isFinishing() && !activity.isDestroyed()
                    && !saving && adapter != null) {
                resetLoadState();
                if (failed) {
                    Toast.makeText(activity.getApplicationContext(), "塊陶阿! 資料庫抗命反清復明啦!", Toast.LENGTH_SHORT).show();
                }
                if (!checkCommandAllowed()) {
                    showLoadResult(3);
                    return;
                }
                // The list reloads instead of removing rows locally, so it matches the table after
                // the delete, failed or not.
                loadFirstPage();
            }
        }
    }

    final class DeleteBoardReadingTask extends AsyncTask<String, Void, Void> {

        private boolean failed = false;

        // Blocking operation
        @Override
        protected Void doInBackground(String... strings) {
            failed = false;
            try {
                // strings[0] is the session title that deleteAllRecords passes in.
                databaseHelper.getReadingListService().deleteAll(strings[0]);
            }
            catch (SQLException | SQLTransactionException e) {
                // Either database exception marks the run as failed, and the reload still follows.
                failed = true;
                Logger.error(e, "Delete rows from article records failed.");
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            final Activity activity = getActivity();
            if (activity != null && !activity.isFinishing() && !activity.isDestroyed()
                    && !saving && adapter != null) {
                resetLoadState();
                if (failed) {
                    Toast.makeText(activity.getApplicationContext(), "塊陶阿! 資料庫抗命反清復明啦!", Toast.LENGTH_SHORT).show();
                }
                if (!checkCommandAllowed()) {
                    showLoadResult(3);
                    return;
                }
                loadFirstPage();
            }
        }
    }

    final class DeleteReadingTask extends AsyncTask<String, Void, Void> {

        private List<Integer> serials;
        private boolean failed;

        public DeleteReadingTask(List<Integer> serials) {
            this.serials = serials;
        }

        // Blocking operation
        @Override
        protected Void doInBackground(String... strings) {
            failed = false;
            try {
                // serials are the adapter's checked serials, passed as reading-list ids.
                databaseHelper.getReadingListService()
                        .delete(serials);
            }
            catch (SQLException | SQLTransactionException e) {
                failed = true;
                Logger.error(e, "Delete rows from article records failed.");
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            final Activity activity = getActivity();
            if (activity != null && !activity.isFinishing() && !activity.isDestroyed()
                    && !saving && adapter != null) {
                resetLoadState();
                if (failed) {
                    Toast.makeText(activity.getApplicationContext(), "塊陶阿! 資料庫抗命反清復明啦!", Toast.LENGTH_SHORT).show();
                }
                if (!checkCommandAllowed()) {
                    showLoadResult(3);
                    return;
                }
                loadFirstPage();
            }
        }
    }

    final class DeleteBoardLogTask extends AsyncTask<String, Void, Void> {

        private boolean failed = false;

        // Blocking operation
        @Override
        protected Void doInBackground(String... strings) {
            failed = false;
            try {
                // Deletes the log rows for the session title given as strings[0].
                databaseHelper.getArticleLogService().deleteAll(strings[0]);
            } catch (SQLException e) {
                failed = true;
                Logger.error(e, "Delete rows from article records failed.");
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            final Activity activity = getActivity();
            if (activity != null && !activity.isFinishing() && !activity.isDestroyed()
                    && !saving && adapter != null) {
                resetLoadState();
                if (failed) {
                    Toast.makeText(activity.getApplicationContext(), "塊陶阿! 資料庫抗命反清復明啦!", Toast.LENGTH_SHORT).show();
                }
                if (!checkCommandAllowed()) {
                    showLoadResult(3);
                    return;
                }
                loadFirstPage();
            }
        }
    }

    final class DeleteLogTask extends AsyncTask<String, Void, Void> {

        private List<AidBean> aids;
        private boolean failed;

        public DeleteLogTask(List<AidBean> aids) {
            this.aids = aids;
        }

        // Blocking operation
        @Override
        protected Void doInBackground(String... strings) {
            failed = false;
            try {
                // Deletes by the aid and board title pairs built in deleteSelected.
                databaseHelper.getArticleLogService()
                        .delete(aids);
            }
            catch (SQLException | SQLTransactionException e) {
                failed = true;
                Logger.error(e, "Delete rows from article records failed.");
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            final Activity activity = getActivity();
            if (activity != null && !activity.isFinishing() && !activity.isDestroyed()
                    && !saving && adapter != null) {
                resetLoadState();
                if (failed) {
                    Toast.makeText(activity.getApplicationContext(), "塊陶阿! 資料庫抗命反清復明啦!", Toast.LENGTH_SHORT).show();
                }
                if (!checkCommandAllowed()) {
                    showLoadResult(3);
                    return;
                }
                loadFirstPage();
            }
        }
    }

    /**
     * Reads one page on a worker thread and appends it to the adapter on the main thread.
     */
    final class QueryTask extends AsyncTask<String, Void, List<ArticleBean>> {

        /**
         * These fields are set once by the constructor and read on the worker thread in
         * queryRecords.
         */
        int pageNo;
        int pageSize;
        Date startDate;
        int offset;
        int listType;
        String keyword;

        @Override
        protected List<ArticleBean> doInBackground(String... strings) {
            // Runs off the main thread. null from queryRecords marks a database failure, and an
            // empty list means a page with no rows.
            return queryRecords(strings);
        }

        @Override
        protected void onPostExecute(List<ArticleBean> articles) {
            final Activity activity = getActivity();
            if (activity != null && !activity.isFinishing() && !activity.isDestroyed()
                    && !saving && adapter != null) {
                resetLoadState();
                // On failure the spinner stops, sticky clears so scrolling can retry, and a toast
                // shows. Rows already listed stay.
                if (articles == null) {
                    setRefreshing(false);
                    clearLoadingMore();
                    Toast.makeText(activity.getApplicationContext(), "重新整理的時候... 失敗了...", Toast.LENGTH_SHORT).show();
                    return;
                }
                // nothing found on the first page
                if (offset == 0 && articles.isEmpty()) {
                    // offset holds the fourth constructor argument, which callers fill with
                    // attrBean.position. It is 0 only for the first page, so an empty later page
                    // just ends paging below.
                    setRefreshing(false);
                    showEmptyMessage();
                    return;
                }
                setRefreshing(false);

                // A short page marks the end. With a page size of 20, a reply of 7 rows turns
                // autoRefresh off and the scroll listener stops loading.
                int defaultPageSize = attrBean.pageSize;
                // when there are no more records available to load
                if (articles.size() < defaultPageSize) {
                    attrBean.autoRefresh = false;
                }

                // New rows are appended after the old count. With 20 rows shown and 20 new ones,
                // positions 20 to 39 are reported as inserted.
                int lastSize = adapter.getItemCount();
                for (ArticleBean i : articles) {
                    adapter.addArticle(i);
                }

                // notify range insertion
                adapter.notifyItemRangeInserted(lastSize, articles.size());
                clearLoadingMore();
                // position counts appended pages and becomes the fourth argument of the next
                // QueryTask.
                ++attrBean.position;
            }
        }

        /**
         * Callers pass position, pageSize and offset as the last three arguments. These land in
         * offset, pageNo and pageSize in that order, and queryRecords uses the fields under those
         * names.
         */
        public QueryTask(Date startDate, String keyword, int listType, int offset, int pageNo, int pageSize) {
            this.startDate = startDate;
            this.keyword = keyword;
            this.listType = listType;
            this.offset = offset;
            this.pageNo = pageNo;
            this.pageSize = pageSize;
        }

        private List<ArticleBean> queryRecords(String... username) {
            List<ArticleLog> records = new ArrayList<>();
            List<FollowArticle> followArticle = new ArrayList<>();
            List<ReadingList> readingList = new ArrayList<>();
            try {
                // An empty keyword lists rows and any other keyword searches. Filter 0 and unknown
                // modes list all log rows using attrBean.hasMore, while a search with an unknown
                // mode returns an empty list.
                if (keyword.isEmpty())
                    switch (listType) {
                        case 1:
                            records = databaseHelper.getArticleLogService()
                                    .findCommentPage(username[0], startDate, offset, pageNo);
                            break;
                        case 2:
                            records = databaseHelper.getArticleLogService()
                                    .findArticlePage(username[0], startDate, offset, pageNo);
                            break;
                        case 3: // reading list
                            readingList = databaseHelper.getReadingListService()
                                    .findPage(username[0], startDate, offset, pageNo, pageSize);
                            break;
                        case 4: // followed articles
                            followArticle = databaseHelper.getFollowArticleService()
                                    .findPage(startDate, offset, pageNo);
                            break;
                        default:
                            records = databaseHelper.getArticleLogService()
                                    .findAllPage(username[0], startDate, offset, pageNo, attrBean.hasMore);
                            break;
                    }
                else
                    switch (listType) {
                        case 0:
                            records = databaseHelper.getArticleLogService()
                                    .searchAllPage(username[0], keyword, startDate, offset, pageNo, attrBean.hasMore);
                            break;
                        case 1:
                            records = databaseHelper.getArticleLogService()
                                    .searchCommentPage(username[0], keyword, startDate, offset, pageNo);
                            break;
                        case 2:
                            records = databaseHelper.getArticleLogService()
                                    .searchArticlePage(username[0], keyword, startDate, offset, pageNo);
                            break;
                        case 3: // reading list
                            readingList = databaseHelper.getReadingListService()
                                    .searchPage(username[0], keyword, startDate, offset, pageNo, pageSize);
                            break;
                        case 4: // followed articles
                            followArticle = databaseHelper.getFollowArticleService()
                                    .searchPage(keyword, startDate, offset, pageNo);
                            break;
                    }
            }
            catch (SQLException e) {
                // A query error returns null so that onPostExecute can tell a failure from a page
                // with no rows.
                Logger.error(e, "Database error.");
                return null;
            }

            List<ArticleBean> articles = new ArrayList<>();
            try {
                // The switch fills at most one of the three lists, so the first non-empty one
                // picks the converter. A conversion error is logged and yields an empty list,
                // which reads as no rows.
                if (!records.isEmpty())
                    articles = databaseHelper.getArticleLogService().toArticleBeans(records);
                else if (!readingList.isEmpty())
                    articles = databaseHelper.getReadingListService().toArticleBeans(readingList);
                else if (!followArticle.isEmpty())
                    articles = databaseHelper.getFollowArticleService().toArticleBeans(followArticle);
            }
            catch (SQLException e) {
                Logger.error(e, "Conversion error.");
            }
            return articles;
        }
    }

    // for search
    final class SearchDebounceTask extends AsyncTask<String, Void, Void> {

        @Override
        protected Void doInBackground(String... strings) {
            return waitDebounce();
        }

        private Void waitDebounce() {
            try {
                // Sleeps 300 ms. cancel(true) from searchWatcher interrupts the sleep, and the
                // cancelled task skips onPostExecute, so only the last edit in a quick burst
                // reaches loadFirstPage.
                Thread.sleep(300);
            } catch (InterruptedException e) {
                // do nothing
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Results during a save are dropped. Otherwise the stored state is cleared, and the
            // first page reloads with the current text or the skip message shows.
            if (saving || adapter == null) {
                return;
            }
            resetLoadState();
            if (!checkCommandAllowed()) {
                showLoadResult(3);
                return;
            }
            loadFirstPage();
        }
    }

    /**
     * Only the latest debounce task is kept. afterTextChanged cancels it before starting a new
     * one.
     */
    private SearchDebounceTask searchTask = null;
    private TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {}

        @Override
        public void afterTextChanged(Editable s) {
            // The text is compared after trimming, so adding a trailing space starts no search.
            String s2 = getSearchText();
            if (!searchKeyword.equals(s2)) {
                searchKeyword = s2;
                // The previous wait is cancelled and the list emptied at once, before the new wait
                // ends, so old rows do not linger while the user types.
                if (searchTask != null && !searchTask.isCancelled()) {
                    searchTask.cancel(true);
                }
                // clear listed data and refresh list
                clearList();
                searchTask = new SearchDebounceTask();
                searchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
    };
}
