/*
 * Binds a ReportIssuePanel's four view fields (progress bar, status text, email editor, report
 * button) from a source view, and clears them again when unbind is called once.
 */
package com.allerel.ptt.view.panel;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allerel.ptt.R;

public class ReportIssuePanel_ViewBinding implements Unbinder {
    private ReportIssuePanel target;

    @UiThread
    public ReportIssuePanel_ViewBinding(ReportIssuePanel target, View source) {
        // Kept so that unbind can clear the same panel. The lookups below write straight into the
        // panel's package-private fields, which this class can reach because it shares the
        // package.
        this.target = target;

        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
        target.status = Utils.findRequiredViewAsType(source, R.id.status, "field 'status'", TextView.class);
        target.emailEditor = Utils.findRequiredViewAsType(source, R.id.emailEditor, "field 'emailEditor'", TextView.class);
        target.reportButton = Utils.findRequiredViewAsType(source, R.id.reportButton, "field 'reportButton'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ReportIssuePanel target = this.target;
        // unbind works only once: target is nulled first, so a second call throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Every field set in the constructor is nulled, so the panel no longer holds the views.
        target.progressBar = null;
        target.status = null;
        target.emailEditor = null;
        target.reportButton = null;
    }
}
