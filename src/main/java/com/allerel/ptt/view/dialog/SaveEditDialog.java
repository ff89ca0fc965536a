/*
 * Builds a confirmation for saving the edited article: the positive button calls onConfirm, while
 * the negative button and cancelling just close it with no callback.
 */
package com.allerel.ptt.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public final class SaveEditDialog {
    public AlertDialog dialog = null;

    public interface SaveEditListener {
        void onConfirm();
    }

    public SaveEditDialog(Context context,
                          SaveEditListener listener) {
        DialogInterface.OnClickListener saveListener = (dialog, which) -> listener.onConfirm();

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("鄉民");
        builder.setMessage("確定要儲存編輯後的廢文嗎？");
        builder.setPositiveButton("你才廢！快存檔", saveListener);
        builder.setNegativeButton("按錯啦", null);
        builder.setCancelable(true);
        dialog = builder.create();
    }
}
