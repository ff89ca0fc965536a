/*
 * Shows a dialog colour picker with its alpha control hidden and hands the picked colour to a
 * callback supplied in showPicker. create inflates and themes the layout once per attach and
 * clears any earlier callback, so showPicker has to run before OK is pressed.
 */
package com.allerel.ptt.view.panel;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.allerel.ptt.R;
import com.allerel.ptt.model.enums.Theme;
import com.rarepebble.colorpicker.ColorPickerView;

public class TextColorPickerPanel extends AbstractDialogPanel {

    @BindView(R.id.colorPickerCloseButton)  TextView colorPickerCloseButton;
    @BindView(R.id.colorPickerOKButton)     TextView colorPickerOKButton;

    @BindView(R.id.colorPicker)             ColorPickerView colorPicker;

    private ColorPickedCallback callback;

    /**
     * No parent layout is passed to the inflation, unlike in the text colour panel.
     */
    public static void create(Theme theme, TextColorPickerPanel textColorPickerPanel, Context context) {
        if (!textColorPickerPanel.attached || textColorPickerPanel.dismissed) {
            final View alertDialogView = inflateLayout(context, null, R.layout.text_color_picker_panel);
            ButterKnife.bind(textColorPickerPanel, alertDialogView);
            textColorPickerPanel.view = alertDialogView;
            textColorPickerPanel.context = context;
            textColorPickerPanel.callback = null;
            textColorPickerPanel.applyTheme(theme);
            textColorPickerPanel.attached = true;
        }
    }

    @Override public final void applyTheme(Theme theme) {
        super.applyTheme(theme);

        colorPicker.showAlpha(false);

        colorPickerCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                hide();
            }
        });

        colorPickerOKButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // The callback receives the picker's current colour before the panel hides; Close
                // hides without calling it.
                callback.onColorPicked(colorPicker.getColor());
                hide();
            }
        });
    }

    @Override
    public final boolean handleBack() {
        // Back dismisses the panel, and the press is consumed only while the panel is attached and
        // showing.
        if (attached && shown) {
            super.dismiss();
            return true;
        }
        return false;
    }

    /**
     * Sets the picker's original and current colours and stores the callback before the panel
     * appears, so OK reports to this caller.
     */
    public final void showPicker(final int originalColor, final int currentColor, ColorPickedCallback callback) {
        colorPicker.setOriginalColor(originalColor);
        colorPicker.setCurrentColor(currentColor);
        this.callback = callback;

        show();
    }

    public interface ColorPickedCallback {
        void onColorPicked(int color);
    }
}
