/*
 * Fills the four view fields of a FollowingUserFilterPanel from an inflated layout and sets them
 * back to null on unbind.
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

public class FollowingUserFilterPanel_ViewBinding implements Unbinder {

    /**
     * Set to null by unbind; a null value means the bindings were already released.
     */
    private FollowingUserFilterPanel target;

    @UiThread
    public FollowingUserFilterPanel_ViewBinding(FollowingUserFilterPanel target, View source) {
        this.target = target;

        // Each lookup throws, naming the field, when the id is absent or the view is of another
        // type, so a bad layout fails during bind.
        target.board = Utils.findRequiredViewAsType(source, R.id.board, "field 'board'", EditText.class);
        target.keywords = Utils.findRequiredViewAsType(source, R.id.keywords, "field 'keywords'", EditText.class);
        target.cancelButton = Utils.findRequiredViewAsType(source, R.id.cancelButton, "field 'cancelButton'", TextView.class);
        target.okButton = Utils.findRequiredViewAsType(source, R.id.okButton, "field 'okButton'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {

        FollowingUserFilterPanel target = this.target;
        // Calling unbind twice throws rather than doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.board = null;
        target.keywords = null;
        target.cancelButton = null;
        target.okButton = null;
    }
}
