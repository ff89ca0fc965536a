/*
 * Shows category rows with a title and a description, styled by one text size and colour set
 * shared by all rows. Rows come from a SparseArray whose keys sit one above the adapter positions.
 * setTextStyle changes size and colours for later binds. A row click passes the clicked view and
 * its layout position to the listener given at construction.
 */
package com.allerel.ptt;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.allerel.ptt.model.bean.AnsiColorSetBean;
import com.allerel.ptt.model.bean.CategoryBean;
import com.allerel.ptt.model.handler.PttSettings;
import com.allerel.ptt.view.custom.LabelView;

public final class CateRecyclerAdapter extends RecyclerView.Adapter {

    private float titleTextSize = 0f;
    private float descTextSize = 0f;
    /**
     * Default colour set read once when the adapter is created; setTextStyle replaces it only with
     * a non-null set.
     */
    private AnsiColorSetBean colorSet = PttSettings.getInstance().defaultAnsiColorSet;
    private ItemHolder.CateItemClickListener itemClickListener;
    /**
     * Keys start at 1: onBindViewHolder reads key position + 1 while getItemCount counts entries,
     * so every row shows only when the keys run 1 to size without gaps.
     */
    SparseArray<CategoryBean> beans;

    public CateRecyclerAdapter(SparseArray<CategoryBean> beans, ItemHolder.CateItemClickListener itemClickListener) {
        this.beans = beans;
        this.itemClickListener = itemClickListener;
    }

    /**
     * The description is 3 units smaller than the title: textSize 18 gives titles 18 and
     * descriptions 15. Views take the new values on their next bind.
     */
    public final void setTextStyle(float textSize, AnsiColorSetBean colorSet) {
        titleTextSize = textSize;
        descTextSize = textSize - 3;
        if (colorSet != null) {
            this.colorSet = colorSet;
        }
    }

    @Override
    public final int getItemCount() {
        return beans.size();
    }

    @Override
    public final long getItemId(int position) {
        // With stable IDs off this returns -1, RecyclerView's NO_ID.
        return hasStableIds() ? position : -1;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cate_item, parent, false);

        return new ItemHolder(itemView, itemClickListener);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        ItemHolder itemHolder = (ItemHolder) holder;
        CategoryBean itemAtPos = beans.get(position + 1);

        // With no bean at that key the holder is left untouched, so a recycled holder keeps
        // showing the previous row's text and style.
        if (itemAtPos == null) {
            return;
        }
        itemHolder.cateItemTitle.setTextSize(titleTextSize);
        itemHolder.cateItemDesc.setTextSize(descTextSize);
        itemHolder.cateItemTitle.setTextColor(colorSet.getPrimary());
        itemHolder.cateItemDesc.setTextColor(colorSet.getSecondary());
        itemHolder.cateItemTitle.setText(itemAtPos.getName());
        itemHolder.cateItemDesc.setText(itemAtPos.getDesc());
    }

    public static class ItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @BindView(R.id.cateItemTitle)
        LabelView cateItemTitle;
        @BindView(R.id.cateItemDesc)
        LabelView cateItemDesc;
        public CateItemClickListener clickListener;

        public ItemHolder(View itemView, CateItemClickListener itemClickListener) {
            super(itemView);

            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(this);
            this.clickListener = itemClickListener;
        }

        @Override
        public void onClick(View v) {
            int position = getLayoutPosition();
            clickListener.onItemClick(v, position);
        }

        public interface CateItemClickListener {
            void onItemClick(View v, int position);
        }
    }
}
