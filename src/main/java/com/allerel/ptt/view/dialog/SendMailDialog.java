/*
 * Builds, but does not show, a dialog confirming that an in-site mail should be sent.
 * positiveListener runs only when the user agrees, and the other button just dismisses.
 */
package com.allerel.ptt.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public final class SendMailDialog {
    public AlertDialog dialog = null;

    public SendMailDialog(Context context, DialogInterface.OnClickListener positiveListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("郵差");
        builder.setMessage("確定要寄送這封站內信嗎?");
        builder.setPositiveButton("當然", positiveListener);
        builder.setNegativeButton("不要啦", null);

        this.dialog = builder.create();
    }
}
