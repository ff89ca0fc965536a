/*
 * The Parcelable state of one lottery item row, made of a selected flag, a won flag and the item's
 * name, round-tripped through a Parcel in that order.
 */
package com.allerel.ptt.model.bundle;

import android.os.Parcel;
import android.os.Parcelable;

public class LotteryItemHolderBean implements Parcelable {
	public boolean selected = false;
	public boolean won = false;
	public String itemName;

	public LotteryItemHolderBean() {

	}

	protected LotteryItemHolderBean(Parcel in) {
		selected = in.readByte() != 0;
		won = in.readByte() != 0;
		// itemName has no default, so it is null in a fresh bean and is written and read back as
		// null until it is set.
		itemName = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeByte((byte) (selected ? 1 : 0));
		dest.writeByte((byte) (won ? 1 : 0));
		dest.writeString(itemName);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<LotteryItemHolderBean> CREATOR = new Creator<LotteryItemHolderBean>() {
		@Override
		public LotteryItemHolderBean createFromParcel(Parcel in) {
			return new LotteryItemHolderBean(in);
		}

		@Override
		public LotteryItemHolderBean[] newArray(int size) {
			return new LotteryItemHolderBean[size];
		}
	};
}
