/*
 * Binds the message text and the two buttons of a BlockWaterConfirmPanel by id, then clears them
 * in unbind. Each lookup is required, so a layout missing one of these views fails at binding
 * time.
 */
package com.allerel.ptt.view.panel;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allerel.ptt.R;

public class BlockWaterConfirmPanel_ViewBinding implements Unbinder {
    private BlockWaterConfirmPanel target;

    @UiThread
    public BlockWaterConfirmPanel_ViewBinding(BlockWaterConfirmPanel target, View source) {
        this.target = target;

        target.blockUserMessage = Utils.findRequiredViewAsType(source, R.id.blockUserMessage, "field 'blockUserMessage'", TextView.class);
        target.cancelButton = Utils.findRequiredViewAsType(source, R.id.cancelButton, "field 'cancelButton'", TextView.class);
        target.okButton = Utils.findRequiredViewAsType(source, R.id.okButton, "field 'okButton'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        BlockWaterConfirmPanel target = this.target;
        // Nulling target first makes a second unbind throw instead of clearing the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.blockUserMessage = null;
        target.cancelButton = null;
        target.okButton = null;
    }
}
