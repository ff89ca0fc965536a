/*
 * The Parcelable state of a login panel: a remember flag, user id and password strings, and a
 * show-password flag. showPassword starts true while the other fields start false or empty.
 */
package com.allerel.ptt.model.bundle;

import android.os.Parcel;
import android.os.Parcelable;

public class LoginPanelBean implements Parcelable {
	private boolean rememberLogin = false;
	public String userId = "";
	public String password = "";
	public boolean showPassword = true;

	public LoginPanelBean() {

	}

	protected LoginPanelBean(Parcel in) {
		rememberLogin = in.readByte() != 0;
		userId = in.readString();
		password = in.readString();
		// showPassword is the last byte both written and read, after the two strings; reordering
		// either side misaligns every read after the change.
		showPassword = in.readByte() != 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeByte((byte) (rememberLogin ? 1 : 0));
		dest.writeString(userId);
		dest.writeString(password);
		dest.writeByte((byte) (showPassword ? 1 : 0));
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<LoginPanelBean> CREATOR = new Creator<LoginPanelBean>() {
		@Override
		public LoginPanelBean createFromParcel(Parcel in) {
			return new LoginPanelBean(in);
		}

		@Override
		public LoginPanelBean[] newArray(int size) {
			return new LoginPanelBean[size];
		}
	};
}
