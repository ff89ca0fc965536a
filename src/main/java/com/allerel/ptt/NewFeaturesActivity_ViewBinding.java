/*
 * Binds the ignore and close buttons of NewFeaturesActivity and clears them on unbind.
 */
package com.allerel.ptt;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class NewFeaturesActivity_ViewBinding implements Unbinder {

    private NewFeaturesActivity activity;

    @UiThread
    public NewFeaturesActivity_ViewBinding(NewFeaturesActivity activity, View view) {
        this.activity = activity;
        // Both are required, so a missing id or a view that is not a TextView throws during
        // binding.
        activity.ignore = Utils.findRequiredViewAsType(view, R.id.ignore, "field 'ignore'", TextView.class);
        activity.close = Utils.findRequiredViewAsType(view, R.id.close, "field 'close'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        NewFeaturesActivity activity = this.activity;
        // Unbinding twice throws, because the activity reference is dropped on the first call.
        if (activity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.activity = null;

        activity.ignore = null;
        activity.close = null;
    }
}
