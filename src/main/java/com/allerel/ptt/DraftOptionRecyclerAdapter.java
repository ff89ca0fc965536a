/*
 * Lists a fixed set of ten draft slots as radio-button rows and reports taps by position. The
 * constructor builds an auto-save option plus drafts 1 to 9 and appends them in that order.
 * Binding shows each option's name and checked flag and records the checked row in
 * selectedPosition. A row tap is passed to the listener as a position, and this class changes no
 * option's checked flag itself.
 */
package com.allerel.ptt;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.allerel.ptt.model.bean.ArticleOptionBean;

import java.util.ArrayList;
import java.util.List;

public final class DraftOptionRecyclerAdapter extends RecyclerView.Adapter<DraftOptionRecyclerAdapter.ItemHolder> {

    /**
     * Starts at 0, which matches the auto-save option, the only one built as checked.
     */
    public int selectedPosition = 0;
    public List<ArticleOptionBean> options = new ArrayList<>();
    private ItemHolder.DraftOptionClickListener listener;

    private ArticleOptionBean autoSaveOption = ArticleOptionBean.Builder.anArticleOptionBean().withId(0).withName("自動儲存的草稿").withChecked(true).build();
    private ArticleOptionBean draftOption1 = ArticleOptionBean.Builder.anArticleOptionBean().withId(1).withName("1. 草稿").build();
    private ArticleOptionBean draftOption2 = ArticleOptionBean.Builder.anArticleOptionBean().withId(2).withName("2. 草稿").build();
    private ArticleOptionBean draftOption3 = ArticleOptionBean.Builder.anArticleOptionBean().withId(3).withName("3. 草稿").build();
    private ArticleOptionBean draftOption4 = ArticleOptionBean.Builder.anArticleOptionBean().withId(4).withName("4. 草稿").build();
    private ArticleOptionBean draftOption5 = ArticleOptionBean.Builder.anArticleOptionBean().withId(5).withName("5. 草稿").build();
    private ArticleOptionBean draftOption6 = ArticleOptionBean.Builder.anArticleOptionBean().withId(6).withName("6. 草稿").build();
    private ArticleOptionBean draftOption7 = ArticleOptionBean.Builder.anArticleOptionBean().withId(7).withName("7. 草稿").build();
    private ArticleOptionBean draftOption8 = ArticleOptionBean.Builder.anArticleOptionBean().withId(8).withName("8. 草稿").build();
    private ArticleOptionBean draftOption9 = ArticleOptionBean.Builder.anArticleOptionBean().withId(9).withName("9. 草稿").build();

    public DraftOptionRecyclerAdapter(ItemHolder.DraftOptionClickListener listener) {
        this.listener = listener;

        // Insertion order sets each option's position, and here each id equals its position, from
        // 0 to 9.
        options.add(autoSaveOption);
        options.add(draftOption1);
        options.add(draftOption2);
        options.add(draftOption3);
        options.add(draftOption4);
        options.add(draftOption5);
        options.add(draftOption6);
        options.add(draftOption7);
        options.add(draftOption8);
        options.add(draftOption9);
    }

    @Override
    public final int getItemCount() {
        return options.size();
    }

    @Override
    public final void onBindViewHolder(ItemHolder holder, int position) {

        ArticleOptionBean option = options.get(position);
        // Updated only while a checked row is being bound, so it reflects the rows bound so far.
        // Unchecked rows never reset it, and when several options are checked the last one bound
        // wins.
        if (option.isChecked()) {
            selectedPosition = position;
        }

        holder.postArticleRadioButton.setText(option.getName());
        holder.postArticleRadioButton.setChecked(option.isChecked());
    }

    @Override
    public final ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.post_article_category_item, parent, false);

        return new ItemHolder(v, listener);
    }

    public static class ItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @BindView(R.id.postArticleRadioButton) RadioButton postArticleRadioButton;

        DraftOptionClickListener listener;

        public ItemHolder(View itemView, DraftOptionClickListener draftOptionClickListener) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            // Clicks are taken on the row view, and the holder itself is the handler that forwards
            // them to listener.
            itemView.setOnClickListener(this);

            listener = draftOptionClickListener;
        }

        @Override
        public void onClick(View view) {
            // Read at click time, so the reported index matches where the row is currently laid
            // out.
            int position = getLayoutPosition();
            listener.onItemClick(position);
        }

        public interface DraftOptionClickListener {
            void onItemClick(int position);
        }
    }
}
