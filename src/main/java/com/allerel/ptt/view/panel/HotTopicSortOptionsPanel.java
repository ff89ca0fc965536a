/*
 * Runs a two-choice dialog for sorting hot topics by score or by date. create inflates and binds
 * the layout, then applyTheme wires the two rows; each row calls its listener method and closes
 * the panel. setOrder checks the radio button matching the current order and opens the panel, so
 * the caller supplies the state and the panel stores none of its own.
 */
package com.allerel.ptt.view.panel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.allerel.ptt.R;
import com.allerel.ptt.model.enums.Theme;

public class HotTopicSortOptionsPanel extends AbstractDialogPanel {
    @BindView(R.id.orderByScoreButton)
    FrameLayout orderByScoreButton;
    @BindView(R.id.orderByDateButton)
    FrameLayout orderByDateButton;
    @BindView(R.id.orderByScoreRadioButton)
    RadioButton orderByScoreRadioButton;
    @BindView(R.id.orderByDateRadioButton)
    RadioButton orderByDateRadioButton;
    private SortOptionListener listener;

    @Override
    final void applyTheme(Theme theme) {
        super.applyTheme(theme);
        orderByScoreButton.setOnClickListener(v -> {
            listener.onOrderByScore();
            dismiss();
        });
        orderByDateButton.setOnClickListener(v -> {
            listener.onOrderByDate();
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

    /**
     * Exactly one radio button ends up checked: byDate=true checks date, false checks score. A
     * panel without create only gets a toast.
     */
    public final void setOrder(final Context context, final boolean byDate) {
        if (!attached) {
            Toast.makeText(context, "壞掉啦壞掉啦～", Toast.LENGTH_SHORT).show();
            return;
        }

        if (byDate) {
            orderByScoreRadioButton.setChecked(false);
            orderByDateRadioButton.setChecked(true);
        } else {
            orderByScoreRadioButton.setChecked(true);
            orderByDateRadioButton.setChecked(false);
        }

        show();
    }

    public static void create(Theme theme, HotTopicSortOptionsPanel panel, Context context,
                              ViewGroup root, SortOptionListener listener) {
        // Reused while attached and not dismissed; otherwise the layout is inflated and bound
        // again, and attached is set only after applyTheme.
        if (panel.attached && !panel.dismissed)
            return;

        View inflated = inflateLayout(context, root, R.layout.hot_topic_sort_options_panel);
        ButterKnife.bind(panel, inflated);
        panel.view = inflated;
        panel.context = context;
        panel.listener = listener;
        panel.applyTheme(theme);
        panel.attached = true;
    }

    public interface SortOptionListener {
        void onOrderByScore();

        void onOrderByDate();
    }
}
