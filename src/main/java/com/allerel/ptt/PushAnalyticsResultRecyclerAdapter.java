/*
 * Shows one read-only row per PushAnalyticsResultBean with the condition text, a post count
 * summary and the up-vote, down-vote and comment counts. onCreateViewHolder inflates a row and
 * passes the single item listener to a new ItemHolder, and onBindViewHolder formats one bean's
 * numbers into the row's text views. The adapter displays the caller's list as given, without
 * adding rows.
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

import com.allerel.ptt.model.bean.PushAnalyticsResultBean;

import java.util.ArrayList;
import java.util.List;

public final class PushAnalyticsResultRecyclerAdapter extends RecyclerView.Adapter {
	public List<PushAnalyticsResultBean> beans = new ArrayList<>();

	private ItemHolder.ResultItemListener itemListener;

	@Override
	public final RecyclerView.ViewHolder onCreateViewHolder(
			final ViewGroup parent,
			final int viewType
	) {
		View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.push_analytics_result_item, parent, false);
		return new ItemHolder(
				itemView,
				itemListener
		);
	}

	@Override
	public final void onBindViewHolder(
			final RecyclerView.ViewHolder viewHolder,
			final int position
	) {
		ItemHolder holder = (ItemHolder) viewHolder;
		PushAnalyticsResultBean holderData = beans.get(position);
		holder.condition.setText(holderData.getCondition());
		// Two lines of fixed wording: the count from getTotalDistinct first, then the count from
		// getTotal.
		String totalText = "不重複推文數為 " + holderData.getTotalDistinct() + " 則\n總計為 " + holderData.getTotal() + " 則推文";
		holder.total.setText(totalText);

		// Each box shows the distinct count above the overall count, so 5 distinct and 8 overall
		// up-votes display as "5\n8".
		String upVote = holderData.getUpVoteDistinct() + "\n" + holderData.getUpVote();
		String downVote = holderData.getDownVoteDistinct() + "\n" + holderData.getDownVote();
		String comment = holderData.getCommentDistinct() + "\n" + holderData.getComment();
		holder.upVote.setText(upVote);
		holder.downVote.setText(downVote);
		holder.comment.setText(comment);
	}

	@Override
	public final int getItemCount() {
		return beans.size();
	}

	public PushAnalyticsResultRecyclerAdapter(
			List<PushAnalyticsResultBean> dataList,
			ItemHolder.ResultItemListener itemListener
	) {
		// Keeps the caller's list object itself; an empty list shows no rows.
		this.beans = dataList;
		this.itemListener = itemListener;
	}

	public static class ItemHolder extends RecyclerView.ViewHolder {
		@BindView(R.id.condition)
		TextView condition;
		@BindView(R.id.total)
		TextView total;
		@BindView(R.id.upVote)
		TextView upVote;
		@BindView(R.id.downVote)
		TextView downVote;
		@BindView(R.id.comment)
		TextView comment;
		@BindView(R.id.upVoteHolder)
		RelativeLayout upVoteHolder;
		@BindView(R.id.downVoteHolder)
		RelativeLayout downVoteHolder;
		@BindView(R.id.commentHolder)
		RelativeLayout commentHolder;

		ResultItemListener listener;

		public ItemHolder(
				View itemView,
				ResultItemListener listener
		) {
			super(itemView);
			ButterKnife.bind(this, itemView);

			// All three count boxes share one click handler, so a click on any of them goes
			// through the same code.
			upVoteHolder.setOnClickListener(clickHandler);
			downVoteHolder.setOnClickListener(clickHandler);
			commentHolder.setOnClickListener(clickHandler);
			this.listener = listener;

			itemView.setLongClickable(true);
		}

		View.OnClickListener clickHandler = new View.OnClickListener() {
			@Override
			public final void onClick(
					View view
			) {
				getLayoutPosition();
			}
		};

		public interface ResultItemListener {
		}
	}
}
