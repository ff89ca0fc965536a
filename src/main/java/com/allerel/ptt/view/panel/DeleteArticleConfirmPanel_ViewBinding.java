/*
 * Binds a DeleteArticleConfirmPanel to its layout. The constructor finds the desc text and the
 * cancel and ok buttons by id and stores them in the panel. unbind nulls all three.
 */
package com.allerel.ptt.view.panel;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allerel.ptt.R;

public class DeleteArticleConfirmPanel_ViewBinding implements Unbinder {
    private DeleteArticleConfirmPanel target;

    @UiThread
    public DeleteArticleConfirmPanel_ViewBinding(DeleteArticleConfirmPanel target, View source) {
        this.target = target;

        target.desc = Utils.findRequiredViewAsType(source, R.id.desc, "field 'desc'", TextView.class);
        target.cancelButton = Utils.findRequiredViewAsType(source, R.id.cancelButton, "field 'cancelButton'", TextView.class);
        target.okButton = Utils.findRequiredViewAsType(source, R.id.okButton, "field 'okButton'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        DeleteArticleConfirmPanel target = this.target;
        // Target is cleared before the fields, so calling unbind twice throws here instead of
        // clearing again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.desc = null;
        target.cancelButton = null;
        target.okButton = null;
    }
}
