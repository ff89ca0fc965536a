/*
 * A confirmation dialog for deleting a mail. open inflates and binds it, and showMail stores the
 * mail text and writes it under a fixed prompt into desc. Each button calls the listener's
 * matching method and then dismisses. Back presses are never handled here.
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

public class DeleteMailConfirmPanel extends AbstractDialogPanel {
    /**
     * Holds the last text passed to showMail. It stays empty until that call.
     */
    private String mail = "";

    @BindView(R.id.desc)
    TextView desc;

    @BindView(R.id.cancelButton)
    TextView cancelButton;

    @BindView(R.id.okButton)
    TextView okButton;

    public interface MailListener {
        void onOk();
        void onCancel();
    }

    private MailListener listener;

    /**
     * Inflates and binds the panel unless it is already attached and not dismissed.
     */
    public static void open(Theme theme, DeleteMailConfirmPanel panel, Context context, ViewGroup parent, MailListener listener) {
        if (panel.attached && !panel.dismissed) {
            return;
        }
        View view = inflateLayout(context, parent, R.layout.delete_mail_confirm_panel);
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
        // Turns off view state saving for desc, so its text is not carried over by restoration.
        desc.setSaveEnabled(false);
        cancelButton.setOnClickListener(v -> {
            listener.onCancel();
            dismiss();
        });
        okButton.setOnClickListener(v -> {
            listener.onOk();
            dismiss();
        });
    }

    @Override
    public boolean handleBack() {
        // Returns false in every state, leaving back handling to the caller.
        return false;
    }

    public void showMail(Context context, String mail) {
        // Before open the views are null, so this only shows a toast and returns.
        if (!attached) {
            Toast.makeText(context, "Bug 出現啦！！！", Toast.LENGTH_SHORT).show();
            return;
        }
        this.mail = mail;
        desc.setText("我要刪除這封信件囉?\n" + mail);
        show();
    }
}
