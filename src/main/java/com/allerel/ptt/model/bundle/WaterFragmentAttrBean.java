/*
 * Holds the state of a post list screen as a Parcelable. The state is six status flags, board,
 * author and title strings, a hasMore flag, a last post id, a last timestamp, a next cursor, a
 * page number, an action bar and topic options. The defaults are visible true, every other flag
 * false, strings empty, page 0 and fresh nested beans. The Parcel constructor reads fields back in
 * the order writeToParcel writes them, with the hasMore byte placed among the strings and the two
 * nested beans last.
 */
package com.allerel.ptt.model.bundle;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

public class WaterFragmentAttrBean implements Parcelable {
	private boolean loading;
	private boolean refreshing;
	public boolean visible;
	public boolean selected;
	public boolean hasError;
	public boolean isEmpty;
	public String boardName;
	public String authorName;
	public boolean hasMore;
	public String lastPostId;
	public String lastTimestamp;
	private String nextCursor;
	public String title;
	private int pageNumber;
	public ActionBarBean actionBar;
	private TopicOptionsPanelBean topicOptions;

	public WaterFragmentAttrBean() {
		this.loading = false;
		this.refreshing = false;
		this.visible = true;
		this.selected = false;
		this.hasError = false;
		this.isEmpty = false;

		this.boardName = "";
		this.authorName = "";
		this.hasMore = false;
		this.lastPostId = "";
		this.lastTimestamp = "";
		this.nextCursor = "";
		this.title = "";
		this.pageNumber = 0;

		this.actionBar = new ActionBarBean();
		this.topicOptions = new TopicOptionsPanelBean();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<WaterFragmentAttrBean> CREATOR = new Creator<WaterFragmentAttrBean>() {
		@NonNull
		@Override
		public WaterFragmentAttrBean createFromParcel(Parcel in) {
			return new WaterFragmentAttrBean(in);
		}

		@NonNull
		@Override
		public WaterFragmentAttrBean[] newArray(int size) {
			return new WaterFragmentAttrBean[size];
		}
	};

	protected WaterFragmentAttrBean(Parcel in) {
		loading = in.readByte() != 0;
		refreshing = in.readByte() != 0;
		visible = in.readByte() != 0;
		selected = in.readByte() != 0;
		hasError = in.readByte() != 0;
		isEmpty = in.readByte() != 0;

		// Each string that was written as null is read back as null, not as an empty string.
		boardName = in.readString();
		authorName = in.readString();
		// The hasMore byte sits between the author name and the last post id in the parcel. Both
		// methods must keep it at that spot.
		hasMore = in.readByte() != 0;
		lastPostId = in.readString();
		lastTimestamp = in.readString();
		nextCursor = in.readString();
		title = in.readString();
		pageNumber = in.readInt();

		// Nested beans are read with their own class loaders so readParcelable can find each
		// CREATOR.
		actionBar = in.readParcelable(ActionBarBean.class.getClassLoader());
		topicOptions = in.readParcelable(TopicOptionsPanelBean.class.getClassLoader());
	}

	@Override
	public void writeToParcel(@NonNull Parcel dest, int flags) {
		// Writes the same sequence the Parcel constructor reads: six flag bytes, two strings, the
		// hasMore byte, four strings, the page int, then the two nested beans.
		dest.writeByte((byte) (loading ? 1 : 0));
		dest.writeByte((byte) (refreshing ? 1 : 0));
		dest.writeByte((byte) (visible ? 1 : 0));
		dest.writeByte((byte) (selected ? 1 : 0));
		dest.writeByte((byte) (hasError ? 1 : 0));
		dest.writeByte((byte) (isEmpty ? 1 : 0));

		dest.writeString(boardName);
		dest.writeString(authorName);
		dest.writeByte((byte) (hasMore ? 1 : 0));
		dest.writeString(lastPostId);
		dest.writeString(lastTimestamp);
		dest.writeString(nextCursor);
		dest.writeString(title);
		dest.writeInt(pageNumber);

		dest.writeParcelable(actionBar, flags);
		dest.writeParcelable(topicOptions, flags);
	}
}
