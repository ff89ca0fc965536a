/*
 * Builds, but does not show, an alert saying the article AID was not found; the caller shows
 * dialog, and its single button calls finishListener.
 */
package com.allerel.ptt.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public final class ArticleNotFoundDialog {
    public AlertDialog dialog = null;

    public ArticleNotFoundDialog(Context context,
                                 DialogInterface.OnClickListener finishListener,
                                 DialogInterface.OnCancelListener cancelListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("糟糕");
        builder.setMessage("找不到文章 AID");
        builder.setPositiveButton("搞屁阿", finishListener);
        builder.setOnCancelListener(cancelListener);
        // With cancelable set to false, back presses and outside taps do not cancel the dialog, so
        // cancelListener runs only if code calls cancel().
        builder.setCancelable(false);
        dialog = builder.create();
    }
}
