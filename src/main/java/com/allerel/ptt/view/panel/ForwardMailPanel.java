/*
 * Runs a dialog in which the user enters a recipient, either an ID or an email address, and picks
 * one of three forward actions. create inflates the layout, binds the views, wires the buttons
 * through applyTheme and only then marks the panel attached; the open methods, setProcessing and
 * restoreState do little or nothing until that has happened. dispatchForward checks the address,
 * may store it as the new default through the listener, calls onSubmit and locks the inputs with
 * setProcessing(true) until dismiss releases them. saveState and restoreState carry visibility,
 * the busy flag, mode and recipient across recreation in a ForwardMailPanelBean.
 */
package com.allerel.ptt.view.panel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.allerel.ptt.R;
import com.allerel.ptt.model.enums.Theme;
import com.allerel.ptt.model.bundle.ForwardMailPanelBean;
import com.allerel.ptt.model.handler.TextPatterns;
import com.allerel.ptt.model.handler.ToastThrottle;

import com.allerel.ptt.model.logging.Logger;

import java.io.UnsupportedEncodingException;
import java.sql.SQLException;
import java.util.regex.Pattern;

/**
 * Dialog panel for forwarding mail to a user ID or an email address. The inherited busy flag
 * means "forward in progress" here, and setProcessing is its only writer in this class.
 */
public class ForwardMailPanel extends AbstractDialogPanel {
    /**
     * Stays -1 until openWithMode or restoreState sets it; this class only copies it into the
     * bean's mailType and never branches on it.
     */
    public int mode = -1;
    @BindView(R.id.forwardMailProgressBar)
    ProgressBar forwardMailProgressBar;
    @BindView(R.id.forwardMailStatus)
    TextView forwardMailStatus;
    @BindView(R.id.manualButton)
    ImageView manualButton;
    @BindView(R.id.forwardMailText)
    EditText forwardMailText;
    @BindView(R.id.forwardMailDefaultButton)
    TextView forwardMailDefaultButton;
    @BindView(R.id.forwardMailInboxButton)
    TextView forwardMailInboxButton;
    @BindView(R.id.forwardMailSendButton)
    TextView forwardMailSendButton;
    /**
     * Set only by create; the click lambdas and dispatchForward dereference it, so the buttons
     * work only on a panel built by create.
     */
    private ForwardMailListener listener;

    @Override
    final void applyTheme(Theme theme) {
        super.applyTheme(theme);
        adjustResize();
        // Stops the framework from saving and restoring the field's text on its own, so the
        // recipient comes back only through saveState/restoreState.
        forwardMailText.setSaveEnabled(false);
        manualButton.setOnClickListener(v -> listener.onManualClick());
        forwardMailDefaultButton.setOnClickListener(view -> dispatchForward(0));
        forwardMailInboxButton.setOnClickListener(view -> dispatchForward(1));
        forwardMailSendButton.setOnClickListener(view -> dispatchForward(2));
    }

    @Override
    public final boolean handleBack() {
        if (attached && shown && !busy) {
            dismiss();
        } else if (busy) {
            if (ToastThrottle.tryAcquire("ForwardMailPanel.isProcessing"))
                Toast.makeText(context, "轉寄中 請稍候", Toast.LENGTH_SHORT).show();
        } else {
            return false;
        }
        return true;
    }

    public final void saveState(final ForwardMailPanelBean bean) {
        // For a closed panel, quoteOriginal=false makes restoreState skip it later; the typed
        // recipient is still kept when views exist.
        if (!attached || !shown) {
            if (attached)
                bean.recipient = getAddress();
            bean.quoteOriginal = false;
            return;
        }

        // shown is true on this path, so quoteOriginal=true marks "was open". includeSignature
        // carries the busy flag and mailType the mode.
        bean.quoteOriginal = shown;
        bean.includeSignature = busy;
        bean.mailType = mode;
        bean.recipient = getAddress();
    }

