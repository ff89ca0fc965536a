package com.allerel.ptt;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.allerel.ptt.model.bean.AnsiColorSetBean;
import com.allerel.ptt.model.bean.ArchiveBean;
import com.allerel.ptt.model.handler.PttSettings;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Adapter for the archive list.
 */
public final class ArchiveRecyclerAdapter extends RecyclerView.Adapter<ArchiveRecyclerAdapter.ItemHolder> {
    /**
     * The source.
     */
    List<ArchiveBean> items;

    /**
     * The position map.
     */
    Map<Integer, Integer> positionMap = new LinkedHashMap<>();

    /**
     * The selected article position.
     */
    int selectedPosition = -1;

    /**
     * The click callback listener.
     */
    private ItemHolder.OnItemClickListener clickCallback;

    /**
     * The long click callback listener.
     */
    private ItemHolder.OnItemLongClickListener longClickCallback;

    /**
     * The text style.
     */
    private AnsiColorSetBean style = PttSettings.getInstance().defaultAnsiColorSet;

    /**
     * The text size.
     */
    private float textSize = 0;

    /**
     * Instantiates a new Archive recycler adapter.
     *
     * @param defaultItems      the default items
     * @param clickCallback     the click callback
     * @param longClickCallback the long click callback
     */
    public ArchiveRecyclerAdapter(List<ArchiveBean> defaultItems, ItemHolder.OnItemClickListener clickCallback,
                                  ItemHolder.OnItemLongClickListener longClickCallback) {
        // The list is stored, not copied. addItem and clearItems change the caller's list, so that
        // list must be mutable.
        items = defaultItems;

        // Save the hook function
        this.clickCallback = clickCallback;
        // Both callbacks are handed to every holder, and the holders call them without a null
        // check.
        this.longClickCallback = longClickCallback;
    }

