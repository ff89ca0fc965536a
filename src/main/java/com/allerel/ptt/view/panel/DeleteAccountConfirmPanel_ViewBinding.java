/*
 * Binds a DeleteAccountConfirmPanel to its layout by assigning the delete and cancel TextViews
 * found by id. unbind sets both fields back to null.
 */
package com.allerel.ptt.view.panel;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allerel.ptt.R;

public class DeleteAccountConfirmPanel_ViewBinding implements Unbinder {
    private DeleteAccountConfirmPanel target;

    @UiThread
    public DeleteAccountConfirmPanel_ViewBinding(DeleteAccountConfirmPanel target, View source) {
        this.target = target;

        target.deleteButton = Utils.findRequiredViewAsType(source, R.id.deleteButton, "field 'deleteButton'", TextView.class);
        target.cancelButton = Utils.findRequiredViewAsType(source, R.id.cancelButton, "field 'cancelButton'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        DeleteAccountConfirmPanel target = this.target;
        // Target is nulled on the first unbind before the fields are cleared, so a second call
        // throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.deleteButton = null;
        target.cancelButton = null;
    }
}
