/*
 * Backs a RecyclerView with a list of HotTopic entries, one row per entry. The list passed in is
 * stored as given, so addTopic, removeTopic and clearTopics change the caller's list too. None of
 * them notifies the adapter, so callers must call a notify method afterwards. applyDisplaySettings
 * only stores the text size, image preview flag and colors, which take effect on the next bind.
 * getItemViewType computes each topic's blocked state and caches it on the topic, and
 * onBindViewHolder reads that state, so it relies on the view type being requested before the row
 * is bound.
 */
package com.allerel.ptt;

import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.allerel.ptt.model.bean.AnsiColorSetBean;
import com.allerel.ptt.model.handler.PttSettings;
import com.bumptech.glide.Glide;
import com.cylebex.piservice.bean.json.HotTopic;

import java.util.List;

/**
 * Rows of PiService topics (hot, new and subscribed-board topics): title, board, author, date and
 * push count, with the topic's thumbnail when image preview is on. Read topics are dimmed.
 */
public final class TopicRecyclerAdapter extends RecyclerView.Adapter<TopicRecyclerAdapter.BaseTopicHolder> {

    /**
     * Glide ties image loads to this fragment's lifecycle.
     */
    private final Fragment fragment;
    public List<HotTopic> topics;
    private final BaseTopicHolder.ClickListener clickListener;
    private final BaseTopicHolder.LongClickListener longClickListener;

    /**
     * 0 means no size override, so the title keeps the layout's size; a null ansiColorSet likewise
     * keeps the layout's colors.
     */
    private float textSize = 0f;
    private boolean previewImage = false;
    private AnsiColorSetBean ansiColorSet = null;

    public TopicRecyclerAdapter(Fragment fragment, List<HotTopic> topics,
                                BaseTopicHolder.ClickListener clickListener,
                                BaseTopicHolder.LongClickListener longClickListener) {
        this.fragment = fragment;
        this.topics = topics;
        this.clickListener = clickListener;
        this.longClickListener = longClickListener;
    }

    /**
     * Returns null instead of throwing for an out-of-range position, e.g. -1 (NO_POSITION) from a
     * click on a row that is being removed.
     */
    public HotTopic getTopic(int position) {
        if (position < 0 || position >= topics.size()) {
            return null;
        }
        return topics.get(position);
    }

    public void addTopic(HotTopic topic) {
        topics.add(topic);
    }

    /**
     * The int argument selects the index overload of remove, not remove(Object); an out-of-range
     * index throws IndexOutOfBoundsException.
     */
    public void removeTopic(int position) {
        topics.remove(position);
    }

    public void clearTopics() {
        topics.clear();
    }

    public void applyDisplaySettings(float textSize, boolean previewImage, AnsiColorSetBean ansiColorSet) {
        this.textSize = textSize;
        this.previewImage = previewImage;
        this.ansiColorSet = ansiColorSet;
    }

    @Override
    public int getItemCount() {
        return topics.size();
    }

    @Override
    public long getItemId(int position) {
        // Returns the topic id only after stable ids have been enabled with setHasStableIds;
        // otherwise it returns NO_ID.
        return hasStableIds() ? topics.get(position).getId() : RecyclerView.NO_ID;
    }

    /**
     * 1 for a topic, 2 for a blocked author's topic, masked. As in ArticlesRecyclerAdapter, the
     * stored type stands until PttSettings carries a newer black/white list version.
     */
    @Override
    public int getItemViewType(int position) {
        HotTopic topic = topics.get(position);
        PttSettings settings = PttSettings.getInstance();
        // A view type of 0 means not yet computed. A cached type is reused only while its version
        // matches; e.g. type 2 cached at version 3 stays 2 until settings reach version 4, and
        // then the author is checked again.
        if (topic.getViewType() != 0 && topic.getBlackWhiteListVersion() == settings.blackWhiteListVersion) {
            return topic.getViewType();
        }
        topic.setBlackWhiteListVersion(settings.blackWhiteListVersion);
        // The whitelist wins: an author on both lists is not blocked.
        topic.setBlocked(settings.isBlacklisted(topic.getLowercaseAuthor())
                && !settings.isWhitelisted(topic.getLowercaseAuthor()));
        return topic.setViewType(topic.isBlocked() ? 2 : 1);
    }

