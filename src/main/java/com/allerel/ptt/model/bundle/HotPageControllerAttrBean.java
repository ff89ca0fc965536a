/*
 * A Parcelable wrapper for a single page title string, which starts as an empty string and
 * round-trips through writeString and readString.
 */
package com.allerel.ptt.model.bundle;

import android.os.Parcel;
import android.os.Parcelable;

public class HotPageControllerAttrBean implements Parcelable {
	public String pageTitle = "";

	public HotPageControllerAttrBean() {

	}

	protected HotPageControllerAttrBean(Parcel in) {
		// A title written as null comes back as null, not as the empty default.
		pageTitle = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(pageTitle);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<HotPageControllerAttrBean> CREATOR = new Creator<HotPageControllerAttrBean>() {
		@Override
		public HotPageControllerAttrBean createFromParcel(Parcel in) {
			return new HotPageControllerAttrBean(in);
		}

		@Override
		public HotPageControllerAttrBean[] newArray(int size) {
			return new HotPageControllerAttrBean[size];
		}
	};
}
