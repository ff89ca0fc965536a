/*
 * Builds, but does not show, a single-button, non-cancelable dialog. It explains that the inbox is
 * reached with Ctrl-Z because PTT blocks leaving an inbox holding over 200 mails, and that with no
 * mail Ctrl-Z only stays on the main menu, so sending mail is unavailable.
 */
package com.allerel.ptt.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public final class InboxHintDialog {
    public AlertDialog dialog = null;

    public InboxHintDialog(Context context, DialogInterface.OnClickListener positiveListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("好奇");
        builder.setMessage("因為 PTT 收件匣超過 200 封時會完全不讓使用者離開收件匣\n" +
                "但 App 在進入之前不會知道收件匣有幾封郵件\n" +
                "所以最好的辦法就是完全不進入私人信件區\n" +
                "而是使用 Ctrl-Z 的方式進入收件匣\n" +
                "但若沒有信件時使用 Ctrl-Z 只會停留在主選單頁面\n" +
                "因此寄信的功能也就沒辦法使用囉");
        builder.setPositiveButton("好吧", positiveListener);
        builder.setCancelable(false);

        this.dialog = builder.create();
    }
}
