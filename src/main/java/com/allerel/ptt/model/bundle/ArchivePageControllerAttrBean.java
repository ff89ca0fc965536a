/*
 * Carries the archive page controller's screen text, board, last command, page range and page
 * stack through a Parcel so the state survives recreation. writeToParcel writes the four strings
 * and then the list in a fixed order, and the Parcel constructor, reached through CREATOR, reads
 * them back in that same order.
 */
package com.allerel.ptt.model.bundle;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * The archive controller state kept across recreation, with the screen it showed.
 */
public class ArchivePageControllerAttrBean implements Parcelable {
	public String screenContent = "";
	public String boardName = "";
	public String lastCommand = "";
	public String pageRange = "";
	public List<String> pageStack = new ArrayList<>();

	public ArchivePageControllerAttrBean() {
	}

	/**
	 * Reads in exactly the order writeToParcel writes, because a Parcel holds values by position;
	 * a field added in one place but not the other shifts every later field.
	 */
	protected ArchivePageControllerAttrBean(Parcel in) {
		screenContent = in.readString();
		boardName = in.readString();
		lastCommand = in.readString();
		pageRange = in.readString();
		pageStack = in.createStringArrayList();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(screenContent);
		dest.writeString(boardName);
		dest.writeString(lastCommand);
		dest.writeString(pageRange);
		dest.writeStringList(pageStack);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<ArchivePageControllerAttrBean> CREATOR = new Creator<ArchivePageControllerAttrBean>() {
		@Override
		public ArchivePageControllerAttrBean createFromParcel(Parcel in) {
			return new ArchivePageControllerAttrBean(in);
		}

		@Override
		public ArchivePageControllerAttrBean[] newArray(int size) {
			return new ArchivePageControllerAttrBean[size];
		}
	};
}
