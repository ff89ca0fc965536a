/*
 * Shows a receipt dialog with order details, an optional error message and an optional gift card
 * code. Callers use reset to clear the fields, show the panel and start the busy spinner. They
 * then call showReceipt to fill in the result and stop it, and while busy, OK and back only show a
 * throttled toast. Tapping the code copies it to the clipboard, and the gift card button passes it
 * to a ReceiptListener and dismisses.
 */
package com.allerel.ptt.view.panel;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.allerel.ptt.R;
import com.allerel.ptt.model.bundle.DonateReceiptPanelBean;
import com.allerel.ptt.model.enums.Theme;
import com.allerel.ptt.model.handler.ToastThrottle;

public class DonateReceiptPanel extends AbstractDialogPanel {

    public interface ReceiptListener {
        void onGiftCardSubmitted(String code);
    }

    @BindView(R.id.progressBar)
    ProgressBar progressBar;

    @BindView(R.id.status)
    TextView status;

    @BindView(R.id.errorCode)
    TextView errorCode;

    @BindView(R.id.specialThanks)
    public TextView specialThanks;

    @BindView(R.id.orderId)
    TextView orderId;

    @BindView(R.id.title)
    TextView title;

    @BindView(R.id.price)
    TextView price;

    @BindView(R.id.giftCardCode)
    TextView giftCardCode;

    @BindView(R.id.okButton)
    TextView okButton;

    @BindView(R.id.giftCardButton)
    public TextView giftCardButton;

    /**
     * Set by showReceipt so populateBean can copy them later; hasGiftCard decides whether the bean
     * keeps its note.
     */
    String errorCodeText = "";
    String receiptNote = "";
    boolean hasGiftCard = false;

    ReceiptListener listener;

    public static void attach(Theme theme, DonateReceiptPanel self, Context context,
                              ViewGroup parent, ReceiptListener listener) {
        // Inflates again only when not attached or after a dismissal.
        if (!self.attached || self.dismissed) {
            View contentView = inflateLayout(context, parent, R.layout.donate_receipt_panel);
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

        okButton.setOnClickListener((View v) -> {
            if (busy) {
                ToastThrottle.showThrottledToast(context, "DonateReceiptPanel.okButton.refreshing", "等等咩~");
            } else {
                dismiss();
            }
        });

        giftCardButton.setOnClickListener((View v) -> {
            // Blank text after trimming counts as no code, as does the "-" placeholder written by
            // reset and showReceipt.
            String code = giftCardCode.getText().toString().trim();
            if (code.isEmpty() || code.equals("-")) {
                ToastThrottle.showThrottledToast(context, "DonateReceiptPanel.giftCardButton.empty",
                        "沒有代碼就沒得換");
            } else {
                listener.onGiftCardSubmitted(code);
                dismiss();
            }
        });

        giftCardCode.setOnClickListener((View v) -> {
            // The text is not trimmed here, so the clipboard gets exactly what is displayed.
            String code = giftCardCode.getText().toString();
            if (code.isEmpty() || code.equals("-")) {
                ToastThrottle.showThrottledToast(context, "DonateReceiptPanel.copyGiftCardCode.empty",
                        "沒有代碼複製了也沒有用啊...");
            } else {
                ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("GiftCard", code);
                clipboard.setPrimaryClip(clip);
                ToastThrottle.showThrottledToast(context, "DonateReceiptPanel.copyGiftCardCode",
                        "複製到剪貼簿囉");
            }
        });
    }

    @Override
    public final boolean handleBack() {
        // Leaves back to the caller when not attached or not shown; otherwise always consumes it.
        if (!attached || !shown) return false;
        if (busy) {
            ToastThrottle.showThrottledToast(context, "DonateReceiptPanel.onBackPressed.refreshing", "等等咩~");
        } else {
            super.dismiss();
        }
        return true;
    }

    // Populate data back to Bean
    public final void populateBean(DonateReceiptPanelBean bean) {
        // Hidden or unattached panels only clear isIssued; the other bean fields keep their old
        // values.
        if (!attached || !shown) {
            bean.isIssued = false;
            return;
        }
        bean.isIssued = true;
        // Stores busy as isTaxDeductible and copies the displayed order id, title and price text,
        // plus the saved error code and note, into the bean.
        bean.isTaxDeductible = busy;
        bean.taxId = orderId.getText().toString();
        bean.receiptName = title.getText().toString();
        bean.receiptAddress = price.getText().toString();
        bean.receiptEmail = errorCodeText;
        bean.receiptPhone = receiptNote;
        // Keeps the bean's existing note when a gift card was shown, and empties it otherwise.
        bean.receiptNote = hasGiftCard ? bean.receiptNote : "";
    }

    public final void reset() {
        // Does nothing before attach, because the views are not bound.
        if (!attached) return;
        orderId.setText("-");
        title.setText("-");
        price.setText("-");
        errorCode.setText("");
        giftCardCode.setText("-");
        giftCardButton.setVisibility(View.GONE);
        specialThanks.setVisibility(View.GONE);
        // Turns on busy so OK and back stay blocked until showReceipt calls setRefreshing(false).
        setRefreshing(true);
        show();
    }

    public final void showReceipt(String orderId, String title, String price, String errorCode, String expiredAt, String giftCardCode) {
        if (!attached) return;
        // A null or empty orderId is shown as Test; any other value is shown unchanged.
        if (orderId == null || orderId.isEmpty()) {
            orderId = "Test";
        }
        this.orderId.setText(orderId);
        this.title.setText(title);
        this.price.setText(price);
        this.errorCodeText = errorCode;
        // A null code and an empty code both mean there is no gift card.
        this.hasGiftCard = (giftCardCode != null) && (!giftCardCode.isEmpty());

        // With no error code the thanks text is shown. Otherwise the thanks text is hidden and a
        // string built from errorCode and expiredAt takes its place.
        if ((errorCode == null) || (errorCode.isEmpty())) {
            this.errorCode.setText("");
            this.specialThanks.setVisibility(View.VISIBLE);
        } else {
            this.errorCode.setText(context.getResources().getString(R.string.donate_receipt_error_code, errorCode, expiredAt));
            this.specialThanks.setVisibility(View.GONE);
        }

        if (hasGiftCard) {
            this.giftCardCode.setText(giftCardCode);
            this.giftCardButton.setVisibility(View.VISIBLE);
        } else {
            this.giftCardCode.setText("-");
            this.giftCardButton.setVisibility(View.GONE);
        }

        setRefreshing(false);
    }

    public final void setRefreshing(boolean refreshing) {
        // busy is the flag the OK and back handlers read, so this call also controls whether they
        // act.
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
