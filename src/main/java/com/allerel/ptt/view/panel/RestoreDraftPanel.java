/*
 * Two-button confirmation panel that reports the user's choice to a RestoreDraftListener. The
 * static show inflates the layout, binds the buttons, stores view, context and listener, wires the
 * clicks through applyTheme, and then marks the panel attached. After that, showPanel opens it.
 * Each button notifies the listener first and then dismisses.
 */
package com.allerel.ptt.view.panel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.allerel.ptt.R;
import com.allerel.ptt.model.enums.Theme;

public class RestoreDraftPanel extends AbstractDialogPanel {

    @BindView(R.id.okButton)
    TextView okButton;
    @BindView(R.id.cancelButton)
    TextView cancelButton;

    private RestoreDraftListener listener;

    public interface RestoreDraftListener {

        void onConfirm();

        void onCancel();

    }

    public static void show(Theme theme, RestoreDraftPanel panel, Context context, ViewGroup root, RestoreDraftListener listener) {
        // Skips inflating again while an earlier attach is still live; a dismissed panel is
        // inflated anew.
        if (panel.attached && !panel.dismissed) return;

        final View panelView = inflateLayout(context, root, R.layout.restore_draft_panel);

        ButterKnife.bind(panel, panelView);

        panel.view = panelView;
        panel.context = context;
        panel.listener = listener;

        panel.applyTheme(theme);

        panel.attached = true;
    }

    @Override
    final void applyTheme(Theme theme) {
        super.applyTheme(theme);

        cancelButton.setOnClickListener(view -> {
            listener.onCancel();
            dismiss();
        });
        okButton.setOnClickListener(view -> {
            listener.onConfirm();
            dismiss();
        });
    }

    @Override
    public final boolean handleBack() {
        // Returns false when the panel is not attached or not shown, so the caller handles Back
        // itself. Otherwise it closes the panel without calling onCancel or onConfirm.
        if (!attached || !shown) return false;

        super.dismiss();
        return true;
    }

    public final void showPanel(Context context) {
        // Before show(...) has attached the panel, this only shows a toast and nothing opens.
        if (!attached) {
            Toast.makeText(context, "Bug 出現啦！！！", Toast.LENGTH_SHORT).show();
            return;
        }

        show();
    }

}
