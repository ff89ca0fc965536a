/*
 * A RecyclerView adapter that shows five fixed log filters as radio buttons, with exactly one
 * checked at a time when changed through selectOption. Each option's id is also its key in the
 * options map, so a row's adapter position looks up its option directly. A click on a row reports
 * the row's layout position to the listener. selectOption moves the checked flag from the
 * previously selected option to the new one and refreshes both rows, while onBindViewHolder
 * resynchronises selectedPosition whenever it binds a checked option.
 */
package com.allerel.ptt;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.allerel.ptt.model.bean.ArticleOptionBean;

import java.util.LinkedHashMap;
import java.util.Map;

public final class LogFilterAdapter extends RecyclerView.Adapter<LogFilterAdapter.CategoryViewHolder> {

    /**
     * Keyed by option id, and the ids run 0 to 4 in insertion order, so a key equals the adapter
     * position that get(position) uses in binding and selection.
     */
    public Map<Integer, ArticleOptionBean> options = new LinkedHashMap<>();

    /**
     * Index of the checked option; it starts at 0 because allArticlesOption is the only option
     * built already checked.
     */
    public int selectedPosition = 0;

    private ArticleOptionBean allArticlesOption = ArticleOptionBean.Builder.anArticleOptionBean()
            .withId(0)
            .withName("所有閱讀")
            .withChecked(true).build();

    private ArticleOptionBean pushedOption = ArticleOptionBean.Builder.anArticleOptionBean()
            .withId(1)
            .withName("已推文").build();

    private ArticleOptionBean myArticlesOption = ArticleOptionBean.Builder.anArticleOptionBean()
            .withId(2)
            .withName("我的文章").build();

    private ArticleOptionBean laterOption = ArticleOptionBean.Builder.anArticleOptionBean()
            .withId(3)
            .withName("稍後閱讀").build();

    private ArticleOptionBean followedOption = ArticleOptionBean.Builder.anArticleOptionBean()
            .withId(4)
            .withName("追蹤文章").build();

    private CategoryViewHolder.CategoryListener listener;

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, int position) {
        ArticleOptionBean option = options.get(position);
        if (option != null) {
            // Binding a checked row also records its position, keeping selectedPosition in line
            // with whichever option carries the checked flag.
            if (option.isChecked()) {
                selectedPosition = position;
            }
            holder.radioButton.setText(option.getName());
            holder.radioButton.setChecked(option.isChecked());
        }
    }

    public LogFilterAdapter(CategoryViewHolder.CategoryListener listener) {
        this.listener = listener;

        options.put(allArticlesOption.getId(), allArticlesOption);
        options.put(pushedOption.getId(), pushedOption);
        options.put(myArticlesOption.getId(), myArticlesOption);
        options.put(laterOption.getId(), laterOption);
        options.put(followedOption.getId(), followedOption);
    }

    @Override
    public int getItemCount() {
        return options.size();
    }

    /**
     * Takes an option id, which here is the same number as its row position; an id outside 0 to 4
     * gives null.
     */
    public ArticleOptionBean getOption(int location) {
        return options.get(location);
    }

    /**
     * The position must be an existing key 0 to 4, or get returns null and the setChecked call
     * throws. For example, with selectedPosition 0, selectOption(3) checks option 3, unchecks
     * option 0, redraws rows 3 and 0 and then stores 3.
     */
    public void selectOption(int position) {
        // Selecting the already selected row would otherwise uncheck the option it had just
        // checked.
        if (position == selectedPosition) {
            return;
        }

        options.get(position).setChecked(true);
        options.get(selectedPosition).setChecked(false);

        notifyItemChanged(position);
        notifyItemChanged(selectedPosition);

        // Updated only after both notifications, because notifyItemChanged(selectedPosition) must
        // still point at the old row.
        selectedPosition = position;
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.post_article_category_item,
                parent, false);
        return new CategoryViewHolder(v, listener);
    }

    public static final class CategoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public interface CategoryListener {
            void onCategorySelected(int position);
        }

        public RadioButton radioButton;

        public CategoryListener listener;

        public CategoryViewHolder(View itemView, CategoryListener listener) {
            super(itemView);
            itemView.setOnClickListener(this);
            radioButton = (RadioButton) itemView.findViewById(R.id.postArticleRadioButton);
            this.listener = listener;
        }

        @Override
        public void onClick(View v) {
            // The current layout position is passed on unchanged, so the listener receives the
            // same number that getOption and selectOption take.
            int position = getLayoutPosition();
            listener.onCategorySelected(position);
        }
    }
}
