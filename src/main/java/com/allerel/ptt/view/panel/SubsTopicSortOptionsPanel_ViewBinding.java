/*
 * Looks up six views of the sort options panel in a source view by resource id, stores them in the
 * panel's fields, and nulls those fields again on unbind. Each lookup goes through ButterKnife's
 * required-view helper, which throws if the id is absent or the view is not of the given class.
 * The constructor keeps the target so that unbind can clear the same six fields, and unbind works
 * once per binding.
 */
package com.allerel.ptt.view.panel;

import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allerel.ptt.R;

public class SubsTopicSortOptionsPanel_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and cleared by unbind; null here marks a binding that has already
     * been released.
     */
    private SubsTopicSortOptionsPanel target;

    @UiThread
    public SubsTopicSortOptionsPanel_ViewBinding(SubsTopicSortOptionsPanel target, View source) {
        this.target = target;

        target.hotTopicModeButton = Utils.findRequiredViewAsType(source, R.id.hotTopicModeButton, "field 'hotTopicModeButton'", FrameLayout.class);
        target.newTopicModeButton = Utils.findRequiredViewAsType(source, R.id.newTopicModeButton, "field 'newTopicModeButton'", FrameLayout.class);
        target.distributedModeButton = Utils.findRequiredViewAsType(source, R.id.distributedModeButton, "field 'distributedModeButton'", RelativeLayout.class);
        target.hotTopicModeRadioButton = Utils.findRequiredViewAsType(source, R.id.hotTopicModeRadioButton, "field 'hotTopicModeRadioButton'", RadioButton.class);
        target.newTopicModeRadioButton = Utils.findRequiredViewAsType(source, R.id.newTopicModeRadioButton, "field 'newTopicModeRadioButton'", RadioButton.class);
        target.distributedModeCheckBox = Utils.findRequiredViewAsType(source, R.id.distributedModeCheckBox, "field 'distributedModeCheckBox'", CheckBox.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SubsTopicSortOptionsPanel target = this.target;
        // A second unbind finds target null and throws instead of doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.hotTopicModeButton = null;
        target.newTopicModeButton = null;
        target.distributedModeButton = null;
        target.hotTopicModeRadioButton = null;
        target.newTopicModeRadioButton = null;
        target.distributedModeCheckBox = null;
    }
}
