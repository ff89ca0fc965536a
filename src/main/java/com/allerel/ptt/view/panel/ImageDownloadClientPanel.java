package com.allerel.ptt.view.panel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.allerel.ptt.R;
import com.allerel.ptt.model.enums.Theme;

/**
 * Runs a dialog for choosing which client downloads images: default, OkHttp or Volley. create
 * inflates and binds the layout, and applyTheme makes each of the three rows call its listener
 * method and then close the panel. The listener applies the choice; this panel only reports the
 * tap.
 */
public class ImageDownloadClientPanel extends AbstractDialogPanel {
    @BindView(R.id.useDefaultHolder)
    RelativeLayout useDefaultHolder;
    @BindView(R.id.useOkHttpHolder)
    RelativeLayout useOkHttpHolder;
    @BindView(R.id.useVolleyHolder)
    RelativeLayout useVolleyHolder;
    @BindView(R.id.useDefault)
    TextView useDefault;
    @BindView(R.id.useOkHttp)
    TextView useOkHttp;
    @BindView(R.id.useVolley)
    TextView useVolley;
    private ImageClientListener listener;

    @Override
    final void applyTheme(Theme theme) {
        super.applyTheme(theme);
        // Only the holder rows take clicks; the useDefault, useOkHttp and useVolley text views are
        // bound but not touched in this class.
        useDefaultHolder.setOnClickListener(v -> {
            listener.onUseDefault();
            dismiss();
        });
        useOkHttpHolder.setOnClickListener(v -> {
            listener.onUseOkHttp();
            dismiss();
        });
        useVolleyHolder.setOnClickListener(v -> {
            listener.onUseVolley();
            dismiss();
        });
    }

    @Override
    public final boolean handleBack() {
        if (!attached || !shown)
            return false;

        super.dismiss();
        return true;
    }

    public final void dismiss3() {
        // Only calls show(); it neither closes the panel nor checks attached.
        show();
    }

    public static void create(final Theme theme, ImageDownloadClientPanel panel, Context context, ViewGroup root,
                              ImageClientListener listener) {
        // Reused while attached and not dismissed; otherwise it inflates again, binds before
        // applyTheme, and sets attached last.
        if (panel.attached && !panel.dismissed)
            return;

        final View inflated = inflateLayout(context, root, R.layout.image_download_client_panel);
        ButterKnife.bind(panel, inflated);
        panel.view = inflated;
        panel.context = context;
        panel.listener = listener;
        panel.applyTheme(theme);
        panel.attached = true;
    }

    public interface ImageClientListener {
        void onUseDefault();

        void onUseOkHttp();

        void onUseVolley();
    }
}
