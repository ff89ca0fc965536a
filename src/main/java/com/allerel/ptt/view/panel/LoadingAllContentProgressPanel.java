/*
 * Runs a progress panel for loading all content. It switches between a progress view with a count
 * and a warning view with stop and continue buttons. The static show inflates, binds and wires the
 * buttons. startLoading, setProgress and showWarning drive the display, and setLoading picks which
 * holders are visible and records that choice in busy. saveState and restoreState carry the mode
 * and both counts across recreation.
 */
package com.allerel.ptt.view.panel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.allerel.ptt.R;
import com.allerel.ptt.model.bundle.LoadingAllContentProgressPanelBean;
import com.allerel.ptt.model.enums.Theme;
import com.allerel.ptt.model.handler.ToastThrottle;

/**
 * Here `busy` always holds the last setLoading argument: true while the progress view is
 * visible.
 */
public class LoadingAllContentProgressPanel extends AbstractDialogPanel {

    /**
     * Last values displayed: warningCount comes from showWarning and progressCount from
     * setProgress, and saveState persists both.
     */
    private int warningCount = 0;
    private int progressCount = 0;

    @BindView(R.id.progressHolder)
    RelativeLayout progressHolder;

    @BindView(R.id.messageHolder)
    RelativeLayout messageHolder;

    @BindView(R.id.buttonHolder)
    RelativeLayout buttonHolder;

    @BindView(R.id.status)
    TextView status;

    @BindView(R.id.message)
    TextView message;

    @BindView(R.id.stopButton)
    Button stopButton;

    @BindView(R.id.continueButton)
    Button continueButton;

    ProgressListener listener;

    public static void show(final Theme theme, final LoadingAllContentProgressPanel panel, final Context context, final ViewGroup parent, final ProgressListener listener) {
        if (panel.attached && !panel.dismissed) {
            return;
        }

        final View rootView = inflateLayout(context, parent, R.layout.loading_all_content_progress_panel);
        ButterKnife.bind(panel, rootView);
        panel.view = rootView;
        panel.context = context;
        panel.listener = listener;

        panel.applyTheme(theme);
        panel.attached = true;
    }

    public interface ProgressListener {
        void onStop();
        void onContinue();
    }

    @Override
    final void applyTheme(final Theme theme) {
        super.applyTheme(theme);

        stopButton.setOnClickListener(v -> {
            listener.onStop();
            dismiss();
        });

        continueButton.setOnClickListener(v -> {
            listener.onContinue();
            // Continue returns to the progress view without dismissing, so later setProgress calls
            // are visible again.
            setLoading(true);
        });
    }

    @Override
    public final boolean handleBack() {
        if (!attached || !shown) {
            return false;
        }

        // Back is consumed whenever the panel is shown. While busy it only shows a throttled toast
        // under that key; otherwise it reports a stop to the listener. Unlike the stop button, it
        // does not dismiss here.
        if (busy) {
            ToastThrottle.showThrottledToast(context, "LoadingAllContentProgressPanel.refreshing", "還要讀取很久喔~");
        } else {
            listener.onStop();
        }

        return true;
    }

    public final void saveState(final LoadingAllContentProgressPanelBean bean) {
        if (!attached || !shown) {
            bean.loadingStarted = false;
            return;
        }

        // shown is always true past the guard. busy goes into loadingFinished and the counts into
        // loadedCount and totalCount, and restoreState reads them back in the same pairing.
        bean.loadingStarted = shown;
        bean.loadingFinished = busy;

        bean.loadedCount = warningCount;
        bean.totalCount = progressCount;
    }

    public final void restoreState(final Theme theme, final LoadingAllContentProgressPanelBean bean, final Context context, final ViewGroup parent, final ProgressListener listener) {
        if (!bean.loadingStarted) {
            return;
        }

        show(theme, this, context, parent, listener);
        // shown is set before the setters below, because setProgress and showWarning do nothing
        // unless it is true.
        shown = true;

        // Example: if the state was saved while busy at progress 42, the progress view reopens
        // reading 42. If it was saved at warning count 3, the warning view reopens for 3 with busy
        // false.
        if (bean.loadingFinished) {
            setLoading(true);
            setProgress(bean.totalCount);
        } else {
            showWarning(bean.loadedCount);
        }

        show();
    }

    public final void startLoading(final Context context) {
        // Requires an earlier static show; until then it only shows a short toast.
        if (!attached) {
            Toast.makeText(context, "呃... 等等嘿...", Toast.LENGTH_SHORT).show();
            return;
        }

        setLoading(true);
        show();
        // This runs after show() because setProgress writes the status only when shown is true.
        setProgress(0);
    }

    public final void setProgress(final int progress) {
        if (!attached || !shown) {
            return;
        }

        progressCount = progress;
        status.setText(context.getString(R.string.loading_all_content_status, String.valueOf(progress)));
    }

    public final void showWarning(final int count) {
        if (!attached || !shown) {
            return;
        }

        warningCount = count;
        message.setText(context.getString(R.string.loading_all_content_warning, String.valueOf(count)));

        setLoading(false);
    }

    public final void setLoading(final boolean loading) {
        // There is no attached check here, and the holder fields stay null until the layout is
        // bound, so this needs an earlier show.
        busy = loading;

        if (loading) {
            progressHolder.setVisibility(View.VISIBLE);
            messageHolder.setVisibility(View.GONE);
            buttonHolder.setVisibility(View.GONE);
        } else {
            progressHolder.setVisibility(View.GONE);
            messageHolder.setVisibility(View.VISIBLE);
            buttonHolder.setVisibility(View.VISIBLE);
        }
    }
}
