/*
 * Lists fixed push-count choices as rows, one number per row. Tapping a row passes its position to
 * the listener given to the constructor, which maps the position back into pushOptions.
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

import java.util.Arrays;
import java.util.List;

public final class SearchPushesOptionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ItemHolder.OnOptionClickListener listener;

    /**
     * The list has 21 entries: 100 down to 10 in steps of 10, then -1, then -10 down to -100.
     * Position 10 holds -1. Arrays.asList gives a fixed-size list, so add or remove calls on it
     * throw.
     */
    public List<Integer> pushOptions = Arrays.asList(100, 90, 80, 70, 60, 50, 40, 30, 20, 10, -1, -10, -20, -30, -40, -50, -60, -70, -80, -90, -100);

    @Override
    public RecyclerView.ViewHolder
    onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.search_pushes_item, parent, false);
        // Every holder gets the same listener that was passed to the constructor.
        return new ItemHolder(view, listener);
    }

    public SearchPushesOptionAdapter(ItemHolder.OnOptionClickListener listener) {
        super();
        this.listener = listener;
    }

    @Override
    public final void
    onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ItemHolder)holder).pushesText.setText(String.valueOf(pushOptions.get(position)));
    }

    @Override
    public final int getItemCount() {
        // The row count is the length of pushOptions, which is 21 unless the public list is
        // replaced.
        return pushOptions.size();
    }

    public static class ItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public interface OnOptionClickListener {
            void onOptionClick(int pos);
        }

        @BindView(R.id.pushesText) public TextView pushesText;
        public OnOptionClickListener listener;

        public ItemHolder(View itemView, OnOptionClickListener listener) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // The holder itself handles clicks on the whole row.
            itemView.setOnClickListener(this);

            this.listener = listener;
        }

        @Override
        public void onClick(View v) {
            // Reports the position, not the value: tapping the third row gives 2, which indexes 80
            // in pushOptions.
            int pos = getLayoutPosition();
            listener.onOptionClick(pos);
        }
    }
}
