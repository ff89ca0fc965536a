/*
 * Connects EditFollowUserFilterActivity's four view fields to views looked up by id in the given
 * root, each required to exist and to have the field's type. unbind nulls those fields and forgets
 * the target, so the activity no longer holds the views.
 */
package com.allerel.ptt;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class EditFollowUserFilterActivity_ViewBinding implements Unbinder {

    private EditFollowUserFilterActivity target;

    @UiThread
    public EditFollowUserFilterActivity_ViewBinding(EditFollowUserFilterActivity target, View source) {
        this.target = target;

        target.contentView = Utils.findRequiredViewAsType(source, R.id.contentView, "field 'contentView'", RelativeLayout.class);
        target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.pullToRefreshRecycler, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        target.addFilter = Utils.findRequiredViewAsType(source, R.id.addFilter, "field 'addFilter'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        EditFollowUserFilterActivity target = this.target;
        // A second unbind finds the target already cleared and throws, so each binding can be
        // released only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.contentView = null;
        target.swipeRefreshLayout = null;
        target.recyclerView = null;
        target.addFilter = null;
    }
}
