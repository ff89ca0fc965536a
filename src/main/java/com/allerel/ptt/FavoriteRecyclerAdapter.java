/*
 * Feeds a RecyclerView with favorite-board entries kept in a SparseArray keyed by serial number,
 * where an item's position is its index in that array. getItemViewType turns each entry's favorite
 * type code into a view type, onCreateViewHolder inflates a matching layout and holder, and
 * onBindViewHolder pushes title, category, user count, description and serial into it through bind
 * methods that each holder kind overrides only for the views it has. Text sizes and colors come
 * from fields set by updateStyle. setFavoriteByTitle, setReadByTitle and markRead change one entry
 * and redraw just its row.
 */
package com.allerel.ptt;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.ColorInt;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.allerel.ptt.model.bean.AnsiColorSetBean;
import com.allerel.ptt.model.bean.FavoriteBoardBean;
import com.allerel.ptt.model.handler.PttSettings;
import com.allerel.ptt.view.custom.LabelView;

import java.lang.ref.WeakReference;
import java.util.List;

public final class FavoriteRecyclerAdapter extends RecyclerView.Adapter {

    /**
     * SparseArray keeps keys in ascending order, so valueAt(i) is the entry shown at position i.
     * This is the caller's own instance, so changes made here are visible to it.
     */
    public SparseArray<FavoriteBoardBean> boards;
    private BoardViewHolder.OnItemClickListener clickListener;
    private BoardViewHolder.OnItemLongClickListener longClickListener;
    /**
     * When true, plain entries use view type 1 even if marked favorite.
     */
    private boolean hideFavorite = false;

    /**
     * Both sizes stay 0 until updateStyle runs.
     */
    private float textSize = 0.f;
    private float miscTextSize = 0.f;
    /**
     * Taken from the settings singleton when the adapter is built; updateStyle may replace it.
     */
    private AnsiColorSetBean colorSet = PttSettings.getInstance().ansiColorSet;

    public FavoriteRecyclerAdapter(SparseArray<FavoriteBoardBean> boards,
                                   BoardViewHolder.OnItemClickListener listener,
                                   BoardViewHolder.OnItemLongClickListener lpl,
                                   boolean hideFavorite) {
        this.boards = boards;
        this.clickListener = listener;
        this.hideFavorite = hideFavorite;
        this.longClickListener = lpl;
    }

