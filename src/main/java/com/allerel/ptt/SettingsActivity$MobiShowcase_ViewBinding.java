/*
 * Attaches the font size controls and a RecyclerView from source to a
 * SettingsActivity.MobiShowcase holder, then detaches them on unbind. Binding happens once in the
 * constructor, which keeps target so that unbind, allowed only once, can set every bound field
 * back to null.
 */
package com.allerel.ptt;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class SettingsActivity$MobiShowcase_ViewBinding implements Unbinder {
    private SettingsActivity.MobiShowcase target;

    /**
     * Must be called on the UI thread. A missing id or a wrong view class throws at once, naming
     * the field from its description string.
     */
    @UiThread
    public SettingsActivity$MobiShowcase_ViewBinding(SettingsActivity.MobiShowcase target, View source) {
        this.target = target;

        target.mobiFontSettingsPanel = Utils.findRequiredViewAsType(source, R.id.mobiFontSettingsPanel, "field 'mobiFontSettingsPanel'", RelativeLayout.class);
        target.mobiTextSizeSlider = Utils.findRequiredViewAsType(source, R.id.mobiTextSizeSlider, "field 'mobiTextSizeSlider'", SeekBar.class);
        target.settingsMobiFontEditor = Utils.findRequiredViewAsType(source, R.id.settingsMobiFontEditor, "field 'settingsMobiFontEditor'", EditText.class);
        // The showcase list must be a RecyclerView or a subclass of it. The two size buttons are
        // checked as RelativeLayout and the reset button as FrameLayout.
        target.settingsMobiShowcaseRecyclerView = Utils.findRequiredViewAsType(source, R.id.settingsMobiShowcaseRecyclerView, "field 'settingsMobiShowcaseRecyclerView'", RecyclerView.class);
        target.settingsMobiDecreaseButton = Utils.findRequiredViewAsType(source, R.id.settingsMobiDecreaseButton, "field 'settingsMobiDecreaseButton'", RelativeLayout.class);
        target.settingsMobiIncreaseButton = Utils.findRequiredViewAsType(source, R.id.settingsMobiIncreaseButton, "field 'settingsMobiIncreaseButton'", RelativeLayout.class);
        target.settingsMobiResetButton = Utils.findRequiredViewAsType(source, R.id.settingsMobiResetButton, "field 'settingsMobiResetButton'", FrameLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // Reading target into a local first lets the method clear the field while it still works
        // with the holder.
        SettingsActivity.MobiShowcase target = this.target;
        // A repeated unbind throws here, because the first call left target null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clears all seven fields bound in the constructor, so none of them keeps a view after the
        // screen is released.
        target.mobiFontSettingsPanel = null;
        target.mobiTextSizeSlider = null;
        target.settingsMobiFontEditor = null;
        target.settingsMobiShowcaseRecyclerView = null;
        target.settingsMobiDecreaseButton = null;
        target.settingsMobiIncreaseButton = null;
        target.settingsMobiResetButton = null;
    }
}
