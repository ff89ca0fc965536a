/*
 * Shows a vertical list of push-count options inside a dialog. createPanel inflates and binds the
 * layout, applyTheme builds the adapter and the list, and search shows the panel. A tap on an item
 * reports that item's value from the adapter's pushOptions to the listener unless the panel is
 * busy. setLoading toggles the busy flag together with the progress bar and status text, and
 * saveState and restoreState keep the visibility, busy state and scroll position.
 */
package com.allerel.ptt.view.panel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.allerel.ptt.R;
import com.allerel.ptt.SearchPushesOptionAdapter;
import com.allerel.ptt.model.bundle.SearchPushesOptionsPanelBean;
import com.allerel.ptt.model.enums.Theme;
import com.allerel.ptt.model.handler.ToastThrottle;

/**
 * Dialog panel listing push-count options. Selecting one reports its value to the listener. The
 * inherited `busy` flag marks the panel as busy.
 */
public class ArticlesSearchPushesOptionsPanel extends AbstractDialogPanel {
    @BindView(R.id.searchPushesStatus) TextView searchPushesStatus;
    @BindView(R.id.searchPushesProgressBar) ProgressBar searchPushesProgressBar;
    @BindView(R.id.searchPushesRecyclerView) RecyclerView searchPushesRecyclerView;
    public interface PushesOptionListener {     // Only a click event.
        void onItemSelected(int pushes);
    }

    private PushesOptionListener listener;

    private SearchPushesOptionAdapter adapter;
    private LinearLayoutManager layoutManager;

    /**
     * Repeat calls while attached and not dismissed do nothing. setLoading comes after attached is
     * set because it is a no-op before that, so a new panel starts idle.
     */
    public static void createPanel(Theme theme, ArticlesSearchPushesOptionsPanel p, Context c, ViewGroup container, PushesOptionListener listener) {
        if (p.attached && !p.dismissed) return;
        final View panelView = inflateLayout(c, container, R.layout.search_pushes_option_panel);
        ButterKnife.bind(p, panelView);
        p.view = panelView;
        p.context = c;
        p.listener = listener;
        p.applyTheme(theme);
        p.attached = true;
        p.setLoading(false);
    }

    @Override
    void applyTheme(Theme theme) {
        super.applyTheme(theme);

        // Rebuilt on each applyTheme call. Clicks while busy are dropped; otherwise the option
        // value at the tapped position is passed on, not the position itself.
        adapter = new SearchPushesOptionAdapter((position) -> {
            if (busy) return;
            int item = adapter.pushOptions.get(position);
            listener.onItemSelected(item);
        });

        layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        searchPushesRecyclerView.setLayoutManager(layoutManager);
        searchPushesRecyclerView.setAdapter(adapter);
        // With no item animator, item changes redraw without animation.
        searchPushesRecyclerView.setItemAnimator(null);
    }

    @Override
    public boolean handleBack() {
        // When shown and idle, back dismisses the panel. When busy, back is consumed and a
        // throttled toast appears. In any other state, the caller handles back.
        if (attached && shown && !busy) {
            dismiss();
            return true;
        }
        if (busy) {
            if (ToastThrottle.tryAcquire("ArticlesSearchPushesOptionsPanel.isProcessing")) {
                Toast.makeText(context, "有點忙... 不要按...", Toast.LENGTH_SHORT).show();
            }
            return true;
        }
        return false;
    }

    /**
     * showAll holds shown and ascending holds busy, and listState is the layout manager's scroll
     * state. When the panel is hidden, only showAll is cleared.
     */
    public void saveState(SearchPushesOptionsPanelBean bean) {
        if (!attached || !shown) {
            bean.showAll = false;
            return;
        }
        bean.showAll = shown;
        bean.ascending = busy;
        bean.listState = (LinearLayoutManager.SavedState) layoutManager.onSaveInstanceState();
    }

    public void restoreState(Theme theme, SearchPushesOptionsPanelBean bean, Context context, ViewGroup container, PushesOptionListener listener) {
        if (!bean.showAll) return;
        createPanel(theme, this, context, container, listener);

        this.shown = true;
        // The scroll position is restored on the new layout manager before the panel is shown;
        // busy is restored last.
        if (bean.listState != null) layoutManager.onRestoreInstanceState(bean.listState);
        show();
        setLoading(bean.ascending);
    }

    /**
     * Only shows the panel; the listener acts when an item is chosen.
     */
    public void search(Context c) {
        if (!attached) {
            Toast.makeText(c, "對不起... 推文數搜尋好像還在睡...", Toast.LENGTH_SHORT).show();
            return;
        }
        show();
    }

    /**
     * Only the visibility changes here; the list stays enabled, and the click handler checks busy
     * instead.
     */
    public void setLoading(boolean isCancelled) {
        if (!attached) return;
        this.busy = isCancelled;
        if (isCancelled) {
            searchPushesProgressBar.setVisibility(View.VISIBLE);
            searchPushesStatus.setVisibility(View.VISIBLE);
        }
        else {
            searchPushesProgressBar.setVisibility(View.GONE);
            searchPushesStatus.setVisibility(View.GONE);
        }
    }

    /**
     * Clears busy before the base class dismisses.
     */
    @Override
    public void dismiss() {
        if (!attached) return;
        setLoading(false);
        super.dismiss();
    }
}
