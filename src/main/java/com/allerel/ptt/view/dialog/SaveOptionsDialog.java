/*
 * Builds a dialog that asks which items to keep on save (unmarked, marked or all) and maps each of
 * its three buttons to one SaveOptionsListener method. The dialog is cancelable, and cancelling
 * calls none of the three methods.
 */
package com.allerel.ptt.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public final class SaveOptionsDialog {
    public AlertDialog dialog = null;

    public interface SaveOptionsListener {
        void onKeepAll();
        void onKeepMarked();
        void onKeepUnmarked();
    }

    public SaveOptionsDialog(Context context,
                             SaveOptionsListener listener) {
        DialogInterface.OnClickListener keepAllListener = (dialog, which) -> listener.onKeepAll();
        DialogInterface.OnClickListener keepMarkedListener = (dialog, which) -> listener.onKeepMarked();
        DialogInterface.OnClickListener keepUnmarkedListener = (dialog, which) -> listener.onKeepUnmarked();

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("存檔");
        builder.setMessage("要儲存哪些項目呢？\n" +
                "1. 未標記:\n" +
                "僅儲存未標記項目，其他刪掉\n" +
                "2. 已標記:\n" +
                "僅儲存已標記項目，其他刪掉\n" +
                "3. 保留全部:\n" +
                "兩個都儲存，什麼都別刪\n\n" +
                "若不清楚標記用途\n" +
                "請選擇選項 3 保留所有項目");

        // The button roles don't follow the message's numbering: positive is keep all (option 3),
        // negative is marked (option 2) and neutral is unmarked (option 1), and the platform
        // decides where each role appears.
        builder.setPositiveButton("保留全部", keepAllListener);
        builder.setNegativeButton("已標記", keepMarkedListener);
        builder.setNeutralButton("未標記", keepUnmarkedListener);

        builder.setCancelable(true);
        dialog = builder.create();
    }
}
