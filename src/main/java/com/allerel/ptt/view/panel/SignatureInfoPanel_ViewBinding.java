/*
 * Binds SignatureInfoPanel's single closeButton field from the source view and clears it on
 * unbind.
 */
package com.allerel.ptt.view.panel;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allerel.ptt.R;

public class SignatureInfoPanel_ViewBinding implements Unbinder {
    private SignatureInfoPanel target;

    @UiThread
    public SignatureInfoPanel_ViewBinding(SignatureInfoPanel target, View source) {
        this.target = target;

        // Throws if closeButton's id is missing from source or the view is not a TextView.
        target.closeButton = Utils.findRequiredViewAsType(source, R.id.closeButton, "field 'closeButton'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SignatureInfoPanel target = this.target;
        // Clearing target first makes a second unbind throw here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.closeButton = null;
    }
}
