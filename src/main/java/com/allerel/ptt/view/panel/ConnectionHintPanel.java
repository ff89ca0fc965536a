/*
 * Shows a dialog panel with two buttons: one reports a connection change to a ConnectionCallback
 * and closes the panel, and the other only closes it. As in the password panel, inflatePanel
 * builds a fresh layout when the panel is unattached or dismissed, here under the given parent.
 * applyTheme wires the buttons after binding.
 */
package com.allerel.ptt.view.panel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.allerel.ptt.R;
import com.allerel.ptt.model.enums.Theme;

public class ConnectionHintPanel extends AbstractDialogPanel {
    @BindView(R.id.cancelButton)
    TextView cancelButton;
    @BindView(R.id.changeConnectionButton)
    TextView changeConnectionButton;

    private ConnectionCallback listener;

    public static void inflatePanel(Theme theme, ConnectionHintPanel instance, Context context, ViewGroup parent, ConnectionCallback listener) {

        // A dismissed panel is inflated again with a new view and bound again.
        if (instance.attached && !instance.dismissed) {
            return;
        }

// Inflate the panel

        View theView = inflateLayout(context, parent, R.layout.connection_hint_panel);

        ButterKnife.bind(instance, theView);

// Keep the reference for future usage

        instance.view = theView;
        instance.context = context;
        instance.listener = listener;
        // Must follow the binding and the storing of the listener, because applyTheme wires both
        // buttons to them.
        instance.applyTheme(theme);

        instance.attached = true;
    }

    @Override
    final void applyTheme(Theme theme) {
        super.applyTheme(theme);

        changeConnectionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // The callback runs before dismiss, while the panel is still attached.
                listener.onChangeConnection();
                dismiss();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Unlike ConfirmPasswordPanel.showPanel, this ignores a panel that is not inflated without
     * showing a toast.
     */
    public final void showHint() {
        if (!attached) {
            return;
        }
        show();
    }

    @Override
    public final boolean handleBack() {
        return true;
    }

    public interface ConnectionCallback {
        void onChangeConnection();
    }
}
