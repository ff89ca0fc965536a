/*
 * Binds twelve SearchBoardPanel view fields from a source view and clears all twelve on unbind.
 * They are a search edit text, mask and blocker frames, a keyword result holder and a name result
 * holder (each pairing a SwipeRefreshLayout with a RecyclerView), an empty-result holder, and name
 * and keyword buttons.
 */
package com.allerel.ptt.view.panel;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allerel.ptt.R;
import com.allerel.ptt.view.custom.ImeEditText;

public class SearchBoardPanel_ViewBinding implements Unbinder {
    private SearchBoardPanel target;

    @UiThread
    public SearchBoardPanel_ViewBinding(SearchBoardPanel target, View source) {
        // Held so unbind can clear the same panel. The assignments below write the panel's
        // package-visible fields directly, which works because this class lives in the same
        // package.
        this.target = target;

        // Each lookup throws if its id is missing from source or the view is not of the requested
        // class, so the layout must provide all twelve ids. The string names the field in that
        // error.
        target.searchBoardEditText = Utils.findRequiredViewAsType(source, R.id.searchBoardEditText, "field 'searchBoardEditText'", ImeEditText.class);
        target.searchBoardHolderMask = Utils.findRequiredViewAsType(source, R.id.searchBoardHolderMask, "field 'searchBoardHolderMask'", FrameLayout.class);
        // Keyword results: the holder, its pull-to-refresh wrapper, and the list inside it.
        target.searchBoardKeywordItemHolder = Utils.findRequiredViewAsType(source, R.id.searchBoardKeywordItemHolder, "field 'searchBoardKeywordItemHolder'", RelativeLayout.class);
        target.pullToRefreshKeywordSearchBoardRecycler = Utils.findRequiredViewAsType(source, R.id.pullToRefreshKeywordSearchBoardRecycler, "field 'pullToRefreshKeywordSearchBoardRecycler'", SwipeRefreshLayout.class);
        target.searchBoardKeywordRecyclerView = Utils.findRequiredViewAsType(source, R.id.searchBoardKeywordRecyclerView, "field 'searchBoardKeywordRecyclerView'", RecyclerView.class);
        // Name results use the same three-part structure as the keyword results above.
        target.searchBoardNameItemHolder = Utils.findRequiredViewAsType(source, R.id.searchBoardNameItemHolder, "field 'searchBoardNameItemHolder'", RelativeLayout.class);
        target.pullToRefreshNameSearchBoardRecycler = Utils.findRequiredViewAsType(source, R.id.pullToRefreshNameSearchBoardRecycler, "field 'pullToRefreshNameSearchBoardRecycler'", SwipeRefreshLayout.class);
        target.searchBoardNameRecyclerView = Utils.findRequiredViewAsType(source, R.id.searchBoardNameRecyclerView, "field 'searchBoardNameRecyclerView'", RecyclerView.class);
        target.searchBoardEmptyHolder = Utils.findRequiredViewAsType(source, R.id.searchBoardEmptyHolder, "field 'searchBoardEmptyHolder'", RelativeLayout.class);
        target.searchBoardNameBtn = Utils.findRequiredViewAsType(source, R.id.searchBoardNameBtn, "field 'searchBoardNameBtn'", Button.class);
        target.searchBoardKeywordBtn = Utils.findRequiredViewAsType(source, R.id.searchBoardKeywordBtn, "field 'searchBoardKeywordBtn'", Button.class);
        target.searchBoardBlocker = Utils.findRequiredViewAsType(source, R.id.searchBoardBlocker, "field 'searchBoardBlocker'", FrameLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SearchBoardPanel target = this.target;
        // target is cleared before the fields, so a second unbind throws here instead of nulling
        // the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulls every field the constructor set, one for one, so the panel keeps no reference to
        // the unbound views.
        target.searchBoardEditText = null;
        target.searchBoardHolderMask = null;
        target.searchBoardKeywordItemHolder = null;
        target.pullToRefreshKeywordSearchBoardRecycler = null;
        target.searchBoardKeywordRecyclerView = null;
        target.searchBoardNameItemHolder = null;
        target.pullToRefreshNameSearchBoardRecycler = null;
        target.searchBoardNameRecyclerView = null;
        target.searchBoardEmptyHolder = null;
        target.searchBoardNameBtn = null;
        target.searchBoardKeywordBtn = null;
        target.searchBoardBlocker = null;
    }
}
