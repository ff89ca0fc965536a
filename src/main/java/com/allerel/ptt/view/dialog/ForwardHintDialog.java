/*
 * Builds, but does not show, a dialog saying mail can't be sent while the inbox is empty and
 * suggesting the user forward an article to themselves first. Callers supply both button listeners
 * and show the dialog field themselves.
 */
package com.allerel.ptt.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public final class ForwardHintDialog {
    public AlertDialog dialog = null;

    public ForwardHintDialog(Context context,
                             DialogInterface.OnClickListener positiveClickListener,
                             DialogInterface.OnClickListener negativeClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("可惜");
        builder.setMessage("收件匣沒有郵件的狀態不能寄信...\n試著轉寄一篇文章給自己再回來試一次吧！");
        builder.setPositiveButton("真麻煩", positiveClickListener);
        builder.setNegativeButton("為什麼？", negativeClickListener);
        // Because the dialog isn't cancelable, back presses and outside taps do not dismiss it, so
        // the user has to press one of the two buttons.
        builder.setCancelable(false);

        this.dialog = builder.create();
    }
}
