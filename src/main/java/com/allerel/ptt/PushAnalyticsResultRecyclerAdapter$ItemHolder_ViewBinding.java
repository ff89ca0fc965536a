/*
 * Sets the eight view fields of the result row's ItemHolder from the row view by id and expected
 * class, and sets them back to null on unbind. ButterKnife.bind in that holder's constructor
 * reaches this class, so the three count boxes exist before click handlers are attached.
 */
package com.allerel.ptt;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class PushAnalyticsResultRecyclerAdapter$ItemHolder_ViewBinding implements Unbinder {
	private PushAnalyticsResultRecyclerAdapter.ItemHolder holder;

	@UiThread
	public PushAnalyticsResultRecyclerAdapter$ItemHolder_ViewBinding(
			PushAnalyticsResultRecyclerAdapter.ItemHolder holder,
			View source
	) {
		this.holder = holder;

		// Each lookup throws if the row layout lacks the id or holds a view of another class,
		// naming the field in the message.
		holder.condition = Utils.findRequiredViewAsType(source, R.id.condition, "field 'condition'", TextView.class);
		holder.total = Utils.findRequiredViewAsType(source, R.id.total, "field 'total'", TextView.class);
		holder.upVote = Utils.findRequiredViewAsType(source, R.id.upVote, "field 'upVote'", TextView.class);
		holder.downVote = Utils.findRequiredViewAsType(source, R.id.downVote, "field 'downVote'", TextView.class);
		holder.comment = Utils.findRequiredViewAsType(source, R.id.comment, "field 'comment'", TextView.class);
		holder.upVoteHolder = Utils.findRequiredViewAsType(source, R.id.upVoteHolder, "field 'upVoteHolder'", RelativeLayout.class);
		holder.downVoteHolder = Utils.findRequiredViewAsType(source, R.id.downVoteHolder, "field 'downVoteHolder'", RelativeLayout.class);
		holder.commentHolder = Utils.findRequiredViewAsType(source, R.id.commentHolder, "field 'commentHolder'", RelativeLayout.class);
	}

	@CallSuper
	@Override
	public void unbind() {
		// Clearing this.holder before the fields makes a second unbind throw instead of repeating
		// the work.
		PushAnalyticsResultRecyclerAdapter.ItemHolder holder = this.holder;
		if (holder == null) {
			throw new IllegalStateException("Bindings already cleared.");
		}
		this.holder = null;

		holder.condition = null;
		holder.total = null;
		holder.upVote = null;
		holder.downVote = null;
		holder.comment = null;
		holder.upVoteHolder = null;
		holder.downVoteHolder = null;
		holder.commentHolder = null;
	}
}
