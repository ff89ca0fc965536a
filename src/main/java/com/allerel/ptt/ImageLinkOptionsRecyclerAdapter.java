/*
 * Shows article option names in a RecyclerView, one inflated article_options_item row per entry in
 * the options map. getItemCount reports the map's size. onBindViewHolder looks each adapter
 * position up as an Integer key in the map. onCreateViewHolder builds ItemHolder rows that share
 * the adapter's listener and register themselves as click handlers on their item views.
 */
package com.allerel.ptt;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.allerel.ptt.model.bean.ArticleOptionBean;

import java.util.HashMap;
import java.util.Map;

public final class ImageLinkOptionsRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Keyed by adapter position, so keys should run 0 to size minus 1 for every row to find its
     * bean.
     */
    private Map<Integer, ArticleOptionBean> options = new HashMap<>();
    private ItemHolder.ItemClickListener listener;

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ItemHolder holder = (ItemHolder) viewHolder;
        // A position with no key gives null, and that row keeps whatever text it showed before.
        ArticleOptionBean bean = options.get(position);
        if (bean != null) {
            holder.textView.setText(bean.getName());
        }
    }

    @Override
    public final int getItemCount() {
        // options starts as an empty map in this class, so the count is 0 until it holds
        // entries.
        return this.options.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        // attachToRoot is false because the RecyclerView adds the row to the parent itself.
        View view = inflater.inflate(R.layout.article_options_item, parent, false);
        return new ItemHolder(view, this.listener);
    }

    public static class ItemHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        @BindView(R.id.articleOptionsItemText)
        TextView textView;
        ItemClickListener listener;

        public ItemHolder(View itemView,
                          ItemClickListener listener) {
            super(itemView);
            // textView is filled by this call, so it must come before the holder is bound to any
            // data.
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(this);
            this.listener = listener;
        }

        @Override
        public void onClick(View v) {
            getLayoutPosition();
        }

        public interface ItemClickListener {
        }
    }
}
