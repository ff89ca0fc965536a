/*
 * Builds the draft-slot dialog in two steps: attach inflates the layout, binds the list and
 * buttons, stores context and listener, then runs applyTheme to create the adapter and wire the
 * buttons. updateOptionNames later names the slots and shows the dialog. Tapping a row calls
 * select, and each button dismisses the dialog before passing the adapter's selectedPosition to
 * the matching listener method. If attach has not run, updateOptionNames shows an error toast and
 * returns without showing anything.
 */
package com.allerel.ptt.view.panel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.allerel.ptt.DraftOptionRecyclerAdapter;
import com.allerel.ptt.R;
import com.allerel.ptt.model.bean.ArticleOptionBean;
import com.allerel.ptt.model.enums.Theme;

import java.util.List;

/**
 * Dialog panel over the ten draft slots: slot 0 is the automatic draft, slots 1 to 9 carry the
 * user's aliases. The chosen slot is loaded, saved or deleted through the listener.
 */
public class DraftOptionsPanel extends AbstractDialogPanel {
    RecyclerView recyclerView;
    TextView loadButton;
    TextView saveButton;
    TextView deleteButton;

    private DraftOptionRecyclerAdapter adapter;
    private DraftOptionsListener listener;

    public interface DraftOptionsListener {
        void onLoad(int index);

        void onSave(int index);

        void onDelete(int index);
    }

    public static void attach(DraftOptionsPanel panel, Context context, ViewGroup root, Theme theme, DraftOptionsListener listener) {
        // Returns early only for a panel that is attached and still open; a dismissed one is
        // inflated and wired again, so a new listener takes effect only after dismissal.
        if (panel.attached && !panel.dismissed) return;

        final View panelView = inflateLayout(context, root, R.layout.draft_options_panel);
        panel.recyclerView = panelView.findViewById(R.id.recyclerView);
        panel.loadButton = panelView.findViewById(R.id.loadButton);
        panel.saveButton = panelView.findViewById(R.id.saveButton);
        panel.deleteButton = panelView.findViewById(R.id.deleteButton);

        panel.view = panelView;
        panel.context = context;
        panel.listener = listener;

        // applyTheme reads recyclerView, the buttons and listener, so it has to run after all of
        // them are assigned.
        panel.applyTheme(theme);

        panel.attached = true;
    }

    @Override
    final void applyTheme(Theme theme) {
        super.applyTheme(theme);

        // A fresh adapter is made each time applyTheme runs, so any earlier selection is gone
        // after re-attaching.
        adapter = new DraftOptionRecyclerAdapter(this::select);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);

        loadButton.setOnClickListener(v -> {
            dismiss();
            // Dismiss comes first, then the listener gets whichever slot was last selected in the
            // adapter.
            listener.onLoad(adapter.selectedPosition);
        });
        saveButton.setOnClickListener(v -> {
            dismiss();
            listener.onSave(adapter.selectedPosition);
        });
        deleteButton.setOnClickListener(v -> {
            dismiss();
            listener.onDelete(adapter.selectedPosition);
        });
    }

    private void select(int position) {
        for (ArticleOptionBean option : adapter.options) {
            // Only the option whose id equals the tapped position is checked and all others are
            // cleared, which relies on ids matching list positions.
            option.setChecked(option.getId() == position);
        }
        adapter.selectedPosition = position;
        adapter.notifyDataSetChanged();
    }

    /**
     * Names slots 1 to 9 after their aliases (an empty alias keeps the slot's plain name) and
     * shows the panel.
     */
    public final void updateOptionNames(Context context, List<String> aliases) {
        if (!attached) {
            Toast.makeText(context, "Bug 出現啦！！！", Toast.LENGTH_SHORT).show();
            return;
        }
        // Index 0 is skipped so the automatic draft keeps its name, and the loop stops at the
        // shorter list; for aliases ["x", "work", ""] slot 1 becomes "1. work" and slot 2 "2. 草稿".
        for (int i = 1; i < adapter.options.size() && i < aliases.size(); i++) {
            String alias = aliases.get(i);
            adapter.options.get(i).setName(i + ". " + (alias == null || alias.isEmpty() ? "草稿" : alias));
        }
        adapter.notifyDataSetChanged();
        show();
    }

    @Override
    public final boolean handleBack() {
        // Back is always reported as handled, and nothing here dismisses the panel.
        return true;
    }
}
