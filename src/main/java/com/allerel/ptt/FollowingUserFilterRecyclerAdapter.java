/*
 * Shows a list of follow-user filter entries, each row giving a board name, its keywords or a
 * placeholder when none are set, and a mask overlay for entries flagged deleted. The adapter works
 * on the list passed to its constructor; addBean and setBean change it without notifying, while
 * toggleDeleted flips a flag and redraws that row. Row clicks and long clicks report the layout
 * position back through the two listener interfaces.
 */
package com.allerel.ptt;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.allerel.ptt.model.bean.FollowUserFilterBean;

import java.util.ArrayList;
import java.util.List;

public final class FollowingUserFilterRecyclerAdapter extends RecyclerView.Adapter {

    /**
     * The empty ArrayList is replaced by the constructor's list, so caller and adapter share one
     * list.
     */
    List<FollowUserFilterBean> items = new ArrayList<>();

    private ItemHolder.ItemClickListener clickListener;
    private ItemHolder.ItemLongClickListener longClickListener;

    public FollowingUserFilterRecyclerAdapter(
            List<FollowUserFilterBean> items,
            ItemHolder.ItemClickListener clickListener,
            ItemHolder.ItemLongClickListener longClickListener
    ) {
        this.items = items;
        this.clickListener = clickListener;
        this.longClickListener = longClickListener;
    }

    @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.follow_user_filter_item, parent, false);
        return new ItemHolder(v, clickListener, longClickListener);
    }

    @Override public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ItemHolder itemHolder = (ItemHolder) viewHolder;
        FollowUserFilterBean bean = items.get(position);
        if (bean.isDeleted()) {
            itemHolder.mask.setVisibility(View.VISIBLE);
        } else {
            itemHolder.mask.setVisibility(View.GONE);
        }
        itemHolder.board.setText(bean.getBoard());
        // An empty keyword string shows fixed placeholder text instead of a blank line.
        if (bean.getKeywords().isEmpty()) {
            itemHolder.keywords.setText("未設定任何關鍵字");
        } else {
            itemHolder.keywords.setText(bean.getKeywords());
        }
    }

    @Override public int getItemCount() {
        return items.size();
    }

    public FollowUserFilterBean getBean(int index) {
        return items.get(index);
    }

    /**
     * The new row is not announced to the RecyclerView here; the same holds for setBean.
     */
    public void addBean(FollowUserFilterBean b) {
        items.add(b);
    }

    public void setBean(FollowUserFilterBean b, int index) {
        items.set(index, b);
    }

    /**
     * Flips the deleted flag and redraws the row, whose mask shows while the flag is set; for
     * example a kept entry becomes deleted and true is returned.
     */
    public boolean toggleDeleted(int index) {
        FollowUserFilterBean bean = items.get(index);
        bean.setDeleted(!bean.isDeleted());
        notifyItemChanged(index);
        return bean.isDeleted();
    }

    public static class ItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @BindView(R.id.mask)
        FrameLayout mask;
        @BindView(R.id.board)
        TextView board;
        @BindView(R.id.keywords)
        TextView keywords;

        public interface ItemClickListener {
            void onItemClick(int position);
        }

        public interface ItemLongClickListener {
            void onItemLongClick(int position);
        }

        public ItemClickListener clickListener;
        public ItemLongClickListener longClickListener;

        public ItemHolder(View itemView, ItemClickListener clickListener, ItemLongClickListener longClickListener) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // Clicks are always routed to onClick, while the long-click handler is attached only
            // when a listener is given.
            itemView.setOnClickListener(this);
            this.clickListener = clickListener;
            if (longClickListener != null) {
                itemView.setOnLongClickListener(longClickListener2);
                this.longClickListener = longClickListener;
            }
        }

        /**
         * Field initializers run before the constructor body, so this is already set when passed
         * to setOnLongClickListener; it reads the holder's longClickListener at press time and
         * returns true to consume the press.
         */
        View.OnLongClickListener longClickListener2 = new View.OnLongClickListener() {
            @Override public boolean onLongClick(View v) {
                final int position = getLayoutPosition();
                longClickListener.onItemLongClick(position);
                return true;
            }
        };

        @Override public void onClick(View v) {
            final int position = getLayoutPosition();
            clickListener.onItemClick(position);
        }
    }
}
