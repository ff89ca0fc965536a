/*
 * Shows a terms dialog whose agree and disagree buttons forward straight to a TermsListener, which
 * decides what happens next. attach inflates and binds the layout when not attached or after a
 * dismissal. refresh shows the panel again once attached.
 */
package com.allerel.ptt.view.panel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.allerel.ptt.R;
import com.allerel.ptt.model.enums.Theme;

public class DonateTermsPanel extends AbstractDialogPanel {

    public interface TermsListener {
        void onAgree();

        void onDisagree();
    }

    private TermsListener listener;

    @BindView(R.id.disagreeButton)
    TextView disagreeButton;

    @BindView(R.id.agreeButton)
    TextView agreeButton;

    public static void attach(Theme theme, DonateTermsPanel self, Context context,
                              ViewGroup parent, TermsListener listener) {
        if (!self.attached || self.dismissed) {
            View contentView = inflateLayout(context, parent, R.layout.donate_terms_panel);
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

        // Neither button dismisses the panel itself.
        agreeButton.setOnClickListener((View v) -> listener.onAgree());
        disagreeButton.setOnClickListener((View v) -> listener.onDisagree());
    }

    @Override
    public final boolean handleBack() {
        // Always returns true, so back is consumed whether or not the panel is attached or shown,
        // and it never dismisses the panel.
        return true;
    }

    public final void refresh() {
        if (!attached) return;
        show();
    }

}
