/*
 * Binds the four views of one archive list row to ArchiveRecyclerAdapter.ItemHolder, which
 * onBindViewHolder then styles and fills; unbind() clears them once.
 */
package com.allerel.ptt;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ArchiveRecyclerAdapter$ItemHolder_ViewBinding implements Unbinder {
    private ArchiveRecyclerAdapter.ItemHolder target;

    @UiThread
    public ArchiveRecyclerAdapter$ItemHolder_ViewBinding(ArchiveRecyclerAdapter.ItemHolder target, View source) {
        this.target = target;

        // Bound as a plain View because the adapter only toggles its visibility between VISIBLE
        // and GONE by the entry's selected state.
        target.archiveSelectedHeader = Utils.findRequiredView(source, R.id.archiveSelectedHeader, "field 'archiveSelectedHeader'");
        target.archiveItemTitle = Utils.findRequiredViewAsType(source, R.id.archiveItemTitle, "field 'archiveItemTitle'", TextView.class);
        target.archiveItemAuthor = Utils.findRequiredViewAsType(source, R.id.archiveItemAuthor, "field 'archiveItemAuthor'", TextView.class);
        target.archiveItemSerial = Utils.findRequiredViewAsType(source, R.id.archiveItemSerial, "field 'archiveItemSerial'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ArchiveRecyclerAdapter.ItemHolder target = this.target;
        // Throws on a second call; the nulled target marks the binding as already released.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.archiveSelectedHeader = null;
        target.archiveItemTitle = null;
        target.archiveItemAuthor = null;
        target.archiveItemSerial = null;
    }
}
