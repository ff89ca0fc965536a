/*
 * Fills the four @BindView fields of BoardOptionsPanel from an inflated layout and clears them
 * again; ButterKnife.bind in BoardOptionsPanel.attach creates it. The constructor looks each view
 * up by id and stores it on the panel. unbind nulls the same fields and drops the panel reference,
 * so a binding can be cleared only once.
 */
package com.allerel.ptt.view.panel;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allerel.ptt.R;

public class BoardOptionsPanel_ViewBinding implements Unbinder {
    private BoardOptionsPanel target;

    @UiThread
    public BoardOptionsPanel_ViewBinding(BoardOptionsPanel target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is absent from source or the view is not of the
        // given class, and the quoted field name appears in that error message.
        target.boardItemOptionsProgressBar = Utils.findRequiredViewAsType(source, R.id.boardItemOptionsProgressBar, "field 'boardItemOptionsProgressBar'", ProgressBar.class);
        target.boardItemOptionsStatus = Utils.findRequiredViewAsType(source, R.id.boardItemOptionsStatus, "field 'boardItemOptionsStatus'", TextView.class);
        target.boardItemOptionsRecycler = Utils.findRequiredViewAsType(source, R.id.boardItemOptionsRecycler, "field 'boardItemOptionsRecycler'", RecyclerView.class);
        target.boardItemOptionsCancelButton = Utils.findRequiredViewAsType(source, R.id.boardItemOptionsCancelButton, "field 'boardItemOptionsCancelButton'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        BoardOptionsPanel target = this.target;
        // A second unbind call throws, because the first one set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.boardItemOptionsProgressBar = null;
        target.boardItemOptionsStatus = null;
        target.boardItemOptionsRecycler = null;
        target.boardItemOptionsCancelButton = null;
    }
}
