/*
 * Shows a confirmation dialog with a formatted message and cancel and OK buttons, and calls a
 * ConfirmListener only when OK is pressed. attach inflates and binds the layout once per live
 * panel, applyTheme wires the buttons, and showMessage fills in the text and shows the panel.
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

public class BlockWaterConfirmPanel extends AbstractDialogPanel {
    public static void attach(Theme theme, BlockWaterConfirmPanel panel, Context ctx, ViewGroup vg, ConfirmListener confirmListener) {

        // Skips re-inflation while an earlier attach is still live; after dismissal it inflates
        // and binds a new layout.
        if (panel.attached && !panel.dismissed) return;

        View v = inflateLayout(ctx, vg, R.layout.block_water_confirm_panel);

        ButterKnife.bind(panel, v);

        panel.view = v;
        panel.context = ctx;
        panel.listener = confirmListener;

        panel.applyTheme(theme);
        panel.attached = true;
    }

    @Override
    final void applyTheme(Theme theme) {

        super.applyTheme(theme);

        cancelButton.setOnClickListener(view -> dismiss());
        okButton.setOnClickListener(view -> {
            // The listener runs before dismiss, so it sees the panel still shown; cancel only
            // dismisses.
            listener.onConfirm();
            dismiss();
        });
    }

    private ConfirmListener listener;

    @BindView(R.id.blockUserMessage)
    TextView blockUserMessage;
    @BindView(R.id.cancelButton)
    TextView cancelButton;
    @BindView(R.id.okButton)
    TextView okButton;

    public interface ConfirmListener {
        void onConfirm();
    }

    @Override
    public final boolean handleBack() {
        if (attached && shown) {
            super.dismiss();
            return true;
        }
        return false;
    }

    /**
     * Fills the water_block_user_message string resource with message as its format argument. When
     * the panel is not attached, it shows an error toast instead and the panel stays hidden.
     */
    public final void showMessage(Context ctx, String message) {
        if (!attached) {
            Toast.makeText(ctx, "呃啊啊啊！！！ Bug！", Toast.LENGTH_SHORT).show();
        } else {
            blockUserMessage.setText(ctx.getString(R.string.water_block_user_message, message));
            show();
        }
    }
}
