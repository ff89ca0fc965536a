/*
 * Shows a dialog panel offering four actions on an image link: view, download, open and share. The
 * static show inflates and binds the layout, and applyTheme wires each button to the listener.
 * setOptions stores the id and two URLs that the handlers read at click time, then displays the
 * panel. The image actions use imageUrl and the link actions use linkUrl, and each action button
 * dismisses the panel after calling the listener.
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

public class ImageLinkOptionsPanel extends AbstractDialogPanel {

    /**
     * The handlers read these fields when clicked, so a click reports whatever setOptions last
     * stored; before the first call they hold 0 and empty strings.
     */
    private int optionId = 0;
    private String imageUrl = "";
    private String linkUrl = "";

    @BindView(R.id.viewImage)
    TextView viewImage;

    @BindView(R.id.download)
    TextView download;

    @BindView(R.id.open)
    TextView open;

    @BindView(R.id.share)
    TextView share;

    @BindView(R.id.cancelButton)
    TextView cancelButton;

    private OptionsListener listener;

    public static void show(final Theme theme, final ImageLinkOptionsPanel panel, final Context context, final ViewGroup parent, final OptionsListener listener) {
        // An attached panel that has not been dismissed keeps its views; a repeat call returns
        // without re-inflating or replacing the listener.
        if (panel.attached && !panel.dismissed) {
            return;
        }

        final View rootView = inflateLayout(context, parent, R.layout.image_link_options_panel);
        ButterKnife.bind(panel, rootView);
        panel.view = rootView;
        panel.context = context;
        panel.listener = listener;

        // Binding must come before applyTheme, because applyTheme sets click listeners on the
        // bound views; attached turns true only after that wiring.
        panel.applyTheme(theme);
        panel.attached = true;
    }

    public interface OptionsListener {
        void onViewImage(int id, String url);
        void onDownload(String url);
        void onOpen(String url);
        void onShare(String url);
    }

    @Override
    final void applyTheme(final Theme theme) {
        super.applyTheme(theme);

        viewImage.setOnClickListener(v -> {
            listener.onViewImage(optionId, imageUrl);
            dismiss();
        });

        download.setOnClickListener(v -> {
            listener.onDownload(imageUrl);
            dismiss();
        });

        open.setOnClickListener(v -> {
            listener.onOpen(linkUrl);
            dismiss();
        });

        share.setOnClickListener(v -> {
            listener.onShare(linkUrl);
            dismiss();
        });

        // Cancel goes through handleBack, which dismisses only when attached and shown. Its
        // return value is ignored here.
        cancelButton.setOnClickListener(v -> handleBack());
    }

    @Override
    public final boolean handleBack() {
        // Returns false, leaving the back press unconsumed, when the panel is not attached or not
        // shown.
        if (!attached || !shown) {
            return false;
        }

        super.dismiss();
        return true;
    }

    public final void setOptions(final int id, final String imageUrl, final String linkUrl) {
        this.optionId = id;
        this.imageUrl = imageUrl;
        this.linkUrl = linkUrl;

        show();
    }
}
