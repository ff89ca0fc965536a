/*
 * Shows a terms dialog. attach inflates and binds it unless it is already attached and not
 * dismissed, applyTheme underlines the privacy link and wires both taps, and open shows it. The
 * link fires a browsable VIEW intent for the address in the string resources, and the agree button
 * only calls TermsCallback.onAgree.
 */
package com.allerel.ptt.view.panel;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.allerel.ptt.R;
import com.allerel.ptt.model.enums.Theme;

/**
 * Terms dialog with a privacy link and an agree button. handleBack always returns true.
 */
public class PittTermsPanel extends AbstractDialogPanel {
    @BindView(R.id.privacyLink)
    TextView privacyLink;
    @BindView(R.id.agreeButton)
    TextView agreeButton;
    private TermsCallback listener;

    public static void attach(Theme theme, PittTermsPanel panel, Context context, ViewGroup root,
            TermsCallback listener) {
        if (panel.attached && !panel.dismissed) {
            return;
        }

        View view = inflateLayout(context, root, R.layout.pitt_terms_panel);

        ButterKnife.bind(panel, view);

        panel.view = view;
        panel.context = context;
        panel.listener = listener;

        panel.applyTheme(theme);

        panel.attached = true;
    }

    @Override
    final void applyTheme(Theme theme) {
        super.applyTheme(theme);

        // OR-ing in the underline flag keeps the existing paint flags.
        privacyLink.setPaintFlags(privacyLink.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        privacyLink.setOnClickListener( v -> {
                    Intent i = new Intent();
                    i.setAction(Intent.ACTION_VIEW);
                    i.addCategory(Intent.CATEGORY_BROWSABLE);
                    i.setData(Uri.parse(context.getString(R.string.pitt_privacy_link)));
                    context.startActivity(i);
                });

        agreeButton.setOnClickListener( v -> listener.onAgree() );
    }

    @Override
    public final boolean handleBack() {
        return true;
    }

    public final void open() {
        // Before attach there are no views to show, so the call is ignored.
        if (!attached) {
            return;
        }

        show();
    }

    /**
     * Neither agree nor back closes the panel in this class.
     */
    public interface TermsCallback {
        void onAgree();
    }

}
