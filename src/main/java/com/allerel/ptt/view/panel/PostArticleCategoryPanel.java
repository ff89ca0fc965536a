/*
 * Presents a checkable list of article categories in a dialog backed by a RecyclerView. applyTheme
 * builds the adapter and layout manager, and a tap moves the check mark and reports the position
 * and category to a CategorySelectListener. setCategories fills either a
 * PostArticleCategoryPanelBean before attach or the adapter after it, and loadCategories copies
 * the bean into an empty adapter and shows the list. saveState and restoreState carry the list,
 * the selection and the scroll position through that bean.
 */
package com.allerel.ptt.view.panel;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.allerel.ptt.PostArticleCategoryAdapter;
import com.allerel.ptt.R;
import com.allerel.ptt.model.bean.PostArticleCategoryBean;
import com.allerel.ptt.model.bundle.PostArticleCategoryPanelBean;
import com.allerel.ptt.model.enums.Theme;

import java.util.List;

public class PostArticleCategoryPanel extends AbstractDialogPanel {
    @BindView(R.id.postArticleCategoryList)
    RecyclerView postArticleCategoryList;

    private CategorySelectListener listener;
    private PostArticleCategoryAdapter adapter;
    private LinearLayoutManager layoutManager;

    /**
     * Skipped while attached and not dismissed; context is set before applyTheme, which needs it
     * for the layout manager.
     */
    public static void attach(Theme theme, PostArticleCategoryPanel panel, Context context, ViewGroup root,
            CategorySelectListener listener) {
        if (panel.attached && !panel.dismissed) {
            return;
        }

        View view = inflateLayout(context, root, R.layout.post_article_category_panel);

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

        adapter = new PostArticleCategoryAdapter(new SparseArray<>(),
                (int adapterPosition) -> {
                    PostArticleCategoryBean category = this.adapter.getCategory(adapterPosition);
                    PostArticleCategoryAdapter current = this.adapter;
                    // Move the check mark to the clicked item
                    if (adapterPosition != current.selectedPosition) {
                        current.categories.get(adapterPosition).setChecked(true);
                        current.categories.get(current.selectedPosition).setChecked(false);
                        current.notifyItemChanged(adapterPosition);
                        current.notifyItemChanged(current.selectedPosition);
                        current.selectedPosition = adapterPosition;
                    }
                    this.listener.onCategorySelected(adapterPosition, category);
                });
        layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        postArticleCategoryList.setLayoutManager(layoutManager);
        postArticleCategoryList.setAdapter(adapter);
        // With no item animator, notifyItemChanged redraws the check marks without a change
        // animation.
        postArticleCategoryList.setItemAnimator(null);
    }

    @Override
    public final boolean handleBack() {
        if (attached && shown) {
            super.dismiss();
            return true;
        }
        return false;
    }

    public final void saveState(PostArticleCategoryPanelBean outBean) {
        if (attached && shown) {
            outBean.isExpanded = shown;
            outBean.categories = adapter.categories;
            outBean.selectedIndex = adapter.selectedPosition;
            // The bean refers to the adapter's own SparseArray rather than a separate copy.
            outBean.scrollState = (LinearLayoutManager.SavedState) layoutManager.onSaveInstanceState();
            boolean isAllIgnored = adapter.categories.size() == 0;
            // With no categories, noneCategory becomes a new bean built with ignored set;
            // otherwise it is the selected category.
            if (isAllIgnored) {
                outBean.noneCategory = PostArticleCategoryBean.Builder.aPostArticleCategoryBean()
                        .withIgnored(true).build();
            } else {
                outBean.noneCategory = adapter.getCategory(adapter.selectedPosition);
            }
        } else {
            outBean.isExpanded = false;
        }
    }

    public final void restoreState(Theme theme, PostArticleCategoryPanelBean inBean, Context context, ViewGroup root,
            CategorySelectListener listener) {
        if (!inBean.isExpanded) {
            return;
        }

        // attach comes first so the adapter and layout manager exist before the saved list and
        // scroll state are applied.
        attach(theme, this, context, root, listener);
        shown = true;

        adapter.updateCategories(inBean.categories, inBean.selectedIndex);
        layoutManager.onRestoreInstanceState(inBean.scrollState);

        show();
    }

    public final void loadCategories(Context context, PostArticleCategoryPanelBean inBean) {
        if (!attached) {
            Toast.makeText(context, "對不起... 文章選項好像還在睡...", Toast.LENGTH_SHORT).show();
            return;
        }

        // Only an empty adapter is filled, so a list already on screen keeps its data and
        // selection.
        if (adapter.getItemCount() == 0) {
            adapter.updateCategories(inBean.categories, inBean.selectedIndex);
        }
        show();
    }

    /**
     * When the panel is not attached, the categories are stored in the bean;
     * otherwise they replace the adapter's data.
     */
    public final void setCategories(PostArticleCategoryPanelBean outBean, List<PostArticleCategoryBean> categories) {
        if (!attached) {
            outBean.categories.clear();

            for (PostArticleCategoryBean bean : categories) {
                // Entries are keyed by getSerial(), so two beans with the same value leave only
                // the later one.
                int sn = bean.getSerial();
                outBean.categories.put(sn, bean);
            }

            // An empty list leaves selectedIndex and noneCategory as they were.
            if (!categories.isEmpty()) {
                outBean.selectedIndex = 0;
                outBean.noneCategory = categories.get(0);
            }
        } else {
            adapter.categories.clear();
            adapter.selectedPosition = 0;
            adapter.notifyDataSetChanged();

            for (PostArticleCategoryBean bean : categories) {
                int sn = bean.getSerial();
                adapter.categories.put(sn, bean);
            }
        }

    }

    /**
     * Release the adapter and recycler view
     */
    public final void release() {
        if (!attached) {
            return;
        }

        adapter = null;
        postArticleCategoryList.setAdapter(null);
        postArticleCategoryList.setLayoutManager(null);

        super.dismiss();
    }

    public interface CategorySelectListener {
        /**
         * index is the adapter position of the tapped row.
         */
        void onCategorySelected(int index, PostArticleCategoryBean category);
    }
}
