/*
 * ButterKnife binder for DynamicEditActionBar: the constructor looks up the five bound ids in the
 * source view and assigns them to the bar, and unbind nulls the same five fields.
 */
package com.allerel.ptt.view;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allerel.ptt.R;

public class DynamicEditActionBar_ViewBinding implements Unbinder {
    private DynamicEditActionBar target;

    @UiThread
    public DynamicEditActionBar_ViewBinding(DynamicEditActionBar target, View source) {
        this.target = target;

        // Throws if an id is missing or has the wrong view type; the field name in quotes only
        // appears in that message.
        target.dynamicAcbBackIcon = Utils.findRequiredViewAsType(source, R.id.dynamicAcbBackIcon, "field 'dynamicAcbBackIcon'", ImageButton.class);
        target.dynamicAcbRecoveryIcon = Utils.findRequiredViewAsType(source, R.id.dynamicAcbRecoveryIcon, "field 'dynamicAcbRecoveryIcon'", ImageButton.class);
        target.dynamicAcbSaveIcon = Utils.findRequiredViewAsType(source, R.id.dynamicAcbSaveIcon, "field 'dynamicAcbSaveIcon'", ImageButton.class);
        target.dynamicAcbTitle = Utils.findRequiredViewAsType(source, R.id.dynamicAcbTitle, "field 'dynamicAcbTitle'", TextView.class);
        target.dynamicAcbSubtitle = Utils.findRequiredViewAsType(source, R.id.dynamicAcbSubtitle, "field 'dynamicAcbSubtitle'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        DynamicEditActionBar target = this.target;
        // Clearing target first makes a second unbind throw here; after unbinding, bar methods
        // that use these views fail with a NullPointerException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.dynamicAcbBackIcon = null;
        target.dynamicAcbRecoveryIcon = null;
        target.dynamicAcbSaveIcon = null;
        target.dynamicAcbTitle = null;
        target.dynamicAcbSubtitle = null;
    }
}
