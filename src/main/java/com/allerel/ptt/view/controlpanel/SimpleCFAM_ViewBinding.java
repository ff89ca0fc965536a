/*
 * Fills the menu field and the three button fields of a SimpleCFAM from the inflated layout by id,
 * and sets the same four fields back to null on unbind.
 */
package com.allerel.ptt.view.controlpanel;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allerel.ptt.R;
import com.allerel.ptt.view.custom.CycleFloatingActionButton;
import com.allerel.ptt.view.custom.CycleFloatingActionMenu;

public class SimpleCFAM_ViewBinding implements Unbinder {
    private SimpleCFAM target;

    @UiThread
    public SimpleCFAM_ViewBinding(SimpleCFAM target, View source) {
        this.target = target;

        // A missing id or a wrong view class throws, with the field named in the message.
        target.menuCFAB = Utils.findRequiredViewAsType(source, R.id.menuCFAB, "field 'menuCFAB'", CycleFloatingActionMenu.class);
        target.searchBoardCFAB = Utils.findRequiredViewAsType(source, R.id.searchBoardCFAB, "field 'searchBoardCFAB'", CycleFloatingActionButton.class);
        target.refreshCFAB = Utils.findRequiredViewAsType(source, R.id.refreshCFAB, "field 'refreshCFAB'", CycleFloatingActionButton.class);
        target.newMailCFAB = Utils.findRequiredViewAsType(source, R.id.newMailCFAB, "field 'newMailCFAB'", CycleFloatingActionButton.class);
    }

    @Override @CallSuper
    public void unbind() {
        SimpleCFAM target = this.target;
        // Clearing target first makes any second unbind throw instead of repeating the nulling.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.menuCFAB = null;
        target.searchBoardCFAB = null;
        target.refreshCFAB = null;
        target.newMailCFAB = null;
    }
}
