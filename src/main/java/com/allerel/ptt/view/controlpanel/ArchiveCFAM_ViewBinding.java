/*
 * ButterKnife binding for ArchiveCFAM. The constructor looks up the four views in source by id and
 * assigns them to the target's fields. unbind clears those fields and works only once per binding.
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

public class ArchiveCFAM_ViewBinding implements Unbinder {
    private ArchiveCFAM target;

    @UiThread
    public ArchiveCFAM_ViewBinding(ArchiveCFAM target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is absent or the view has the wrong type; the
        // quoted field name is used in that error message.
        target.menuCFAB = Utils.findRequiredViewAsType(source, R.id.menuCFAB, "field 'menuCFAB'", CycleFloatingActionMenu.class);
        target.goHomeCFAB = Utils.findRequiredViewAsType(source, R.id.goHomeCFAB, "field 'goHomeCFAB'", CycleFloatingActionButton.class);
        target.refreshCFAB = Utils.findRequiredViewAsType(source, R.id.refreshCFAB, "field 'refreshCFAB'", CycleFloatingActionButton.class);
        target.searchPathCFAB = Utils.findRequiredViewAsType(source, R.id.searchPathCFAB, "field 'searchPathCFAB'", CycleFloatingActionButton.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        ArchiveCFAM target = this.target;
        // target is nulled just below, so a second unbind call fails here and does not silently
        // clear the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.menuCFAB = null;
        target.goHomeCFAB = null;
        target.refreshCFAB = null;
        target.searchPathCFAB = null;
    }
}
