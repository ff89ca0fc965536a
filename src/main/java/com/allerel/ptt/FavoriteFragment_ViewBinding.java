/*
 * Binds FavoriteFragment's view fields by looking up each id in the given root, where each view is
 * required to exist and to match the field's type. unbind sets all of them to null and clears the
 * target, and a second call throws.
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

import com.google.android.material.appbar.AppBarLayout;

public class FavoriteFragment_ViewBinding implements Unbinder {

    private FavoriteFragment target;

    @UiThread
    public FavoriteFragment_ViewBinding(FavoriteFragment target, View source) {
        this.target = target;

        target.coordinateLayout = Utils.findRequiredViewAsType(source, R.id.coordinateLayout, "field 'coordinateLayout'", CoordinatorLayout.class);
        target.favItemHolder = Utils.findRequiredViewAsType(source, R.id.favItemHolder, "field 'favItemHolder'", FrameLayout.class);
        // Field names and ids differ here and for favSubSwipeRefreshLayout, so a layout rename
        // must update the id, not the field name.
        target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.pullToRefreshFavRecycler, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
        target.favRecyclerView = Utils.findRequiredViewAsType(source, R.id.favRecyclerView, "field 'favRecyclerView'", RecyclerView.class);
        target.favSubItemHolder = Utils.findRequiredViewAsType(source, R.id.favSubItemHolder, "field 'favSubItemHolder'", RelativeLayout.class);
        target.favMessage = Utils.findRequiredViewAsType(source, R.id.favMessage, "field 'favMessage'", TextView.class);
        target.favSubSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.pullToRefreshFavSubRecycler, "field 'favSubSwipeRefreshLayout'", SwipeRefreshLayout.class);
        target.favSubRecyclerView = Utils.findRequiredViewAsType(source, R.id.favSubRecyclerView, "field 'favSubRecyclerView'", RecyclerView.class);
        target.backUpperLayerHolder = Utils.findRequiredViewAsType(source, R.id.backUpperLayerHolder, "field 'backUpperLayerHolder'", RelativeLayout.class);
        // The app bar and coordinator use Material and AndroidX layout types, so the layout must
        // declare those exact types or subclasses of them.
        target.favFragmentAppBar = Utils.findRequiredViewAsType(source, R.id.favFragmentAppBar, "field 'favFragmentAppBar'", AppBarLayout.class);
        target.dynamicActionBarHolder = Utils.findRequiredViewAsType(source, R.id.dynamicActionBarHolder, "field 'dynamicActionBarHolder'", FrameLayout.class);
        // These two fields receive the ViewStub placeholders themselves, not the views they
        // inflate into.
        target.cfamViewStub = Utils.findRequiredViewAsType(source, R.id.cfamViewStub, "field 'cfamViewStub'", ViewStub.class);
        target.toolbarViewStub = Utils.findRequiredViewAsType(source, R.id.toolbarViewStub, "field 'toolbarViewStub'", ViewStub.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        FavoriteFragment target = this.target;
        // The target is read and cleared first, so a second unbind fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.coordinateLayout = null;
        target.favItemHolder = null;
        target.swipeRefreshLayout = null;
        target.favRecyclerView = null;
        target.favSubItemHolder = null;
        target.favMessage = null;
        target.favSubSwipeRefreshLayout = null;
        target.favSubRecyclerView = null;
        target.backUpperLayerHolder = null;
        target.favFragmentAppBar = null;
        target.dynamicActionBarHolder = null;
        target.cfamViewStub = null;
        target.toolbarViewStub = null;
    }
}
