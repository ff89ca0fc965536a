/*
 * Shows a dialog where the user types a gift card code, and passes the trimmed code to a
 * CodeSubmitListener. attach inflates and binds the layout, stores the context and listener, then
 * calls applyTheme. applyTheme wires the buttons and the clear area of the field, and resets the
 * refreshing state. setGiftCardCode fills the field and shows the panel. populateBean copies the
 * shown state and the typed code out to a bean for saving.
 */
package com.allerel.ptt.view.panel;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.allerel.ptt.R;
import com.allerel.ptt.model.bundle.DonateGiftCardPanelBean;
import com.allerel.ptt.model.enums.Theme;
import com.allerel.ptt.model.handler.ToastThrottle;

/**
 * Dialog for entering a gift card code. While busy is true (set by setRefreshing), OK, cancel
 * and back only show a throttled toast.
 */
public class DonateGiftCardPanel extends AbstractDialogPanel {

    public interface CodeSubmitListener {
        void onCodeSubmitted(String code);
    }

    @BindView(R.id.progressBar)
    ProgressBar progressBar;

    @BindView(R.id.status)
    TextView status;

    @BindView(R.id.giftCardCode)
    public AutoCompleteTextView giftCardCode;

    @BindView(R.id.okButton)
    TextView okButton;

    @BindView(R.id.cancelButton)
    TextView cancelButton;

    CodeSubmitListener listener;

    /**
     * Rebuilds the view only when the panel is not attached or was dismissed, so a repeat call on
     * a live panel keeps the existing views and listener.
     */
    public static void attach(Theme theme, DonateGiftCardPanel self, Context context,
                              ViewGroup parent, CodeSubmitListener listener) {
        if (!self.attached || self.dismissed) {
            View contentView = inflateLayout(context, parent, R.layout.donate_gift_card_panel);
            ButterKnife.bind(self, contentView);
            self.view = contentView;
            self.context = context;
            self.listener = listener;
            self.applyTheme(theme);
            self.attached = true;
        }
    }

    @Override
    final void applyTheme(Theme theme) {
        super.applyTheme(theme);

        // Keep the code out of the saved view state
        giftCardCode.setSaveEnabled(false);

        okButton.setOnClickListener((View v) -> {
            if (busy) {
                ToastThrottle.showThrottledToast(context, "DonateReceiptPanel.okButton.refreshing", "等等咩~");
            } else {
                // Trimming means a code of only spaces counts as empty and gets a toast instead of
                // reaching the listener.
                String code = giftCardCode.getText().toString().trim();
                if (code.isEmpty()) {
                    ToastThrottle.showThrottledToast(context, "DonateReceiptPanel.okButton.empty",
                            "所以我說那個代碼呢？");
                } else {
                    listener.onCodeSubmitted(code);
                }
            }
        });

        cancelButton.setOnClickListener((View v) -> {
            if (busy) {
                ToastThrottle.showThrottledToast(context, "DonateReceiptPanel.okButton.refreshing", "等等咩~");
            } else {
                dismiss();
            }
        });

        // A finger lift inside the right padding zone clears the field. With a width of 600 and
        // total right padding of 80, any x from 520 up empties it and consumes the event. Other
        // touches return false so normal editing goes on.
        giftCardCode.setOnTouchListener((View v, MotionEvent event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (event.getX() >= (giftCardCode.getWidth() - giftCardCode.getTotalPaddingRight())) {
                    giftCardCode.setText("");
                    return true;
                }
            }
            return false;
        });

        // Reset refreshing status
        setRefreshing(false);
    }

    @Override
    public final boolean handleBack() {
        // Returns false to leave back to the caller when not attached or not shown; otherwise the
        // press is always consumed.
        if (!attached || !shown) return false;
        if (busy) {
            ToastThrottle.showThrottledToast(context, "DonateReceiptPanel.onBackPressed.refreshing", "等等咩~");
        } else {
            super.dismiss();
        }
        return true;
    }

    // Populate data back to Bean
    public final void populateBean(DonateGiftCardPanelBean bean) {
        // A panel that is not attached or not shown sets only isRedeemed to false and leaves the
        // other bean fields as they were.
        if (!attached || !shown) {
            bean.isRedeemed = false;
            return;
        }
        bean.isRedeemed = true;
        // The busy flag is what lands in isValid, and the untrimmed field text becomes cardCode.
        bean.isValid = busy;
        bean.cardCode = giftCardCode.getText().toString();
    }

    public final void setGiftCardCode(String code) {
        // Does nothing before attach, because giftCardCode is not bound until then.
        if (!attached) return;
        giftCardCode.setText(code);
        show();
    }

    public final void setRefreshing(boolean refreshing) {
        // busy doubles as the refreshing flag read by the click and back handlers.
        busy = refreshing;
        if (refreshing) {
            progressBar.setVisibility(View.VISIBLE);
            status.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.GONE);
            status.setVisibility(View.GONE);
        }
    }

}