    public final void restoreState(final Theme theme, final ForwardMailPanelBean bean, final Context context,
                                   final ViewGroup root, final ForwardMailListener listener) {
        // Nothing is rebuilt unless saveState recorded an open panel.
        if (!bean.quoteOriginal)
            return;

        create(theme, this, context, root, listener);
        shown = true;
        mode = bean.mailType;
        forwardMailText.setText(bean.recipient);
        show();
        // This runs after create, which set attached, so the call is not ignored; a saved busy
        // state re-locks the inputs and shows the progress views.
        setProcessing(bean.includeSignature);
    }

    public final void openWithMode(final Context context, final String text, final int mode) {
        // Without create the views are null, so the method warns and stops.
        if (!attached) {
            Toast.makeText(context, "對不起... 轉寄功能好像罷工了...", Toast.LENGTH_SHORT).show();
            return;
        }

        this.mode = mode;
        // A null text leaves whatever the field already holds; the mode is set either way.
        if (text != null)
            forwardMailText.setText(text);
        show();
        showKeyboard();
    }

    public final void openWithText(final Context context, final String text) {
        if (!attached) {
            Toast.makeText(context, "對不起... 轉寄功能好像罷工了...", Toast.LENGTH_SHORT).show();
            return;
        }

        // Same as openWithMode, except that mode is left unchanged.
        if (text != null)
            forwardMailText.setText(text);
        show();
        showKeyboard();
    }

