/*
 * Connects an ImageLinkOptionsPanel's five TextView fields to views found by id in an inflated
 * layout, and clears them again on unbind.
 */
package com.allerel.ptt.view.panel;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allerel.ptt.R;

public class ImageLinkOptionsPanel_ViewBinding implements Unbinder {

    private ImageLinkOptionsPanel target;

    @UiThread
    public ImageLinkOptionsPanel_ViewBinding(ImageLinkOptionsPanel target, View view) {

        this.target = target;
        // Each lookup throws if the id is absent or the view is not a TextView, so the layout must
        // contain all five.
        this.target.viewImage = Utils.findRequiredViewAsType(view, R.id.viewImage, "field 'viewImage'", TextView.class);
        this.target.download = Utils.findRequiredViewAsType(view, R.id.download, "field 'download'", TextView.class);
        this.target.open = Utils.findRequiredViewAsType(view, R.id.open, "field 'open'", TextView.class);
        this.target.share = Utils.findRequiredViewAsType(view, R.id.share, "field 'share'", TextView.class);
        this.target.cancelButton = Utils.findRequiredViewAsType(view, R.id.cancelButton, "field 'cancelButton'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {

        // Nulling this.target before the fields makes a second unbind throw instead of clearing
        // them twice.
        ImageLinkOptionsPanel target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        this.target = null;

        target.viewImage = null;
        target.download = null;
        target.open = null;
        target.share = null;
        target.cancelButton = null;
    }
}
