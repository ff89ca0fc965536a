/*
 * Shows donation products as list rows and turns taps on each row's buttons into callbacks
 * carrying the row position. The adapter holds the product list and four callbacks.
 * onCreateViewHolder inflates a row and hands every callback to a new ItemHolder, which attaches
 * them to the reset, verify and donate buttons. onBindViewHolder fills a row's text and picks
 * which markers show from the item's subscription and rewarded flags, and callers can map a
 * reported position back to a product with getItem.
 */
package com.allerel.ptt;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.allerel.ptt.model.bean.DonateItemBean;

import java.util.List;

public final class DonateRecyclerAdapter extends RecyclerView.Adapter<DonateRecyclerAdapter.ItemHolder> {
    /**
     * Kept by reference, not copied, so changes made through the caller's list show up here. The
     * adapter must still be notified for rows to refresh.
     */
    List<DonateItemBean> items;
    private ItemHolder.DonateItemClickListener resetListener;
    private ItemHolder.DonateItemClickListener verifyListener;
    private ItemHolder.DonateItemClickListener donateListener;
    private ItemHolder.DonateItemLongClickListener resetLongListener;

    public DonateRecyclerAdapter(List<DonateItemBean> donateItems,

                                 ItemHolder.DonateItemClickListener resetItemClickListener,
                                 ItemHolder.DonateItemClickListener verifyItemClickListener,
                                 ItemHolder.DonateItemClickListener donateItemClickListener,
                                 ItemHolder.DonateItemLongClickListener resetItemLongClickListener) {

        items = donateItems;

        resetListener = resetItemClickListener;
        verifyListener = verifyItemClickListener;
        donateListener = donateItemClickListener;
        resetLongListener = resetItemLongClickListener;
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as ids only when stable ids are turned on. Then the row at position 3
        // gets id 3, so an id follows the place in the list rather than the product.
        return hasStableIds() ? position : RecyclerView.NO_ID;
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }


    public final DonateItemBean getItem(int position) {
        return items.get(position);
    }


    /**
     * Linear scan that returns the first product whose id equals productId, or null when none
     * match. A null argument also yields null because equals(null) is false.
     */
    public final DonateItemBean findItemByProductId(String productId) {

        for (DonateItemBean item : items) {
            if (item.getProductId().equals(productId)) {
                return item;
            }
        }

        return null;
    }

    @Override
    public final void onBindViewHolder(ItemHolder holder, int position) {

        DonateItemBean item = items.get(position);
        if (item != null) {

            holder.title.setText(item.getTitle());
            holder.description.setText(item.getDescription());
            holder.price.setText(item.getPrice());

            // Subscriptions get the ribbon and lose the reset button and the not-rewarded text,
            // and other products get the reverse plus a rewarded marker. The ribbon and reset
            // button are set in both branches because a recycled holder may still show the
            // previous row's state.
            if (item.isSubs()) {
                holder.subsRibbon.setVisibility(View.VISIBLE);
                holder.notRewardedText.setVisibility(View.GONE);
                holder.resetButton.setVisibility(View.GONE);
            } else {
                holder.subsRibbon.setVisibility(View.GONE);
                holder.resetButton.setVisibility(View.VISIBLE);

                // For example, a non-subscription item that is rewarded shows the icon and hides
                // the text, while an unrewarded one shows the text instead.
                if (item.isRewarded()) {
                    holder.rewardedIcon.setVisibility(View.VISIBLE);
                    holder.notRewardedText.setVisibility(View.GONE);
                } else {
                    holder.rewardedIcon.setVisibility(View.GONE);
                    holder.notRewardedText.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public final ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself. The parent
        // is still passed so the layout's size parameters apply.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.donate_item, parent, false);

        return new ItemHolder(v, resetListener, verifyListener, donateListener, resetLongListener);
    }

    public static class ItemHolder extends RecyclerView.ViewHolder {

        public DonateItemClickListener resetListener;
        public DonateItemClickListener verifyListener;
        public DonateItemClickListener donateListener;
        public DonateItemLongClickListener resetLongListener;
        @BindView(R.id.title) TextView title;
        @BindView(R.id.price) TextView price;
        @BindView(R.id.description) TextView description;
        @BindView(R.id.resetButton) Button resetButton;
        @BindView(R.id.verifyButton) Button verifyButton;
        @BindView(R.id.donateButton) Button donateButton;
        @BindView(R.id.rewardedIcon) ImageView rewardedIcon;
        @BindView(R.id.notRewardedText) TextView notRewardedText;
        @BindView(R.id.subsRibbon) FrameLayout subsRibbon;
        View.OnClickListener resetClickListener = new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // The position is read at click time rather than stored at bind time, so it
                // matches where the row is laid out now, even after rows move.
                int position = getLayoutPosition();
                resetListener.onItemClick(position);
            }
        };
        View.OnClickListener verifyClickListener = new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                int position = getLayoutPosition();
                verifyListener.onItemClick(position);
            }
        };
        View.OnClickListener donateClickListener = new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                int position = getLayoutPosition();
                donateListener.onItemClick(position);
            }
        };
        View.OnLongClickListener resetLongClickListener = new View.OnLongClickListener() {
            @Override
            public final boolean onLongClick(View view) {
                int position = getLayoutPosition();
                resetLongListener.onItemLongClick(position);

                // Returning true consumes the long press, so the reset button's ordinary click
                // does not also fire.
                return true;
            }
        };

        public ItemHolder(View itemView,
                          DonateItemClickListener resetItemClickListener,
                          DonateItemClickListener verifyItemClickListener,
                          DonateItemClickListener donateItemClickListener,
                          DonateItemLongClickListener resetItemLongClickListener) {

            super(itemView);
            // Binding must come before the listener calls below because the button fields are null
            // until ButterKnife fills them. The click listener fields are already set here, since
            // field initializers run right after super.
            ButterKnife.bind(this, itemView);

            resetListener = resetItemClickListener;
            verifyListener = verifyItemClickListener;
            donateListener = donateItemClickListener;
            resetLongListener = resetItemLongClickListener;

            resetButton.setOnClickListener(resetClickListener);
            verifyButton.setOnClickListener(verifyClickListener);
            donateButton.setOnClickListener(donateClickListener);

            resetButton.setOnLongClickListener(resetLongClickListener);
        }

        public interface DonateItemClickListener {
            void onItemClick(int position);
        }

        public interface DonateItemLongClickListener {
            void onItemLongClick(int position);
        }
    }
}
