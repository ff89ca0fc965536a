/*
 * Builds a confirmation for pasting the temporary file's contents above the current article and
 * saving it; only the positive button calls onConfirm.
 */
package com.allerel.ptt.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public final class RestoreDraftDialog {
    public AlertDialog dialog = null;

    public interface RestoreListener {
        void onConfirm();
    }

    public RestoreDraftDialog(Context context,
                              RestoreListener listener) {
        DialogInterface.OnClickListener restoreListener = (dialog, which) -> listener.onConfirm();

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("注意");
        builder.setMessage("確定要使用暫存檔恢復編輯內容嗎？\n此功能會在目前的文章內容上方貼上上次使用 PiTT 編輯文章前的暫存檔並儲存文章\n暫存檔內包含編輯存檔前的所有文章內容\n恢復後可能需要再次使用編輯功能微調文章內容\n請確認在此之前沒有編輯其他文章或是使用暫存檔[0]");
        builder.setPositiveButton("我知道我在做什麼", restoreListener);
        // A null listener makes the button just dismiss the dialog with no callback, the same
        // result as the back press or outside tap that setCancelable(true) allows.
        builder.setNegativeButton("按錯啦", null);
        builder.setCancelable(true);
        dialog = builder.create();
    }
}
