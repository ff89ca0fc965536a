/*
 * Builds an alert saying the message was not sent because it was flagged as possible advertising
 * or illegal content, usually due to a blacklisted URL; its only button calls dismissListener.
 */
package com.allerel.ptt.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public final class SpamWarningDialog {
    public AlertDialog dialog = null;

    public SpamWarningDialog(Context context,
                             DialogInterface.OnClickListener dismissListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("廣告及違法發言偵測");
        builder.setMessage("請注意: 您的訊息已被判定為可能有廣告或其它違法內容\n" +
                "此次訊息未被傳送。\n" +
                "會出現此訊息通常是因為文章內的網址被加入 PTT 黑名單\n" +
                "使用縮網址意圖繞過偵測也是無效的\n" +
                "請移除可疑的網址\n" +
                "或是將通訊協定移除(http://)亦可略過判定\n" +
                "但同樣的將無法套用網址預覽效果");

        builder.setPositiveButton("好吧", dismissListener);
        // Not cancelable, so the button and its dismissListener are the user's only way to close
        // it.
        builder.setCancelable(false);
        dialog = builder.create();
    }
}
