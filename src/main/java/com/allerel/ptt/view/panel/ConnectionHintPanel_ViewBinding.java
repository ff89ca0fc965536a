/*
 * Connects a ConnectionHintPanel to its inflated layout: the constructor looks up two required
 * TextViews by id and stores them in the panel's fields, and unbind later clears those fields.
 */
package com.allerel.ptt.view.panel;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allerel.ptt.R;

public class ConnectionHintPanel_ViewBinding implements Unbinder {
    private ConnectionHintPanel target;

    @UiThread
    public ConnectionHintPanel_ViewBinding(ConnectionHintPanel target, View source) {
        this.target = target;

        // The lookup fails if the layout lacks this id or the view is not a TextView, so the
        // layout must contain both buttons.
        target.changeConnectionButton = Utils.findRequiredViewAsType(source, R.id.changeConnectionButton, "field 'changeConnectionButton'", TextView.class);
        target.cancelButton = Utils.findRequiredViewAsType(source, R.id.cancelButton, "field 'cancelButton'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ConnectionHintPanel target = this.target;
        // Target is cleared before the fields, so a second unbind throws here instead of touching
        // the panel again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.changeConnectionButton = null;
        target.cancelButton = null;
    }
}
