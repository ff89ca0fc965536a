/*
 * Builds a one-button notice explaining that cached data is compared with new data and that
 * differences are shown as selected; the button calls onAcknowledge.
 */
package com.allerel.ptt.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public final class PreviewCacheDialog {
    public AlertDialog dialog = null;

    public interface PreviewCacheListener {
        void onAcknowledge();
    }

    public PreviewCacheDialog(Context context,
                              PreviewCacheListener listener) {
        DialogInterface.OnClickListener notifyListener = (dialog, which) -> listener.onAcknowledge();

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("仔細看");
        builder.setMessage("載入快取資料時將會簡易比對資料\n" +
                "若有不同的地方將會以新資料顯示並標記為已選取狀態\n" +
                "若出現此情形建議清除所有編輯結果並使用新資料重新編輯\n" +
                "且不要同時使用多重登入編輯同一篇文章\n" +
                "避免文章內容錯亂");

        builder.setPositiveButton("知道了", notifyListener);
        // Since cancelling is off, the button is the only way for the user to close it, so
        // onAcknowledge runs whenever the user closes the dialog.
        builder.setCancelable(false);
        dialog = builder.create();
    }
}
