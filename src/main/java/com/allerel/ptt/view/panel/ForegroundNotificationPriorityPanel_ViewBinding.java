/*
 * Fills the single list field of a ForegroundNotificationPriorityPanel from an inflated layout and
 * sets it back to null on unbind.
 */
package com.allerel.ptt.view.panel;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allerel.ptt.R;

public class ForegroundNotificationPriorityPanel_ViewBinding implements Unbinder {

    private ForegroundNotificationPriorityPanel target;

    @UiThread
    public ForegroundNotificationPriorityPanel_ViewBinding(ForegroundNotificationPriorityPanel target, View source) {
        this.target = target;

        // Throws, naming the field, if the layout has no such id or the view is not a
        // RecyclerView.
        target.priorityList = Utils.findRequiredViewAsType(source, R.id.priorityList, "field 'priorityList'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {

        ForegroundNotificationPriorityPanel target = this.target;
        // A second unbind throws instead of doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.priorityList = null;
    }
}
