/*
 * Binds a DeleteBoardConfirmPanel to its layout. The constructor finds desc, cancelButton and
 * okButton by id and stores them in the panel's fields. unbind sets all three to null.
 */
package com.allerel.ptt.view.panel;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allerel.ptt.R;

public class DeleteBoardConfirmPanel_ViewBinding implements Unbinder {
    private DeleteBoardConfirmPanel target;

    @UiThread
    public DeleteBoardConfirmPanel_ViewBinding(DeleteBoardConfirmPanel target, View source) {
        this.target = target;

        target.desc = Utils.findRequiredViewAsType(source, R.id.desc, "field 'desc'", TextView.class);
        target.cancelButton = Utils.findRequiredViewAsType(source, R.id.cancelButton, "field 'cancelButton'", TextView.class);
        target.okButton = Utils.findRequiredViewAsType(source, R.id.okButton, "field 'okButton'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        DeleteBoardConfirmPanel target = this.target;
        // The first unbind nulls target before clearing the fields, so any later call throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.desc = null;
        target.cancelButton = null;
        target.okButton = null;
    }
}
