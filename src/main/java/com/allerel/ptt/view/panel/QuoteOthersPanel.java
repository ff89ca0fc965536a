/*
 * Dialog panel that lists one board's reading-list entries, lets the user check a single entry,
 * and passes that entry's board, id, title, author and date to an ArticleQuoteListener. attach
 * inflates and binds the layout, then applyTheme builds the adapter and wires the listeners.
 * loadBoard must follow attach; it resets paging and starts the first ArticleLoadTask. Each task
 * queries one page on a pool thread, appends it on the UI thread and advances page, and the scroll
 * listener requests later pages near the list end.
 */
package com.allerel.ptt.view.panel;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.allerel.ptt.ArticleLogRecyclerAdapter;
import com.allerel.ptt.R;
import com.allerel.ptt.domain.dao.local.impl.DatabaseHelper;
import com.allerel.ptt.domain.entity.local.ReadingList;
import com.allerel.ptt.model.bean.AnsiColorSetBean;
import com.allerel.ptt.model.bean.ArticleBean;
import com.allerel.ptt.model.enums.Theme;
import com.allerel.ptt.model.enums.ThemeResources;
import com.allerel.ptt.model.handler.PttSettings;
import com.allerel.ptt.model.handler.ToastThrottle;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.allerel.ptt.model.logging.Logger;

import java.lang.ref.WeakReference;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * @File: QuoteOthersPanel.java
 * @Desc: panel to quote other articles.
 */
public class QuoteOthersPanel extends AbstractDialogPanel {

    
    /**
     * Receives the checked entry's fields when OK is pressed; the panel dismisses itself right
     * after this call returns.
     */
    public interface ArticleQuoteListener {
        void onArticleChosen(String boardTitle, String aid, String articleTitle, String articleAuthor, String articleDate);
    }

    /**
     * Loads one page off the UI thread, with date, page and pageSize copied when the task is
     * created. A task cancelled through cancelLoad skips onPostExecute, so its rows are never
     * appended.
     */
    final class ArticleLoadTask extends AsyncTask<String, Void, List<ArticleBean>> {

        /**
         * Held weakly so a pending query does not keep the context alive; if it has been
         * collected, queryArticles returns an empty list.
         */
        private WeakReference<Context> contextRef;
        Date date;
        int page;
        int pageSize;

        public ArticleLoadTask(Context context, Date date, int page, int pageSize) {
            this.contextRef = new WeakReference<>(context);
            this.date = date;
            this.page = page;
            this.pageSize = pageSize;
        }

        @Override
        protected List<ArticleBean> doInBackground(String... strings) {
            return queryArticles(strings);
        }

        @Override
        protected void onPostExecute(List<ArticleBean> r) {
            if (!isShown() || adapter == null) {
                return;
            }
            // An empty first page stops the spinner and shows the message view without touching
            // the list.
            if (page == 0 && r.isEmpty()) {
                setRefreshing(false);
                message.setVisibility(View.VISIBLE);
                return;
            }
            setRefreshing(false);
            // A short page ends paging: with pageSize 20, a page of 13 rows clears
            // hasMoreArticles, so scrolling starts no further tasks, while a full page of 20
            // leaves it set.
            if (r.size() < QuoteOthersPanel.this.pageSize) {
                hasMoreArticles = false;
            }
            int positionStart = adapter.getItemCount();
            for (ArticleBean bean : r) {
                adapter.addArticle(bean);
            }
            adapter.notifyItemRangeInserted(positionStart, r.size());
            loading = false;
            ++QuoteOthersPanel.this.page;
        }

        /**
         * Each failure is logged and swallowed: if findPage throws, lst stays empty and converts
         * to an empty list, and if the conversion throws, ret stays empty. getHelper and
         * releaseHelper are paired so the ORMLite helper's reference count is balanced.
         */
        private List<ArticleBean> queryArticles(String... params) {
            List<ReadingList> lst = new ArrayList<>();
            DatabaseHelper helper;
            List<ArticleBean> ret = new ArrayList<>();
            Context context = contextRef.get();
            if (context == null) {
                return ret;
            }
            helper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
            try {
                // Queries with the board name, the date fixed by loadBoard, the page index and
                // page size; the last argument is passed as 0.
                lst = helper.getReadingListService().findPage(params[0], date, page, pageSize, 0);
            } catch (SQLException e) {
                Logger.error(e, "GetReadingListService failed.");
            }
            try {
                ret = helper.getReadingListService().toArticleBeans(lst);
            } catch (SQLException e) {
                Logger.error(e, "Conversion error.");
            }
            OpenHelperManager.releaseHelper();
            return ret;
        }
    }

    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    @BindView(R.id.message)
    TextView message;

    @BindView(R.id.cancelButton)
    TextView cancelButton;

    @BindView(R.id.okButton)
    TextView okButton;

