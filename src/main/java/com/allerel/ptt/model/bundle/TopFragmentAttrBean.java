package com.allerel.ptt.model.bundle;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.allerel.ptt.model.bean.NameBean;

import java.util.Date;
import java.util.HashSet;

public class TopFragmentAttrBean implements Parcelable {
	public String title;
	public NameBean author;
	public Date createdAt;
	public int pageIndex;
	public int replyCount;
	public HashSet<Integer> readIds;

	public boolean pinnedOnly;
	public boolean showDeleted;
	public boolean autoLoad;
	public boolean unread;
	public boolean starred;
	public boolean hasAttachment;
	public boolean expanded;
	public boolean selectedState;
	public boolean locked;

	public ActionBarBean actionBar;

	public TopFragmentAttrBean() {
		this.pinnedOnly = false;
		this.showDeleted = false;
		this.autoLoad = true;
		this.unread = false;
		this.starred = false;
		this.hasAttachment = false;
		this.expanded = false;
		this.selectedState = false;
		this.locked = false;

		this.title = "";
		// Defaults to the time of construction, not null.
		this.createdAt = new Date();
		this.replyCount = 0;
		this.pageIndex = -1;
		this.author = null;
		this.readIds = new HashSet<>();

		this.actionBar = new ActionBarBean();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<TopFragmentAttrBean> CREATOR = new Creator<TopFragmentAttrBean>() {
		@NonNull
		@Override
		public TopFragmentAttrBean createFromParcel(Parcel in) {
			return new TopFragmentAttrBean(in);
		}

		@NonNull
		@Override
		public TopFragmentAttrBean[] newArray(int size) {
			return new TopFragmentAttrBean[size];
		}
	};

	/**
	 * The unchecked cast on readIds relies on writeToParcel writing the HashSet<Integer> field
	 * itself. A null set is restored as null.
	 */
	@SuppressWarnings("unchecked")
	protected TopFragmentAttrBean(Parcel in) {
		pinnedOnly = in.readByte() != 0;
		showDeleted = in.readByte() != 0;
		autoLoad = in.readByte() != 0;
		unread = in.readByte() != 0;
		starred = in.readByte() != 0;
		hasAttachment = in.readByte() != 0;
		expanded = in.readByte() != 0;
		selectedState = in.readByte() != 0;
		locked = in.readByte() != 0;

		title = in.readString();
		// -1 stands for a missing date. A null createdAt is written as -1 and read back as null. A
		// date of 1000 ms, for example, is written as 1000 and restored as new Date(1000).
		long tmpCreatedAt = in.readLong();
		createdAt = tmpCreatedAt != -1 ? new Date(tmpCreatedAt) : null;
		replyCount = in.readInt();
		pageIndex = in.readInt();
		// author starts null. writeParcelable accepts null, and this read returns null for it.
		author = in.readParcelable(NameBean.class.getClassLoader());
		readIds = (HashSet<Integer>) in.readSerializable();

		actionBar = in.readParcelable(ActionBarBean.class.getClassLoader());
	}

	@Override
	public void writeToParcel(@NonNull Parcel dest, int flags) {
		dest.writeByte((byte) (pinnedOnly ? 1 : 0));
		dest.writeByte((byte) (showDeleted ? 1 : 0));
		dest.writeByte((byte) (autoLoad ? 1 : 0));
		dest.writeByte((byte) (unread ? 1 : 0));
		dest.writeByte((byte) (starred ? 1 : 0));
		dest.writeByte((byte) (hasAttachment ? 1 : 0));
		dest.writeByte((byte) (expanded ? 1 : 0));
		dest.writeByte((byte) (selectedState ? 1 : 0));
		dest.writeByte((byte) (locked ? 1 : 0));

		dest.writeString(title);
		dest.writeLong(createdAt != null ? createdAt.getTime() : -1);
		dest.writeInt(replyCount);
		dest.writeInt(pageIndex);
		dest.writeParcelable(author, flags);
		dest.writeSerializable(readIds);

		dest.writeParcelable(actionBar, flags);
	}
}
