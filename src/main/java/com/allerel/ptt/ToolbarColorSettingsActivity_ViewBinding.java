/*
 * Connects the activity's annotated view fields to views found under a given root and later
 * disconnects them. The constructor looks up each id in source and casts the view to the field's
 * type, putting the quoted field name in any failure message. unbind may run only once and sets
 * every field to null, so the views can be released.
 */
package com.allerel.ptt;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.rarepebble.colorpicker.ColorPickerView;

public class ToolbarColorSettingsActivity_ViewBinding implements Unbinder {
    /**
     * Holds the activity until unbind. Once it is null, the binding counts as cleared.
     */
    private ToolbarColorSettingsActivity target;

    @UiThread
    public ToolbarColorSettingsActivity_ViewBinding(ToolbarColorSettingsActivity target, View source) {
        this.target = target;

        target.appBar = Utils.findRequiredViewAsType(source, R.id.appBar, "field 'appBar'", AppBarLayout.class);
        target.actionBarHolder = Utils.findRequiredViewAsType(source, R.id.actionBarHolder, "field 'actionBarHolder'", FrameLayout.class);
        target.topToolbarColorPicker = Utils.findRequiredViewAsType(source, R.id.topToolbarColorPicker, "field 'topToolbarColorPicker'", TextView.class);
        target.topToolbarIconSwitcher = Utils.findRequiredViewAsType(source, R.id.topToolbarIconSwitcher, "field 'topToolbarIconSwitcher'", Switch.class);
        target.syncToolbarColor = Utils.findRequiredViewAsType(source, R.id.syncToolbarColor, "field 'syncToolbarColor'", Switch.class);
        target.bottomToolbarColorPicker = Utils.findRequiredViewAsType(source, R.id.bottomToolbarColorPicker, "field 'bottomToolbarColorPicker'", TextView.class);
        target.bottomToolbarIconSwitcher = Utils.findRequiredViewAsType(source, R.id.bottomToolbarIconSwitcher, "field 'bottomToolbarIconSwitcher'", Switch.class);
        target.toolBarHolder = Utils.findRequiredViewAsType(source, R.id.toolBarHolder, "field 'toolBarHolder'", LinearLayout.class);
        target.colorPickerPanel = Utils.findRequiredViewAsType(source, R.id.colorPickerPanel, "field 'colorPickerPanel'", RelativeLayout.class);
        target.colorPicker = Utils.findRequiredViewAsType(source, R.id.colorPicker, "field 'colorPicker'", ColorPickerView.class);
        target.colorPickerCloseButton = Utils.findRequiredViewAsType(source, R.id.colorPickerCloseButton, "field 'colorPickerCloseButton'", TextView.class);
        target.colorPickerOKButton = Utils.findRequiredViewAsType(source, R.id.colorPickerOKButton, "field 'colorPickerOKButton'", TextView.class);
        target.searchBoardButton = Utils.findRequiredViewAsType(source, R.id.searchBoardButton, "field 'searchBoardButton'", ImageButton.class);
        target.refreshButton = Utils.findRequiredViewAsType(source, R.id.refreshButton, "field 'refreshButton'", ImageButton.class);
        target.newMailButton = Utils.findRequiredViewAsType(source, R.id.newMailButton, "field 'newMailButton'", ImageButton.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // Reads and clears target before touching any field, so a second call throws
        // IllegalStateException instead of clearing the fields again.
        ToolbarColorSettingsActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Sets to null the same fields the constructor assigned. Keep both lists in step when
        // adding a bound view.
        target.appBar = null;
        target.actionBarHolder = null;
        target.topToolbarColorPicker = null;
        target.topToolbarIconSwitcher = null;
        target.syncToolbarColor = null;
        target.bottomToolbarColorPicker = null;
        target.bottomToolbarIconSwitcher = null;
        target.toolBarHolder = null;
        target.colorPickerPanel = null;
        target.colorPicker = null;
        target.colorPickerCloseButton = null;
        target.colorPickerOKButton = null;
        target.searchBoardButton = null;
        target.refreshButton = null;
        target.newMailButton = null;
    }
}
