/*
 * Builds a notice that the editor uses PTT's temporary file [0], whose contents may be
 * overwritten, and maps its two buttons to DraftInfoListener: positive to onUnderstand, negative
 * to onDecline.
 */
package com.allerel.ptt.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public final class DraftInfoDialog {
    public AlertDialog dialog = null;

    public interface DraftInfoListener {
        void onUnderstand();
        void onDecline();
    }

    public DraftInfoDialog(Context context,
                           DraftInfoListener listener) {
        DialogInterface.OnClickListener understandListener = (dialog, which) -> listener.onUnderstand();
        DialogInterface.OnClickListener declineListener = (dialog, which) -> listener.onDecline();

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("注意");
        builder.setMessage("本編輯器在操作過程中會使用到 PTT 原站的暫存檔[0]\n" +
                "請確認此暫存檔內無存放重要資料\n" +
                "否則將會被其他資料覆蓋\n" +
                "不知道暫存檔[0]是什麼？\n" +
                "那大概沒什麼問題");

        builder.setPositiveButton("了解", understandListener);
        builder.setNegativeButton("那算了", declineListener);
        // Not cancelable, so the user cannot close it with back or an outside tap and must choose
        // one of the two buttons, each of which reaches the listener.
        builder.setCancelable(false);
        dialog = builder.create();
    }


}
