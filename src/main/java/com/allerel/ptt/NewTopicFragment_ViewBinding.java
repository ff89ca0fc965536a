/*
 * Binds seven views of NewTopicFragment by id in the constructor and sets all seven fields back to
 * null in unbind. unbind can succeed only once per binding.
 */
package com.allerel.ptt;

import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allerel.ptt.view.custom.FlingRecyclerView;

public class NewTopicFragment_ViewBinding implements Unbinder {

    private NewTopicFragment fragment;

    @UiThread
    public NewTopicFragment_ViewBinding(NewTopicFragment fragment, View view) {
        // The fragment is kept so that unbind can find the fields to clear.
        this.fragment = fragment;
        // Every lookup is required, so a layout missing any of these ids, or holding a view of
        // another type, makes the constructor throw and leaves the fields assigned so far in
        // place.
        fragment.coordinateLayout = Utils.findRequiredViewAsType(view, R.id.coordinateLayout, "field 'coordinateLayout'", CoordinatorLayout.class);
        // The field and id names differ here: swipeRefreshLayout comes from the
        // pullToRefreshNewTopicRecycler id.
        fragment.swipeRefreshLayout = Utils.findRequiredViewAsType(view, R.id.pullToRefreshNewTopicRecycler, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
        fragment.newTopicRecyclerView = Utils.findRequiredViewAsType(view, R.id.newTopicRecyclerView, "field 'newTopicRecyclerView'", FlingRecyclerView.class);
        fragment.newTopicMessage = Utils.findRequiredViewAsType(view, R.id.newTopicMessage, "field 'newTopicMessage'", TextView.class);
        fragment.dynamicActionBarHolder = Utils.findRequiredViewAsType(view, R.id.dynamicActionBarHolder, "field 'dynamicActionBarHolder'", FrameLayout.class);
        // The fields hold the ViewStub objects themselves, not what they inflate.
        fragment.cfamViewStub = Utils.findRequiredViewAsType(view, R.id.cfamViewStub, "field 'cfamViewStub'", ViewStub.class);
        fragment.toolbarViewStub = Utils.findRequiredViewAsType(view, R.id.toolbarViewStub, "field 'toolbarViewStub'", ViewStub.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        NewTopicFragment fragment = this.fragment;
        // Checked first, so a repeated unbind throws before touching the fragment.
        if (fragment == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.fragment = null;

        fragment.coordinateLayout = null;
        fragment.swipeRefreshLayout = null;
        fragment.newTopicRecyclerView = null;
        fragment.newTopicMessage = null;
        fragment.dynamicActionBarHolder = null;
        fragment.cfamViewStub = null;
        fragment.toolbarViewStub = null;
    }
}