    public final void dispatchForward(int mailType) {
        // Nothing happens, with no message, while the listener reports it is not ready.
        if (!listener.isReady())
            return;

        boolean needUpdateDefaultEmailAddress = false;
        String defaultMailAddress = "";
        String address = getAddress();

        switch (mailType) {
            case 0:
                try {
                    defaultMailAddress = listener.getDefaultAddress();
                    if (defaultMailAddress.isEmpty() && address.isEmpty()) {
                        if (ToastThrottle.tryAcquire("MainActivity.dispatchForwardMail.emptyDefaultMailAddress"))
                            Toast.makeText(context, "還沒設定預設收件者喔", Toast.LENGTH_SHORT).show();
                        return;
                    } else if (address.isEmpty()) {
                        needUpdateDefaultEmailAddress = false;
                        forwardMailText.setText(defaultMailAddress);
                    } else {
                        needUpdateDefaultEmailAddress = true;
                    }
                } catch (SQLException e) {
                    if (ToastThrottle.tryAcquire("MainActivity.dispatchForwardMail.getDefaultMailAddressFailed"))
                        Toast.makeText(context, "失敗～", Toast.LENGTH_SHORT).show();
                    Logger.error(e, "Failed to retrieve default email address.");
                    return;
                }
                break;
            // Overwrites anything typed with the inbox address. Case 2 and any other value skip
            // the switch and use the field as typed.
            case 1:
                forwardMailText.setText(listener.getInboxAddress());
        }

        // Re-read because cases 0 and 1 may have replaced the field's text.
        address = getAddress();
        if (address.isEmpty()) {
            if (ToastThrottle.tryAcquire("MainActivity.dispatchForwardMail.emptyAddress"))
                Toast.makeText(context, "沒有收件者", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!TextPatterns.isWord(address)
                && !Pattern.compile("^[^@^\\s]+@[^\\.@^\\s]+(\\.[^\\.@^\\s]+)+$").matcher(address).matches()) {
            if (ToastThrottle.tryAcquire("MainActivity.dispatchForwardMail.invalidAddressFormat"))
                Toast.makeText(context, "收件者必須為 ID 或 email 格式", Toast.LENGTH_SHORT).show();
            return;
        }

        // Stores the typed address only when it differs from the stored default. If storing fails,
        // the forward is abandoned and onSubmit is never called.
        if (needUpdateDefaultEmailAddress && !address.equals(defaultMailAddress)) {
            try {
                listener.onDefaultAddressChanged(address);
                if (ToastThrottle.tryAcquire("MainActivity.dispatchForwardMail.needUpdateDefaultEmailAddress"))
                    Toast.makeText(context, address + " 變成預設收件者囉", Toast.LENGTH_SHORT).show();
            } catch (SQLException | UnsupportedEncodingException e) {
                if (ToastThrottle.tryAcquire("MainActivity.dispatchForwardMail.updateDefaultAddressFailed"))
                    Toast.makeText(context, "呃... 不好意思 發生問題了...", Toast.LENGTH_SHORT).show();
                Logger.error(e, "Failed to retrieve default email address.");
                return;
            }
        }

        // After onSubmit the panel stays busy and locked. In this class only dismiss, or an
        // outside setProcessing(false), unlocks it.
        listener.onSubmit();
        setProcessing(true);
        hideKeyboard();
    }

    public static void create(Theme theme, ForwardMailPanel panel, Context context, ViewGroup root, ForwardMailListener listener) {
        // A panel that is attached and not dismissed is reused as is; otherwise the layout is
        // inflated and bound again.
        if (panel.attached && !panel.dismissed)
            return;

        View inflated = inflateLayout(context, root, R.layout.forward_mail_panel);
        ButterKnife.bind(panel, inflated);
        panel.view = inflated;
        panel.context = context;
        panel.listener = listener;
        panel.applyTheme(theme);
        // attached is set last, so a failure while binding or theming leaves the panel unusable
        // instead of half ready.
        panel.attached = true;
    }

    private void showKeyboard() {
        if (!attached)
            return;
        forwardMailText.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT asks for the keyboard without forcing it, after the field has taken focus.
        imm.showSoftInput(forwardMailText, InputMethodManager.SHOW_IMPLICIT);
    }

    private void hideKeyboard() {
        // Has no attached guard, so it needs bound views. Its callers here reach it only after
        // views exist.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(forwardMailText.getWindowToken(), 0);
        forwardMailText.clearFocus();
    }

    public final void setProcessing(final boolean processing) {
        // Ignored before create, when there are no views to update.
        if (!attached)
            return;

        // busy doubles as the in-progress flag read by handleBack and saveState.
        busy = processing;
        if (processing) {
            forwardMailProgressBar.setVisibility(View.VISIBLE);
            forwardMailStatus.setVisibility(View.VISIBLE);
        } else {
            forwardMailProgressBar.setVisibility(View.GONE);
            forwardMailStatus.setVisibility(View.GONE);
        }
        // Locks the text field and all three action buttons while busy; the manual button stays
        // enabled.
        setInputsEnabled(!processing);
    }

    private void setInputsEnabled(final boolean enabled) {
        forwardMailText.setEnabled(enabled);
        forwardMailDefaultButton.setEnabled(enabled);
        forwardMailInboxButton.setEnabled(enabled);
        forwardMailSendButton.setEnabled(enabled);
    }

    public final String getAddress() {
        // Trimmed, so input of only spaces counts as an empty address in dispatchForward.
        return forwardMailText.getText().toString().trim();
    }

    /**
     * Same effect as dismiss, which already checks attached.
     */
    public final void dismiss2() {
        if (!attached)
            return;
        dismiss();
    }

    @Override
    public final void dismiss() {
        if (!attached)
            return;
        // Busy is cleared before closing, so a reopened panel is unlocked and handleBack does not
        // show the wait toast.
        setProcessing(false);
        hideKeyboard();
        super.dismiss();
    }

    /**
     * Callbacks the panel uses to read and store recipients and to report a submitted forward; the
     * two SQL-backed methods have their exceptions caught and reported by dispatchForward.
     */
    public interface ForwardMailListener {
        String getDefaultAddress() throws SQLException;

        String getInboxAddress();

        void onDefaultAddressChanged(final String address) throws SQLException, UnsupportedEncodingException;

        void onManualClick();

        boolean isReady();

        void onSubmit();
    }
}
