/*
 * A Parcelable record of a loading progress panel: started and finished flags plus loaded and
 * total counts. All four start at false or zero and are written and read in one fixed order.
 */
package com.allerel.ptt.model.bundle;

import android.os.Parcel;
import android.os.Parcelable;

public class LoadingAllContentProgressPanelBean implements Parcelable {
	public boolean loadingStarted = false;
	public boolean loadingFinished = false;
	public int loadedCount = 0;
	public int totalCount = 0;

	public LoadingAllContentProgressPanelBean() {

	}

	protected LoadingAllContentProgressPanelBean(Parcel in) {
		loadingStarted = in.readByte() != 0;
		loadingFinished = in.readByte() != 0;
		// The two counts are stored independently, with no check between them. With the defaults
		// both are 0, so any ratio derived from them has to guard against a totalCount of 0.
		loadedCount = in.readInt();
		totalCount = in.readInt();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeByte((byte) (loadingStarted ? 1 : 0));
		dest.writeByte((byte) (loadingFinished ? 1 : 0));
		dest.writeInt(loadedCount);
		dest.writeInt(totalCount);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<LoadingAllContentProgressPanelBean> CREATOR = new Creator<LoadingAllContentProgressPanelBean>() {
		@Override
		public LoadingAllContentProgressPanelBean createFromParcel(Parcel in) {
			return new LoadingAllContentProgressPanelBean(in);
		}

		@Override
		public LoadingAllContentProgressPanelBean[] newArray(int size) {
			return new LoadingAllContentProgressPanelBean[size];
		}
	};
}
