/*
 * Manages per-board article keyword filters on one screen: onCreate binds the views, sets up the
 * list, and starts a background load whose results are merged into the adapter. The user adds or
 * edits filters through one shared panel, whose listener saves to the database service and then
 * updates the PttSettings cache. Tapping a row only toggles a deleted mark; the marked filters are
 * removed from the database and cache when back is handled. A switch stores whether categories are
 * included in keyword filtering, and reverts itself if the save fails.
 */
package com.allerel.ptt;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.common.base.Joiner;
import com.google.common.base.Splitter;
import com.allerel.ptt.domain.entity.local.ArticleKeywordFilter;
import com.allerel.ptt.model.bean.AnsiColorSetBean;
import com.allerel.ptt.model.bean.FollowUserFilterBean;
import com.allerel.ptt.model.handler.PttSettings;
import com.allerel.ptt.model.handler.ToastThrottle;
import com.allerel.ptt.model.enums.ThemeResources;
import com.allerel.ptt.view.panel.FollowingUserFilterPanel;

import java.io.UnsupportedEncodingException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import com.allerel.ptt.model.logging.Logger;

/**
 * Views are bound by ButterKnife in onCreate, so every field below is null until that call and the
 * listeners must not run before it.
 */
public class ArticleKeywordFilterActivity extends BaseThemeActivity {

