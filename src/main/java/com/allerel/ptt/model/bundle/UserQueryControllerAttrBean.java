/*
 * Wraps one query string in a Parcelable so it can be put into a Bundle. writeString and
 * readString carry its value, null included.
 */
package com.allerel.ptt.model.bundle;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

public class UserQueryControllerAttrBean implements Parcelable {
	public String queryText;

	public UserQueryControllerAttrBean() {
		// Starts as an empty string rather than null, so a fresh instance can be used without a
		// null check.
		this.queryText = "";
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<UserQueryControllerAttrBean> CREATOR = new Creator<UserQueryControllerAttrBean>() {
		@NonNull
		@Override
		public UserQueryControllerAttrBean createFromParcel(Parcel in) {
			return new UserQueryControllerAttrBean(in);
		}

		@NonNull
		@Override
		public UserQueryControllerAttrBean[] newArray(int size) {
			return new UserQueryControllerAttrBean[size];
		}
	};

	protected UserQueryControllerAttrBean(Parcel in) {
		queryText = in.readString();
	}

	@Override
	public void writeToParcel(@NonNull Parcel dest, int flags) {
		dest.writeString(queryText);
	}
}
