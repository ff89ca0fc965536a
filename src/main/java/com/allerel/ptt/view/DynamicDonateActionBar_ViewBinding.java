/*
 * ButterKnife binder for DynamicDonateActionBar. Its constructor resolves all six bound ids in the
 * source view and stores each in the bar's field of the same name. unbind hands the views back by
 * nulling those fields, and it can run only once.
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

public class DynamicDonateActionBar_ViewBinding implements Unbinder {
    private DynamicDonateActionBar target;

    @UiThread
    public DynamicDonateActionBar_ViewBinding(DynamicDonateActionBar target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is absent or the view is not of the given class;
        // the quoted field name only labels that error.
        target.dynamicAcbBackIcon = Utils.findRequiredViewAsType(source, R.id.dynamicAcbBackIcon, "field 'dynamicAcbBackIcon'", ImageButton.class);
        target.dynamicAcbTermsIcon = Utils.findRequiredViewAsType(source, R.id.dynamicAcbTermsIcon, "field 'dynamicAcbTermsIcon'", ImageButton.class);
        target.dynamicAcbGiftCardIcon = Utils.findRequiredViewAsType(source, R.id.dynamicAcbGiftCardIcon, "field 'dynamicAcbGiftCardIcon'", ImageButton.class);
        target.dynamicAcbManualIcon = Utils.findRequiredViewAsType(source, R.id.dynamicAcbManualIcon, "field 'dynamicAcbManualIcon'", ImageButton.class);
        target.dynamicAcbTitle = Utils.findRequiredViewAsType(source, R.id.dynamicAcbTitle, "field 'dynamicAcbTitle'", TextView.class);
        target.dynamicAcbSubtitle = Utils.findRequiredViewAsType(source, R.id.dynamicAcbSubtitle, "field 'dynamicAcbSubtitle'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        DynamicDonateActionBar target = this.target;
        // target is cleared before the fields, so a repeated unbind hits this check and throws
        // instead of running twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Every field bound in the constructor is nulled here; adding a @BindView field to the bar
        // needs a matching line in both places.
        target.dynamicAcbBackIcon = null;
        target.dynamicAcbTermsIcon = null;
        target.dynamicAcbGiftCardIcon = null;
        target.dynamicAcbManualIcon = null;
        target.dynamicAcbTitle = null;
        target.dynamicAcbSubtitle = null;
    }
}
