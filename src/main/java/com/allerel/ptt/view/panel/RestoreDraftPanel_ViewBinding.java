/*
 * Fills RestoreDraftPanel's cancelButton and okButton from the inflated source view, and nulls
 * both again on unbind.
 */
package com.allerel.ptt.view.panel;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allerel.ptt.R;

public class RestoreDraftPanel_ViewBinding implements Unbinder {
    private RestoreDraftPanel target;

    @UiThread
    public RestoreDraftPanel_ViewBinding(RestoreDraftPanel target, View source) {
        this.target = target;

        // Each lookup throws if its id is missing from source or the view is not a TextView.
        target.cancelButton = Utils.findRequiredViewAsType(source, R.id.cancelButton, "field 'cancelButton'", TextView.class);
        target.okButton = Utils.findRequiredViewAsType(source, R.id.okButton, "field 'okButton'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        RestoreDraftPanel target = this.target;
        // Because target is cleared before the fields, calling unbind a second time throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.cancelButton = null;
        target.okButton = null;
    }
}
