/*
 * Binds and unbinds the five view fields of SubsTopicCFAM using ButterKnife's pattern. The
 * constructor finds each id in the source view, checks its type and assigns it to the target.
 * unbind nulls the same fields and drops the target.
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

public class SubsTopicCFAM_ViewBinding implements Unbinder {
	private SubsTopicCFAM target;

	@UiThread
	public SubsTopicCFAM_ViewBinding(SubsTopicCFAM target, View source) {
		this.target = target;

		// findRequiredViewAsType throws when an id is missing or has the wrong type, naming the
		// field from this description string.
		target.menuCFAB = Utils.findRequiredViewAsType(source, R.id.menuCFAB, "field 'menuCFAB'", CycleFloatingActionMenu.class);
		target.searchBoardCFAB = Utils.findRequiredViewAsType(source, R.id.searchBoardCFAB, "field 'searchBoardCFAB'", CycleFloatingActionButton.class);
		target.refreshCFAB = Utils.findRequiredViewAsType(source, R.id.refreshCFAB, "field 'refreshCFAB'", CycleFloatingActionButton.class);
		target.focusBoardCFAB = Utils.findRequiredViewAsType(source, R.id.focusBoardCFAB, "field 'focusBoardCFAB'", CycleFloatingActionButton.class);
		target.newMailCFAB = Utils.findRequiredViewAsType(source, R.id.newMailCFAB, "field 'newMailCFAB'", CycleFloatingActionButton.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		SubsTopicCFAM target = this.target;
		// A second unbind fails here, because the first call already cleared the target reference.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.menuCFAB = null;
		target.searchBoardCFAB = null;
		target.refreshCFAB = null;
		target.focusBoardCFAB = null;
		target.newMailCFAB = null;
	}
}
