/*
 * Wraps a panel's view in an AppCompat AlertDialog and tracks its visibility with flags that
 * subclasses share. applyTheme picks the dialog style from the theme, builds the dialog, and sends
 * back-key releases to the subclass's handleBack(). It must run before show, dismiss, hide or the
 * soft-input methods, because they call the dialog directly. Those three calls do nothing until
 * attached is true, a flag this class only reads, and show also refuses to open over a finishing
 * or destroyed activity.
 */
package com.allerel.ptt.view.panel;

import android.animation.AnimatorSet;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.crashlytics.android.Crashlytics;
import com.allerel.ptt.R;
import com.allerel.ptt.model.enums.Theme;

abstract class AbstractDialogPanel {
    androidx.appcompat.app.AlertDialog dialog = null;
    Context context;
    View view;

    protected boolean shown = false;
    protected boolean attached = false;
    protected boolean dismissed = false;
    protected boolean busy = false;

    protected boolean interactive = false;
    protected AnimatorSet animatorSet = null;

    protected static View inflateLayout(Context context, ViewGroup parent, int layoutId) {
        return LayoutInflater.from(context).inflate(layoutId, parent, false);
    }

    /**
     * Each call builds a new dialog and replaces the dialog reference; "white" and "pureBlack"
     * choose their own styles and any other value uses the default style.
     */
    void applyTheme(Theme theme) {
        androidx.appcompat.app.AlertDialog.Builder alertBuilder;

        switch (theme.getValue()) {
            case "white": {
                alertBuilder = new androidx.appcompat.app.AlertDialog.Builder(context, R.style.AppWhiteTheme_AlertDialogStyle);
                break;
            }
            case "pureBlack": {
                alertBuilder = new androidx.appcompat.app.AlertDialog.Builder(context, R.style.AppPureBlackTheme_AlertDialogStyle);
                break;
            }
            default: {
                alertBuilder = new androidx.appcompat.app.AlertDialog.Builder(context, R.style.AppTheme_AlertDialogStyle);
                break;
            }
        }

        // With cancel turned off, back presses and outside touches don't close the dialog by
        // themselves, so closing on back depends on the key listener and handleBack().
        alertBuilder.setCancelable(false);
        dialog = alertBuilder.create();
        // The view is set with 30 pixels of spacing on each side.
        dialog.setView(view, 30, 30, 30, 30);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                // Consumes only the back-key release, and only when handleBack() returns true.
                // Key-down events and other keys go on to the dialog.
                return keyCode == KeyEvent.KEYCODE_BACK
                        && event.getAction() == KeyEvent.ACTION_UP
                        && handleBack();
            }
        });
        // A freshly built dialog has not been dismissed, so the flag is reset.
        this.dismissed = false;
    }

    /**
     * Lets the dialog window resize when the soft keyboard opens; the dialog must already exist
     * from applyTheme.
     */
    final void adjustResize() {
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    final void adjustPan() {
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    /**
     * True only when the panel is attached and was last shown, not hidden or dismissed.
     */
    public boolean isShown() {
        return attached && shown;
    }

    public boolean isAttached() {
        return attached;
    }

    protected void show() {
        if (!attached) {
            return;
        }
        // Only an Activity context can be checked; with any other context the dialog is shown
        // without the check.
        if (context != null) {
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                if (activity.isFinishing() || activity.isDestroyed()) {
                    // Logs a non-fatal report with the panel and context instead of showing a
                    // dialog over an activity that is going away.
                    Crashlytics.logException(new IllegalArgumentException("Activity is finishing or destroyed. " + this + " " + context));
                    return;
                }
            }
        }
        // The flag is set before the dialog opens, so isShown() is true as soon as this call
        // returns.
        shown = true;
        dialog.show();
    }

    public void dismiss() {
        if (!attached) {
            return;
        }
        shown = false;
        // Unlike hide(), this marks the panel as dismissed; only a new applyTheme call clears that
        // mark.
        dismissed = true;
        dialog.dismiss();
    }

    /**
     * Does the same as dismiss().
     */
    public void dismissDialog() {
        if (!attached) {
            return;
        }
        shown = false;
        dismissed = true;
        dialog.dismiss();
    }

    public void hide() {
        if (!attached) {
            return;
        }
        // Hiding leaves dismissed unchanged, so the panel counts as hidden, not dismissed.
        shown = false;
        dialog.hide();
    }

    /**
     * Returns true to consume a back-key release; false lets the dialog handle it.
     */
    public abstract boolean handleBack();

}
