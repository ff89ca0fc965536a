/*
 * Binds a settings panel with a text editor, a save control, a swipe refresh container and a
 * RecyclerView to a SettingsActivity.SubsTopicBoardPanel holder. The constructor assigns the
 * fields once, and unbind may run only once to set them all back to null.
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

public class SettingsActivity$SubsTopicBoardPanel_ViewBinding implements Unbinder {
    private SettingsActivity.SubsTopicBoardPanel target;

    /**
     * Must be called on the UI thread. If source lacks any of these five ids, or a view has an
     * unexpected class, an exception is thrown before this binding is returned.
     */
    @UiThread
    public SettingsActivity$SubsTopicBoardPanel_ViewBinding(SettingsActivity.SubsTopicBoardPanel target, View source) {
        this.target = target;

        target.subsTopicBoardSettingsPanel = Utils.findRequiredViewAsType(source, R.id.subsTopicBoardSettingsPanel, "field 'subsTopicBoardSettingsPanel'", RelativeLayout.class);
        target.settingsSubsTopicBoardEditText = Utils.findRequiredViewAsType(source, R.id.settingsSubsTopicBoardEditText, "field 'settingsSubsTopicBoardEditText'", EditText.class);
        target.settingsSubsTopicBoardSave = Utils.findRequiredViewAsType(source, R.id.settingsSubsTopicBoardSave, "field 'settingsSubsTopicBoardSave'", RelativeLayout.class);
        // The refresh container must be a SwipeRefreshLayout and the list a RecyclerView. These
        // are two separate ids, so both must be present in source.
        target.pullToRefreshSubsTopicBoardRecycler = Utils.findRequiredViewAsType(source, R.id.pullToRefreshSubsTopicBoardRecycler, "field 'pullToRefreshSubsTopicBoardRecycler'", SwipeRefreshLayout.class);
        target.subsTopicBoardRecyclerView = Utils.findRequiredViewAsType(source, R.id.subsTopicBoardRecyclerView, "field 'subsTopicBoardRecyclerView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SettingsActivity.SubsTopicBoardPanel target = this.target;
        // A second unbind throws, because the first call set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulls the same five fields the constructor set, releasing the holder's references to the
        // views.
        target.subsTopicBoardSettingsPanel = null;
        target.settingsSubsTopicBoardEditText = null;
        target.settingsSubsTopicBoardSave = null;
        target.pullToRefreshSubsTopicBoardRecycler = null;
        target.subsTopicBoardRecyclerView = null;
    }
}