    /**
     * Each non-divider holder receives all six bind calls and keeps only what its overrides
     * accept.
     */
    @Override public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        BoardViewHolder holder = (BoardViewHolder) viewHolder;
        FavoriteBoardBean board = boards.valueAt(position);
        switch (holder.getItemViewType()) {
            // dividers carry no board data
            case 0:
                break;
            default:
                holder.bindReadState(board.isRead());
                holder.bindTitle(colorSet.getPrimary(), textSize, board.getTitle());
                holder.bindCategory(colorSet.getSecondary(), board.getCategory());
                // The user-count color is picked per entry from its own users-color value through
                // colorSet.getColor, not from a fixed role color.
                holder.bindUserCount(colorSet.getColor(board.getUsersColor()), board.getUsers());
                // Description and serial use the smaller misc size, which is textSize minus 3.
                holder.bindDescription(colorSet.getMisc(), miscTextSize, board.getDescription());
                holder.bindSerial(colorSet.getMisc(), miscTextSize, board.getSerialNumberString());
                break;
        }
    }

    @Override public final int getItemViewType(int position) {
        FavoriteBoardBean board = boards.valueAt(position);

        // maps the favorite entry type to the view type used in onCreateViewHolder
        switch (board.getFavoriteType().getCode()) {
            case 2: return 4;
            case 3: return 6;
            // For example code 4 yields view type 0, which onCreateViewHolder inflates as the
            // divider row and onBindViewHolder skips.
            case 4: return 0;
            case 5: return 5;
            case 6: return 7;
            case 7: return 2;
            default:
                // Any other code is a plain entry: view type 3 (fav_item) when it is a favorite
                // and hideFavorite is off, otherwise 1, which onCreateViewHolder handles in its
                // default branch with fav_none_item.
                if (hideFavorite || !board.isFavorite()) {
                    return 1;
                } else {
                    return 3;
                }
        }
    }

    /**
     * With stable ids enabled the id is just the position, so it follows the slot rather than the
     * entry.
     */
    @Override public final long getItemId(int position) {
        return this.hasStableIds() ? position : RecyclerView.NO_ID;
    }

    @Override public final int getItemCount() {
        return boards.size();
    }

    /**
     * An index at or past getItemCount returns null instead of reaching valueAt.
     */
    public final FavoriteBoardBean getBoard(int index){
        if (getItemCount() > index) {
            return boards.valueAt(index);
        }
        return null;
    }

    /**
     * Only stores the values; rows already on screen keep the old style until they are bound
     * again. For example textSize 18 gives misc text 15. A null colorSet keeps the current one.
     */
    public final void updateStyle(float textSize, AnsiColorSetBean colorSet){
        this.textSize = textSize;
        this.miscTextSize = textSize - 3.f;
        if (colorSet != null) {
            this.colorSet = colorSet;
        }
    }

    /**
     * Returns true when every element of boardList has its serial number among the adapter's keys,
     * counting once per list element, so duplicates must each be found. An empty adapter returns
     * false at once, while an empty list against a non-empty adapter returns true because 0 equals
     * 0. For example keys 10 and 12 against serials 10 and 11 count 1 of 2, giving false.
     */
    public final boolean hasAllBoards(List<FavoriteBoardBean> boardList){
        if (boards.size() == 0) {
            return false;
        }
        int count = 0;
        for (int i = 0 ; i < boardList.size(); i++) {
            FavoriteBoardBean targetBoard = boardList.get(i);
            int index = boards.indexOfKey(targetBoard.getSerialNumber());
            if (index >= 0) {
                count++;
            }
        }
        return count == boardList.size();
    }

    /**
     * put replaces any entry with the same serial number and inserts new ones in key order; no
     * notify is sent here, so refreshing the list is left to the caller.
     */
    public final void addBoard(FavoriteBoardBean board) {
        boards.put(board.getSerialNumber(), board);
    }

    /**
     * Matches titles ignoring case and surrounding spaces, updates only the first match and
     * redraws its row, since the loop index equals the adapter position; no match changes nothing.
     * A null title throws NullPointerException at trim.
     */
    public final void setFavoriteByTitle(String title, boolean isFavorite) {
        title = title.trim();
        for (int i = 0; i < boards.size(); i++) {
            FavoriteBoardBean favoriteBoardBean = boards.valueAt(i);
            String targetTitle = favoriteBoardBean.getTitle().trim();
            if (targetTitle.equalsIgnoreCase(title)) {
                favoriteBoardBean.setIsFavorite(isFavorite);
                notifyItemChanged(i);
                return;
            }
        }
    }

    public final void setReadByTitle(String title, boolean isRead) {
        title = title.trim();
        for (int i = 0; i < boards.size(); i++) {
            FavoriteBoardBean favoriteBoardBean = boards.valueAt(i);
            String targetTitle = favoriteBoardBean.getTitle().trim();
            if (targetTitle.equalsIgnoreCase(title)) {
                favoriteBoardBean.setIsRead(isRead);
                notifyItemChanged(i);
                return;
            }
        }
    }

    /**
     * Finds the entry by serial number; an unknown serial or an entry already read returns without
     * a redraw, so repeated calls notify only once.
     */
    public final void markRead(int serialNumber) {
        int index = boards.indexOfKey(serialNumber);
        if (index < 0) {
            return;
        }
        FavoriteBoardBean favoriteBoardBean = boards.valueAt(index);
        if (favoriteBoardBean.isRead()) {
            return;
        }
        favoriteBoardBean.setIsRead(true);
        notifyItemChanged(index);
    }

    /**
     * Empties the caller's shared array too; when it is already empty no notification is sent.
     */
    public final void clear(){
        if (boards.size() == 0) {
            return;
        }
        boards.clear();
        notifyDataSetChanged();
    }

    /**
     * Each view type gets its own layout; types 1, 3, 4 and 5 all use FavItemHolder, so each of
     * those layouts must hold all seven ids its binding requires.
     */
    @Override public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        switch (viewType) {
            case 0:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.fav_divider_item, parent, false);
                return new DividerViewHolder(v, clickListener, longClickListener);
            case 4:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.fav_sub_item, parent, false);
                return new FavItemHolder(v, clickListener, longClickListener);
            case 3:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.fav_item, parent, false);
                return new FavItemHolder(v, clickListener, longClickListener);
            case 5:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.fav_link_item, parent, false);
                return new FavItemHolder(v, clickListener, longClickListener);
            case 2:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.fav_mask_item, parent, false);
                return new FavMaskItemHolder(v, clickListener, longClickListener);
            case 6:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.fav_forbidden_item, parent, false);
                return new ForbiddenViewHolder(v, clickListener, longClickListener);
            case 7:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.fav_deleted_item, parent, false);
                return new FavDeletedItemHolder(v, clickListener, longClickListener);
            default:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.fav_none_item, parent, false);
                return new FavItemHolder(v, clickListener, longClickListener);
        }
    }

    /**
     * Base holder for every row kind: it stores the listeners, wires the weak click handlers, and
     * offers empty bind methods that subclasses override for the views their layout has.
     */
    public static class BoardViewHolder extends RecyclerView.ViewHolder {

        public interface OnItemClickListener {
            void onItemClick(View v, int position);
        }

        public interface OnItemLongClickListener {
            void onItemLongClick(View v, int position);
        }

        public OnItemClickListener clickListener;
        public OnItemLongClickListener longClickListener;

        /**
         * Field initializers run after super(itemView) and before the rest of the constructor
         * body, so both handlers exist when the constructor attaches them.
         */
        private LongClickHandler longClickHandler = new LongClickHandler(this);
        private ClickHandler clickHandler = new ClickHandler(this);

        public BoardViewHolder(View itemView, OnItemClickListener clickListener, OnItemLongClickListener longClickListener) {
            super(itemView);
            this.clickListener = clickListener;
            this.longClickListener = longClickListener;
            // Handlers are attached only for listeners that were supplied, so a row with no
            // listener gets no click handling.
            if (clickListener != null){
                itemView.setOnClickListener(clickHandler);
            }
            if (longClickListener != null) {
                itemView.setOnLongClickListener(longClickHandler);;
            }
        }

        /**
         * setSizedLabel, setDescLabel and setSerialLabel apply size, color and text alike;
         * setLabel and setCountLabel leave the size unchanged.
         */
        static void setSizedLabel(LabelView labelView, @ColorInt int color, float textSize, String text) {
            labelView.setTextSize(textSize);
            labelView.setTextColor(color);
            labelView.setText(text);
        }
        static void setLabel(LabelView labelView, @ColorInt int color, String text) {
            labelView.setTextColor(color);
            labelView.setText(text);
        }
        static void setCountLabel(LabelView labelView, @ColorInt int color, String text) {
            labelView.setTextColor(color);
            labelView.setText(text);
        }
        static void setDescLabel(LabelView labelView, @ColorInt int color, float textSize, String text) {
            labelView.setTextSize(textSize);
            labelView.setTextColor(color);
            labelView.setText(text);
        }

        static void setSerialLabel(LabelView labelView, @ColorInt int color, float textSize, String text) {
            labelView.setTextSize(textSize);
            labelView.setTextColor(color);
            labelView.setText(text);
        }

        /**
         * Defaults do nothing, which is what lets onBindViewHolder call all of them on any holder
         * kind.
         */
        void bindReadState(boolean isRead){}
        void bindTitle(@ColorInt int color, float size, String text){}
        void bindCategory(@ColorInt int color, String text){}
        void bindUserCount(@ColorInt int color, String text){}
        void bindDescription(@ColorInt int color, float size, String text){}
        void bindSerial(@ColorInt int color, float size, String text){}

    }

    /**
     * Holds the row holder only weakly, so getHolder returns null once the holder has been
     * collected and the handlers then do nothing.
     */
    static class WeakViewHolderRef {
        protected WeakReference<BoardViewHolder> holderRef;

        WeakViewHolderRef(BoardViewHolder target) {
            holderRef = new WeakReference<>(target);
        }

        protected final BoardViewHolder getHolder() {
            return holderRef.get();
        }
    }

    static final class LongClickHandler extends WeakViewHolderRef implements View.OnLongClickListener {
        LongClickHandler(BoardViewHolder target) {
            super(target);
        }

        /**
         * Reports the holder's current layout position to its long-click listener and returns true
         * in every case, which tells Android the press was consumed.
         */
        @Override public final boolean onLongClick(View v) {
            BoardViewHolder holder = getHolder();
            if (holder == null) {
                return true;
            }
            int position = holder.getLayoutPosition();
            holder.longClickListener.onItemLongClick(v, position);
            return true;
        }
    }

    static final class ClickHandler extends WeakViewHolderRef implements View.OnClickListener {

        ClickHandler(BoardViewHolder target) {
            super(target);
        }

        /**
         * Does nothing if the holder is gone, otherwise passes the view and current layout
         * position to the click listener.
         */
        @Override public final void onClick(View v) {
            BoardViewHolder holder = getHolder();
            if (holder == null) {
                return;
            }
            int position = holder.getLayoutPosition();
            holder.clickListener.onItemClick(v, position);
        }
    }

    /**
     * Divider rows bind no fields, and onBindViewHolder skips view type 0 anyway.
     */
    public static final class DividerViewHolder extends BoardViewHolder {

        public DividerViewHolder(View itemView, OnItemClickListener clickListener, OnItemLongClickListener longClickListener) {
            super(itemView, clickListener, longClickListener);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * ForbiddenViewHolder overrides no bind method, so every bind call on it is a no-op.
     */
    public static final class ForbiddenViewHolder extends BoardViewHolder {
        public ForbiddenViewHolder(View itemView, OnItemClickListener clickListener, OnItemLongClickListener longClickListener) {
            super(itemView, clickListener, longClickListener);
            ButterKnife.bind(this, itemView);
        }
    }

    public static class FavItemHolder extends BoardViewHolder {

        @BindView(R.id.favItemUnreadSymbol)
        View favItemUnreadSymbol;
        @BindView(R.id.favItemReadSymbol)
        View favItemReadSymbol;
        @BindView(R.id.favItemTitle)
        LabelView favItemTitle;
        @BindView(R.id.favItemCate)
        LabelView favItemCate;
        @BindView(R.id.favItemUserCount)
        LabelView favItemUserCount;
        @BindView(R.id.favItemDesc)
        LabelView favItemDesc;
        @BindView(R.id.favItemSerial)
        LabelView favItemSerial;

        public FavItemHolder(View itemView, OnItemClickListener clickListener, OnItemLongClickListener longClickListener) {
            super(itemView, clickListener, longClickListener);
            ButterKnife.bind(this, itemView);
        }

        @Override
        final void bindTitle(@ColorInt int color, float size, String text) {
            setSizedLabel(favItemTitle, color, size, text);
        }

        /**
         * Exactly one of the two symbols is visible: the read symbol for read entries, the unread
         * one otherwise, with GONE removing the hidden one from layout.
         */
        @Override
        final void bindReadState(boolean isRead) {
            if (isRead) {
                favItemUnreadSymbol.setVisibility(View.GONE);
                favItemReadSymbol.setVisibility(View.VISIBLE);
            } else {
                favItemUnreadSymbol.setVisibility(View.VISIBLE);
                favItemReadSymbol.setVisibility(View.GONE);
            }
        }

        @Override
        final void bindCategory(@ColorInt int color, String text) {
            setLabel(favItemCate, color, text);
        }

        @Override
        final void bindUserCount(@ColorInt int color, String text) {
            setCountLabel(favItemUserCount, color, text);
        }

        @Override
        final void bindDescription(@ColorInt int color, float size, String text) {
            setDescLabel(favItemDesc, color, size, text);
        }

        @Override
        final void bindSerial(@ColorInt int color, float size, String text) {
            setSerialLabel(favItemSerial, color, size, text);
        }
    }

    /**
     * Like FavItemHolder without the read symbols, so bindReadState falls back to the no-op.
     */
    public static class FavMaskItemHolder extends BoardViewHolder {

        @BindView(R.id.favItemTitle)
        LabelView favItemTitle;
        @BindView(R.id.favItemCate)
        LabelView favItemCate;
        @BindView(R.id.favItemUserCount)
        LabelView favItemUserCount;
        @BindView(R.id.favItemDesc)
        LabelView favItemDesc;
        @BindView(R.id.favItemSerial)
        LabelView favItemSerial;

        public FavMaskItemHolder(View itemView, OnItemClickListener clickListener, OnItemLongClickListener longClickListener) {
            super(itemView, clickListener, longClickListener);
            ButterKnife.bind(this, itemView);
        }

        @Override
        final void bindTitle(@ColorInt int color, float size, String text) {
            setSizedLabel(favItemTitle, color, size, text);
        }

        @Override
        final void bindCategory(@ColorInt int color, String text) {
            setLabel(favItemCate, color, text);
        }

        @Override
        final void bindUserCount(@ColorInt int color, String text) {
            setCountLabel(favItemUserCount, color, text);
        }

        @Override
        final void bindDescription(@ColorInt int color, float size, String text) {
            setDescLabel(favItemDesc, color, size, text);
        }

        @Override
        final void bindSerial(@ColorInt int color, float size, String text) {
            setSerialLabel(favItemSerial, color, size, text);
        }
    }

    /**
     * Only the description reaches this row, written into its single desc label; title and the
     * other data are dropped.
     */
    public static class FavDeletedItemHolder extends BoardViewHolder {

        @BindView(R.id.desc)
        LabelView desc;

        public FavDeletedItemHolder(View itemView, OnItemClickListener clickListener, OnItemLongClickListener longClickListener) {
            super(itemView, clickListener, longClickListener);
            ButterKnife.bind(this, itemView);
        }

        @Override
        final void bindDescription(@ColorInt int color, float size, String text) {
            setDescLabel(desc, color, size, text);
        }
    }
}
