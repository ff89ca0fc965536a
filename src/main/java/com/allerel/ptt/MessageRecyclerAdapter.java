/*
 * Shows Realm messages in a RecyclerView using two row layouts, one for the user's own messages
 * and one for other messages. getItemViewType picks the type from isMine, onCreateViewHolder
 * inflates the matching layout into its holder, and onBindViewHolder builds a relative
 * date-and-time label and applies the colours and text size. The click listeners given to the
 * constructor are handed to each holder, which attaches item handlers only for non-null listeners.
 * The adapter starts with no data, and the text style can be changed through setTextStyle.
 */
package com.allerel.ptt;

import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.util.DateFields;
import com.allerel.ptt.domain.entity.realm.Message;
import com.allerel.ptt.model.bean.AnsiColorSetBean;
import com.allerel.ptt.model.handler.PttSettings;
import com.allerel.ptt.view.LinkTouchHandler;

import io.realm.RealmRecyclerViewAdapter;

import java.util.Date;

public final class MessageRecyclerAdapter extends RealmRecyclerViewAdapter<Message, RecyclerView.ViewHolder> {

    private BaseHolder.ItemClickListener clickListener;
    private BaseHolder.ItemLongClickListener longClickListener;

    /**
     * Stays 0 until setTextStyle is called, and that 0 is applied to every bound row.
     */
    private float textSize = 0f;
    /**
     * Read once from the shared settings when the adapter is created; after that only setTextStyle
     * replaces it.
     */
    private AnsiColorSetBean colorSet = PttSettings.getInstance().defaultAnsiColorSet;
    
    /**
     * Returns 1 when isMine() is true and 0 otherwise. When the data is null it also returns 0.
     */
    @Override
    public int getItemViewType(int position) {
        if (getData() == null) return 0;
        return (getData().get(position).isMine()) ? 1 : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                int viewType) {
        View itemView;

        // Any type other than 1, including the null-data 0, gets the other-person layout.
        if (viewType != 1) {
            itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.message_item, parent, false);
            return new MessageItemHolder(itemView, clickListener, longClickListener);
        } else {
            itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.message_my_item, parent, false);
            return new MessageMyItemHolder(itemView, clickListener, longClickListener);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final BaseHolder targetHolder = (BaseHolder) holder;

