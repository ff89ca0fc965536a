/*
 * Shows a list of strings in a RecyclerView, one inflated row per entry, with the row title faded
 * for positions held in a dimmed set. onCreateViewHolder builds ItemHolders that carry the
 * listeners passed to the adapter, and onBindViewHolder looks up each row's text and opacity by
 * position. A tap reports the row's layout position back through OnItemClickListener. The items
 * list is held by reference, so the caller's changes show once the adapter is notified.
 */
package com.allerel.ptt;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.HashSet;
import java.util.List;

public final class SimpleNameRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
  @Override
  public final void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
    final ItemHolder itemHolder = (ItemHolder) holder;

    // Alpha is set in both branches because a recycled holder keeps the alpha from the row it
    // showed before.
    if (dimmedPositions.contains(position)) {
      itemHolder.nameItemTitle.setAlpha(0.3f);
    } else {
      itemHolder.nameItemTitle.setAlpha(1f);
    }

    itemHolder.nameItemTitle.setText(items.get(position));
  }

  public List<String> items;
  private HashSet<Integer> dimmedPositions = new HashSet<>();

  private ItemHolder.OnItemClickListener clickListener;
  private ItemHolder.OnItemLongClickListener longClickListener;

  public SimpleNameRecyclerAdapter(List<String> items,
                                   ItemHolder.OnItemClickListener clickListener,
                                   ItemHolder.OnItemLongClickListener longClickListener) {
    this.items = items;
    this.clickListener = clickListener;
    this.longClickListener = longClickListener;
  }

  // ============= OVERRIDE =============
  @Override
  public final int getItemCount() {
    return items.size();
  }

  @Override
  public final long getItemId(int position) {
    // With stable ids the position itself is the id, so row 3 gets id 3 whatever string sits
    // there.
    if (hasStableIds()) {
      return position;
    } else {
      return RecyclerView.NO_ID;
    }
  }

  @Override
  public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    final View view = LayoutInflater.from(parent.getContext())
                                    .inflate(R.layout.query_board_name_item, parent, false);
    return new ItemHolder(view, clickListener, longClickListener);
  }

  public static class ItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public interface OnItemClickListener {
      void onItemClick(int position);
    }

    public interface OnItemLongClickListener {
    }

    @BindView(R.id.nameItemTitle) TextView nameItemTitle;

    public OnItemClickListener clickListener;
    public OnItemLongClickListener longClickListener;

    public ItemHolder(final View itemView,
                      final OnItemClickListener clickListener,
                      final OnItemLongClickListener longClickListener) {
      super(itemView);

      ButterKnife.bind(this, this.itemView);

      itemView.setOnClickListener(this);
      // The long-click handler is attached only when a long-click listener was supplied; without
      // one the view keeps its default long-click behavior.
      if (longClickListener != null) itemView.setOnLongClickListener(longClickHandler);

      this.clickListener = clickListener;
      this.longClickListener = longClickListener;
    }

    View.OnLongClickListener longClickHandler = new View.OnLongClickListener() {
      @Override
      public final boolean onLongClick(final View v) {
        getLayoutPosition();

        // Returning true consumes the long press, so no click follows it.
        return true;
      }
    };

    // ================= BIND EVENT =================
    @Override public void onClick(final View v) {
      int position = getLayoutPosition();
      // Needs a non-null click listener; the position is the layout position at the moment of the
      // tap.
      clickListener.onItemClick(position);
    }
  }
}
