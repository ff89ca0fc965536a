/*
 * ButterKnife binder for DynamicActionBar: the constructor finds each bound id in the source view
 * and assigns it to the matching field, and unbind clears those fields again.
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

public class DynamicActionBar_ViewBinding implements Unbinder {
    private DynamicActionBar target;

    @UiThread
    public DynamicActionBar_ViewBinding(DynamicActionBar target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing or the view has another type; the
        // quoted field name is used only in that error message.
        target.dynamicAcbMenuIcon = Utils.findRequiredViewAsType(source, R.id.dynamicAcbMenuIcon, "field 'dynamicAcbMenuIcon'", ImageButton.class);
        target.dynamicAcbTitle = Utils.findRequiredViewAsType(source, R.id.dynamicAcbTitle, "field 'dynamicAcbTitle'", TextView.class);
        target.dynamicAcbSubtitle = Utils.findRequiredViewAsType(source, R.id.dynamicAcbSubtitle, "field 'dynamicAcbSubtitle'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        DynamicActionBar target = this.target;
        // A second unbind throws. Once unbinding is done, any bar method that touches these views
        // fails with a NullPointerException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.dynamicAcbMenuIcon = null;
        target.dynamicAcbTitle = null;
        target.dynamicAcbSubtitle = null;
    }
}
