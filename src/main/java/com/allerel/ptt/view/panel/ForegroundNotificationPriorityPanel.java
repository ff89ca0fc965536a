/*
 * Shows a vertical list of options in a RecyclerView and lets the user pick one. applyTheme builds
 * a PostCategoryAdapter whose select callback moves the check mark, redraws only the affected rows
 * and closes the panel. Back closes the panel while it is attached and shown.
 */
package com.allerel.ptt.view.panel;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.allerel.ptt.PostCategoryAdapter;
import com.allerel.ptt.R;
import com.allerel.ptt.model.bean.ArticleOptionBean;
import com.allerel.ptt.model.enums.Theme;

public class ForegroundNotificationPriorityPanel extends AbstractDialogPanel {

    public interface PriorityListener {

    }

    @BindView(R.id.priorityList)
    RecyclerView priorityList;

    private LinearLayoutManager layoutManager;
    private PostCategoryAdapter adapter;

    private PriorityListener listener;

    @Override
    final void applyTheme(@NonNull Theme theme) {
        super.applyTheme(theme);

        // The callback reads the adapter through the field, which has been assigned by the time
        // any row can be tapped.
        adapter = new PostCategoryAdapter(new PostCategoryAdapter.CategoryViewHolder.CategorySelectListener(){

            @Override
            public void onCategorySelected(int position) {
                ArticleOptionBean bean = adapter.options.get(position);
                PostCategoryAdapter categoryAdapter = adapter;
                // Move the check mark from the previous item to the selected one
                if (position != categoryAdapter.checkedId) {
                    categoryAdapter.options.get(position).setChecked(true);
                    // A checkedId below 0 means nothing was checked, so only the new row is
                    // updated.
                    if (categoryAdapter.checkedId >= 0) {
                        categoryAdapter.options.get(categoryAdapter.checkedId).setChecked(false);
                    }
                    // Only the new and old rows are redrawn, not the whole list. checkedId is
                    // updated after both notifications so the old index is still available to
                    // them.
                    categoryAdapter.notifyItemChanged(position);
                    if (categoryAdapter.checkedId >= 0) {
                        categoryAdapter.notifyItemChanged(categoryAdapter.checkedId);
                    }
                    categoryAdapter.checkedId = position;
                }

                // The id is read but not passed on to any listener
                bean.getId();

                // Picking the row that is already checked skips the update but still closes the
                // panel.
                dismiss();
            }

        });
        layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        priorityList.setLayoutManager(layoutManager);
        priorityList.setAdapter(adapter);
        // Without an item animator, a change in the check mark redraws with no default change
        // animation.
        priorityList.setItemAnimator(null);
    }

    @Override
    public final boolean handleBack() {
        if (attached && shown) {
            super.dismiss();
            return true;
        }
        return false;
    }

}
