/*
 * Binds the two view fields of EditFollowUserActivity from a root view, and unbind clears them
 * again.
 */
package com.allerel.ptt;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class EditFollowUserActivity_ViewBinding implements Unbinder {
    private EditFollowUserActivity target;

    @UiThread
    public EditFollowUserActivity_ViewBinding(EditFollowUserActivity target, View source) {
        this.target = target;
        
        // The quoted text names the field in the error raised when the lookup fails.
        target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.pullToRefreshRecycler, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        EditFollowUserActivity target = this.target;
        // Unbinding may happen only once: target is cleared here, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        
        target.swipeRefreshLayout = null;
        target.recyclerView = null;
    }
}
