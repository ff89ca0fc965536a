/*
 * Binds a CustomizeWatermarkPanel to its layout. The constructor looks up the EditText and the two
 * TextView buttons by id and assigns them to the panel's package-visible fields. unbind sets all
 * three back to null.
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

public class CustomizeWatermarkPanel_ViewBinding implements Unbinder {
    private CustomizeWatermarkPanel target;

    @UiThread
    public CustomizeWatermarkPanel_ViewBinding(CustomizeWatermarkPanel target, View source) {
        this.target = target;

        target.watermarkText = Utils.findRequiredViewAsType(source, R.id.watermarkText, "field 'watermarkText'", EditText.class);
        target.saveButton = Utils.findRequiredViewAsType(source, R.id.saveButton, "field 'saveButton'", TextView.class);
        target.randomButton = Utils.findRequiredViewAsType(source, R.id.randomButton, "field 'randomButton'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CustomizeWatermarkPanel target = this.target;
        // A null target means unbind already ran. The reference is cleared before the fields, so a
        // repeated call throws rather than clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.watermarkText = null;
        target.saveButton = null;
        target.randomButton = null;
    }
}
