/*
 * Shows a themed dialog panel that offers two protocol choices and reports the picked one to a
 * listener. show() inflates the layout, binds its two text views into the given panel instance,
 * stores the view, context and listener, applies the theme and marks the panel attached.
 * applyTheme() also wires the clicks, so each choice calls the listener and then dismisses.
 * handleBack() consumes a back press only while the panel is attached and shown.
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

public class ProtocolOptionsPanel extends AbstractDialogPanel {

    private ProtocolOptionsPanel.ProtocolOptionsListener listener;
    @BindView(R.id.useSSH)
    TextView useSSH;
    @BindView(R.id.useWebSocket)
    TextView useWebSocket;

    public static void show(Theme theme, ProtocolOptionsPanel reference, Context context,
                            ViewGroup rootView, ProtocolOptionsPanel.ProtocolOptionsListener listener) {

        // A panel that is attached and not yet dismissed is left alone, so a repeat call neither
        // inflates a second layout nor swaps its listener.
        if (reference.attached && !reference.dismissed) {
            return;
        }

        View layout = inflateLayout(context, rootView, R.layout.protocol_options_panel);

        // Binding has to come before applyTheme, which reads useSSH and useWebSocket and would
        // throw a NullPointerException if they were unset.
        ButterKnife.bind(reference, layout);

        reference.view = layout;
        reference.context = context;
        reference.listener = listener;
        reference.applyTheme(theme);
        reference.attached = true;
    }

    @Override
    final void applyTheme(Theme theme) {
        super.applyTheme(theme);

        // Each handler calls the listener before dismissing, so listener must be non-null by the
        // time either view is clicked.
        useSSH.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                listener.selectSSH();
                dismiss();
            }
        });

        useWebSocket.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                listener.selectWebSocket();
                dismiss();
            }
        });
    }

    @Override
    public final boolean handleBack() {
        // Returns true only when it dismissed the panel; false lets the caller handle the back
        // press itself.
        if (attached && shown) {
            super.dismiss();
            return true;
        }
        return false;
    }

    public final void showPanel() {
        show();
    }

    public interface ProtocolOptionsListener {
        void selectSSH();
        void selectWebSocket();
    }
}
