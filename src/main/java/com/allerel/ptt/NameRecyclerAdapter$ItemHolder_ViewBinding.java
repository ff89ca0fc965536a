/*
 * Generated ButterKnife binder that fills ItemHolder.nameItemTitle from the item view and clears
 * it again on unbind.
 */
package com.allerel.ptt;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class NameRecyclerAdapter$ItemHolder_ViewBinding implements Unbinder {
    private NameRecyclerAdapter.ItemHolder target;

    @UiThread
    public NameRecyclerAdapter$ItemHolder_ViewBinding(NameRecyclerAdapter.ItemHolder target, View source) {
        this.target = target;

        // Throws if the layout lacks nameItemTitle, since this view is required.
        target.nameItemTitle = Utils.findRequiredViewAsType(source, R.id.nameItemTitle, "field 'nameItemTitle'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        NameRecyclerAdapter.ItemHolder target = this.target;
        // A second unbind throws, because target is set to null after the first one releases the
        // view.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.nameItemTitle = null;
    }
}
