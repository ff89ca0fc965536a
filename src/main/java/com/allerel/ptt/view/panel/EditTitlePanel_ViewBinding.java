/*
 * Fills the five view fields of an EditTitlePanel from an inflated layout and sets them back to
 * null on unbind. ButterKnife.bind in the panel's create finds this class by name and runs its
 * constructor.
 */
package com.allerel.ptt.view.panel;

import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allerel.ptt.R;

public class EditTitlePanel_ViewBinding implements Unbinder {

    /**
     * Set to null by unbind; a null value marks the bindings as already released.
     */
    private EditTitlePanel target;

    @UiThread
    public EditTitlePanel_ViewBinding(EditTitlePanel target, View source) {
        this.target = target;

        // Each lookup throws, naming the field, if the id is absent or the view has another type.
        // A layout that lacks one of these views therefore fails at bind time rather than at first
        // use.
        target.articleEditTitleText = Utils.findRequiredViewAsType(source, R.id.articleEditTitleText, "field 'articleEditTitleText'", EditText.class);
        target.articleEditTitleCloseButton = Utils.findRequiredViewAsType(source, R.id.articleEditTitleCloseButton, "field 'articleEditTitleCloseButton'", TextView.class);
        target.articleEditTitleOkButton = Utils.findRequiredViewAsType(source, R.id.articleEditTitleOkButton, "field 'articleEditTitleOkButton'", TextView.class);
        target.articleEditTitleProgressBar = Utils.findRequiredViewAsType(source, R.id.articleEditTitleProgressBar, "field 'articleEditTitleProgressBar'", ProgressBar.class);
        target.articleEditTitleStatus = Utils.findRequiredViewAsType(source, R.id.articleEditTitleStatus, "field 'articleEditTitleStatus'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {

        EditTitlePanel target = this.target;
        // A second unbind throws instead of quietly doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The reference is dropped before the fields are cleared, so the panel is released even
        // though its fields are cleared through the local copy.
        this.target = null;

        target.articleEditTitleText = null;
        target.articleEditTitleCloseButton = null;
        target.articleEditTitleOkButton = null;
        target.articleEditTitleProgressBar = null;
        target.articleEditTitleStatus = null;
    }
}
