/*
 * Holds the state of a subscribed-topic list screen as one Parcelable. The state is twelve display
 * and filter flags, a keyword, a sort order, a list of board names, a timestamp, a set of selected
 * ids, and nested action bar and topic option beans. The default constructor sets autoRefresh to
 * true, every other flag to false, and creates empty collections and fresh nested beans. The
 * Parcel constructor reads fields back in the order writeToParcel writes them, which is not the
 * order they are declared in.
 */
package com.allerel.ptt.model.bundle;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class SubsTopicFragmentAttrBean implements Parcelable {
	public boolean showUnread;
	public boolean showRead;
	public boolean autoRefresh;
	private boolean filterActive;
	public boolean notifyNew;
	public boolean sortDescending;
	public boolean compactView;
	public boolean showImages;
	public boolean offlineMode;
	public boolean syncEnabled;
	public boolean pinned;
	public boolean hidden;

	public String keyword;
	public int sortOrder;
	/**
	 * Written with writeStringList and read with createStringArrayList, so a restored non-null
	 * list is an ArrayList whatever List type it was before writing.
	 */
	public List<String> boardNames;

	public long lastUpdated;
	/**
	 * Goes through Java serialization, which works because HashSet and String are both
	 * Serializable.
	 */
	public HashSet<String> selectedIds;

	public ActionBarBean actionBar;
	public TopicOptionsPanelBean topicOptions;

	public SubsTopicFragmentAttrBean() {
		this.showUnread = false;
		this.showRead = false;
		this.autoRefresh = true;
		this.filterActive = false;
		this.notifyNew = false;
		this.sortDescending = false;
		this.compactView = false;
		this.showImages = false;
		this.offlineMode = false;
		this.syncEnabled = false;
		this.pinned = false;
		this.hidden = false;

		this.keyword = "";
		this.sortOrder = 0;
		this.boardNames = new ArrayList<>();

		this.lastUpdated = 0;
		this.selectedIds = new HashSet<>();

		this.actionBar = new ActionBarBean();
		this.topicOptions = new TopicOptionsPanelBean();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<SubsTopicFragmentAttrBean> CREATOR = new Creator<SubsTopicFragmentAttrBean>() {
		@NonNull
		@Override
		public SubsTopicFragmentAttrBean createFromParcel(Parcel in) {
			return new SubsTopicFragmentAttrBean(in);
		}

		@NonNull
		@Override
		public SubsTopicFragmentAttrBean[] newArray(int size) {
			return new SubsTopicFragmentAttrBean[size];
		}
	};

	protected SubsTopicFragmentAttrBean(Parcel in) {
		showUnread = in.readByte() != 0;
		showRead = in.readByte() != 0;
		autoRefresh = in.readByte() != 0;
		filterActive = in.readByte() != 0;
		notifyNew = in.readByte() != 0;
		sortDescending = in.readByte() != 0;
		compactView = in.readByte() != 0;
		showImages = in.readByte() != 0;
		offlineMode = in.readByte() != 0;
		syncEnabled = in.readByte() != 0;
		pinned = in.readByte() != 0;
		hidden = in.readByte() != 0;

		// lastUpdated comes right after the flags and before keyword, as in writeToParcel.
		// Reordering one side without the other would read the long from the wrong bytes.
		lastUpdated = in.readLong();
		keyword = in.readString();
		sortOrder = in.readInt();
		boardNames = in.createStringArrayList();

		// The unchecked cast relies on writeToParcel writing the HashSet<String> field itself. A
		// null set is restored as null.
		selectedIds = (HashSet<String>) in.readSerializable();

		actionBar = in.readParcelable(ActionBarBean.class.getClassLoader());
		topicOptions = in.readParcelable(TopicOptionsPanelBean.class.getClassLoader());
	}

	@Override
	public void writeToParcel(@NonNull Parcel dest, int flags) {
		dest.writeByte((byte) (showUnread ? 1 : 0));
		dest.writeByte((byte) (showRead ? 1 : 0));
		dest.writeByte((byte) (autoRefresh ? 1 : 0));
		dest.writeByte((byte) (filterActive ? 1 : 0));
		dest.writeByte((byte) (notifyNew ? 1 : 0));
		dest.writeByte((byte) (sortDescending ? 1 : 0));
		dest.writeByte((byte) (compactView ? 1 : 0));
		dest.writeByte((byte) (showImages ? 1 : 0));
		dest.writeByte((byte) (offlineMode ? 1 : 0));
		dest.writeByte((byte) (syncEnabled ? 1 : 0));
		dest.writeByte((byte) (pinned ? 1 : 0));
		dest.writeByte((byte) (hidden ? 1 : 0));

		dest.writeLong(lastUpdated);
		dest.writeString(keyword);
		dest.writeInt(sortOrder);
		dest.writeStringList(boardNames);

		dest.writeSerializable(selectedIds);

		dest.writeParcelable(actionBar, flags);
		dest.writeParcelable(topicOptions, flags);
	}
}