    private LinearLayoutManager layoutManager;
    private ArticleLogRecyclerAdapter adapter;
    private ArticleLoadTask loadTask = null;
    private boolean hasMoreArticles = true;
    /**
     * Set when the scroll listener starts a page and cleared in onPostExecute, so only one
     * scroll-triggered load runs at a time.
     */
    private boolean loading = false;
    private int page = 0;
    private int pageSize = 20;
    /**
     * Set to the current time by each loadBoard and passed unchanged to every page query for that
     * board.
     */
    private Date lastDate = null;
    private String boardName = "";

    private ArticleQuoteListener quoteListener;

    /**
     * Does nothing while a previous attach is still active and not dismissed. attached is set
     * last, after applyTheme has built the adapter that loadBoard relies on.
     */
    public static void attach(Theme theme, QuoteOthersPanel ref, Context context,
                              ViewGroup parent, ArticleQuoteListener quoteListener) {
        if (ref.attached && !ref.dismissed) return;
        View v = inflateLayout(context, parent, R.layout.quote_others_panel);
        ButterKnife.bind(ref, v);
        ref.view = v;
        ref.context = context;
        ref.quoteListener = quoteListener;
        ref.applyTheme(theme);
        ref.attached = true;
    }

    @Override
    void applyTheme(Theme theme) {
        super.applyTheme(theme);

        // region Pretreat view
        swipeRefreshLayout.setColorSchemeColors(AnsiColorSetBean.loaderSchemeColors);
        swipeRefreshLayout.setProgressBackgroundColorSchemeResource(ThemeResources.getBackgroundColor(theme));
        // Pull-to-refresh is disabled; the layout only shows the spinner driven by setRefreshing.
        swipeRefreshLayout.setEnabled(false);

        adapter = new ArticleLogRecyclerAdapter(new ArrayList<>(), true,
                new ArticleLogRecyclerAdapter.ArticleItemViewHolder.ArticleClickListener() {
            @Override
            public void onArticleClick(int position) {
                // Clearing all checks before toggling keeps at most one entry checked.
                if (adapter.getItemCount() == 0)
                    return;
                adapter.uncheckAll();
                adapter.toggleChecked(position);
            }
        }, new ArticleLogRecyclerAdapter.ArticleItemViewHolder.ArticleActionListener() {});

        layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.VERTICAL);

        recyclerView.setLayoutManager(layoutManager);
        // Stable ids must be declared before setAdapter, since RecyclerView rejects the change
        // once the adapter has observers.
        adapter.setHasStableIds(true);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(null);
        recyclerView.setHasFixedSize(true);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy < 0) {
                    return;
                }
                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                // Loading starts within 10 items of the end: with 40 items the threshold is 30, so
                // a first visible position of 22 plus 8 visible children reaches it. Lists of 10
                // or fewer items use their full count.
                int positionThreshold = totalItemCount > 10 ? totalItemCount - 10 : totalItemCount;
                if (!loading && hasMoreArticles) {
                    if ((visibleItemCount + firstVisibleItemPosition) >= positionThreshold) {
                        loading = true;
                        setRefreshing(true);
                        // Any earlier task is cancelled before the next page starts, using the
                        // panel's current page and the same lastDate.
                        cancelLoad();
                        loadTask = new ArticleLoadTask(context, lastDate, page, pageSize);
                        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, boardName);
                    }
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // only the first checked article is quoted
                Iterator<Integer> iterator = adapter.checkedSerials.iterator();
                ArticleBean quote;
                if (iterator.hasNext()) {
                    quote = adapter.getArticle(iterator.next());
                } else {
                    quote = null;
                }
                if (quote == null) {
                    ToastThrottle.showThrottledToast(context, "QuoteOthersPanel.checkedNothing", "什麼文章都沒選啊...");
                    return;
                }
                quoteListener.onArticleChosen(
                        quote.getBoardTitle(),
                        quote.getAid(),
                        quote.getTitle(),
                        quote.getAuthor(),
                        quote.getDate()
                );
                dismiss();
            }
        });
        // endregion

    }

    @Override
    public boolean handleBack() {
        // Back closes the panel only while it is attached and shown; otherwise the press is left
        // to the caller.
        if (attached && shown) {
            super.dismiss();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Without attach, shows a toast, because adapter and views are unbound. Otherwise resets to
     * page 0 with a fresh date, hides the message, cancels any task and starts the first page
     * before showing.
     */
    public void loadBoard(Context context, String board, AnsiColorSetBean colorSetBean) {
        if (!attached) {
            Toast.makeText(context, "暫時不給用", Toast.LENGTH_SHORT).show();
            return;
        }
        adapter.updateStyle(PttSettings.getInstance().miscTextSize, colorSetBean);
        boardName = board;
        lastDate = new Date();
        page = 0;
        hasMoreArticles = true;
        message.setVisibility(View.GONE);
        cancelLoad();
        setRefreshing(true);
        loadTask = new ArticleLoadTask(this.context, lastDate, page, pageSize);
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, board);
        show();
    }

    private void cancelLoad() {
        if (loadTask != null)
            loadTask.cancel(true);
    }

    private void setRefreshing(final boolean refreshing) {
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(refreshing);
            }
        });
    }

}
