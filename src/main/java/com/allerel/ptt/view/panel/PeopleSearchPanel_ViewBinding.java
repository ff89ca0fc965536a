/*
 * Looks up the five views of a PeopleSearchPanel by id in a source view and stores them in its
 * fields: a ProgressBar, an AutoCompleteTextView and three TextViews. unbind clears them again.
 * The panel's methods that touch these fields need the constructor to have run first.
 */
package com.allerel.ptt.view.panel;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allerel.ptt.R;

public class PeopleSearchPanel_ViewBinding implements Unbinder {
    private PeopleSearchPanel target;

    @UiThread
    public PeopleSearchPanel_ViewBinding(PeopleSearchPanel target, View source) {
        this.target = target;

        // Each lookup fails with an IllegalStateException naming the field when the id is missing
        // or the view has another type.
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
        target.status = Utils.findRequiredViewAsType(source, R.id.status, "field 'status'", TextView.class);
        target.searchText = Utils.findRequiredViewAsType(source, R.id.searchText, "field 'searchText'", AutoCompleteTextView.class);
        target.searchButton = Utils.findRequiredViewAsType(source, R.id.searchButton, "field 'searchButton'", TextView.class);
        target.chatButton = Utils.findRequiredViewAsType(source, R.id.chatButton, "field 'chatButton'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PeopleSearchPanel target = this.target;
        // target is nulled before the fields are cleared, so a second unbind throws instead of
        // clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.progressBar = null;
        target.status = null;
        target.searchText = null;
        target.searchButton = null;
        target.chatButton = null;
    }
}
