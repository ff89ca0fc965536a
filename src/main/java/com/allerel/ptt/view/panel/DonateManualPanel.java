/*
 * Shows a dialog whose only control is a cancel button; its listener interface declares no
 * methods. attach inflates and binds the layout, and applyTheme makes cancel dismiss the panel.
 * populateBean records in the bean whether the panel is showing. restore reads that flag to
 * reattach and show the panel again, so the two work as a save and restore pair.
 */
package com.allerel.ptt.view.panel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.allerel.ptt.R;
import com.allerel.ptt.model.bundle.DonateManualPanelBean;
import com.allerel.ptt.model.enums.Theme;
import com.allerel.ptt.model.handler.ToastThrottle;

public class DonateManualPanel extends AbstractDialogPanel {

    public interface ManualPanelListener {
        // No event
    }

    @BindView(R.id.cancelButton)
    TextView cancelButton;

    ManualPanelListener listener;

    public static void attach(Theme theme, DonateManualPanel self, Context context,
                              ViewGroup parent, ManualPanelListener listener) {
        // Inflates anew only when not yet attached or after a dismissal.
        if (!self.attached || self.dismissed) {
            View contentView = inflateLayout(context, parent, R.layout.donate_manual_panel);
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

        // Cancel dismisses directly, without the busy check that handleBack makes.
        cancelButton.setOnClickListener((View v) -> dismiss());
    }

    @Override
    public final boolean handleBack() {
        // Back is left to the caller (false) unless the panel is attached and shown. Otherwise the
        // press is consumed, and the panel is dismissed unless busy is set.
        if (!attached || !shown) return false;
        if (busy) {
            ToastThrottle.showThrottledToast(context, "DonateReceiptPanel.onBackPressed.refreshing", "等等咩~");
        } else {
            super.dismiss();
        }
        return true;
    }

    // Populate data back to Bean
    public final void populateBean(DonateManualPanelBean bean) {
        // A panel that is hidden or not attached saves isSubmitted as false, which makes restore
        // skip it later.
        if (!attached || !shown) {
            bean.isSubmitted = false;
            return;
        }
        bean.isSubmitted = true;
    }

    public final void restore(Theme theme, DonateManualPanelBean bean, Context context,
                              ViewGroup parent, ManualPanelListener listener) {
        // A bean saved while the panel was hidden has isSubmitted false, so nothing is rebuilt or
        // shown.
        if (!bean.isSubmitted) return;
        attach(theme, this, context, parent, listener);
        show();
    }

    public final void refresh() {
        // Before attach there are no views to show, so the call does nothing.
        if (!attached) return;
        show();
    }

}
