/*
 * Shows the follow filters (a board plus keywords) saved for one user, lets the user add or edit
 * them through a shared panel, and commits deletions when back is pressed. The username comes from
 * intent extras or saved state; when there is none, the activity shows a toast and finishes.
 * Loading runs in LoadFiltersTask on the thread-pool executor and appends its results to the
 * adapter on the main thread. Adds and edits are written to the database at once and patched into
 * the adapter in place. Taps only mark rows, and shouldInterceptBack later deletes each marked row
 * and invalidates its cached filter in PttSettings.
 */
package com.allerel.ptt;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;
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
import com.allerel.ptt.domain.entity.local.FollowingUserFilter;
import com.allerel.ptt.model.bean.AnsiColorSetBean;
import com.allerel.ptt.model.bean.FollowUserFilterBean;
import com.allerel.ptt.model.enums.ThemeResources;
import com.allerel.ptt.model.handler.PttSettings;
import com.allerel.ptt.model.handler.ToastThrottle;
import com.allerel.ptt.view.panel.FollowingUserFilterPanel;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class EditFollowUserFilterActivity extends BaseThemeActivity {

    /**
     * Parent view handed to FollowingUserFilterPanel.create, so the add and edit panels are
     * attached here.
     */
    @BindView(R.id.contentView)
    RelativeLayout contentView;

    /**
     * Used only as a loading spinner: the pull gesture is disabled below and setRefreshing drives
     * it.
     */
    @BindView(R.id.pullToRefreshRecycler)
    SwipeRefreshLayout swipeRefreshLayout;

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    @BindView(R.id.addFilter)
    TextView addFilter;

    /**
     * Holds the rows shown on screen; shouldInterceptBack walks its items to find the rows marked
     * as deleted.
     */
    FollowingUserFilterRecyclerAdapter adapter;

    /**
     * One panel instance is reused for every add and edit; create is called with it each time
     * before it is shown.
     */
    private FollowingUserFilterPanel filterPanel = new FollowingUserFilterPanel();
    /**
     * Null means no usable user; an empty name after trimming is stored as null, never as "".
     */
    private String username = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Setup root view.
        setContentView(R.layout.activity_edit_follow_user_filter);
        ButterKnife.bind(this);

        // Retrieve username from intent extras, or from saved state.
        final Bundle extras = getIntent().getExtras();
        // Extras win over saved state: if extras exist but the name is blank, saved state is not
        // consulted. For example, "  " trims to "", becomes null, and the activity finishes.
        if (extras != null) {
            username = extras.getString("Data.username", "").trim();
            if (username.isEmpty()) {
                username = null;
            }
        } else if (savedInstanceState != null) {
            username = savedInstanceState.getString("SAVED_USERNAME");
        }
        if (username == null) {
            // onCreate keeps running with a null username, so the views and adapter are still set
            // up; the posted check skips the toast if the activity is already finishing or
            // destroyed.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isFinishing() && !isDestroyed()) {
                        Toast.makeText(getApplicationContext(), "呃... 剛剛是說要追隨哪位鄉民啊？", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                }
            }, 10L);
        } else {
            final PttSettings pttSettings = PttSettings.getInstance();
            // followingCountCache is keyed by the lowercase name and guarded by lock, so
            // removal must hold it.
            synchronized (pttSettings.lock) {
                pttSettings.followingCountCache.remove(username.toLowerCase());
            }
        }

        // Init recycler view adapter.
        adapter = new FollowingUserFilterRecyclerAdapter(
                new ArrayList<FollowUserFilterBean>(),
                new FollowingUserFilterRecyclerAdapter.ItemHolder.ItemClickListener() {
                    @Override
                    public void onItemClick(int pos) {
                        // A tap only flips the row's deleted mark, so a second tap undoes it;
                        // nothing is removed from the database until back is pressed.
                        adapter.toggleDeleted(pos);
                    }
                },
                new FollowingUserFilterRecyclerAdapter.ItemHolder.ItemLongClickListener() {
                    @Override
                    public void onItemLongClick(final int pos) {
                        final FollowUserFilterBean bean = adapter.getBean(pos);
                        // pos is passed through the panel so onFilterEdited can update that same
                        // row.
                        FollowingUserFilterPanel.create(themeSetting, filterPanel, EditFollowUserFilterActivity.this, contentView, filterListener);
                        filterPanel.showEditMode(EditFollowUserFilterActivity.this, bean.getBoard(), bean.getKeywords(), pos);
                    }
                }
        );
        adapter.setHasStableIds(false);

        swipeRefreshLayout.setColorSchemeColors(AnsiColorSetBean.loaderSchemeColors);
        swipeRefreshLayout.setProgressBackgroundColorSchemeResource(ThemeResources.getBackgroundColor(themeSetting));
        // The user cannot pull to refresh; only setRefreshing shows or hides the spinner.
        swipeRefreshLayout.setEnabled(false);

        // Init recycler view.
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        // With reverse layout, position 0 is drawn at the bottom and higher positions stack above
        // it, so a newly appended filter (last position) appears at the top.
        layoutManager.setReverseLayout(true);
        layoutManager.setStackFromEnd(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);

        // Setup add filter button.
        addFilter.setText(getResources().getString(R.string.add_follow_user_filter_button_name, username));
        addFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FollowingUserFilterPanel.create(themeSetting, filterPanel, EditFollowUserFilterActivity.this, contentView, filterListener);
                filterPanel.showAddMode(EditFollowUserFilterActivity.this);
            }
        });

        // Start loading filters.
        if (username != null) {
            setRefreshing(true);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isFinishing() || isDestroyed()) return;
                    setRefreshing(true);
                    loadTask = new LoadFiltersTask();
                    // The thread-pool executor lets this task run alongside other AsyncTasks
                    // instead of waiting in the default serial queue.
                    loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, username);
                }
            }, 50L);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only a non-null name is saved; when the key is absent, getString later returns null.
        if (username != null) {
            outState.putString("SAVED_USERNAME", username);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // This runs after onCreate, so it replaces whatever username onCreate picked, and it
        // becomes null if no name was saved.
        username = savedInstanceState.getString("SAVED_USERNAME");
    }

    @Override
    final boolean shouldInterceptBack() {
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        for (FollowUserFilterBean bean : adapter.items) {
            if (bean.isDeleted()) {
                try {
                    databaseHelper.getFollowingUserService().deleteFilter(username, bean.getBoard());
                    PttSettings.getInstance().invalidateFollowFilter(username, bean.getBoard());
                } catch (SQLException e) {
                    timber.log.Timber.e(e, "Failed to delete filters.");
                }
            }
        }
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        filterPanel.dismissDialog();
    }

    /**
     * A single listener serves both panel modes: onFilterAdded creates a new row and
     * onFilterEdited rewrites an existing one.
     */
    private FollowingUserFilterPanel.FilterListener filterListener = new FollowingUserFilterPanel.FilterListener() {
        @Override
        public final void onFilterAdded(String boardName, String filterContent) {
            // Keywords are normalized before saving: lowercased, split on commas, trimmed, with
            // empty parts dropped, then rejoined with ", ". For example, "Foo, ,bar " becomes
            // "foo, bar".
            final List<String> filters = Splitter.on(",").omitEmptyStrings().trimResults().splitToList(filterContent.toLowerCase());
            try {
                // The final true marks this as an insert. A null result is treated as an existing
                // filter for this board, so a throttled toast is shown and the panel stays open.
                final FollowingUserFilter entity = databaseHelper.getFollowingUserService().saveFilter(username, boardName, Joiner.on(", ").join(filters), true);
                if (entity == null) {
                    ToastThrottle.showThrottledToast(getApplicationContext(), "EditFollowUserFilterActivity.onClickInsert.exists", "已經有 " + boardName + " 看板的篩選器了");
                    return;
                }

                // The panel closes only after a successful save, so on a duplicate or a database
                // error the user's input stays in place.
                filterPanel.dismiss();

                adapter.addBean(FollowUserFilterBean.Builder.aFollowUserFilterBean()
                        .withUsername(entity.getUsername())
                        .withBoard(entity.getBoard())
                        .withKeywords(entity.getKeywords())
                        .build());
                // addBean appends the row, so the new row is at index getItemCount() - 1.
                adapter.notifyItemInserted(adapter.getItemCount() - 1);

                // The scroll is posted to run after the insertion is handled, and it checks the
                // lifecycle and the item count again, since either may have changed by then.
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isFinishing() || isDestroyed()) return;

                        if (adapter.getItemCount() > 0) {
                            recyclerView.smoothScrollToPosition(adapter.getItemCount() - 1);
                        }
                    }
                });
            } catch (SQLException e) {
                ToastThrottle.showThrottledToast(getApplicationContext(), "EditFollowUserFilterActivity.onClickInsert.failed", "資料庫壞掉啦！！！");
                timber.log.Timber.e(e, "Failed to save following user filter.");
            }
        }

        @Override
        public final void onFilterEdited(String boardName, String filterContent, int pos) {
            final List<String> filters = Splitter.on(",").omitEmptyStrings().trimResults().splitToList(filterContent.toLowerCase());
            try {
                // The false flag makes this an update of the existing filter for this board; the
                // saved entity's values replace the row at pos.
                final FollowingUserFilter entity = databaseHelper.getFollowingUserService().saveFilter(username, boardName, Joiner.on(", ").join(filters), false);

                filterPanel.dismiss();

                adapter.setBean(FollowUserFilterBean.Builder.aFollowUserFilterBean()
                        .withUsername(entity.getUsername())
                        .withBoard(entity.getBoard())
                        .withKeywords(entity.getKeywords())
                        .build(), pos);
                adapter.notifyItemChanged(pos);
                // Drops the cached filter for this user and board so the edited keywords take
                // effect.
                PttSettings.getInstance().invalidateFollowFilter(username, boardName);
            } catch (SQLException e) {
                ToastThrottle.showThrottledToast(getApplicationContext(), "EditFollowUserFilterActivity.onClickUpdate.failed", "資料庫壞掉啦！！！");
                timber.log.Timber.e(e, "Failed to save following user filter.");
            }
        }
    };

    private LoadFiltersTask loadTask = null;

    /**
     * Reads the filters for the username in aliases[0] and turns them into beans. failed is set on
     * the background thread and read in onPostExecute, which AsyncTask runs afterwards on the main
     * thread.
     */
    final class LoadFiltersTask extends AsyncTask<String, Void, List<FollowUserFilterBean>> {

        private boolean failed = false;

        @Override
        protected final List<FollowUserFilterBean> doInBackground(String... aliases) {
            this.failed = false;

            // On a database error the list stays empty, so an empty result is returned and failed
            // reports the error.
            List<FollowingUserFilter> filters = new ArrayList<>();
            try {
                filters = databaseHelper.getFollowingUserService().getFilters(aliases[0]);
            } catch (SQLException e) {
                this.failed = true;
                timber.log.Timber.e(e, "Database error.");
            }

            final List<FollowUserFilterBean> result = new ArrayList<>();
            for (FollowingUserFilter f : filters) {
                result.add(FollowUserFilterBean.Builder.aFollowUserFilterBean()
                        .withUsername(f.getUsername())
                        .withBoard(f.getBoard())
                        .withKeywords(f.getKeywords())
                        .build());
            }

            return result;
        }

        @Override
        protected final void onPostExecute(List<FollowUserFilterBean> result) {
            // If the activity is closing, the result is dropped and the spinner is left as it is.
            if (isFinishing() || isDestroyed() || adapter == null) return;

            // On failure the adapter is left untouched; only the spinner is stopped and a toast is
            // shown.
            if (this.failed) {
                setRefreshing(false);
                Toast.makeText(getApplicationContext(), "取得資料的時候... 失敗了...", Toast.LENGTH_SHORT).show();
                return;
            }

            EditFollowUserFilterActivity.this.setRefreshing(false);

            // Beans are appended to the rows already present rather than replacing them, and the
            // whole list is then redrawn at once.
            for (FollowUserFilterBean bean : result) {
                adapter.addBean(bean);
            }

            adapter.notifyDataSetChanged();
        }
    }

    // Posted to the layout so the indicator also shows when set before the first layout pass.
    public final void setRefreshing(final boolean refreshing) {
        // After the views are unbound, this field is null and the call does nothing.
        if (swipeRefreshLayout == null) return;
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(refreshing);
            }
        });
    }
}
