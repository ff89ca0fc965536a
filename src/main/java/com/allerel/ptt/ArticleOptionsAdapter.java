/*
 * Backs a RecyclerView list of twelve fixed article actions, each an ArticleOptionBean keyed by
 * its id 0 to 11 in a LinkedHashMap. The constructor fills the map in id order. updateOptions then
 * sets each option's hide flag and relabels the two toggling actions from the caller's context,
 * and refreshes the whole list. onBindViewHolder looks options up by adapter position, which works
 * because position and id coincide. Hidden options are still bound and shown, only drawn in the
 * theme's border color instead of the highlight color, and a tap reaches the listener with the
 * row's layout position.
 */
package com.allerel.ptt;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.allerel.ptt.model.bean.ArticleOptionBean;
import com.allerel.ptt.model.enums.Theme;
import com.allerel.ptt.model.enums.ThemeResources;
import com.allerel.ptt.model.handler.PttSettings;
import com.allerel.ptt.model.handler.TextPatterns;

import java.util.LinkedHashMap;
import java.util.Map;

public final class ArticleOptionsAdapter extends RecyclerView.Adapter {

    /**
     * Keyed by option id, and the insertion order 0 to 11 makes key and adapter position the same.
     * onBindViewHolder and the index-based get calls in updateOptions depend on this, so a new
     * option needs the next free id.
     */
    public Map<Integer, ArticleOptionBean> optionMap = new LinkedHashMap<>();
    private ArticleOptionBean highlightOption = ArticleOptionBean.Builder.
            anArticleOptionBean().
            withId(0).
            withName("Highlight 這個人!").
            build();
    /**
     * Starts hidden; updateOptions reveals it only in search mode.
     */
    private ArticleOptionBean unhighlightOption = ArticleOptionBean.Builder.
            anArticleOptionBean().
            withId(1).
            withName("取消 Highlight").
            withHide(true).
            build();
    private ArticleOptionBean queryAuthorOption = ArticleOptionBean.Builder
            .anArticleOptionBean()
            .withId(2)
            .withName("查詢作者資訊")
            .build();
    private ArticleOptionBean replyOption = ArticleOptionBean.Builder
            .anArticleOptionBean()
            .withId(3)
            .withName("回信給推文作者")
            .build();
    private ArticleOptionBean blockOption = ArticleOptionBean.Builder
            .anArticleOptionBean()
            .withId(4)
            .withName("封鎖!")
            .build();
    private ArticleOptionBean goodPushOption = ArticleOptionBean.Builder
            .anArticleOptionBean()
            .withId(5)
            .withName("好鄉民")
            .build();
    private ArticleOptionBean copyFullOption = ArticleOptionBean.Builder
            .anArticleOptionBean()
            .withId(6)
            .withName("複製完整推文")
            .build();
    private ArticleOptionBean copyContentOption = ArticleOptionBean.Builder
            .anArticleOptionBean()
            .withId(7)
            .withName("複製推文內容")
            .build();
    private ArticleOptionBean trashOption = ArticleOptionBean.Builder
            .anArticleOptionBean()
            .withId(8)
            .withName("丟水球給推文作者")
            .build();
    private ArticleOptionBean tagGoodOption = ArticleOptionBean.Builder
            .anArticleOptionBean()
            .withId(9)
            .withName("Tag 鄉民")
            .build();
    private ArticleOptionBean viewQuoteOption = ArticleOptionBean.Builder
            .anArticleOptionBean()
            .withId(10)
            .withName("檢視引用推文")
            .build();
    private ArticleOptionBean copyIpOption = ArticleOptionBean.Builder
            .anArticleOptionBean()
            .withId(11)
            .withName("複製 IP 位址")
            .build();

    private int hiddenTextColor;
    private int visibleTextColor;
    private boolean colorsInitialized = false;

    private ArticleOptionViewHolder.OnOptionClickListener listener;

