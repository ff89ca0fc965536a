/*
 * Shows five quality choices, from lowest to highest, as radio buttons in a RecyclerView. Each
 * option's id equals its row position and is also its map key, so binding looks options up by
 * position. Binding sets each button from the option's checked flag and records the checked
 * option's id in checkedId. A click only reports the row position to the listener, which decides
 * what becomes checked.
 */
package com.allerel.ptt;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.allerel.ptt.model.bean.ArticleOptionBean;
import com.allerel.ptt.model.enums.Quality;

import java.util.LinkedHashMap;
import java.util.Map;

public final class PostCategoryAdapter extends RecyclerView.Adapter {

    public Map<Integer, ArticleOptionBean> options;

    /**
     * Stays -1 until a checked option is bound. After that it holds the id of the last checked
     * option bound, which also equals its position.
     */
    public int checkedId = -1;

    private CategoryViewHolder.CategorySelectListener listener;

    /**
     * Ids 0 to 4 follow the quality order and also serve as row positions.
     */
    private ArticleOptionBean firstOption = ArticleOptionBean.Builder.anArticleOptionBean().withId(0).withName(Quality.lowest.getDisplayName()).build();

    private ArticleOptionBean secondOption = ArticleOptionBean.Builder.anArticleOptionBean().withId(1).withName(Quality.low.getDisplayName()).build();

    private ArticleOptionBean thirdOption = ArticleOptionBean.Builder.anArticleOptionBean().withId(2).withName(Quality.medium.getDisplayName()).build();

    private ArticleOptionBean fourthOption = ArticleOptionBean.Builder.anArticleOptionBean().withId(3).withName(Quality.high.getDisplayName()).build();

    private ArticleOptionBean fifthOption = ArticleOptionBean.Builder.anArticleOptionBean().withId(4).withName(Quality.highest.getDisplayName()).build();

    public PostCategoryAdapter(CategoryViewHolder.CategorySelectListener listener) {
        this.options = new LinkedHashMap<>();

        this.listener = listener;

        this.options.put(firstOption.getId(), firstOption);
        this.options.put(secondOption.getId(), secondOption);
        this.options.put(thirdOption.getId(), thirdOption);
        this.options.put(fourthOption.getId(), fourthOption);
        this.options.put(fifthOption.getId(), fifthOption);
    }

    @Override
    public int getItemCount() {
        // Always five, one per option put in the constructor.
        return options.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        final View view = inflater.inflate(R.layout.post_article_category_item, parent, false);

        return new CategoryViewHolder(view, listener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CategoryViewHolder categoryHolder = (CategoryViewHolder) holder;
        // A lookup by key, so a position outside 0 to 4 gives null and the row is left unchanged.
        ArticleOptionBean option = options.get(position);

        if (option != null) {
            if (option.isChecked()) {
                // Set during binding, so checkedId only reflects rows that have been bound.
                // Example: if the option with id 3 is checked and its row is bound, checkedId
                // becomes 3.
                checkedId = option.getId();
            }

            categoryHolder.radioButton.setText(option.getName());
            categoryHolder.radioButton.setChecked(option.isChecked());
        }
    }

    public static final class CategoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public RadioButton radioButton;

        public CategorySelectListener listener;

        public CategoryViewHolder(View itemView, CategorySelectListener listener) {
            super(itemView);

            itemView.setOnClickListener(this);

            radioButton = itemView.findViewById(R.id.postArticleRadioButton);
            this.listener = listener;
        }

        @Override
        public void onClick(View view) {
            // The position in the layout, which matches the option id.
            int position = getLayoutPosition();
            listener.onCategorySelected(position);
        }

        public interface CategorySelectListener {
            void onCategorySelected(int position);
        }
    }
}
