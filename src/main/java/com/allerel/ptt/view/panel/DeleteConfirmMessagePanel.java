/*
 * A confirmation dialog that shows a caller-supplied message. On ok, it reports the index given to
 * showMessage to the listener and then dismisses. Cancel only dismisses, without notifying. open
 * inflates and binds the panel, and back is never consumed.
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

public class DeleteConfirmMessagePanel extends AbstractDialogPanel {

    @BindView(R.id.desc)
    TextView desc;

    @BindView(R.id.cancelButton)
    TextView cancelButton;

    @BindView(R.id.okButton)
    TextView okButton;

    /**
     * This is the index of the item being confirmed. It stays -1 until showMessage sets it and
     * keeps the last value between uses.
     */
    private int index = -1;

    public interface MessageListener {
        void onOk(int i);
    }

    private MessageListener listener;

    /**
     * Inflates and binds the panel unless it is already attached and not dismissed.
     */
    public static void open(Theme theme, DeleteConfirmMessagePanel panel, Context context, ViewGroup parent, MessageListener listener) {
        if (panel.attached && !panel.dismissed) {
            return;
        }
        View view = inflateLayout(context, parent, R.layout.delete_confirm_message_panel);
        ButterKnife.bind(panel, view);
        panel.view = view;
        panel.context = context;
        panel.listener = listener;
        panel.applyTheme(theme);
        panel.attached = true;
    }

    @Override
    void applyTheme(Theme theme) {
        super.applyTheme(theme);
        // Turns off view state saving for desc, so the message text is not restored from saved
        // state.
        desc.setSaveEnabled(false);
        cancelButton.setOnClickListener(v -> {
            dismiss();
        });
        okButton.setOnClickListener(v -> {
            listener.onOk(index);
            dismiss();
        });
    }

    @Override
    public boolean handleBack() {
        // Returns false in every state, so back presses are left to the caller.
        return false;
    }

    public void showMessage(Context context, int index, String message) {
        // Without a prior open, desc is null, so this shows a toast and leaves index unchanged.
        if (!attached) {
            Toast.makeText(context, "Bug 出現啦！！！", Toast.LENGTH_SHORT).show();
            return;
        }
        this.index = index;
        desc.setText(message);
        show();
    }
}
