/*
 * Links BoardPolicyPanel's @BindView fields to the views of an inflated layout; ButterKnife.bind
 * constructs it when BoardPolicyPanel.inflatePanel runs. The constructor looks up each view by id,
 * checks its type and stores it straight into the panel's fields, which is why those fields cannot
 * be private. unbind reverses this by nulling them all.
 */
package com.allerel.ptt.view.panel;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allerel.ptt.R;

public class BoardPolicyPanel_ViewBinding implements Unbinder {
    /**
     * This reference is cleared on unbind, and null means the bindings are already gone.
     */
    private BoardPolicyPanel target;

    @UiThread
    public BoardPolicyPanel_ViewBinding(BoardPolicyPanel target, View source) {
        this.target = target;

        // Each lookup fails with an error that names the field, through the description string, if
        // the layout lacks the id or the view has another type. So every bound id must exist in
        // the inflated layout.
        target.boardPolicyPanelProgressBar = Utils.findRequiredViewAsType(source, R.id.boardPolicyPanelProgressBar, "field 'boardPolicyPanelProgressBar'", ProgressBar.class);
        target.boardPolicyPanelStatus = Utils.findRequiredViewAsType(source, R.id.boardPolicyPanelStatus, "field 'boardPolicyPanelStatus'", TextView.class);
        target.boardPolicyPanelDesc = Utils.findRequiredViewAsType(source, R.id.boardPolicyPanelDesc, "field 'boardPolicyPanelDesc'", TextView.class);
        target.boardPolicyPanelModerators = Utils.findRequiredViewAsType(source, R.id.boardPolicyPanelModerators, "field 'boardPolicyPanelModerators'", TextView.class);
        target.boardPolicyPanelUsers = Utils.findRequiredViewAsType(source, R.id.boardPolicyPanelUsers, "field 'boardPolicyPanelUsers'", TextView.class);
        target.boardPolicyPanelLimitations = Utils.findRequiredViewAsType(source, R.id.boardPolicyPanelLimitations, "field 'boardPolicyPanelLimitations'", TextView.class);
        target.boardPolicyPanelMisc = Utils.findRequiredViewAsType(source, R.id.boardPolicyPanelMisc, "field 'boardPolicyPanelMisc'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        BoardPolicyPanel target = this.target;
        // A second unbind throws instead of quietly doing nothing.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The target reference is cleared before the fields, so the binding drops its own
        // reference to the panel as well.
        this.target = null;

        // After this the panel's view fields are null, and any panel method that dereferences them
        // would throw a NullPointerException until the panel is bound again.
        target.boardPolicyPanelProgressBar = null;
        target.boardPolicyPanelStatus = null;
        target.boardPolicyPanelDesc = null;
        target.boardPolicyPanelModerators = null;
        target.boardPolicyPanelUsers = null;
        target.boardPolicyPanelLimitations = null;
        target.boardPolicyPanelMisc = null;
    }
}
