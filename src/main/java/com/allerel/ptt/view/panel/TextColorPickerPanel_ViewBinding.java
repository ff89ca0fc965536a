/*
 * Binds the color picker view and its close and OK text buttons from an inflated layout onto a
 * TextColorPickerPanel's fields, then nulls them again on unbind.
 */
package com.allerel.ptt.view.panel;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allerel.ptt.R;
import com.rarepebble.colorpicker.ColorPickerView;

public class TextColorPickerPanel_ViewBinding implements Unbinder {
  private TextColorPickerPanel target;

  @UiThread
  public TextColorPickerPanel_ViewBinding(TextColorPickerPanel target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from source or the view is not of the
    // given class; the quoted field name is used in that error message.
    target.colorPicker = Utils.findRequiredViewAsType(source, R.id.colorPicker, "field 'colorPicker'", ColorPickerView.class);
    target.colorPickerCloseButton = Utils.findRequiredViewAsType(source, R.id.colorPickerCloseButton, "field 'colorPickerCloseButton'", TextView.class);
    target.colorPickerOKButton = Utils.findRequiredViewAsType(source, R.id.colorPickerOKButton, "field 'colorPickerOKButton'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied to a local and the field is nulled before the views are cleared, so a
    // second unbind call throws instead of clearing twice.
    TextColorPickerPanel target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.colorPicker = null;
    target.colorPickerCloseButton = null;
    target.colorPickerOKButton = null;
  }
}
