/*
 * Looks up each of the eleven views that ArticlesCFAM declares by id in the inflated layout and
 * writes it into the matching field, and on unbind sets all eleven fields back to null.
 * ButterKnife.bind creates an instance from the panel and its view. The instance keeps the panel
 * until unbind, which may be called only once.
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

public class ArticlesCFAM_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which is how a second unbind is detected.
     */
    private ArticlesCFAM target;

    @UiThread
    public ArticlesCFAM_ViewBinding(ArticlesCFAM target, View source) {
        this.target = target;

        // Each lookup throws an exception naming the quoted field when the id is missing from the
        // layout or the view is not of the given class. A layout that lacks any one button
        // therefore stops binding instead of leaving that field null.
        target.menuCFAB = Utils.findRequiredViewAsType(source, R.id.menuCFAB, "field 'menuCFAB'", CycleFloatingActionMenu.class);
        target.searchArticleCFAB = Utils.findRequiredViewAsType(source, R.id.searchArticleCFAB, "field 'searchArticleCFAB'", CycleFloatingActionButton.class);
        target.refreshCFAB = Utils.findRequiredViewAsType(source, R.id.refreshCFAB, "field 'refreshCFAB'", CycleFloatingActionButton.class);
        target.newArticleCFAB = Utils.findRequiredViewAsType(source, R.id.newArticleCFAB, "field 'newArticleCFAB'", CycleFloatingActionButton.class);
        target.searchPushesCFAB = Utils.findRequiredViewAsType(source, R.id.searchPushesCFAB, "field 'searchPushesCFAB'", CycleFloatingActionButton.class);
        target.boardPolicyCFAB = Utils.findRequiredViewAsType(source, R.id.boardPolicyCFAB, "field 'boardPolicyCFAB'", CycleFloatingActionButton.class);
        target.forwardHereCFAB = Utils.findRequiredViewAsType(source, R.id.forwardHereCFAB, "field 'forwardHereCFAB'", CycleFloatingActionButton.class);
        target.allReadCFAB = Utils.findRequiredViewAsType(source, R.id.allReadCFAB, "field 'allReadCFAB'", CycleFloatingActionButton.class);
        target.allUnreadCFAB = Utils.findRequiredViewAsType(source, R.id.allUnreadCFAB, "field 'allUnreadCFAB'", CycleFloatingActionButton.class);
        target.archiveCFAB = Utils.findRequiredViewAsType(source, R.id.archiveCFAB, "field 'archiveCFAB'", CycleFloatingActionButton.class);
        target.lotteryCFAB = Utils.findRequiredViewAsType(source, R.id.lotteryCFAB, "field 'lotteryCFAB'", CycleFloatingActionButton.class);
    }

    @Override @CallSuper
    public void unbind() {
        ArticlesCFAM target = this.target;
        // The target reference is cleared before the fields, so every later unbind call trips this
        // check instead of nulling the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.menuCFAB = null;
        target.searchArticleCFAB = null;
        target.refreshCFAB = null;
        target.newArticleCFAB = null;
        target.searchPushesCFAB = null;
        target.boardPolicyCFAB = null;
        target.forwardHereCFAB = null;
        target.allReadCFAB = null;
        target.allUnreadCFAB = null;
        target.archiveCFAB = null;
        target.lotteryCFAB = null;
    }
}
