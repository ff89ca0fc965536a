/*
 * Builds a dialog panel that asks for a password and closes only when a PasswordCallback accepts
 * the typed text. inflatePanel inflates a fresh layout whenever the panel is not attached or has
 * been dismissed, binds it, stores the callback and applies the theme, which also wires the OK
 * button. showPanel then displays the panel.
 */
package com.allerel.ptt.view.panel;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.allerel.ptt.R;
import com.allerel.ptt.model.enums.Theme;

public class ConfirmPasswordPanel extends AbstractDialogPanel {
    @BindView(R.id.editText)
    EditText editText;
    @BindView(R.id.okButton)
    TextView okButton;

    private PasswordCallback listener;

    public static void inflatePanel(Theme theme, ConfirmPasswordPanel instance, Context context, PasswordCallback listener) {

        // A dismissed panel is inflated again with a new view instead of reusing the old one.
        if (instance.attached && !instance.dismissed) {
            return;
        }

// Inflate the panel

        View theView = AbstractDialogPanel.inflateLayout(context, null, R.layout.confirm_password_panel);

        ButterKnife.bind(instance, theView);

// Keep the reference for future usage

        instance.view = theView;
        instance.context = context;
        instance.listener = listener;
        // applyTheme also wires the OK button, so it must follow binding and storing the listener.
        instance.applyTheme(theme);

        instance.attached = true;
    }

    @Override
    final void applyTheme(Theme theme) {
        super.applyTheme(theme);
        // The typed password is not kept in the view's own saved state.
        editText.setSaveEnabled(false);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // A rejected password leaves the dialog open with the text still in place.
                if (listener.checkPassword(editText.getText().toString())) {
                    dismiss();
                }
            }
        });
    }

    public final void showPanel(Context context) {
        if (!attached) {
            // If the panel is not inflated, a toast is the only effect.
            Toast.makeText(context, "Bug 出現啦！！！", Toast.LENGTH_SHORT).show();
            return;
        }
        show();
    }

    @Override
    public final boolean handleBack() {
        return false;
    }

    public interface PasswordCallback {
        boolean checkPassword(String password);
    }
}
