/*
 * Binds the theme settings views to a SettingsActivity.ThemeShowcase holder: a panel, a horizontal
 * scroller, a preview image and three option containers. The constructor fills the fields, and
 * unbind, which is allowed only once, sets them back to null.
 */
package com.allerel.ptt;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class SettingsActivity$ThemeShowcase_ViewBinding implements Unbinder {
    private SettingsActivity.ThemeShowcase target;

    /**
     * Must be called on the UI thread. Each lookup throws if its id is missing from source or the
     * view is not of the class given.
     */
    @UiThread
    public SettingsActivity$ThemeShowcase_ViewBinding(SettingsActivity.ThemeShowcase target, View source) {
        this.target = target;

        target.themeSettingsPanel = Utils.findRequiredViewAsType(source, R.id.themeSettingsPanel, "field 'themeSettingsPanel'", RelativeLayout.class);
        // The options scroller is checked as a HorizontalScrollView and the preview as an
        // ImageView.
        target.settingsThemeOptionsScrollView = Utils.findRequiredViewAsType(source, R.id.settingsThemeOptionsScrollView, "field 'settingsThemeOptionsScrollView'", HorizontalScrollView.class);
        target.settingsThemePreview = Utils.findRequiredViewAsType(source, R.id.settingsThemePreview, "field 'settingsThemePreview'", ImageView.class);
        // The black, white and pure black options must each be a FrameLayout or a subclass of it.
        target.settingsThemeOptionsBlack = Utils.findRequiredViewAsType(source, R.id.settingsThemeOptionsBlack, "field 'settingsThemeOptionsBlack'", FrameLayout.class);
        target.settingsThemeOptionsWhite = Utils.findRequiredViewAsType(source, R.id.settingsThemeOptionsWhite, "field 'settingsThemeOptionsWhite'", FrameLayout.class);
        target.settingsThemeOptionsPureBlack = Utils.findRequiredViewAsType(source, R.id.settingsThemeOptionsPureBlack, "field 'settingsThemeOptionsPureBlack'", FrameLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SettingsActivity.ThemeShowcase target = this.target;
        // A target already cleared means unbind has run before, and that is rejected with
        // IllegalStateException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulls all six fields bound in the constructor.
        target.themeSettingsPanel = null;
        target.settingsThemeOptionsScrollView = null;
        target.settingsThemePreview = null;
        target.settingsThemeOptionsBlack = null;
        target.settingsThemeOptionsWhite = null;
        target.settingsThemeOptionsPureBlack = null;
    }
}
