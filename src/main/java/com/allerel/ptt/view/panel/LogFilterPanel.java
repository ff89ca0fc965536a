/*
 * Shows a list of log filter options in a dialog panel and reports the one chosen. The static show
 * inflates and binds, then applyTheme builds a LogFilterAdapter whose click handler selects the
 * row, reports it to the listener and dismisses. saveState records whether the panel is shown and
 * the selected option's id, and restoreState reopens the panel and reselects. removeFilter and
 * hide change the selection or the visibility after setup.
 */
package com.allerel.ptt.view.panel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.allerel.ptt.LogFilterAdapter;
import com.allerel.ptt.R;
import com.allerel.ptt.model.bean.ArticleOptionBean;
import com.allerel.ptt.model.bundle.LogFilterPanelBean;
import com.allerel.ptt.model.enums.Theme;

public class LogFilterPanel extends AbstractDialogPanel {

    @BindView(R.id.logItemSearchFilterList)
    RecyclerView logItemSearchFilterList;

    public static void show(final Theme theme, final LogFilterPanel panel, final Context context, final ViewGroup parent, final FilterListener listener) {
        if (panel.attached && !panel.dismissed) {
            return;
        }

        final View rootView = inflateLayout(context, parent, R.layout.log_item_search_category_panel);
        ButterKnife.bind(panel, rootView);
        panel.view = rootView;
        panel.context = context;
        panel.listener = listener;

        panel.applyTheme(theme);
        panel.attached = true;
    }

    public interface FilterListener {
        void onFilterSelected(int id, String name);
    }

    private LogFilterAdapter adapter;
    private LinearLayoutManager layoutManager;
    private FilterListener listener;

    @Override
    final void applyTheme(final Theme theme) {
        super.applyTheme(theme);

        adapter = new LogFilterAdapter(position -> {
            // The callback receives the clicked row position. That position is passed as the id to
            // onFilterSelected along with the option's name, and the selection is updated before
            // the listener runs.
            final ArticleOptionBean categoryOption = adapter.getOption(position);
            adapter.selectOption(position);
            listener.onFilterSelected(position, categoryOption.getName());

            dismiss();
        });

        layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        logItemSearchFilterList.setLayoutManager(layoutManager);

        logItemSearchFilterList.setAdapter(adapter);
        // With no item animator, selection changes redraw the rows without animation.
        logItemSearchFilterList.setItemAnimator(null);
    }

    public final void saveState(final LogFilterPanelBean bean) {
        if (!attached || !shown) {
            bean.filterEnabled = false;
            return;
        }

        // attached is always true past the early return, so filterMode takes the selected
        // option's id, or 0 when the adapter holds no options.
        bean.filterEnabled = shown;
        bean.filterMode = attached && !adapter.options.isEmpty() ? adapter.getOption(adapter.selectedPosition).getId() : 0;
    }

    public final void restoreState(final Theme theme, final LogFilterPanelBean bean, final Context context, final ViewGroup parent, final FilterListener listener) {
        if (!bean.filterEnabled) {
            return;
        }

        show(theme, this, context, parent, listener);
        shown = true;

        // This uses the adapter built by applyTheme. If show returned early because the panel was
        // already attached and not dismissed, the existing adapter is kept.
        adapter.selectOption(bean.filterMode);

        show();
    }

    @Override
    public final boolean handleBack() {
        if (!attached || !shown) {
            return false;
        }

        super.dismiss();
        return true;
    }

    public final void removeFilter(final int id) {
        // There is no attached check, and the adapter exists only after applyTheme, so this needs
        // an earlier show.
        adapter.selectOption(id);
        show();
    }

    public final void hide() {
        if (!attached) {
            return;
        }

        // This only hides the view and clears shown. attached stays true, so the static show's
        // early return still depends on dismissed.
        shown = false;
        view.setVisibility(View.GONE);
    }
}
