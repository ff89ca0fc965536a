/*
 * Fills the eight @BindView fields of BoardOrderingPanel from an inflated layout and clears them
 * again; ButterKnife.bind in BoardOrderingPanel.attach creates it. The constructor looks up the
 * status text, progress bar, three radio buttons, number field and the two buttons by id and
 * stores them on the panel. unbind nulls the same eight fields and drops the panel reference. The
 * binding therefore supports a single unbind, and a rebind after a dismiss makes a new instance
 * through another ButterKnife.bind call.
 */
package com.allerel.ptt.view.panel;

import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allerel.ptt.R;

public class BoardOrderingPanel_ViewBinding implements Unbinder {
    private BoardOrderingPanel target;

    @UiThread
    public BoardOrderingPanel_ViewBinding(BoardOrderingPanel target, View source) {
        this.target = target;

        // Each lookup throws if the id is absent from source or the view is not of the given
        // class, naming the field in the error message, so a layout missing any of these views
        // fails at attach.
        target.status = Utils.findRequiredViewAsType(source, R.id.status, "field 'status'", TextView.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
        target.positionOrderingRadioButton = Utils.findRequiredViewAsType(source, R.id.positionOrderingRadioButton, "field 'positionOrderingRadioButton'", RadioButton.class);
        target.nameOrderingRadioButton = Utils.findRequiredViewAsType(source, R.id.nameOrderingRadioButton, "field 'nameOrderingRadioButton'", RadioButton.class);
        target.cateOrderingRadioButton = Utils.findRequiredViewAsType(source, R.id.cateOrderingRadioButton, "field 'cateOrderingRadioButton'", RadioButton.class);
        target.orderingNumber = Utils.findRequiredViewAsType(source, R.id.orderingNumber, "field 'orderingNumber'", EditText.class);
        target.cancelButton = Utils.findRequiredViewAsType(source, R.id.cancelButton, "field 'cancelButton'", TextView.class);
        target.okButton = Utils.findRequiredViewAsType(source, R.id.okButton, "field 'okButton'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        BoardOrderingPanel target = this.target;
        // A second unbind call throws, because the first one set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.status = null;
        target.progressBar = null;
        target.positionOrderingRadioButton = null;
        target.nameOrderingRadioButton = null;
        target.cateOrderingRadioButton = null;
        target.orderingNumber = null;
        target.cancelButton = null;
        target.okButton = null;
    }
}