    /**
     * All twelve options are put in ascending id order, so getItemCount is 12 and every position
     * from 0 to 11 has a bean.
     */
    public ArticleOptionsAdapter(ArticleOptionViewHolder.OnOptionClickListener listener) {
        this.listener = listener;

        optionMap.put(highlightOption.getId(), highlightOption);
        optionMap.put(unhighlightOption.getId(), unhighlightOption);
        optionMap.put(queryAuthorOption.getId(), queryAuthorOption);
        optionMap.put(replyOption.getId(), replyOption);
        optionMap.put(blockOption.getId(), blockOption);
        optionMap.put(goodPushOption.getId(), goodPushOption);
        optionMap.put(copyFullOption.getId(), copyFullOption);
        optionMap.put(copyContentOption.getId(), copyContentOption);
        optionMap.put(trashOption.getId(), trashOption);
        optionMap.put(tagGoodOption.getId(), tagGoodOption);
        optionMap.put(viewQuoteOption.getId(), viewQuoteOption);
        optionMap.put(copyIpOption.getId(), copyIpOption);
    }

    @Override
    public final int getItemCount() {
        return optionMap.size();
    }

    /**
     * Each branch below sets its flag or label in both outcomes, so the result depends only on
     * these arguments and not on earlier calls. articleAuthor is read only when isSearch is true
     * and must then be non-null.
     */
    public final void updateOptions(
            boolean isSearch,
            String articleAuthor,
            String currentUser,
            boolean isOwner,
            boolean isBlocked,
            boolean isGoodPushed,
            String ipAddress) {

        if (isSearch) {

            // In search mode option 0 is hidden when the author is the current user (author "abc"
            // and user "abc" hides it), while option 1 is shown either way.
            if (articleAuthor.equals(currentUser)) {
                optionMap.get(0).setHide(true);

            } else {
                optionMap.get(0).setHide(false);
            }
            optionMap.get(1).setHide(false);

        } else {
            optionMap.get(0).setHide(false);
            optionMap.get(1).setHide(true);
        }

        // Options 2 and 8 appear together only when isOwner holds and TextPatterns.isWord accepts
        // currentUser; otherwise both are hidden.
        if (isOwner && TextPatterns.isWord(currentUser)) {
            optionMap.get(2).setHide(false);
            optionMap.get(8).setHide(false);

        } else {
            optionMap.get(2).setHide(true);
            optionMap.get(8).setHide(true);
        }

        // Options 4 and 5 are never hidden here; only their labels flip between the two states.
        if (isBlocked) {
            optionMap.get(4).setName("解除封鎖");

        } else {
            optionMap.get(4).setName("封鎖!");
        }

        if (isGoodPushed) {
            optionMap.get(5).setName("原來不是好鄉民");

        } else {
            optionMap.get(5).setName("好鄉民");
        }

        // Both a null and an empty address hide option 11.
        if (ipAddress != null && !ipAddress.isEmpty()) {
            optionMap.get(11).setHide(false);

        } else {
            optionMap.get(11).setHide(true);
        }

        // Full refresh, since any of the twelve rows may have changed its name or color.
        notifyDataSetChanged();
    }

    /**
     * Forwards a row tap to the shared listener with the row's layout position, which equals the
     * option id because of the map's ordering.
     */
    public static final class ArticleOptionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView textView;
        public OnOptionClickListener listener;

        public ArticleOptionViewHolder(View itemView, OnOptionClickListener listener) {
            super(itemView);
            itemView.setOnClickListener(this);
            this.textView = itemView.findViewById(R.id.articleOptionsItemText);
            this.listener = listener;
        }

        @Override
        public final void onClick(View v) {
            int position = getLayoutPosition();
            listener.onItemClick(v, position);
        }

        // allows clicks events to be caught
        public interface OnOptionClickListener {
            void onItemClick(View v, int position);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.article_options_item, parent, false);
        ArticleOptionViewHolder cvh = new ArticleOptionViewHolder(view, listener);

        // Colors are read from the theme once, when the first holder is created, and cached for
        // this adapter instance, so a later theme change is not picked up. They are ready before
        // any bind because a holder is always created before it is bound.
        if (!colorsInitialized) {
            Theme theme = PttSettings.getInstance().getThemeSettings();
            hiddenTextColor = ThemeResources.getBorderColor(theme);
            visibleTextColor = ThemeResources.getHighlightColor(theme);
            colorsInitialized = true;
        }

        return cvh;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ArticleOptionViewHolder opholder = (ArticleOptionViewHolder) holder;
        // Position is used directly as the map key; the null check only matters if a position has
        // no matching id.
        ArticleOptionBean option = optionMap.get(position);
        if (option != null) {
            opholder.textView.setText(option.getName());
            if (option.isHide()) {
                opholder.textView.setTextColor(hiddenTextColor);
            } else {
                opholder.textView.setTextColor(visibleTextColor);
            }
        }
    }
}
