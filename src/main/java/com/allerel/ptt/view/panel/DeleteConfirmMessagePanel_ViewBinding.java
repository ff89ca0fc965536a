/*
 * Binds a DeleteConfirmMessagePanel to its layout. The constructor finds the desc text and the
 * cancel and ok buttons by id and assigns them to the panel. unbind nulls all three fields.
 */
package com.allerel.ptt.view.panel;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allerel.ptt.R;

public class DeleteConfirmMessagePanel_ViewBinding implements Unbinder {
    private DeleteConfirmMessagePanel target;

    @UiThread
    public DeleteConfirmMessagePanel_ViewBinding(DeleteConfirmMessagePanel target, View source) {
        this.target = target;

        target.desc = Utils.findRequiredViewAsType(source, R.id.desc, "field 'desc'", TextView.class);
        target.cancelButton = Utils.findRequiredViewAsType(source, R.id.cancelButton, "field 'cancelButton'", TextView.class);
        target.okButton = Utils.findRequiredViewAsType(source, R.id.okButton, "field 'okButton'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        DeleteConfirmMessagePanel target = this.target;
        // Target is cleared before the fields, so a repeated unbind throws here rather than
        // clearing the panel twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.desc = null;
        target.cancelButton = null;
        target.okButton = null;
    }
}