    @BindView(R.id.includeCategory)
    Switch includeCategory;
    @BindView(R.id.contentView)
    RelativeLayout contentView;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.addFilter)
    TextView addFilter;
    @BindView(R.id.pullToRefreshRecycler)
    SwipeRefreshLayout swipeRefreshLayout;
    FollowingUserFilterRecyclerAdapter filterAdapter;
    /**
     * One panel instance is reused for both add and edit; FollowingUserFilterPanel.create receives
     * it each time it is opened.
     */
    private FollowingUserFilterPanel filterPanel = new FollowingUserFilterPanel();
    private LoadFiltersTask loadTask = null;
    /**
     * Both callbacks follow the same order: reject empty input, normalise the keywords, save to
     * the database, then update the list and the settings cache only if the save did not throw.
     */
    private FollowingUserFilterPanel.FilterListener panelListener = new FollowingUserFilterPanel.FilterListener() {
        @Override
        public void onFilterAdded(String board, String keywords) {
            if (keywords.isEmpty()) {
                ToastThrottle.showThrottledToast(getApplicationContext(),
                        "ArticleKeywordFilterActivity.onClickInsert.emptyKeywords",
                        "沒有關鍵字篩選器就沒意義了");
                return;
            }
            // The input is lower-cased, split on commas, trimmed, and empty pieces are dropped, so
            // " Foo, ,Bar " becomes [foo, bar] and is stored as "foo, bar".
            List<String> keywordList = Splitter.on(",").omitEmptyStrings().trimResults().splitToList((CharSequence) keywords.toLowerCase());
            try {
                // Add mode passes true; a null result is handled as an existing filter for that
                // board, so the panel stays open and nothing else changes.
                ArticleKeywordFilter filter = databaseHelper.getArticleKeywordFilterService().saveFilter(board, Joiner.on(", ").join(keywordList), true);
                if (filter == null) {
                    ToastThrottle.showThrottledToast(getApplicationContext(),
                            "ArticleKeywordFilterActivity.onClickInsert.exists",
                            "已經有 " + board + " 看板的篩選器了");
                    return;
                }

                filterPanel.dismiss();
                filterAdapter.addBean(FollowUserFilterBean.Builder.aFollowUserFilterBean()
                        .withBoard(filter.getBoard())
                        .withKeywords(filter.getKeywords()).build());
                // The insert is announced at the last adapter position, and the scroll is posted
                // so it runs after the list has taken in the new item.
                filterAdapter.notifyItemInserted(filterAdapter.getItemCount() - 1);
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        // The posted scroll may run after the screen has begun closing, so it does
                        // nothing then.
                        if (isFinishing()) {
                            return;
                        }
                        if (filterAdapter.getItemCount() > 0) {
                            recyclerView.smoothScrollToPosition(filterAdapter.getItemCount() - 1);
                        }
                    }
                });
                // The cache is updated last, so a failed save leaves it untouched.
                PttSettings.getInstance().setArticleKeywords(board, keywordList);
            } catch (SQLException e) {
                ToastThrottle.showThrottledToast(getApplicationContext(),
                        "ArticleKeywordFilterActivity.onClickInsert.failed",
                        "資料庫壞掉啦！！！");
                Logger.error(e, "Failed to save article keyword filter.");
            }
        }

        @Override
        public void onFilterEdited(String board, String keywords, int position) {
            if (keywords.isEmpty()) {
                ToastThrottle.showThrottledToast(getApplicationContext(),
                        "ArticleKeywordFilterActivity.onClickUpdate.emptyKeywords",
                        "沒有關鍵字篩選器就沒意義了");
                return;
            }
            List<String> keywordList = Splitter.on(",").omitEmptyStrings().trimResults().splitToList((CharSequence) keywords.toLowerCase());
            try {
                // Edit mode passes false, and the returned filter replaces the bean at the row
                // that was long-pressed.
                ArticleKeywordFilter filter = databaseHelper.getArticleKeywordFilterService()
                        .saveFilter(board, Joiner.on(", ").join(keywordList), false);
                filterPanel.dismiss();
                filterAdapter.setBean(FollowUserFilterBean.Builder.aFollowUserFilterBean()
                        .withBoard(filter.getBoard())
                        .withKeywords(filter.getKeywords()).build(), position);
                filterAdapter.notifyItemChanged(position);
                PttSettings.getInstance().setArticleKeywords(board, keywordList);
            } catch (SQLException e) {
                ToastThrottle.showThrottledToast(getApplicationContext(),
                        "EditFollowUserFilterActivity.onClickUpdate.failed",
                        "資料庫壞掉啦！！！");
                Logger.error(e, "Failed to save following user filter.");
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_keyword_filter);
        ButterKnife.bind(this);

        // Initialize recycler adapter.
        filterAdapter = new FollowingUserFilterRecyclerAdapter(
                new ArrayList<FollowUserFilterBean>(),
                new FollowingUserFilterRecyclerAdapter.ItemHolder.ItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        // A tap only flips the deleted mark; nothing is removed from storage until
                        // shouldInterceptBack runs.
                        filterAdapter.toggleDeleted(position);
                    }
                },
                new FollowingUserFilterRecyclerAdapter.ItemHolder.ItemLongClickListener() {
                    @Override
                    public void onItemLongClick(int position) {
                        FollowUserFilterBean bean = filterAdapter.getBean(position);
                        // The long-pressed bean's board and keywords pre-fill the panel, and the
                        // position is passed through so onFilterEdited can update that same row.
                        FollowingUserFilterPanel.create(themeSetting, filterPanel,
                                ArticleKeywordFilterActivity.this, contentView, panelListener);
                        filterPanel.showEditMode(ArticleKeywordFilterActivity.this,
                                bean.getBoard(), bean.getKeywords(), position);
                    }
                });
        filterAdapter.setHasStableIds(false);

        // Swipe refresh layout.
        swipeRefreshLayout.setColorSchemeColors(AnsiColorSetBean.loaderSchemeColors);
        swipeRefreshLayout.setProgressBackgroundColorSchemeResource(
                ThemeResources.getBackgroundColor(themeSetting));
        // Pull-to-refresh is disabled; the layout serves only as a loading indicator driven by
        // setRefreshing.
        swipeRefreshLayout.setEnabled(false);

        // Initialize recycler view.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Reverse layout together with stack-from-end changes where adapter positions appear on
        // screen, which is why the scroll after an insert targets the last position.
        layoutManager.setReverseLayout(true);
        layoutManager.setStackFromEnd(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(filterAdapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);

        addFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FollowingUserFilterPanel.create(themeSetting, filterPanel,
                        ArticleKeywordFilterActivity.this, contentView, panelListener);
                filterPanel.showAddMode(ArticleKeywordFilterActivity.this);
            }
        });

        // The stored value is set before the listener is attached, so the initial state is not
        // written back to the database.
        includeCategory.setChecked(appHandler.isKeywordsFilterIncludeCategory());
        includeCategory.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                try {
                    // On failure the error is logged, the switch is restored and the user is told.
                    databaseHelper.getUserPreferenceService().setKeywordsFilterIncludeCategory(isChecked);
                } catch (SQLException | UnsupportedEncodingException e) {
                    Logger.error(e, "Save includeCategory failed.");
                    // The listener is detached while the switch is reverted, so the revert does
                    // not trigger another save, and is then attached again.
                    buttonView.setOnCheckedChangeListener(null);
                    buttonView.setChecked(!isChecked);
                    buttonView.setOnCheckedChangeListener(this);
                    ToastThrottle.showThrottledToast(getApplicationContext(),
                            "ArticleKeywordFilterActivity.includeCategory.failed",
                            "資料庫壞掉啦！！！");
                }
            }
        });

        // Load article keyword filters asynchronously.
        setRefreshing(true);
        loadTask = new LoadFiltersTask();
        // Running on the thread pool means the load does not queue behind other tasks on
        // AsyncTask's default serial executor.
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    boolean shouldInterceptBack() {
        // A pending load is cancelled first, so its results are not merged while the screen is
        // being left.
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        // Each marked filter is deleted on its own; a database error is logged and the loop moves
        // on to the rest.
        for (FollowUserFilterBean filter : filterAdapter.items) {
            if (filter.isDeleted()) {
                // Really delete this filter in database and cache.
                try {
                    databaseHelper.getArticleKeywordFilterService().deleteFilter(filter.getBoard());
                    PttSettings settings = PttSettings.getInstance();
                    String board = filter.getBoard();
                    // The cache is keyed by the lower-cased board name, so the board is
                    // lower-cased before removal.
                    settings.articleKeywordCache.remove(board.toLowerCase());
                } catch (SQLException e) {
                    Logger.error(e, "Failed to delete filters.");
                }
            }
        }
        // False is returned in every case, after the deletions have been attempted.
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        filterPanel.dismissDialog();
    }

    public final void setRefreshing(final boolean refreshing) {
        // The layout field is null before binding and after unbind, so calls made then are
        // ignored.
        if (swipeRefreshLayout == null) {
            return;
        }
        // Posting to the view's queue lets this be called from any thread and applies the change
        // after pending layout work.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(refreshing);
            }
        });
    }

    private final class LoadFiltersTask extends AsyncTask<Void, Void, List<FollowUserFilterBean>> {

        @Override
        protected List<FollowUserFilterBean> doInBackground(Void... params) {
            // Starts with an empty list so a database failure yields an empty result instead of
            // null.
            List<ArticleKeywordFilter> filters = new ArrayList<>();
            try {
                filters = databaseHelper.getArticleKeywordFilterService().getAllFilters();
            } catch (SQLException e) {
                // Toasts must be shown from the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(ArticleKeywordFilterActivity.this, "取得資料的時候... 失敗了...",
                                Toast.LENGTH_SHORT).show();
                    }
                });
                Logger.error(e, "Database error.");
            }

            List<FollowUserFilterBean> filterBeans = new ArrayList<>();
            for (ArticleKeywordFilter filter : filters) {
                filterBeans.add(FollowUserFilterBean.Builder.aFollowUserFilterBean()
                        .withBoard(filter.getBoard())
                        .withKeywords(filter.getKeywords())
                        .build());
            }
            return filterBeans;
        }

        @Override
        protected void onPostExecute(List<FollowUserFilterBean> filters) {
            // Results that arrive after the screen has begun finishing, or before the adapter
            // exists, are dropped.
            if (isFinishing() || filterAdapter == null) {
                return;
            }

            setRefreshing(false);
            // Loaded filters are merged, not assigned, because the user may already have added
            // filters while the load ran; boards are matched with case-sensitive equals, so a
            // board already in the list is skipped.
            for (FollowUserFilterBean filter : filters) {
                boolean exists = false;
                for (FollowUserFilterBean item : filterAdapter.items) {
                    if (item.getBoard().equals(filter.getBoard())) {
                        exists = true;
                        break;
                    }
                }
                if (!exists) {
                    filterAdapter.addBean(filter);
                }
            }
            // A full refresh is used because an unknown number of rows may have been added.
            filterAdapter.notifyDataSetChanged();
        }
    }
}
