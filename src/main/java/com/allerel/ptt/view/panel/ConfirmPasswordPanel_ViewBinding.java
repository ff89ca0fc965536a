/*
 * Assigns ConfirmPasswordPanel's editText and okButton from the inflated layout when
 * ButterKnife.bind runs, and nulls them on unbind. Because inflatePanel inflates a new layout
 * after dismissal, each binding refers to the views of one inflation.
 */
package com.allerel.ptt.view.panel;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allerel.ptt.R;

public class ConfirmPasswordPanel_ViewBinding implements Unbinder {
    private ConfirmPasswordPanel target;

    @UiThread
    public ConfirmPasswordPanel_ViewBinding(ConfirmPasswordPanel target, View source) {
        this.target = target;

        target.editText = Utils.findRequiredViewAsType(source, R.id.editText, "field 'editText'", EditText.class);
        target.okButton = Utils.findRequiredViewAsType(source, R.id.okButton, "field 'okButton'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ConfirmPasswordPanel target = this.target;
        // A second unbind throws.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.editText = null;
        target.okButton = null;
    }
}
