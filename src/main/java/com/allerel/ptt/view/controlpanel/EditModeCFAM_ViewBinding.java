/*
 * Finds the menu and its eight buttons by id in the edit-mode layout and stores them in the
 * matching EditModeCFAM fields; unbind later sets those same nine fields to null. The panel is
 * held only until unbind, and a second unbind throws.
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

public class EditModeCFAM_ViewBinding implements Unbinder {
    private EditModeCFAM target;

    @UiThread
    public EditModeCFAM_ViewBinding(EditModeCFAM target, View source) {
        this.target = target;

        // A missing id or a view of the wrong class aborts binding with an exception that names
        // the field. Both layouts passed to EditModeCFAM.create must therefore carry all nine ids.
        target.menuCFAB = Utils.findRequiredViewAsType(source, R.id.menuCFAB, "field 'menuCFAB'", CycleFloatingActionMenu.class);
        target.searchBoardCFAB = Utils.findRequiredViewAsType(source, R.id.searchBoardCFAB, "field 'searchBoardCFAB'", CycleFloatingActionButton.class);
        target.refreshCFAB = Utils.findRequiredViewAsType(source, R.id.refreshCFAB, "field 'refreshCFAB'", CycleFloatingActionButton.class);
        target.newMailCFAB = Utils.findRequiredViewAsType(source, R.id.newMailCFAB, "field 'newMailCFAB'", CycleFloatingActionButton.class);
        target.deleteAllCFAB = Utils.findRequiredViewAsType(source, R.id.deleteAllCFAB, "field 'deleteAllCFAB'", CycleFloatingActionButton.class);
        target.deleteSelectedCFAB = Utils.findRequiredViewAsType(source, R.id.deleteSelectedCFAB, "field 'deleteSelectedCFAB'", CycleFloatingActionButton.class);
        target.unSelectAllCFAB = Utils.findRequiredViewAsType(source, R.id.unSelectAllCFAB, "field 'unSelectAllCFAB'", CycleFloatingActionButton.class);
        target.selectAllCFAB = Utils.findRequiredViewAsType(source, R.id.selectAllCFAB, "field 'selectAllCFAB'", CycleFloatingActionButton.class);
        target.editModeCFAB = Utils.findRequiredViewAsType(source, R.id.editModeCFAB, "field 'editModeCFAB'", CycleFloatingActionButton.class);
    }

    @Override @CallSuper
    public void unbind() {
        EditModeCFAM target = this.target;
        // target is cleared before the fields are, so the bindings can be released only once and
        // each later call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.menuCFAB = null;
        target.searchBoardCFAB = null;
        target.refreshCFAB = null;
        target.newMailCFAB = null;
        target.deleteAllCFAB = null;
        target.deleteSelectedCFAB = null;
        target.unSelectAllCFAB = null;
        target.selectAllCFAB = null;
        target.editModeCFAB = null;
    }
}
