/*
 * Adapter that shows a list of NameBean names in a RecyclerView, one TextView row each, dimmed
 * when the bean is checked. serialPositions maps each bean's serial to its index in names, and
 * checkedSerials records checked serials. addItem, checkAll, uncheckAll and clear keep these in
 * step with names, and setData swaps all three at once. ItemHolder forwards taps and long taps to
 * listeners along with the row's layout position.
 */
package com.allerel.ptt;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.allerel.ptt.model.bean.AnsiColorSetBean;
import com.allerel.ptt.model.bean.NameBean;
import com.allerel.ptt.model.handler.PttSettings;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class NameRecyclerAdapter extends RecyclerView.Adapter {
    public List<NameBean> names;

    /**
     * Serials of beans marked by checkAll; uncheckAll reads it to find which rows to reset.
     */
    public HashSet<Integer> checkedSerials;
    /**
     * Maps a serial to its index in names. Only addItem and setData fill it, so beans passed to
     * the constructor have no entry until one of those supplies it.
     */
    public Map<Integer, Integer> serialPositions;

    private ItemHolder.OnItemClickListener itemClickListener;
    private ItemHolder.OnItemLongClickListener itemLongClickListener;

    private AnsiColorSetBean colorSet;
    private float textSize;

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemHolder itemHolder = (ItemHolder) holder;
        NameBean bean = names.get(position);
        // Checked rows drop to 30% opacity. Alpha, color and size are set on every bind, so a
        // recycled view never keeps a previous row's look.
        if (bean.isChecked())
            itemHolder.nameItemTitle.setAlpha(0.3f);
        else
            itemHolder.nameItemTitle.setAlpha(1.0f);
        itemHolder.nameItemTitle.setTextColor(colorSet.getPrimary());
        itemHolder.nameItemTitle.setTextSize(textSize);
        itemHolder.nameItemTitle.setText(bean.getName());
    }

    public NameRecyclerAdapter(List<NameBean> nameBeans, ItemHolder.OnItemClickListener onItemClickListener, ItemHolder.OnItemLongClickListener onItemLongClickListener) {
        checkedSerials = new HashSet<>();
        serialPositions = new LinkedHashMap<>();
        colorSet = PttSettings.getInstance().defaultAnsiColorSet;
        // Stays 0 until setStyle supplies a size.
        textSize = 0;

        names = nameBeans;
        itemClickListener = onItemClickListener;
        itemLongClickListener = onItemLongClickListener;
    }

    @Override
    public final int getItemCount() {
        return names.size();
    }

    @Override
    public final long getItemId(int i) {
        // Returns the position as the ID only when stable IDs are enabled, and -1
        // (RecyclerView.NO_ID) otherwise.
        if (hasStableIds())
            return i;
        else
            return -1;
    }

    public final NameBean getItem(int index) {
        // Returns null for an index at or past the end; a negative index still reaches names.get
        // and throws.
        if (getItemCount() > index)
            return names.get(index);
        return null;
    }

    /**
     * True whenever the serial has a recorded position, whether or not its bean is checked.
     */
    private boolean isSerialChecked(int serial) {
        return serialPositions.containsKey(serial);
    }

    final void uncheckAll() {
        int serial;
        NameBean bean;
        // Serials without a recorded position are skipped, but the clear below still removes them.
        for (Integer checked : checkedSerials) {
            serial = checked;
            if (isSerialChecked(serial))
                bean = names.get(serialPositions.get(serial));
            else
                bean = null;
            if (bean != null) {
                bean.setChecked(false);
                notifyItemBySerial(bean.getSerial());
            }
        }
        checkedSerials.clear();
    }

    final void checkAll() {
        // Every bean is checked and added to checkedSerials, but only rows whose serial has a
        // position are redrawn.
        for (int i = 0, max = names.size(), serial; i < max; ++i) {
            serial = names.get(i).getSerial();
            names.get(i).setChecked(true);
            notifyItemBySerial(serial);
            checkedSerials.add(serial);
        }
    }

    public final void setStyle(float textSize, AnsiColorSetBean colorSet) {
        this.textSize = textSize;
        // A null colorSet keeps the current colors while the size still changes.
        if (colorSet != null)
            this.colorSet = colorSet;
    }

    public final void addItem(NameBean nameBean) {
        int position = names.size();
        int serial = nameBean.getSerial();
        // Duplicate serials are ignored. The stored position is the index the bean lands at, e.g.
        // with 3 names the new serial maps to 3. No change notification is sent here.
        if (!serialPositions.containsKey(serial)) {
            serialPositions.put(serial, position);
            names.add(nameBean);
        }
    }

    /**
     * Stores the given references as the adapter's own state rather than copies, so later changes
     * by the caller show through.
     */
    public final void setData(List<NameBean> nameBeans, Map<Integer, Integer> serialPositions, HashSet<Integer> checkedSerials) {
        names = nameBeans;
        this.serialPositions = serialPositions;
        this.checkedSerials = checkedSerials;
        notifyDataSetChanged();
    }

    private void notifyItemBySerial(int serial) {
        if (!isSerialChecked(serial))
            return;
        notifyItemChanged(serialPositions.get(serial));
    }

    public final void clear() {
        serialPositions.clear();
        names.clear();
        checkedSerials.clear();
        notifyDataSetChanged();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.query_board_name_item, parent, false);
        return new ItemHolder(view, itemClickListener, itemLongClickListener);
    }

    public static class ItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @BindView(R.id.nameItemTitle)
        TextView nameItemTitle;
        public OnItemClickListener clickListener;
        public OnItemLongClickListener longClickListener;

        View.OnLongClickListener longClickHandler = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int position = getLayoutPosition();
                longClickListener.onItemLongClick(v, position);
                return true;
            }
        };

        public ItemHolder(View itemView, OnItemClickListener listener, OnItemLongClickListener longListener) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(this);
            // Long taps are consumed only when a listener was given; otherwise the view keeps its
            // default long-press behaviour.
            if (longListener != null)
                itemView.setOnLongClickListener(longClickHandler);
            clickListener = listener;
            longClickListener = longListener;
        }

        @Override
        public void onClick(View v) {
            // getLayoutPosition is the position as currently laid out, and the listener receives
            // it as pos.
            int position = getLayoutPosition();
            clickListener.onItemClick(v, position);
        }

        public interface OnItemClickListener {
            void onItemClick(View itemView, int pos);
        }

        public interface OnItemLongClickListener {
            void onItemLongClick(View itemView, int pos);
        }

    }
}
