/*
 * A RecyclerView adapter listing eight fixed mail actions, keyed by id so that a row position is
 * also the map key. updateVisibility marks some actions hidden according to the connection state
 * and the board name. Hidden rows stay in the list and are only drawn in the theme's border colour
 * instead of its highlight colour. A click on any row, hidden or not, reports the view and its
 * layout position to the listener. The two text colours are read from the theme the first time a
 * view holder is created.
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

public final class MailOptionsAdapter extends RecyclerView.Adapter<MailOptionsAdapter.OptionViewHolder> {

    /**
     * Java runs the field initialisers below before this body, so every option already exists even
     * though the fields are declared after the constructor. Ids 0 to 7 are inserted in order,
     * giving eight rows whose positions equal their keys.
     */
    public MailOptionsAdapter(OptionViewHolder.OptionClickListener listener) {
        this.listener = listener;

        items.put(deleteOption.getId(), deleteOption);
        items.put(markOption.getId(), markOption);
        items.put(queryAuthorOption.getId(), queryAuthorOption);
        items.put(forwardOption.getId(), forwardOption);
        items.put(waterBallOption.getId(), waterBallOption);
        items.put(selfDestructOption.getId(), selfDestructOption);
        items.put(summonDragonOption.getId(), summonDragonOption);
        items.put(meaninglessOption.getId(), meaninglessOption);
    }

    /**
     * Keyed by option id, so items.get(position) and the fixed keys 2, 3 and 4 in updateVisibility
     * refer both to options and to rows.
     */
    public Map<Integer, ArticleOptionBean> items = new LinkedHashMap<>();

    private ArticleOptionBean deleteOption = ArticleOptionBean.Builder.anArticleOptionBean()
            .withId(0)
            .withName("刪除信件").build();

    private ArticleOptionBean markOption = ArticleOptionBean.Builder.anArticleOptionBean()
            .withId(1)
            .withName("M起來/取消M").build();

    private ArticleOptionBean queryAuthorOption = ArticleOptionBean.Builder.anArticleOptionBean()
            .withId(2)
            .withName("查詢寄件者資料").build();

    private ArticleOptionBean forwardOption = ArticleOptionBean.Builder.anArticleOptionBean()
            .withId(3)
            .withName("轉寄信件").build();

    private ArticleOptionBean waterBallOption = ArticleOptionBean.Builder.anArticleOptionBean()
            .withId(4)
            .withName("丟寄件者水球").build();

    private ArticleOptionBean selfDestructOption = ArticleOptionBean.Builder.anArticleOptionBean()
            .withId(5)
            .withName("自爆按鈕").build();

    private ArticleOptionBean summonDragonOption = ArticleOptionBean.Builder.anArticleOptionBean()
            .withId(6)
            .withName("召喚神龍").build();

    private ArticleOptionBean meaninglessOption = ArticleOptionBean.Builder.anArticleOptionBean()
            .withId(7)
            .withName("毫無意義的按鈕").build();

    private OptionViewHolder.OptionClickListener listener;

    /**
     * The two colours stay 0 until the first onCreateViewHolder reads them; the RecyclerView
     * creates a holder before it binds one, so binding sees loaded values.
     */
    private int hiddenTextColor;
    private int normalTextColor;
    private boolean colorsLoaded = false;

    @Override
    public void onBindViewHolder(OptionViewHolder holder, int position) {
        ArticleOptionBean option = items.get(position);
        if (option != null) {
            holder.textView.setText(option.getName());

            // Hiding only changes the text colour, so a hidden row is still shown and still
            // reports its clicks.
            if (option.isHide()) {
                holder.textView.setTextColor(hiddenTextColor);
            } else {
                holder.textView.setTextColor(normalTextColor);
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Row 2 (query sender) and row 4 (water ball) need a connection and a board name that
     * TextPatterns.isWord accepts, while row 3 (forward) needs only the connection. For example,
     * when connected with a name that isWord rejects, rows 2 and 4 are hidden and row 3 is shown.
     * Only those three rows are redrawn.
     */
    public void updateVisibility(String boardName, boolean isConnected) {
        boolean isRealBoard = isConnected && TextPatterns.isWord(boardName);

        if (isRealBoard) {
            items.get(2).setHide(false);
            items.get(4).setHide(false);
        } else {
            items.get(2).setHide(true);
            items.get(4).setHide(true);
        }

        if (isConnected) {
            items.get(3).setHide(false);
        } else {
            items.get(3).setHide(true);
        }

        notifyItemChanged(2);
        notifyItemChanged(4);
        notifyItemChanged(3);
    }

    @Override
    public OptionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.article_options_item, parent, false);
        OptionViewHolder viewHolder = new OptionViewHolder(v, listener);

        // The colours are read once per adapter instance and colorsLoaded is never reset, so a
        // later theme change does not reach this adapter's colours.
        if (!colorsLoaded) {
            Theme theme = PttSettings.getInstance().getThemeSettings();
            hiddenTextColor = ThemeResources.getBorderColor(theme);
            normalTextColor = ThemeResources.getHighlightColor(theme);
            colorsLoaded = true;
        }

        return viewHolder;
    }

    public static final class OptionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView textView;

        public interface OptionClickListener {
            void onOptionClick(View view, int position);
        }

        public OptionClickListener listener;

        public OptionViewHolder(View itemView, OptionClickListener listener) {
            super(itemView);
            itemView.setOnClickListener(this);
            this.textView = (TextView) itemView.findViewById(R.id.articleOptionsItemText);
            this.listener = listener;
        }

        @Override
        public void onClick(View v) {
            // The listener receives the clicked view together with the current layout position,
            // which equals the option id.
            int position = getLayoutPosition();
            listener.onOptionClick(v, position);
        }
    }
}
