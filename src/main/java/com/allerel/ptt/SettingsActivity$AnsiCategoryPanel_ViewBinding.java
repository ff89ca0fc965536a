/*
 * Connects the views of an ANSI category settings panel to the fields of a
 * SettingsActivity.AnsiCategoryPanel and later releases them. The constructor looks up five views
 * by id under the given root view and stores them on the target. unbind clears the same fields and
 * forgets the target, so it can succeed only once per construction.
 */
package com.allerel.ptt;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class SettingsActivity$AnsiCategoryPanel_ViewBinding
implements Unbinder {
    /**
     * Holds the bound panel until unbind; null afterwards marks the bindings as cleared.
     */
    private SettingsActivity.AnsiCategoryPanel panel;
    @UiThread
    public SettingsActivity$AnsiCategoryPanel_ViewBinding(SettingsActivity.AnsiCategoryPanel target, View view) {
        this.panel = target;
        // Each lookup requires the id to exist under the view with a matching class; the quoted
        // field name appears in the failure message.
        target.ansiCategorySettingsPanel = Utils.findRequiredViewAsType(view, R.id.ansiCategorySettingsPanel, "field 'ansiCategorySettingsPanel'", RelativeLayout.class);
        target.settingsAnsiCategoryEditText = Utils.findRequiredViewAsType(view, R.id.settingsAnsiCategoryEditText, "field 'settingsAnsiCategoryEditText'", EditText.class);
        target.settingsAnsiCategorySave = Utils.findRequiredViewAsType(view, R.id.settingsAnsiCategorySave, "field 'settingsAnsiCategorySave'", RelativeLayout.class);
        target.pullToRefreshAnsiCategoryRecycler = Utils.findRequiredViewAsType(view, R.id.pullToRefreshAnsiCategoryRecycler, "field 'pullToRefreshAnsiCategoryRecycler'", SwipeRefreshLayout.class);
        target.ansiCategoryRecyclerView = Utils.findRequiredViewAsType(view, R.id.ansiCategoryRecyclerView, "field 'ansiCategoryRecyclerView'", RecyclerView.class);
    }
    @Override
    @CallSuper
    public void unbind() {
        SettingsActivity.AnsiCategoryPanel target = this.panel;
        // A second unbind fails here instead of silently doing nothing.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.panel = null;
        target.ansiCategorySettingsPanel = null;
        target.settingsAnsiCategoryEditText = null;
        target.settingsAnsiCategorySave = null;
        target.pullToRefreshAnsiCategoryRecycler = null;
        target.ansiCategoryRecyclerView = null;
    }
}
