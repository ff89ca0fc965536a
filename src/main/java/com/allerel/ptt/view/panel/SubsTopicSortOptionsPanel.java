/*
 * Sort options panel offering hot or new topic mode plus a distributed-mode checkbox, reporting
 * choices to a SortListener. The static show inflates, binds and stores the listener, and
 * applyTheme wires the clicks. setSortMode then checks the current settings and opens the panel.
 * Picking hot or new calls the matching listener method and dismisses; toggling the checkbox,
 * directly or through its row, calls onDistributedChanged and dismisses.
 */
package com.allerel.ptt.view.panel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.allerel.ptt.R;
import com.allerel.ptt.model.enums.Theme;

public class SubsTopicSortOptionsPanel extends AbstractDialogPanel {

    @BindView(R.id.hotTopicModeRadioButton)
    RadioButton hotTopicModeRadioButton;
    @BindView(R.id.newTopicModeRadioButton)
    RadioButton newTopicModeRadioButton;
    @BindView(R.id.distributedModeCheckBox)
    CheckBox distributedModeCheckBox;
    @BindView(R.id.hotTopicModeButton)
    FrameLayout hotTopicModeButton;
    @BindView(R.id.newTopicModeButton)
    FrameLayout newTopicModeButton;
    @BindView(R.id.distributedModeButton)
    RelativeLayout distributedModeButton;

    private SortListener listener;
    /**
     * Guard read by the checkbox change listener.
     */
    private boolean settingSortMode;

    public interface SortListener {

        void onHotSelected();

        void onNewSelected();

        void onDistributedChanged(boolean isChecked);

    }

    public static void show(Theme theme, SubsTopicSortOptionsPanel panel, Context context, ViewGroup root, SortListener listener) {
        if (panel.attached && !panel.dismissed) return;

        final View panelView = inflateLayout(context, root, R.layout.subs_topic_sort_options_panel);

        ButterKnife.bind(panel, panelView);

        panel.view = panelView;
        panel.context = context;
        panel.listener = listener;

        panel.applyTheme(theme);

        panel.attached = true;
    }

    @Override
    final void applyTheme(Theme theme) {
        super.applyTheme(theme);

        // Hot and new only notify and dismiss. The radio buttons are not changed here, so their
        // checked state moves only through setSortMode.
        hotTopicModeButton.setOnClickListener(view -> {
            listener.onHotSelected();
            dismiss();
        });
        newTopicModeButton.setOnClickListener(view -> {
            listener.onNewSelected();
            dismiss();
        });
        // The row toggles the checkbox, which fires the change listener below, so a row tap also
        // reports and dismisses.
        distributedModeButton.setOnClickListener(view -> distributedModeCheckBox.setChecked(!distributedModeCheckBox.isChecked()));
        // Fires on every state change, except setChecked calls from setSortMode.
        distributedModeCheckBox.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            if (settingSortMode) return;
            listener.onDistributedChanged(isChecked);
            dismiss();
        });
    }

    @Override
    public final boolean handleBack() {
        if (!attached || !shown) return false;

        super.dismiss();
        return true;
    }

    public final void setSortMode(Context context, boolean isNew, boolean isDistributed) {
        // Before show(...) has attached the panel the views are unbound, so this only shows a
        // toast.
        if (!attached) {
            Toast.makeText(context, "壞掉啦壞掉啦～", Toast.LENGTH_SHORT).show();
            return;
        }

        // Both radio buttons are set explicitly so exactly one ends up checked. isNew true checks
        // new and clears hot; false does the reverse.
        if (isNew) {
            hotTopicModeRadioButton.setChecked(false);
            newTopicModeRadioButton.setChecked(true);
        } else {
            hotTopicModeRadioButton.setChecked(true);
            newTopicModeRadioButton.setChecked(false);
        }

        // The change listener ignores this setChecked, so neither onDistributedChanged nor dismiss
        // runs before open below.
        settingSortMode = true;
        distributedModeCheckBox.setChecked(isDistributed);
        // Reset straight away so later user toggles reach onDistributedChanged again.
        settingSortMode = false;
        show();
    }

}