    @Override
    public BaseTopicHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.topic_item, parent, false);
        // viewType is ignored, so both types share one holder and layout; the difference shows
        // only through isBlocked during binding.
        return new BaseTopicHolder(view, clickListener, longClickListener);
    }

    @Override
    public void onBindViewHolder(BaseTopicHolder holder, int position) {
        HotTopic topic = topics.get(position);
        // A masked row shows only its title, marked as ArticlesRecyclerAdapter marks a blocked row
        holder.topicTitle.setText(topic.isBlocked() ? "已封鎖: " + topic.getTitle() : topic.getTitle());
        ((View) holder.topicAuthor.getParent()).setVisibility(topic.isBlocked() ? View.GONE : View.VISIBLE);
        // Text is set on every bind, masked or not, so a recycled holder never keeps another
        // topic's values.
        holder.topicBoard.setText(topic.getBoard());
        holder.topicAuthor.setText(topic.getAuthor());
        holder.topicDate.setText(topic.getDate());
        holder.topicPush.setText(topic.getPush());
        // textSize is in sp; a value of 0 or less leaves the title size untouched.
        if (textSize > 0) {
            holder.topicTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        }
        if (ansiColorSet != null) {
            holder.topicTitle.setTextColor(ansiColorSet.getPrimary());
            holder.topicBoard.setTextColor(ansiColorSet.getMisc());
            holder.topicAuthor.setTextColor(ansiColorSet.getMisc());
            holder.topicDate.setTextColor(ansiColorSet.getMisc());
            holder.topicPush.setTextColor(ansiColorSet.getSecondary());
        }
        // Alpha is set on every bind so a recycled holder never keeps a previous row's dimming;
        // read rows draw at half opacity.
        holder.itemView.setAlpha(topic.isRead() ? 0.5f : 1f);

        String thumbnail = topic.getThumbnail();
        // A thumbnail is never shown for a blocked topic, or when the URL is null or empty.
        if (previewImage && !topic.isBlocked() && thumbnail != null && !thumbnail.isEmpty()) {
            holder.topicThumbnail.setVisibility(View.VISIBLE);
            Glide.with(fragment).load(thumbnail).into(holder.topicThumbnail);
        } else {
            holder.topicThumbnail.setVisibility(View.GONE);
        }
    }

    public static class BaseTopicHolder extends RecyclerView.ViewHolder {
        public interface ClickListener {
            void onItemClick(View view, int position);
        }

        public interface LongClickListener {
            void onItemLongClick(int position);
        }

        final TextView topicTitle;
        final TextView topicBoard;
        final TextView topicAuthor;
        final TextView topicDate;
        final TextView topicPush;
        final ImageView topicThumbnail;

        BaseTopicHolder(View itemView, ClickListener clickListener, LongClickListener longClickListener) {
            super(itemView);
            topicTitle = itemView.findViewById(R.id.topicTitle);
            topicBoard = itemView.findViewById(R.id.topicBoard);
            topicAuthor = itemView.findViewById(R.id.topicAuthor);
            topicDate = itemView.findViewById(R.id.topicDate);
            topicPush = itemView.findViewById(R.id.topicPush);
            topicThumbnail = itemView.findViewById(R.id.topicThumbnail);
            // The position is read at click time, so it reflects moves since binding and may be
            // NO_POSITION (-1); getTopic turns that into null.
            itemView.setOnClickListener(v -> clickListener.onItemClick(v, getAdapterPosition()));
            itemView.setOnLongClickListener(v -> {
                longClickListener.onItemLongClick(getAdapterPosition());
                // Returning true consumes the long press.
                return true;
            });
        }
    }
}
