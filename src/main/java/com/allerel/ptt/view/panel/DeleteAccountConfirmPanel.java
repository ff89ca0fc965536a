/*
 * A confirmation dialog for deleting an account. open inflates and binds it, and showAccount
 * records the account and shows the panel. The delete button then hands that account to the
 * listener without closing the panel. saveState and restore carry the shown flag and the account
 * across recreation in a DeleteAccountConfirmPanelBean. restore reopens the panel only when the
 * bean marks it as confirmed.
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
import com.allerel.ptt.model.bundle.DeleteAccountConfirmPanelBean;

public class DeleteAccountConfirmPanel extends AbstractDialogPanel {

    /**
     * This is the account passed to the listener on delete. It stays empty until showAccount or
     * restore sets it.
     */
    private String account = "";

    @BindView(R.id.deleteButton)
    TextView deleteButton;

    @BindView(R.id.cancelButton)
    TextView cancelButton;

    private AccountListener listener;

    public interface AccountListener {
        void onConfirm(String account);
    }

    /**
     * Inflates and binds the panel unless it is already attached and not dismissed.
     */
    public static void open(Theme theme, DeleteAccountConfirmPanel panel, Context context, ViewGroup parent, AccountListener listener) {
        if (panel.attached && !panel.dismissed) {
            return;
        }
        View view = inflateLayout(context, parent, R.layout.delete_account_confirm_panel);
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
        deleteButton.setOnClickListener(v -> {
            // Unlike cancel, this handler does not close the panel.
            listener.onConfirm(account);
        });
        cancelButton.setOnClickListener(v -> {
            dismissDialog();
        });
    }

    @Override
    public boolean handleBack() {
        // Back is consumed only while shown and not busy. It closes through the base dismiss
        // directly.
        if (attached && shown && !busy) {
            super.dismiss();
            return true;
        }
        return false;
    }

    public void saveState(DeleteAccountConfirmPanelBean bean) {
        // When the panel is not attached or not shown, isConfirmed is written as false and
        // password is left unchanged.
        if (!attached || !shown) {
            bean.isConfirmed = false;
            return;
        }
        bean.isConfirmed = shown;
        bean.password = account;
    }

    public void restore(Theme theme, DeleteAccountConfirmPanelBean bean, Context context, ViewGroup parent, AccountListener listener) {
        if (!bean.isConfirmed) {
            return;
        }
        // open does nothing if the panel is already attached and not dismissed, so restore then
        // reuses the existing views.
        open(theme, this, context, parent, listener);
        shown = true;
        account = bean.password;
        show();
    }

    public void showAccount(Context context, String account) {
        // Before open the buttons are unbound, so this only shows a toast and keeps the previous
        // account.
        if (!attached) {
            Toast.makeText(context, "呃啊啊啊！！！ Bug！", Toast.LENGTH_SHORT).show();
            return;
        }
        this.account = account;
        show();
    }
}
