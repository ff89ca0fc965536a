/*
 * Connects an ArchiveFragment's view fields to views found by id under a root view, and later
 * releases them. The constructor fills every field, and unbind() nulls the same fields. The target
 * reference also marks whether the binding is still live.
 */
package com.allerel.ptt;

import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allerel.ptt.view.custom.FlingLayout;

public class ArchiveFragment_ViewBinding implements Unbinder {
    private ArchiveFragment target;

    @UiThread
    public ArchiveFragment_ViewBinding(ArchiveFragment target, View source) {
        this.target = target;

        // Each lookup throws IllegalStateException naming the quoted field if the id is absent;
        // the typed variant also throws if the view is not of the given class.
        target.coordinateLayout = Utils.findRequiredViewAsType(source, R.id.coordinateLayout, "field 'coordinateLayout'", CoordinatorLayout.class);
        target.flingLayout = Utils.findRequiredViewAsType(source, R.id.archiveFragmentLayout, "field 'flingLayout'", FlingLayout.class);
        // Filter and mask are bound as plain View, with no cast.
        target.archiveFragmentFilter = Utils.findRequiredView(source, R.id.archiveFragmentFilter, "field 'archiveFragmentFilter'");
        target.archiveFragmentMask = Utils.findRequiredView(source, R.id.archiveFragmentMask, "field 'archiveFragmentMask'");
        target.archiveMainHolder = Utils.findRequiredViewAsType(source, R.id.archiveMainHolder, "field 'archiveMainHolder'", RelativeLayout.class);
        target.pullToRefreshArchiveRecycler = Utils.findRequiredViewAsType(source, R.id.pullToRefreshArchiveRecycler, "field 'pullToRefreshArchiveRecycler'", SwipeRefreshLayout.class);
        target.archiveRecyclerView = Utils.findRequiredViewAsType(source, R.id.archiveRecyclerView, "field 'archiveRecyclerView'", RecyclerView.class);
        target.archiveMessage = Utils.findRequiredViewAsType(source, R.id.archiveMessage, "field 'archiveMessage'", TextView.class);
        target.dynamicActionBarHolder = Utils.findRequiredViewAsType(source, R.id.dynamicActionBarHolder, "field 'dynamicActionBarHolder'", FrameLayout.class);
        // After a ViewStub is inflated it removes itself from the hierarchy, so these fields keep
        // pointing at the stubs, not at the inflated layouts.
        target.cfamViewStub = Utils.findRequiredViewAsType(source, R.id.cfamViewStub, "field 'cfamViewStub'", ViewStub.class);
        target.toolbarViewStub = Utils.findRequiredViewAsType(source, R.id.toolbarViewStub, "field 'toolbarViewStub'", ViewStub.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ArchiveFragment target = this.target;
        // A second unbind() call throws, so each binding can be released only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields leaves the fragment holding no references to these views after
        // unbinding.
        target.coordinateLayout = null;
        target.flingLayout = null;
        target.archiveFragmentFilter = null;
        target.archiveFragmentMask = null;
        target.archiveMainHolder = null;
        target.pullToRefreshArchiveRecycler = null;
        target.archiveRecyclerView = null;
        target.archiveMessage = null;
        target.dynamicActionBarHolder = null;
        target.cfamViewStub = null;
        target.toolbarViewStub = null;
    }
}
