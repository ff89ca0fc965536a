/*
 * Keeps the state of a hot-topic list screen: display flags, selection mode, a last update time,
 * topic ids, a set of selected tags, and nested action bar and options panel beans. It parcels
 * this state so it can be saved or passed in a Bundle. The no-arg constructor turns on only
 * autoLoad, leaves topicIds null, and creates an empty tag set and fresh nested beans. The Parcel
 * constructor and writeToParcel share one fixed order, and that order differs from the order in
 * which the fields are declared.
 */
package com.allerel.ptt.model.bundle;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashSet;
import java.util.List;

public class HotTopicFragmentAttrBean implements Parcelable {
	public boolean showHeader;
	public boolean showFooter;
	public boolean autoLoad;
	public boolean showDivider;
	public boolean showBadge;
	public boolean showThumbnail;
	public boolean pullToRefresh;
	private boolean sortAscending;
	public boolean selectAll;
	public boolean multiSelect;
	public long lastUpdateTime;
	public List<String> topicIds;
	public HashSet<String> selectedTags;
	public ActionBarBean actionBar;
	public TopicOptionsPanelBean topicOptionsPanel;

	public HotTopicFragmentAttrBean() {
		showHeader = false;
		showFooter = false;
		autoLoad = true;
		showDivider = false;
		showBadge = false;
		showThumbnail = false;
		sortAscending = false;
		pullToRefresh = false;
		selectAll = false;
		multiSelect = false;
		lastUpdateTime = 0;
		topicIds = null;
		selectedTags = new HashSet<>();

		actionBar = new ActionBarBean();
		topicOptionsPanel = new TopicOptionsPanelBean();
	}

	protected HotTopicFragmentAttrBean(Parcel in) {
		showHeader = in.readByte() != 0;
		showFooter = in.readByte() != 0;
		autoLoad = in.readByte() != 0;
		// sortAscending is fourth in the parcel even though it is declared after pullToRefresh;
		// reads follow the order of writeToParcel, not the declarations.
		sortAscending = in.readByte() != 0;
		showDivider = in.readByte() != 0;
		showBadge = in.readByte() != 0;
		showThumbnail = in.readByte() != 0;
		pullToRefresh = in.readByte() != 0;
		selectAll = in.readByte() != 0;
		multiSelect = in.readByte() != 0;
		lastUpdateTime = in.readLong();
		// Returns null when topicIds was null at write time, so the default null survives a round
		// trip.
		topicIds = in.createStringArrayList();
		// The set travels through Java serialization, and serializing a HashSet yields a HashSet
		// on read, which is what this unchecked cast relies on.
		selectedTags = (HashSet<String>) in.readSerializable();
		actionBar = in.readParcelable(ActionBarBean.class.getClassLoader());
		topicOptionsPanel = in.readParcelable(TopicOptionsPanelBean.class.getClassLoader());
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeByte((byte) (showHeader ? 1 : 0));
		dest.writeByte((byte) (showFooter ? 1 : 0));
		dest.writeByte((byte) (autoLoad ? 1 : 0));
		dest.writeByte((byte) (sortAscending ? 1 : 0));
		dest.writeByte((byte) (showDivider ? 1 : 0));
		dest.writeByte((byte) (showBadge ? 1 : 0));
		dest.writeByte((byte) (showThumbnail ? 1 : 0));
		dest.writeByte((byte) (pullToRefresh ? 1 : 0));
		dest.writeByte((byte) (selectAll ? 1 : 0));
		dest.writeByte((byte) (multiSelect ? 1 : 0));
		dest.writeLong(lastUpdateTime);
		// writeStringList accepts a null list and records it as null, which createStringArrayList
		// then returns.
		dest.writeStringList(topicIds);
		dest.writeSerializable(selectedTags);
		dest.writeParcelable(actionBar, flags);
		dest.writeParcelable(topicOptionsPanel, flags);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<HotTopicFragmentAttrBean> CREATOR = new Creator<HotTopicFragmentAttrBean>() {
		@Override
		public HotTopicFragmentAttrBean createFromParcel(Parcel in) {
			return new HotTopicFragmentAttrBean(in);
		}

		@Override
		public HotTopicFragmentAttrBean[] newArray(int size) {
			return new HotTopicFragmentAttrBean[size];
		}
	};
}
