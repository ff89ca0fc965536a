/*
 * Links a LotteryPanel.LotteryItemHolder to the five views of one item row and later releases
 * them. The constructor looks up each required view by id inside the given row view and stores it
 * on the holder. unbind clears those fields and the stored target, and it may run only once per
 * binding.
 */
package com.allerel.ptt.view.panel;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allerel.ptt.R;

public class LotteryPanel$LotteryItemHolder_ViewBinding implements Unbinder {
    /**
     * Holder being bound. It is null after unbind, which is how a second unbind is detected.
     */
    private LotteryPanel.LotteryItemHolder target;

    @UiThread
    public LotteryPanel$LotteryItemHolder_ViewBinding(LotteryPanel.LotteryItemHolder target, View source) {
        this.target = target;
        // Each lookup searches only inside source, so the same ids can be reused across several
        // rows.
        target.lotteryOptionsItemSerial = Utils.findRequiredViewAsType(source, R.id.lotteryOptionsItemSerial, "field 'lotteryOptionsItemSerial'", TextView.class);
        target.lotteryOptionsItemName = Utils.findRequiredViewAsType(source, R.id.lotteryOptionsItemName, "field 'lotteryOptionsItemName'", TextView.class);
        target.lotteryOptionsItemOrder = Utils.findRequiredViewAsType(source, R.id.lotteryOptionsItemOrder, "field 'lotteryOptionsItemOrder'", EditText.class);
        target.lotteryOptionsItemSoldMask = Utils.findRequiredViewAsType(source, R.id.lotteryOptionsItemSoldMask, "field 'lotteryOptionsItemSoldMask'", FrameLayout.class);
        target.lotteryOptionsItemSoldMark = Utils.findRequiredViewAsType(source, R.id.lotteryOptionsItemSoldMark, "field 'lotteryOptionsItemSoldMark'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        LotteryPanel.LotteryItemHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared before the fields, so a repeated call fails at the check above.
        this.target = null;
        target.lotteryOptionsItemSerial = null;
        target.lotteryOptionsItemName = null;
        target.lotteryOptionsItemOrder = null;
        target.lotteryOptionsItemSoldMask = null;
        target.lotteryOptionsItemSoldMark = null;
    }
}
