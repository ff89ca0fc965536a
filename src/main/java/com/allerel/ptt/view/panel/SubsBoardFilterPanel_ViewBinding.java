/*
 * Binds SubsBoardFilterPanel's recyclerView and cancelButton from the source view and clears both
 * on unbind.
 */
package com.allerel.ptt.view.panel;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allerel.ptt.R;

public class SubsBoardFilterPanel_ViewBinding implements Unbinder {
    private SubsBoardFilterPanel target;

    @UiThread
    public SubsBoardFilterPanel_ViewBinding(SubsBoardFilterPanel target, View source) {
        this.target = target;

        // Each lookup throws if its id is absent from source or the view has another type.
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        target.cancelButton = Utils.findRequiredViewAsType(source, R.id.cancelButton, "field 'cancelButton'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SubsBoardFilterPanel target = this.target;
        // target is nulled before the fields, so calling unbind twice throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView = null;
        target.cancelButton = null;
    }
}
