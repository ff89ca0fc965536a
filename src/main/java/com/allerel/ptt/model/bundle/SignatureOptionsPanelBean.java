/*
 * Keeps a signature panel's preview toggle, selected position and the saved scroll state of a
 * LinearLayoutManager, so the list can be restored after the bean goes through a Parcel. Both
 * directions handle the three fields in the same order.
 */
package com.allerel.ptt.model.bundle;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

public class SignatureOptionsPanelBean implements Parcelable {
	public boolean showPreview;
	public int selectedIndex;
	/**
	 * The default constructor does not set this field, so it stays null until assigned.
	 * writeParcelable accepts null, and readParcelable returns null for it.
	 */
	public LinearLayoutManager.SavedState scrollState;

	public SignatureOptionsPanelBean() {
		this.showPreview = false;
		this.selectedIndex = 0;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<SignatureOptionsPanelBean> CREATOR = new Creator<SignatureOptionsPanelBean>() {
		@NonNull
		@Override
		public SignatureOptionsPanelBean createFromParcel(Parcel in) {
			return new SignatureOptionsPanelBean(in);
		}

		@NonNull
		@Override
		public SignatureOptionsPanelBean[] newArray(int size) {
			return new SignatureOptionsPanelBean[size];
		}
	};

	protected SignatureOptionsPanelBean(Parcel in) {
		showPreview = in.readByte() != 0;
		selectedIndex = in.readInt();
		scrollState = in.readParcelable(LinearLayoutManager.SavedState.class.getClassLoader());
	}

	@Override
	public void writeToParcel(@NonNull Parcel dest, int flags) {
		dest.writeByte((byte) (showPreview ? 1 : 0));
		dest.writeInt(selectedIndex);
		dest.writeParcelable(scrollState, flags);
	}
}
