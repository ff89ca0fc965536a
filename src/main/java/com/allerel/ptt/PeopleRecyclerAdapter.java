/*
 * Shows a live Realm list of People as rows. Each row has a two-letter name badge and the name,
 * and, when a last message exists, also its text, an unread counter and a relative timestamp.
 * onCreateViewHolder inflates people_item into an ItemHolder that carries the adapter's click
 * listeners. onBindViewHolder fills that holder from the People at the given position, using the
 * sizes and colours set by applyStyle. Taps and long presses report the row position back through
 * ItemHolder's listener interfaces.
 */
package com.allerel.ptt;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.allerel.ptt.domain.entity.realm.People;
import com.allerel.ptt.model.bean.AnsiColorSetBean;
import com.allerel.ptt.model.handler.PttSettings;

import app.util.DateFields;

import java.util.Date;

public final class PeopleRecyclerAdapter extends io.realm.RealmRecyclerViewAdapter<People, RecyclerView.ViewHolder> {

    /**
     * Replaced only when applyStyle is given a non-null set.
     */
    private AnsiColorSetBean colorSet = PttSettings.getInstance().defaultAnsiColorSet;

    private ItemHolder.OnItemClickListener itemClickListener;
    private ItemHolder.OnItemLongClickListener itemLongClickListener;

    /**
     * Both sizes stay 0 until applyStyle runs.
     */
    private float textSize = 0;
    private float messageTextSize = 0;

    public PeopleRecyclerAdapter(ItemHolder.OnItemClickListener itemClickListener, ItemHolder.OnItemLongClickListener itemLongClickListener) {
        // Starts with no collection and with automatic updates on, so rows appear only once a
        // Realm collection is supplied.
        super(null, true);

        this.itemClickListener = itemClickListener;
        this.itemLongClickListener = itemLongClickListener;
    }

    /**
     * Affects only rows bound afterwards. The message text is three units smaller, so a font size
     * of 16 gives 13.
     */
    public final void applyStyle(float fontSize, AnsiColorSetBean ansiColorSet) {
        textSize = fontSize;
        messageTextSize = fontSize - 3;

        if (ansiColorSet != null) colorSet = ansiColorSet;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View one = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.people_item, parent, false);

        return new ItemHolder(one, itemClickListener, itemLongClickListener);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ItemHolder holder = (ItemHolder) viewHolder;
        People people = getData().get(position);
        Date now = new Date();

        holder.usernameCapital.setTextColor(colorSet.getPrimary());
        // Takes the first two characters and upper-cases the first, so "alice" becomes "Al".
        holder.usernameCapital.setText(org.apache.commons.lang3.StringUtils.capitalize(org.apache.commons.lang3.StringUtils.left(people.getUsername(), 2)));

        holder.username.setTextColor(colorSet.getPrimary());
        holder.username.setTextSize(textSize);
        holder.username.setText(people.getUsername());

        // Without a last message the row shows only the badge and the name, and the content,
        // unread and date steps are skipped.
        if (people.getLastMessage() == null) {

            holder.datetime.setVisibility(View.GONE);
            holder.messageHolder.setVisibility(View.GONE);

            return;

        } else {

            holder.messageHolder.setVisibility(View.VISIBLE);

        }

        holder.messageContent.setTextColor(colorSet.getSecondary());
        holder.messageContent.setTextSize(messageTextSize);
        holder.messageContent.setText(people.getLastMessage());

        // A count of 0 hides the unread label; 150 shows "99+" and 7 shows "7".
        if (people.getUnreadMessages() == 0) {

            holder.unread.setVisibility(View.GONE);

        } else {

            holder.unread.setVisibility(View.VISIBLE);
            holder.unread.setTextColor(colorSet.getPrimary());

            if (people.getUnreadMessages() > 99) {

                holder.unread.setText("99+");

            } else {

                holder.unread.setText(String.valueOf(people.getUnreadMessages()));

            }

        }

        // A timestamp of 0 means no date is shown.
        if (people.getLastUpdateDate() == 0) {

            holder.datetime.setVisibility(View.GONE);

            return;

        }

        // Compares calendar year and day of year, not elapsed time, so a message sent at 23:50
        // yesterday shows "昨天" even a few minutes later.
        Date date = new Date(people.getLastUpdateDate());

        int currentYear = DateFields.getYear(now);
        int queryYear = DateFields.getYear(date);
        int currentDay = DateFields.getDayOfYear(now);
        int queryDay = DateFields.getDayOfYear(date);
        int dayDifference = currentDay - queryDay;

        // The day labels apply only within one year, so a message from 31 Dec viewed on 1 Jan
        // falls through to "MM/dd". A later day in the same year gives a negative difference and
        // also shows "MM/dd".
        if (currentYear == queryYear) {
            if (currentDay == queryDay) {
                holder.datetime.setText(DateFields.format(date, "HH:mm"));
            } else if (dayDifference == 1) {
                holder.datetime.setText("昨天");
            } else if (dayDifference == 2) {
                holder.datetime.setText("前天");
            } else {
                holder.datetime.setText(DateFields.format(date, "MM/dd"));
            }
        } else {
            holder.datetime.setText(DateFields.format(date, "MM/dd"));
        }

        holder.datetime.setTextColor(colorSet.getMisc());
        // Made visible again because a recycled holder may have had it hidden by an earlier row.
        holder.datetime.setVisibility(View.VISIBLE);

    }

    public static class ItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @BindView(R.id.datetime)
        TextView datetime;
        @BindView(R.id.usernameCapital)
        TextView usernameCapital;
        @BindView(R.id.username)
        TextView username;
        @BindView(R.id.messageHolder)
        RelativeLayout messageHolder;
        @BindView(R.id.messageContent)
        TextView messageContent;
        @BindView(R.id.unread)
        TextView unread;

        public OnItemClickListener clickListener;
        public OnItemLongClickListener longClickListener;

        /**
         * Returning true consumes the long press, so the click handler does not also fire.
         */
        View.OnLongClickListener longClickHandler = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int position = getLayoutPosition();

                longClickListener.onItemLongClick(position);

                return true;
            }
        };

        /**
         * The long-press handler field is already set at this point, because field initialisers
         * run right after super(view). Only the long-press listener is optional; the click handler
         * is always attached.
         */
        public ItemHolder(View view, final OnItemClickListener clickListener, final OnItemLongClickListener longClickListener) {
            super(view);
            ButterKnife.bind(this, itemView);

            view.setOnClickListener(this);

            if (longClickListener != null) view.setOnLongClickListener(longClickHandler);

            this.clickListener = clickListener;
            this.longClickListener = longClickListener;
        }

        @Override
        public void onClick(View v) {
            // getLayoutPosition gives the row's position as currently drawn, and that is the value
            // the listener receives.
            int position = getLayoutPosition();

            clickListener.onItemClick(position);
        }

        public interface OnItemClickListener {

            void onItemClick(int position);

        }

        public interface OnItemLongClickListener {

            void onItemLongClick(int position);

        }

    }

}
