/*
 * Holds the settings of a log filter panel, namely an enabled flag, an int mode and a display
 * label, and parcels them in that order. The label defaults to a fixed Chinese string.
 */
package com.allerel.ptt.model.bundle;

import android.os.Parcel;
import android.os.Parcelable;

public class LogFilterPanelBean implements Parcelable {

	/** 過濾器是否啟用 */
	public boolean filterEnabled = false;
	/** 過濾模式 */
	public int filterMode = 0;
	/** 過濾標籤名稱 */
	public String filterLabel = "所有閱讀";

	public LogFilterPanelBean() {
	}

	protected LogFilterPanelBean(Parcel in) {
		filterEnabled = in.readByte() != 0;
		filterMode = in.readInt();
		// The label is read last, after the flag byte and the mode int, and comes back as null if
		// null was written.
		filterLabel = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeByte((byte) (filterEnabled ? 1 : 0));
		dest.writeInt(filterMode);
		dest.writeString(filterLabel);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<LogFilterPanelBean> CREATOR = new Creator<LogFilterPanelBean>() {
		@Override
		public LogFilterPanelBean createFromParcel(Parcel in) {
			return new LogFilterPanelBean(in);
		}

		@Override
		public LogFilterPanelBean[] newArray(int size) {
			return new LogFilterPanelBean[size];
		}
	};
}
