/*
 * Builds, but does not show, a dialog confirming that a post should be published, which also
 * suggests P-coin mode for higher payment. Only the positive button runs caller code; the negative
 * button just dismisses.
 */
package com.allerel.ptt.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public final class PublishConfirmDialog {
    public AlertDialog dialog = null;

    public PublishConfirmDialog(Context context, DialogInterface.OnClickListener positiveListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("鄉民");
        builder.setMessage("確定要發布這篇廢文嗎?\n若要取得更多稿酬，請使用 P 幣模式發文");
        builder.setPositiveButton("你才廢!快發文", positiveListener);
        builder.setNegativeButton("按錯啦", null);

        this.dialog = builder.create();
    }
}
