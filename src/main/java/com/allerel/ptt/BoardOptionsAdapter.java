/*
 * Lists a fixed menu of seven board actions in a RecyclerView and greys out the ones that do not
 * apply to the selected board. The caller passes the board, the lowercase subscribed titles and a
 * changed flag to updateVisibility. That method sets each option's hide flag and rebinds every
 * row, and onBindViewHolder then picks the border or highlight color from that flag. A click
 * reports the row position to the listener, and because option ids equal their positions, the
 * listener can map a position straight to an action.
 */
package com.allerel.ptt;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.allerel.ptt.model.bean.ArticleOptionBean;
import com.allerel.ptt.model.bean.FavoriteBoardBean;
import com.allerel.ptt.model.enums.BoardType;
import com.allerel.ptt.model.enums.Theme;
import com.allerel.ptt.model.enums.ThemeResources;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class BoardOptionsAdapter extends RecyclerView.Adapter {

    /**
     * Keyed by option id 0 to 6 in insertion order. onBindViewHolder looks options up by position,
     * so the ids must stay equal to their row positions.
     */
    public Map<Integer, ArticleOptionBean> options;

    private ArticleOptionViewHolder.ArticleOptionClickListener listener;

    private ArticleOptionBean addFavoriteOption = ArticleOptionBean.Builder.anArticleOptionBean()
            .withId(0).withName("加入我的最愛").build();

    private ArticleOptionBean removeFavoriteOption = ArticleOptionBean.Builder.anArticleOptionBean()
            .withId(1).withName("從我的最愛移除").build();

    private ArticleOptionBean markAllReadOption = ArticleOptionBean.Builder.anArticleOptionBean()
            .withId(2).withName("全部已讀").build();

    private ArticleOptionBean markAllUnreadOption = ArticleOptionBean.Builder.anArticleOptionBean()
            .withId(3).withName("全部未讀").build();

    private ArticleOptionBean addSubscribeOption = ArticleOptionBean.Builder.anArticleOptionBean()
            .withId(4).withName("加入關注話題看板").build();

    private ArticleOptionBean removeSubscribeOption = ArticleOptionBean.Builder.anArticleOptionBean()
            .withId(5).withName("從關注話題看板移除").build();

    private ArticleOptionBean sortBoardsOption = ArticleOptionBean.Builder.anArticleOptionBean()
            .withId(6).withName("調整看板排序").build();

    /**
     * Both colors are read from the theme once, in the constructor. A hidden option is still
     * listed and is only drawn in the border color.
     */
    private int hiddenTextColor;

    private int visibleTextColor;

    public BoardOptionsAdapter(ArticleOptionViewHolder.ArticleOptionClickListener listener, Theme theme) {
        options = new LinkedHashMap<>();
        this.listener = listener;
        this.options.put(addFavoriteOption.getId(), addFavoriteOption);
        this.options.put(removeFavoriteOption.getId(), removeFavoriteOption);
        this.options.put(markAllReadOption.getId(), markAllReadOption);
        this.options.put(markAllUnreadOption.getId(), markAllUnreadOption);
        this.options.put(addSubscribeOption.getId(), addSubscribeOption);
        this.options.put(removeSubscribeOption.getId(), removeSubscribeOption);
        this.options.put(sortBoardsOption.getId(), sortBoardsOption);

        hiddenTextColor = ThemeResources.getBorderColor(theme);
        visibleTextColor = ThemeResources.getHighlightColor(theme);
    }

    @Override
    public int getItemCount() {
        // Counts hidden options too, so the list always has seven rows.
        return options.size();
    }

    /**
     * Sets the favourite add and remove entries (ids 0 and 1) first, then the read-state and
     * subscription entries (ids 2 to 5), then sorting (id 6). Example: take a BOARD with serial 5
     * and changed false, whose title "Test" appears in subscribed as "test". Ids 0 to 3 are shown,
     * 4 is hidden, 5 is shown and 6 is hidden.
     */
    public void updateVisibility(final FavoriteBoardBean boardBean, List<String> subscribed, boolean changed) {
        if (changed) {
            options.get(0).setHide(true);
            options.get(1).setHide(false);
        } else if (boardBean.getFavoriteType().equals(BoardType.BOARD)) {
            options.get(0).setHide(false);
            options.get(1).setHide(false);
        } else {
            options.get(0).setHide(true);
            options.get(1).setHide(true);
        }

        // the entry with serial number 99999 shows every option except the sorting one
        if (boardBean.getSerialNumber() == 99999) {
            options.get(0).setHide(false);
            options.get(1).setHide(false);
            options.get(2).setHide(false);
            options.get(3).setHide(false);

            // The match uses the lowercased title, so subscribed must hold lowercase names.
            if (subscribed.contains(boardBean.getTitle().toLowerCase())) {
                options.get(4).setHide(true);
                options.get(5).setHide(false);
            } else {
                options.get(4).setHide(false);
                options.get(5).setHide(true);
            }
        } else if (boardBean.getFavoriteType().equals(BoardType.BOARD)) {
            options.get(2).setHide(false);
            options.get(3).setHide(false);
            if (subscribed.contains(boardBean.getTitle().toLowerCase())) {
                options.get(4).setHide(true);
                options.get(5).setHide(false);
            } else {
                options.get(4).setHide(false);
                options.get(5).setHide(true);
            }
        } else {
            options.get(2).setHide(true);
            options.get(3).setHide(true);
            options.get(4).setHide(true);
            options.get(5).setHide(true);
            // Clearing changed here keeps the sort option hidden for entries that are neither
            // BOARD type nor serial 99999, even when the caller passed true.
            changed = false;
        }

        if (changed) {
            options.get(6).setHide(false);
        } else {
            options.get(6).setHide(true);
        }

        // Rebinds all seven rows; this count must match the number of options put in the
        // constructor.
        notifyItemRangeChanged(0, 7);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.article_options_item, parent, false);

        return new ArticleOptionViewHolder(view, listener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ArticleOptionViewHolder optionHolder = (ArticleOptionViewHolder) holder;
        // A map lookup by key, so the position is treated as an option id.
        ArticleOptionBean option = options.get(position);
        if (option != null) {
            optionHolder.textView.setText(option.getName());

            if (option.isHide()) {
                optionHolder.textView.setTextColor(hiddenTextColor);
            } else {
                optionHolder.textView.setTextColor(visibleTextColor);
            }
        }
    }

    public static final class ArticleOptionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        public TextView textView;

        public ArticleOptionClickListener listener;

        public ArticleOptionViewHolder(View itemView, ArticleOptionClickListener listener) {
            super(itemView);

            itemView.setOnClickListener(this);

            textView = itemView.findViewById(R.id.articleOptionsItemText);
            this.listener = listener;
        }

        @Override
        public void onClick(View view) {
            // The listener receives the layout position, which identifies the option because ids
            // equal positions.
            int position = getLayoutPosition();
            listener.onOptionClick(view, position);
        }

        public interface ArticleOptionClickListener {
            void onOptionClick(View v, int position);
        }
    }
}
