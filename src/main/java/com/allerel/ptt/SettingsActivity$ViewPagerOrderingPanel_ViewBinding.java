/*
 * Binds a settings panel, a swipe refresh container and a RecyclerView to a
 * SettingsActivity.ViewPagerOrderingPanel holder. The constructor assigns the three fields once,
 * and unbind, callable only once, clears them.
 */
package com.allerel.ptt;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class SettingsActivity$ViewPagerOrderingPanel_ViewBinding implements Unbinder {
    private SettingsActivity.ViewPagerOrderingPanel target;

    /**
     * Must be called on the UI thread. A missing id or a wrong view class makes the constructor
     * throw, naming the field from its description.
     */
    @UiThread
    public SettingsActivity$ViewPagerOrderingPanel_ViewBinding(SettingsActivity.ViewPagerOrderingPanel target, View source) {
        this.target = target;

        target.viewPagerOrderingSettingsPanel = Utils.findRequiredViewAsType(source, R.id.viewPagerOrderingSettingsPanel, "field 'viewPagerOrderingSettingsPanel'", RelativeLayout.class);
        // The refresh container and the list it relates to are looked up under separate ids, as a
        // SwipeRefreshLayout and a RecyclerView.
        target.pullToRefreshViewPagerOrderingRecycler = Utils.findRequiredViewAsType(source, R.id.pullToRefreshViewPagerOrderingRecycler, "field 'pullToRefreshViewPagerOrderingRecycler'", SwipeRefreshLayout.class);
        target.viewPagerOrderingRecyclerView = Utils.findRequiredViewAsType(source, R.id.viewPagerOrderingRecyclerView, "field 'viewPagerOrderingRecyclerView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SettingsActivity.ViewPagerOrderingPanel target = this.target;
        // Calling unbind again after this point throws, because target stays null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulls the three bound fields, so the holder keeps no view references.
        target.viewPagerOrderingSettingsPanel = null;
        target.pullToRefreshViewPagerOrderingRecycler = null;
        target.viewPagerOrderingRecyclerView = null;
    }
}
