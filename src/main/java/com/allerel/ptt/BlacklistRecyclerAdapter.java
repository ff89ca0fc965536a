/*
 * Feeds blacklist rows to a RecyclerView and edits them in place. A row can be appended unless its
 * username is already present, marked or unmarked as deleted, or moved to another position. Each
 * append and move changes beans and usernames the same way, so the two lists keep the same order.
 * Binding shows a mask over deleted rows and applies textSize to the title. Clicks and long clicks
 * pass only the row's layout position to the listeners given at construction.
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

import com.allerel.ptt.model.bean.BlacklistBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Adapter for the blacklist screen. beans holds the rows in display order; usernames holds the
 * names of those rows in the same order and is used to reject duplicates.
 */
public final class BlacklistRecyclerAdapter extends RecyclerView.Adapter {

    List<BlacklistBean> beans = new ArrayList<>();
    List<String> usernames = new ArrayList<>();
    /**
     * Package-visible so it can be set from outside; onBindViewHolder applies it to every title on
     * each bind.
     */
    float textSize = 0.0F;

    /**
     * The given list is kept, not copied, so caller and adapter share it. usernames is built from
     * it only here, so entries added to beans directly later never reach the duplicate check.
     */
    public BlacklistRecyclerAdapter(List<BlacklistBean> beans, ItemHolder.BlacklistItemClickListener itemClickListener, ItemHolder.BlacklistItemLongClickListener itemLongClickListener) {
        this.beans = beans;
        for (BlacklistBean bean : beans) {
            usernames.add(bean.getUsername());
        }
        this.itemClickListener = itemClickListener;
        this.itemLongClickListener = itemLongClickListener;
    }

    private ItemHolder.BlacklistItemClickListener itemClickListener;
    private ItemHolder.BlacklistItemLongClickListener itemLongClickListener;

    @Override
    public final int getItemCount() {
        return beans.size();
    }

    public final BlacklistBean getBean(int position) {
        return beans.get(position);
    }

    /**
     * The duplicate check uses equals on the username. A duplicate returns false and leaves both
     * lists unchanged. No notify call is made here, so the caller has to tell the RecyclerView
     * about the insert.
     */
    public final boolean addBean(BlacklistBean newBean) {
        String username = newBean.getUsername();
        if (!usernames.contains(username)) {
            beans.add(newBean);
            usernames.add(username);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Flips the flag instead of removing the row, so the entry stays in both lists and only the
     * mask changes on rebind. The return value is the new state, e.g. true when an entry that was
     * not deleted is toggled.
     */
    public final boolean toggleDeleted(int position) {
        BlacklistBean entry = beans.get(position);
        entry.setDeleted(!entry.isDeleted());
        notifyItemChanged(position);
        return entry.isDeleted();
    }

    /**
     * Moves by adjacent swaps so the rows in between shift by one. Moving 1 to 3 swaps (1,2) then
     * (2,3), and [a,b,c,d] becomes [a,c,d,b]. Both lists get the same swaps. Always returns true.
     */
    public final boolean moveItem(int oldPos, int newPos) {

        if (oldPos < newPos) {
            for (int i = oldPos; i < newPos; i++) {
                Collections.swap(beans, i, i + 1);
                Collections.swap(usernames, i, i + 1);
            }
        } else {
            for (int i = oldPos; i > newPos; i--) {
                Collections.swap(beans, i, i - 1);
                Collections.swap(usernames, i, i - 1);
            }
        }
        notifyItemMoved(oldPos, newPos);
        return true;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.blacklist_item, parent, false);

        return new ItemHolder(itemView, itemClickListener, itemLongClickListener);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        ItemHolder itemHolder = (ItemHolder) holder;
        BlacklistBean myBean = beans.get(position);
        // Both branches set visibility because holders are recycled; without the else, a reused
        // holder would keep the mask of an earlier deleted row.
        if (myBean.isDeleted()) {
            itemHolder.blacklistItemMask.setVisibility(View.VISIBLE);
        } else {
            itemHolder.blacklistItemMask.setVisibility(View.GONE);
        }
        itemHolder.blacklistItemTitle.setTextSize(textSize);
        itemHolder.blacklistItemTitle.setText(myBean.getUsername());
    }

    public static class ItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @BindView(R.id.blacklistItemTitle)
        TextView blacklistItemTitle;

        @BindView(R.id.blacklistItemMask)
        FrameLayout blacklistItemMask;
        public BlacklistItemLongClickListener itemLongClickListener;

        /**
         * The long-click handler is attached only when a listener is given. With null, a long
         * press gets the view's default handling and never reaches the null field.
         */
        public ItemHolder(View itemView, BlacklistItemClickListener itemClickListener, BlacklistItemLongClickListener itemLongClickListener) {
            super(itemView);

            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(this);
            this.itemClickListener = itemClickListener;

            if (itemLongClickListener != null) {
                itemView.setOnLongClickListener(longClickHandler);
                this.itemLongClickListener = itemLongClickListener;
            }
        }

        @Override
        public void onClick(View view) {
            int position = getLayoutPosition();
            itemClickListener.onItemClick(position);

        }

        /**
         * Field initializers run before the rest of the constructor body, so this handler exists
         * when the constructor attaches it. Returning true consumes the long press, so onClick
         * does not fire as well.
         */
        View.OnLongClickListener longClickHandler = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int position = getLayoutPosition();
                itemLongClickListener.onItemLongClick(position);
                return true;
            }
        };

        public interface BlacklistItemClickListener {
            void onItemClick(int position);
        }

        public interface BlacklistItemLongClickListener {
            void onItemLongClick(int position);
        }

        public BlacklistItemClickListener itemClickListener;
    }
}
