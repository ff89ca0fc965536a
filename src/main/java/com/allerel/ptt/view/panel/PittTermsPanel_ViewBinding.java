/*
 * Binds the privacyLink and agreeButton TextViews of a PittTermsPanel from a source view by id,
 * failing with an IllegalStateException if either is absent or of another type. unbind nulls both
 * fields and throws if the binding was already cleared.
 */
package com.allerel.ptt.view.panel;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allerel.ptt.R;

public class PittTermsPanel_ViewBinding implements Unbinder {
    private PittTermsPanel target;

    @UiThread
    public PittTermsPanel_ViewBinding(PittTermsPanel target, View source) {
        this.target = target;

        target.privacyLink = Utils.findRequiredViewAsType(source, R.id.privacyLink, "field 'privacyLink'", TextView.class);
        target.agreeButton = Utils.findRequiredViewAsType(source, R.id.agreeButton, "field 'agreeButton'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PittTermsPanel target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.privacyLink = null;
        target.agreeButton = null;
    }
}
