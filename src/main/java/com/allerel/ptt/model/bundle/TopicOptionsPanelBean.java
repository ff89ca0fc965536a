/*
 * Holds a topic panel's options as a Parcelable: four flags, an int sort mode and an optional
 * HotTopic. The defaults are all flags false, sort mode 0 and no HotTopic. writeParcelable only
 * takes Parcelable values, so HotTopic must be Parcelable. Reading and writing follow the same
 * order: flags, then sort mode, then the HotTopic.
 */
package com.allerel.ptt.model.bundle;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.cylebex.piservice.bean.json.HotTopic;

public class TopicOptionsPanelBean implements Parcelable {
	public boolean notifyOnReply;
	public boolean muted;
	private boolean collapsed;
	public boolean subscribed;
	public int sortMode;
	/**
	 * Null by default. writeParcelable accepts null, and readParcelable returns null for it, so an
	 * unset HotTopic stays unset after a round trip.
	 */
	public HotTopic hotTopic;

	public TopicOptionsPanelBean() {
		this.notifyOnReply = false;
		this.muted = false;
		this.collapsed = false;
		this.subscribed = false;
		this.sortMode = 0;
		this.hotTopic = null;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<TopicOptionsPanelBean> CREATOR = new Creator<TopicOptionsPanelBean>() {
		@NonNull
		@Override
		public TopicOptionsPanelBean createFromParcel(Parcel in) {
			return new TopicOptionsPanelBean(in);
		}

		@NonNull
		@Override
		public TopicOptionsPanelBean[] newArray(int size) {
			return new TopicOptionsPanelBean[size];
		}
	};

	protected TopicOptionsPanelBean(Parcel in) {
		notifyOnReply = in.readByte() != 0;
		muted = in.readByte() != 0;
		collapsed = in.readByte() != 0;
		subscribed = in.readByte() != 0;
		sortMode = in.readInt();
		// Uses HotTopic's own class loader so readParcelable can find its CREATOR.
		hotTopic = in.readParcelable(HotTopic.class.getClassLoader());
	}

	@Override
	public void writeToParcel(@NonNull Parcel dest, int flags) {
		dest.writeByte((byte) (notifyOnReply ? 1 : 0));
		dest.writeByte((byte) (muted ? 1 : 0));
		dest.writeByte((byte) (collapsed ? 1 : 0));
		dest.writeByte((byte) (subscribed ? 1 : 0));
		dest.writeInt(sortMode);
		dest.writeParcelable(hotTopic, flags);
	}
}