        // When the data is null the holder is left as it was, with nothing rebound.
        if (getData() != null) {
            final Message dataItem = getData().get(position);

            // The time part is always HH:mm and is appended after the date part below.
            final String timeFormat = DateFields
                    .format(dataItem.getCreatedDate(), "HH:mm");

            String dateFormat;
            Date dateNow = new Date();
            int thisYear = DateFields.getYear(dateNow);
            int dateYear = DateFields.getYear(dataItem.getCreatedDate());
            int thisDay = DateFields.getDayOfYear(dateNow);
            int dateDay = DateFields.getDayOfYear(dataItem.getCreatedDate());
            // Day-of-year values are compared only inside the same-year branch; for example, today
            // day 45 and message day 43 give 2, the third label.
            int diffDays = thisDay - dateDay;

            if (thisYear == dateYear) {
                if (thisDay == dateDay) {
                    dateFormat = "今天";
                } else if (diffDays == 1) {
                    dateFormat = "昨天";
                } else if (diffDays == 2) {
                    dateFormat = "前天";
                } else {
                    // Covers three or more days back, and also later dates in the same year, where
                    // the difference is negative.
                    dateFormat = DateFields.format(
                            dataItem.getCreatedDate(), "MM/dd");
                }
            } else {
                // Years are compared first, so a message from Dec 31 read on Jan 1 gives diffYears
                // 1 and the last-year label with 12/31, not the one-day label.
                int diffYears = thisYear - dateYear;

                if (diffYears == 1) {
                    dateFormat = "去年 " + DateFields.format(
                            dataItem.getCreatedDate(), "MM/dd");
                } else if (diffYears == 2) {
                    dateFormat = "前年 " + DateFields.format(
                            dataItem.getCreatedDate(), "MM/dd");
                } else {
                    dateFormat = DateFields.format(
                            dataItem.getCreatedDate(), "yyyy/MM/dd");
                }
            }

            // For example, a same-day message at 09:05 ends up as the same-day label, a space,
            // then 09:05.
            dateFormat = dateFormat + " " + timeFormat;

            // Both branches apply the same settings, but the cast differs because each holder
            // class declares its own fields.
            if (targetHolder.getItemViewType() == 1){
                // my item
                final MessageMyItemHolder itemHolder = (MessageMyItemHolder) targetHolder;
                itemHolder.messageContent.setTextColor(colorSet.getPrimary());
                itemHolder.messageContent.setTextSize(textSize);
                itemHolder.messageContent.setText(dataItem.getMessage());

                itemHolder.datetime.setTextColor(colorSet.getMisc());
                itemHolder.datetime.setText(dateFormat);

                // Turns web URLs and email addresses into links, and the shared movement method
                // handles taps on them.
                itemHolder.messageContent.setAutoLinkMask(
                        Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES);
                itemHolder.messageContent.setMovementMethod(LinkTouchHandler.getSharedInstance());
            } else {
                final MessageItemHolder itemHolder = (MessageItemHolder) targetHolder;
                itemHolder.messageContent.setTextColor(colorSet.getPrimary());
                itemHolder.messageContent.setTextSize(textSize);
                itemHolder.messageContent.setText(dataItem.getMessage());

                itemHolder.datetime.setTextColor(colorSet.getMisc());
                itemHolder.datetime.setText(dateFormat);

                itemHolder.messageContent.setAutoLinkMask(
                        Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES);
                itemHolder.messageContent.setMovementMethod(LinkTouchHandler.getSharedInstance());
            }
        }
    }


    public MessageRecyclerAdapter(BaseHolder.ItemClickListener clickListener,
                                  BaseHolder.ItemLongClickListener longClickListener) {
        // Starts with no collection; true turns on the Realm adapter's automatic updates when a
        // collection is later supplied.
        super(null, true);
        this.clickListener = clickListener;
        this.longClickListener = longClickListener;
    }

    public static class BaseHolder extends RecyclerView.ViewHolder {
        public ItemClickListener clickListener;
        public ItemLongClickListener longClickListener;

        public BaseHolder(View itemView, ItemClickListener clickListener,
                          ItemLongClickListener longClickListener) {
            super(itemView);
            this.clickListener = clickListener;
            this.longClickListener = longClickListener;

            // A null listener clears any handler on the item view instead of leaving an earlier
            // one in place.
            if (this.clickListener == null) {
                itemView.setOnClickListener(null);
            } else {
                itemView.setOnClickListener(onClickHandler);
            }
            
            if (this.longClickListener == null) {
                itemView.setOnLongClickListener(null);
            } else {
                itemView.setOnLongClickListener(onLongClickHandler);
            }
        }

        /**
         * Field initializers run after super(itemView) and before the rest of the constructor
         * body, so both handlers exist when the constructor attaches them.
         */
        View.OnClickListener onClickHandler = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getLayoutPosition();
            }
        };

        View.OnLongClickListener onLongClickHandler = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Uses the layout position at the moment of the press, and returning true consumes
                // the long click.
                int position = getLayoutPosition();
                longClickListener.onItemLongClick(v, position);
                return true;
            }
        };

        public interface ItemClickListener {

        }

        public interface ItemLongClickListener {
            void onItemLongClick(View holder, int position);
        }
    }

    /**
     * Holds a row for other people's messages; binding happens after super, so the listeners are
     * already set when the fields are filled.
     */
    public static class MessageItemHolder extends BaseHolder {

        @BindView(R.id.messageContent)
        TextView messageContent;

        @BindView(R.id.datetime)
        TextView datetime;

        public MessageItemHolder(View itemView,
                                 ItemClickListener clickListener,
                                 ItemLongClickListener longClickListener) {
            super(itemView, clickListener, longClickListener);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Holds a row for the user's own messages, with the same two TextViews bound from the
     * own-message layout.
     */
    public static class MessageMyItemHolder extends BaseHolder {

        @BindView(R.id.messageContent)
        TextView messageContent;

        @BindView(R.id.datetime)
        TextView datetime;

        public MessageMyItemHolder(View itemView,
                                   ItemClickListener clickListener,
                                   ItemLongClickListener longClickListener) {
            super(itemView, clickListener, longClickListener);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * The new size is always applied, while a null colour set keeps the current one; nothing is
     * notified here, so rows change only when they are next bound.
     */
    public void setTextStyle(float newSize, @Nullable AnsiColorSetBean newColorSet) {
        textSize = newSize;

        if (newColorSet != null) {
            colorSet = newColorSet;
        }
    }
}
