/*
 * Single-column list of board names with a cancel button; tapping a name passes it to
 * FilterListener.onSelect. The static show inflates, binds, and stores context and listener, and
 * applyTheme builds the adapter and layout manager. appendItems then adds names and opens the
 * panel, so it depends on show having run first. Cancel and Back both dismiss without calling the
 * listener.
 */
package com.allerel.ptt.view.panel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.allerel.ptt.R;
import com.allerel.ptt.SimpleNameRecyclerAdapter;
import com.allerel.ptt.model.enums.Theme;

import java.util.ArrayList;
import java.util.List;

public class SubsBoardFilterPanel extends AbstractDialogPanel {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.cancelButton)
    TextView cancelButton;

    private SimpleNameRecyclerAdapter adapter;
    private GridLayoutManager layoutManager;
    private FilterListener listener;

    public interface FilterListener {

        void onSelect(String boardName);

    }

    public static void show(Theme theme, SubsBoardFilterPanel panel, Context context, ViewGroup root, FilterListener listener) {
        if (panel.attached && !panel.dismissed) return;

        final View panelView = inflateLayout(context, root, R.layout.subs_board_filter_panel);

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

        // A position at or past the item count sends null: with 3 names, position 3 calls
        // onSelect(null). The long-click listener is an anonymous implementation with an empty
        // body.
        adapter = new SimpleNameRecyclerAdapter(new ArrayList<>(), position -> listener.onSelect((adapter.getItemCount() > position) ? adapter.items.get(position) : null), new SimpleNameRecyclerAdapter.ItemHolder.OnItemLongClickListener() {});
        // A span count of 1 makes the grid a plain single vertical column.
        layoutManager = new GridLayoutManager(context, 1);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter.setHasStableIds(true);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(null);
        recyclerView.setHasFixedSize(true);

        cancelButton.setOnClickListener(view -> dismiss());
    }

    @Override
    public final boolean handleBack() {
        if (!attached || !shown) return false;

        super.dismiss();
        return true;
    }

    public final void appendItems(Context context, List<String> boardNames) {
        // Before show(...) there is no adapter, so this only shows a toast.
        if (!attached) {
            Toast.makeText(context, "壞掉啦壞掉啦～", Toast.LENGTH_SHORT).show();
            return;
        }

        // Names are appended in reverse order after any existing items, which stay in place. For
        // example, [A, B, C] adds C, then B, then A.
        for (int i = (boardNames.size() - 1); i >= 0; --i) {
            adapter.items.add(boardNames.get(i));
        }
        adapter.notifyDataSetChanged();
        show();
    }

}
