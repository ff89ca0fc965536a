/*
 * Connects a LoadingAllContentProgressPanel's three holder layouts, two text views and two buttons
 * to views found by id in the inflated layout, and clears them on unbind.
 */
package com.allerel.ptt.view.panel;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allerel.ptt.R;

public class LoadingAllContentProgressPanel_ViewBinding implements Unbinder {

    private LoadingAllContentProgressPanel target;

    @UiThread
    public LoadingAllContentProgressPanel_ViewBinding(LoadingAllContentProgressPanel target, View view) {

        this.target = target;
        // Each lookup throws if the id is missing or the view has another type. The layout must
        // therefore supply all seven, with the holders as RelativeLayouts, status and message as
        // TextViews, and the two buttons as Buttons.
        this.target.progressHolder = Utils.findRequiredViewAsType(view, R.id.progressHolder, "field 'progressHolder'", RelativeLayout.class);
        this.target.messageHolder = Utils.findRequiredViewAsType(view, R.id.messageHolder, "field 'messageHolder'", RelativeLayout.class);
        this.target.buttonHolder = Utils.findRequiredViewAsType(view, R.id.buttonHolder, "field 'buttonHolder'", RelativeLayout.class);
        this.target.status = Utils.findRequiredViewAsType(view, R.id.status, "field 'status'", TextView.class);
        this.target.message = Utils.findRequiredViewAsType(view, R.id.message, "field 'message'", TextView.class);
        this.target.stopButton = Utils.findRequiredViewAsType(view, R.id.stopButton, "field 'stopButton'", Button.class);
        this.target.continueButton = Utils.findRequiredViewAsType(view, R.id.continueButton, "field 'continueButton'", Button.class);
    }

    @Override
    @CallSuper
    public void unbind() {

        LoadingAllContentProgressPanel target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        // Clearing this.target before the fields makes any later unbind throw rather than repeat
        // the work.
        this.target = null;

        // After these are nulled the panel holds no views, so any panel method that touches them
        // needs a fresh bind.
        target.progressHolder = null;
        target.messageHolder = null;
        target.buttonHolder = null;
        target.status = null;
        target.message = null;
        target.stopButton = null;
        target.continueButton = null;
    }
}
