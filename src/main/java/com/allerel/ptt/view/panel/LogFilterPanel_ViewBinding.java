/*
 * Connects a LogFilterPanel's RecyclerView field to the view with that id in the inflated layout,
 * and clears it on unbind.
 */
package com.allerel.ptt.view.panel;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allerel.ptt.R;

public class LogFilterPanel_ViewBinding implements Unbinder {

    private LogFilterPanel target;

    @UiThread
    public LogFilterPanel_ViewBinding(LogFilterPanel target, View view) {

        this.target = target;
        // Throws if the layout lacks this id or the view there is not a RecyclerView.
        this.target.logItemSearchFilterList = Utils.findRequiredViewAsType(view, R.id.logItemSearchFilterList, "field 'logItemSearchFilterList'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {

        LogFilterPanel target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        // Clearing target first makes a repeated unbind throw.
        this.target = null;

        target.logItemSearchFilterList = null;
    }
}
