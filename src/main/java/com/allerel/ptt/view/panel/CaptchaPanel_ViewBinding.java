/*
 * Fills CaptchaPanel's six bound fields from an inflated layout when ButterKnife.bind runs in
 * CaptchaPanel.inflatePanel, and clears them on unbind. Each view is found by id, type-checked and
 * assigned directly, so the panel's fields cannot be private and every id must exist in the
 * layout.
 */
package com.allerel.ptt.view.panel;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allerel.ptt.R;

public class CaptchaPanel_ViewBinding implements Unbinder {
    private CaptchaPanel target;

    @UiThread
    public CaptchaPanel_ViewBinding(CaptchaPanel target, View source) {
        this.target = target;

        target.captchaProgressBar = Utils.findRequiredViewAsType(source, R.id.captchaProgressBar, "field 'captchaProgressBar'", ProgressBar.class);
        target.captchaStatus = Utils.findRequiredViewAsType(source, R.id.captchaStatus, "field 'captchaStatus'", TextView.class);
        target.captchaContent = Utils.findRequiredViewAsType(source, R.id.captchaContent, "field 'captchaContent'", TextView.class);
        target.captchaInput = Utils.findRequiredViewAsType(source, R.id.captchaInput, "field 'captchaInput'", EditText.class);
        // The button fields assigned here must be set before CaptchaPanel.prepare adds click
        // listeners to them, which inflatePanel ensures by binding first.
        target.captchaSendButton = Utils.findRequiredViewAsType(source, R.id.captchaSendButton, "field 'captchaSendButton'", LinearLayout.class);
        target.captchaSkipButton = Utils.findRequiredViewAsType(source, R.id.captchaSkipButton, "field 'captchaSkipButton'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CaptchaPanel target = this.target;
        // A second unbind throws.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Only the panel's references are dropped; the click listeners added in prepare stay on
        // the views.
        target.captchaProgressBar = null;
        target.captchaStatus = null;
        target.captchaContent = null;
        target.captchaInput = null;
        target.captchaSendButton = null;
        target.captchaSkipButton = null;
    }
}
