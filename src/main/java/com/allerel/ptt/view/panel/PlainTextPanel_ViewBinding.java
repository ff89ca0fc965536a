/*
 * Binds the ProgressBar and EditText fields of a PlainTextPanel to views found by id in a source
 * view, failing with an IllegalStateException when one is missing or of the wrong type. unbind
 * nulls both fields and throws if called a second time.
 */
package com.allerel.ptt.view.panel;

import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allerel.ptt.R;

public class PlainTextPanel_ViewBinding implements Unbinder {
    private PlainTextPanel target;

    @UiThread
    public PlainTextPanel_ViewBinding(PlainTextPanel target, View source) {
        this.target = target;

        target.articleContentPlainTextProgressBar = Utils.findRequiredViewAsType(source, R.id.articleContentPlainTextProgressBar, "field 'articleContentPlainTextProgressBar'", ProgressBar.class);
        target.articleContentPlainTextEditor = Utils.findRequiredViewAsType(source, R.id.articleContentPlainTextEditor, "field 'articleContentPlainTextEditor'", EditText.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PlainTextPanel target = this.target;
        // Clearing target first is what makes the second call fail.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.articleContentPlainTextProgressBar = null;
        target.articleContentPlainTextEditor = null;
    }
}
