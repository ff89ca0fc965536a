package com.allerel.ptt.view.panel;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.allerel.ptt.R;
import com.allerel.ptt.model.enums.Theme;

/**
 * Dialog panel asked when the BBS reports another login of the same user: OK kicks the other
 * login, Cancel keeps it, and the check box asks to remember the choice.
 */
public class DuplicateLoginPanel extends AbstractDialogPanel {
    CheckBox rememberCheckBox;
    TextView okButton;
    TextView cancelButton;

    private DuplicateLoginListener listener;

    public static void attach(Theme theme, DuplicateLoginPanel instance, Context context, DuplicateLoginListener listener) {
        // A panel still open keeps its view; a dismissed one is inflated again.
        if (instance.attached && !instance.dismissed) {
            return;
        }

        View theView = AbstractDialogPanel.inflateLayout(context, null, R.layout.duplicate_login_panel);
        instance.rememberCheckBox = theView.findViewById(R.id.rememberCheckBox);
        instance.okButton = theView.findViewById(R.id.okButton);
        instance.cancelButton = theView.findViewById(R.id.cancelButton);

        instance.view = theView;
        instance.context = context;
        instance.listener = listener;
        instance.applyTheme(theme);

        instance.attached = true;
    }

    @Override
    final void applyTheme(Theme theme) {
        super.applyTheme(theme);
        rememberCheckBox.setOnCheckedChangeListener((button, checked) -> listener.onCheckedChanged(checked));
        okButton.setOnClickListener(v -> {
            dismiss();
            listener.onOk();
        });
        cancelButton.setOnClickListener(v -> {
            dismiss();
            listener.onCancel();
        });
    }

    /**
     * Sets the check box and shows the panel.
     */
    public final void updateChecked(Context context, boolean checked) {
        if (!attached) {
            Toast.makeText(context, "Bug 出現啦！！！", Toast.LENGTH_SHORT).show();
            return;
        }
        rememberCheckBox.setChecked(checked);
        show();
    }

    public final boolean isChecked() {
        return attached && rememberCheckBox.isChecked();
    }

    @Override
    public final boolean handleBack() {
        return false;
    }

    public interface DuplicateLoginListener {
        void onOk();

        void onCancel();

        void onCheckedChanged(boolean checked);
    }
}