    /**
     * Inflate a new view and return the layout for each cell with a ViewHolder
     * object.
     *
     * @param parent   The ViewGroup to inflate the layout.
     * @param viewType the view type
     * @return The ViewHolder for each cell.
     */
    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflate layout
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.archive_item, parent, false);

        // Return new holder
        return new ItemHolder(view, clickCallback, longClickCallback);

    }

    /**
     * Returns total count of items in the list.
     *
     * @return the item count
     */
    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Bind data to each cell.
     *
     * @param holder   The ViewHolder.
     * @param position The position.
     */
    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        // Determine which entry
        ArchiveBean entry = items.get(position);

        // Mark selected if necessary
        if (entry.isSelected()) {
            // Both branches set the visibility, because a recycled holder keeps the state of the
            // entry it showed before.
            holder.archiveSelectedHeader.setVisibility(View.VISIBLE);
        } else {
            holder.archiveSelectedHeader.setVisibility(View.GONE);
        }

        // Set data
        holder.archiveItemTitle.setTextColor(style.getPrimary());
        holder.archiveItemTitle.setTextSize(textSize);
        holder.archiveItemTitle.setText(entry.getTitle());

        holder.archiveItemAuthor.setTextColor(style.getMisc());
        holder.archiveItemAuthor.setText(entry.getDisplayAuthor());

        holder.archiveItemSerial.setTextColor(style.getMisc());
        holder.archiveItemSerial.setText(entry.getDisplaySerial());
    }

    /**
     * Returns the position as item ID when IDs are stable.
     *
     * @param position The position.
     * @return The item ID.
     */
    @Override
    public long getItemId(int position) {
        // Returns the position itself as the ID only when stable IDs are turned on, so an ID
        // follows the slot and not the entry.
        return hasStableIds() ? position : RecyclerView.NO_ID;
    }

    /**
     * Gets archive bean by serial number.
     *
     * @param serialNumber the serial number
     * @return the archive bean
     */
    final ArchiveBean getBySerialNumber(int serialNumber) {
        // Serials are known only for entries that went through addItem. Entries in the constructor
        // list have no map entry and return null here.
        if (!hasSerialNumber(serialNumber)) {
            return null;
        }
        // The map value is an index into items. It stays correct only while items grows solely
        // through addItem.
        return items.get(positionMap.get(serialNumber));
    }

    /**
     * Has serial number boolean.
     *
     * @param serialNumber the serial number
     * @return the boolean
     */
    final boolean hasSerialNumber(int serialNumber) {
        return positionMap.containsKey(serialNumber);
    }

    /**
     * Set text style.
     *
     * @param size  the size
     * @param theme the theme
     */
    public final void setTextStyle(float size, AnsiColorSetBean theme) {
        textSize = size;
        if (theme != null) {
            // A null theme keeps the current colors, while the size is always replaced.
            this.style = theme;
        }
    }

    /**
     * Gets article at the index of the cell.
     *
     * @param position the index
     * @return the item at the index
     */
    public final ArchiveBean getItem(int position) {
        // A position past the end gives null, but a negative position still makes List.get throw.
        return getItemCount() > position ? items.get(position) : null;
    }

    /**
     * Add new article into the list.
     * Returns true if the entry is null or already in the list, false if it was added.
     *
     * @param entry the new article
     * @return operation result
     */
    public final boolean addItem(ArchiveBean entry) {
        if (entry == null) {
            timber.log.Timber.w("Adding empty data set to recycler adapter.");
            return true;
        }

        int serialNumber = entry.getSerialNumber();
        if (!positionMap.containsKey(serialNumber)) {
            // The index is recorded before the add, so it equals the new entry's place. For
            // example, with 3 items the entry gets index 3.
            positionMap.put(serialNumber, items.size());
            items.add(entry);
            // No change notification is sent here; callers must tell the adapter themselves.
            return false;
        } else {
            return true;
        }
    }

    /**
     * Notify item changed by article serial number.
     *
     * @param serialNumber the serial number
     */
    public final void notifyItemChangedBySerial(int serialNumber) {
        // serialNumber must already be in the map. Otherwise the null Integer fails when it is
        // unboxed.
        notifyItemChanged(positionMap.get(serialNumber));
    }

    /**
     * Clear articles in the list and the position map.
     */
    public final void clearItems() {
        items.clear();
        positionMap.clear();
        // Reset together with the list, so no stale selection points into the new data.
        selectedPosition = -1;
        notifyDataSetChanged();
    }

    /**
     * Used to hold item view and information in the RecyclerView
     */
    public static class ItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @BindView(R.id.archiveSelectedHeader) View archiveSelectedHeader;
        @BindView(R.id.archiveItemTitle) TextView archiveItemTitle;
        @BindView(R.id.archiveItemAuthor) TextView archiveItemAuthor;
        @BindView(R.id.archiveItemSerial) TextView archiveItemSerial;

        /**
         * The Click callback.
         */
        public OnItemClickListener clickCallback;

        /**
         * The long click callback.
         */
        public OnItemLongClickListener longClickCallback;

        /**
         * Instantiates a new Item holder.
         *
         * @param view              the view
         * @param clickCallback     the click callback
         * @param longClickCallback the long click callback
         */
        public ItemHolder(View view, OnItemClickListener clickCallback, OnItemLongClickListener longClickCallback) {
            super(view);
            ButterKnife.bind(this, view);

            this.clickCallback = clickCallback;
            this.longClickCallback = longClickCallback;

            view.setOnClickListener(this);
            // A long click returns true, so it also consumes the event and no ordinary click
            // follows.
            view.setOnLongClickListener(longClickListener);

        }

        /**
         * The Long click listener.
         */
        View.OnLongClickListener longClickListener = v -> {
            // The layout position may be RecyclerView.NO_POSITION while the layout is changing,
            // and it is passed on unchanged.
            int position = getLayoutPosition();
            longClickCallback.onItemLongClick(v, position);
            return true;
        };

        @Override
        public void onClick(View v) {
            int position = getLayoutPosition();
            clickCallback.onItemClick(v, position);
        }

        /**
         * Interface definition for the click callback.
         */
        public interface OnItemClickListener {
            /**
             * On item click.
             *
             * @param view     the view
             * @param position the position
             */
            void onItemClick(View view, int position);
        }

        /**
         * Interface definition for the long click callback.
         */
        public interface OnItemLongClickListener {
            /**
             * On item long click.
             *
             * @param view     the view
             * @param position the position
             */
            void onItemLongClick(View view, int position);
        }
    }
}
