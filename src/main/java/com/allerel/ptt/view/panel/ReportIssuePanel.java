/*
 * Panel with an email field and a report button that hands the trimmed email to a ReportListener
 * and enters a busy state with progress and status shown. setSubmitting drives that state, and
 * handleBack refuses to close the panel while it holds. saveState and restoreState carry
 * visibility, the busy flag and the email text across a recreation, with restoreState re-attaching
 * first.
 */
package com.allerel.ptt.view.panel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.allerel.ptt.R;
import com.allerel.ptt.model.bundle.ReportIssuePanelBean;
import com.allerel.ptt.model.enums.Theme;
import com.allerel.ptt.model.handler.ToastThrottle;

public class ReportIssuePanel extends AbstractDialogPanel {


    public interface ReportListener {
        void onReport(String email);
    }

    @BindView(R.id.emailEditor)
    TextView emailEditor;

    @BindView(R.id.status)
    TextView status;

    @BindView(R.id.progressBar)
    ProgressBar progressBar;

    @BindView(R.id.reportButton)
    TextView reportButton;

    private ReportListener reportListener;

    public static void attach(Theme theme, ReportIssuePanel ref, Context context,
                              ViewGroup parent, ReportListener listener) {
        if (ref.attached && !ref.dismissed) return;
        View v = inflateLayout(context, parent, R.layout.report_issue_panel);
        ButterKnife.bind(ref, v);
        ref.view = v;
        ref.context = context;
        ref.reportListener = listener;
        ref.applyTheme(theme);
        ref.attached = true;
    }

    @Override
    void applyTheme(Theme theme) {
        super.applyTheme(theme);
        adjustResize();
        reportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The busy state is set before the listener runs, disabling the button until
                // setSubmitting(false) is called.
                setSubmitting(true);
                reportListener.onReport(emailEditor.getText().toString().trim());
            }
        });
    }

    @Override
    public boolean handleBack() {
        // While busy is set, back is consumed without closing the panel, and the toast is
        // throttled so repeated presses show it at most once per window.
        if (attached && shown && !busy) {
            dismiss();
            return true;
        } else if (busy) {
            boolean acquire = ToastThrottle.tryAcquire("ReportIssuePanel.isProcessing");
            if (acquire) {
                Toast.makeText(context, "上傳中 請稍候", Toast.LENGTH_SHORT).show();
            }
            return true;
        } else {
            return false;
        }
    }

    public void saveState(ReportIssuePanelBean bundle) {
        // The bundle fields are reused: anonymous records whether the panel was shown, sent holds
        // the busy flag, and category holds the raw email text. A hidden or unattached panel
        // writes only anonymous, as false, which makes restoreState do nothing.
        if (!attached || !shown) {
            bundle.anonymous = false;
            return;
        }
        bundle.anonymous = shown;
        bundle.sent = busy;
        bundle.category = emailEditor.getText().toString();
    }

    public void restoreState(Theme theme, ReportIssuePanelBean bundle, Context context,
                             ViewGroup parent, ReportListener listener) {
        if (!bundle.anonymous)
            return;
        // attach comes first because the email field and setSubmitting need bound views;
        // setSubmitting then restores the disabled button and progress if a report was being sent.
        attach(theme, this, context, parent, listener);
        shown = true;
        emailEditor.setText(bundle.category);
        setSubmitting(bundle.sent);
        show();
    }

    public void showEmail(Context context, String email) {
        if (!attached) {
            Toast.makeText(context, "呃... 連回報問題都壞了", Toast.LENGTH_SHORT).show();
            return;
        }
        emailEditor.setText(email);
        show();
    }

    /**
     * Ignored before attach, since the views are not bound yet.
     */
    public void setSubmitting(boolean submitting) {
        if (!attached) {
            return;
        }
        busy = submitting;
        progressBar.setVisibility(submitting ? View.VISIBLE : View.GONE);
        status.setVisibility(submitting ? View.VISIBLE : View.GONE);
        reportButton.setEnabled(!submitting);
    }

    @Override
    public void dismiss() {
        // Dismissing before attach is a no-op.
        if (!attached) {
            return;
        }
        super.dismiss();
    }

}
