/*
 * Shows a list of push entries in a RecyclerView. Each entry's push type picks one of three row
 * layouts. Every layout is wrapped in the same PushItemHolder. Binding reads username, date,
 * floor, content, IP and hyperlink flag from the bean, and styles them with the adapter's shared
 * colour set and text size. A tap on a row reports its layout position to the listener given at
 * construction.
 */
package com.allerel.ptt;

import android.content.Context;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.allerel.ptt.model.bean.AnsiColorSetBean;
import com.allerel.ptt.model.bean.ArticleContentBase;
import com.allerel.ptt.model.bean.PushBean;
import com.allerel.ptt.model.handler.PttSettings;
import com.allerel.ptt.view.LinkTextView;
import com.allerel.ptt.view.LinkTouchHandler;

import java.util.ArrayList;
import java.util.List;

public final class PushRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context = null;
    private BaseHolder.OnPushClickListener listener;

    /**
     * The constructor replaces this list with the caller's list reference, so the caller's later
     * changes show up here once the adapter is notified.
     */
    public List<PushBean> pushes = new ArrayList<>();
    /**
     * Passed to TextView.setTextSize for the content view on every bind, which reads it as scaled
     * pixels; a change affects only rows bound after it.
     */
    public float textSize = 17F;
    /**
     * Read once from the PttSettings singleton when the adapter is created; later changes to the
     * settings do not reach this field.
     */
    public AnsiColorSetBean colorSet = PttSettings.getInstance().defaultAnsiColorSet;

    public PushRecyclerAdapter(List<PushBean> pushes, BaseHolder.OnPushClickListener onPushClickListener) {
        this.pushes = pushes;
        this.listener = onPushClickListener;
    }

    @Override
    public int getItemViewType(int position) {
        // Maps the push type string to a view type: "up_vote" gives 0, "down_vote" gives 1, and
        // any other value gives 2. Each view type gets its own recycled pool of holders.
        String pushType = pushes.get(position).getPushType().getValue();
        switch (pushType) {
            case "up_vote":
                return 0;
            case "down_vote":
                return 1;
            default:
                return 2;
        }
    }

    @Override
    public RecyclerView.ViewHolder
    onCreateViewHolder(ViewGroup parent, int viewType) {
        // The context comes from the first parent seen and is reused for every later inflation.
        if (context == null) {
            // retrieve context from parent
            context = parent.getContext();
        }

        // The three layouts differ, but all of them must contain the five ids that PushItemHolder
        // binds, or binding throws.
        switch (viewType) {
            case 0:
                View upVote = LayoutInflater.from(context).inflate(R.layout.article_content_item_push_up_vote_small_icon, parent, false);
                return new PushItemHolder(upVote,listener);
            case 1:
                View downVote = LayoutInflater.from(context).inflate(R.layout.article_content_item_push_down_vote_small_icon, parent, false);
                return new PushItemHolder(downVote,listener);
            default:
                View commentView = LayoutInflater.from(context).inflate(R.layout.article_content_item_push_comment_small_icon, parent, false);
                return new PushItemHolder(commentView,listener);
        }
    }

    @Override
    public final void
    onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds only for holders made by onCreateViewHolder. All three branches below
        // call bindPush in the same way.
        BaseHolder h = (BaseHolder) holder;
        PushBean pushItem = pushes.get(position);
        switch (h.getItemViewType()) {
            case 0:
                bindPush(h, pushItem);
                break;
            case 1:
                bindPush(h, pushItem);
                break;
            default:
                bindPush(h, pushItem);
                break;
        }
    }

    private void bindPush(BaseHolder holder, ArticleContentBase pushItem) {
        SpannableString username = pushItem.getUsername();
        // The date is trimmed first, so a blank date ends up empty and setDate then shows "--".
        String pushDate = pushItem.getDate().trim();
        String floor = pushItem.getPushCount();
        CharSequence content = pushItem.getContent();

        // The IP view is hidden unless the bean reports that an IP is included.
        holder.setIp(pushItem.isIpInclude(), colorSet.getPushIp(), pushItem.getIp());

        holder.setUsername(colorSet.getPushUsername(), username);

        holder.setDate(pushDate, colorSet.getPushDate());

        holder.setFloor(floor, colorSet.getPushFloor());

        holder.setContent(textSize, content);

        // Link handling is set after the content text, and it also resets any leftover link-hit
        // state on a recycled view.
        holder.setLinkEnabled(pushItem.isHyperlink());
    }

    @Override
    public final int getItemCount() {
        return pushes.size();
    }

    @Override
    public final long getItemId(int position) {
        // Returns the position itself as the id only when stable ids are on; otherwise it returns
        // -1, the same value as RecyclerView.NO_ID.
        return hasStableIds() ? position : -1;
    }


    /**
     * The setters here do nothing, so bindPush can call them on any holder; PushItemHolder
     * overrides each one.
     */
    public static class BaseHolder extends RecyclerView.ViewHolder {
        public OnPushClickListener listener;

        /**
         * Field initialisers run before the constructor body, so this listener already exists when
         * the constructor attaches it.
         */
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getLayoutPosition gives the position in the last completed layout, which can lag
                // behind adapter changes that are still pending.
                int pos = getLayoutPosition();
                listener.onPushClick(pos);
            }
        };

        public BaseHolder(View itemView, OnPushClickListener listener) {
            super(itemView);
            this.listener = listener;
            // With no listener, no click handler is attached, so onClick is never reached with a
            // null listener.
            if (this.listener == null) {
                itemView.setOnClickListener(null);
            } else {
                itemView.setOnClickListener(clickListener);
            }
        }

        void setIp(boolean visible, int colorText, String content){}

        void setUsername(int colorText, CharSequence content){}

        void setDate(String content, int colorText){}

        void setContent(float textSize, CharSequence content){}

        void setFloor(String content, int colorText){}

        void setLinkEnabled(boolean linkEnabled){}

        public interface OnPushClickListener {
            void onPushClick(int pos);
        }
    }


    public static class PushItemHolder extends BaseHolder {
        /**
         * These fields are filled by ButterKnife.bind in the constructor and stay null until then.
         */
        @BindView(R.id.pushItemUsername) TextView pushItemUsername;
        @BindView(R.id.pushItemFloor) TextView pushItemFloor;
        @BindView(R.id.pushItemDatetime) TextView pushItemDatetime;
        @BindView(R.id.pushItemContent) LinkTextView pushItemContent;
        @BindView(R.id.pushItemIp) TextView pushItemIp;

        public PushItemHolder(View itemView, OnPushClickListener listener) {
            super(itemView, listener);
            // Binding runs after super, so the BaseHolder constructor must not touch these fields.
            ButterKnife.bind(this, itemView);
        }

        @Override
        final void setIp(boolean visible, int colorText, String content) {
            final TextView r = pushItemIp;

            // GONE, rather than INVISIBLE, removes the IP view from layout, so it takes no space
            // when hidden.
            if (visible) {
                r.setVisibility(View.VISIBLE);
                r.setTextColor(colorText);
                r.setText(content);
            } else {
                r.setVisibility(View.GONE);
            }
        }

        @Override
        final void setUsername(int colorText, CharSequence content) {
            TextView v = pushItemUsername;
            v.setTextColor(colorText);
            v.setText(content);
        }

        @Override
        final void setDate(String content, int colorText) {
            TextView v = pushItemDatetime;
            v.setTextColor(colorText);
            // An empty date is shown as "--" so that the field never appears blank.
            v.setText(content.isEmpty() ? "--" : content);
        }

        @Override
        final void setFloor(String content, int colorText) {
            TextView v = pushItemFloor;
            v.setTextColor(colorText);
            v.setText(content);
        }

        @Override
        final void setContent(float textSize, CharSequence content) {
            TextView v = pushItemContent;
            v.setTextSize(textSize);
            v.setText(content);
        }

        @Override
        final void setLinkEnabled(boolean linkEnabled) {
            LinkTextView r = pushItemContent;
            if (linkEnabled) {
                r.setMovementMethod(LinkTouchHandler.getSharedInstance());
            } else {
                r.setMovementMethod(null);
            }
            // A recycled view may still have linkHit set from its previous row, so it is reset to
            // false here.
            if (r.linkHit) {
                r.setLinkHit(false);
            }
        }
    }
}
