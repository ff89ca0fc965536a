/*
 * Binds the cancelButton and okButton TextView fields of an OpenQuotePanel to views found by id in
 * a source view, and unbind clears them again. The constructor must run on the UI thread before
 * those fields are read, and unbind can succeed only once per binding.
 */
package com.allerel.ptt.view.panel;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allerel.ptt.R;

public class OpenQuotePanel_ViewBinding implements Unbinder {
    private OpenQuotePanel target;

    @UiThread
    public OpenQuotePanel_ViewBinding(OpenQuotePanel target, View source) {
        this.target = target;

        target.cancelButton = Utils.findRequiredViewAsType(source, R.id.cancelButton, "field 'cancelButton'", TextView.class);
        target.okButton = Utils.findRequiredViewAsType(source, R.id.okButton, "field 'okButton'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        OpenQuotePanel target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.cancelButton = null;
        target.okButton = null;
    }
}
