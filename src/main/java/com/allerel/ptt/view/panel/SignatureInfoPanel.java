/*
 * Single-button info panel. The static show inflates the layout, binds closeButton, stores view
 * and context, and marks the panel attached; display then opens it. The close button and Back both
 * dismiss it.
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

public class SignatureInfoPanel extends AbstractDialogPanel {

    @BindView(R.id.closeButton)
    TextView closeButton;

    public static void show(Theme theme, SignatureInfoPanel panel, Context context, ViewGroup root) {
        // Does not inflate again while the panel is attached and not yet dismissed.
        if (panel.attached && !panel.dismissed) return;

        final View panelView = inflateLayout(context, root, R.layout.signature_info_panel);

        ButterKnife.bind(panel, panelView);

        panel.view = panelView;
        panel.context = context;
        panel.applyTheme(theme);

        panel.attached = true;
    }

    @Override
    final void applyTheme(Theme theme) {
        super.applyTheme(theme);

        closeButton.setOnClickListener(view -> dismiss());
    }

    @Override
    public final boolean handleBack() {
        if (!attached || !shown) return false;

        super.dismiss();
        return true;
    }

    public final void display() {
        // Before show(...) has attached the panel, this returns silently, with no toast or error.
        if (!attached) return;

        show();
    }

}
