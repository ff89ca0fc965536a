/*
 * Stores image slider settings (auto play, looping, the current index and the list of image URLs)
 * and converts them to and from a Parcel in one fixed order.
 */
package com.allerel.ptt.model.bundle;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ImageSliderFragmentAttrBean implements Parcelable {
	public boolean autoPlay = false;
	public boolean loopImages = false;
	public int currentIndex = 0;
	/**
	 * Starts as an empty list; after a round trip it is the new list built by
	 * createStringArrayList, or null if null was written.
	 */
	public List<String> imageUrls = new ArrayList<>();

	public ImageSliderFragmentAttrBean() {

	}

	protected ImageSliderFragmentAttrBean(Parcel in) {
		autoPlay = in.readByte() != 0;
		loopImages = in.readByte() != 0;
		currentIndex = in.readInt();
		imageUrls = in.createStringArrayList();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeByte((byte) (autoPlay ? 1 : 0));
		dest.writeByte((byte) (loopImages ? 1 : 0));
		dest.writeInt(currentIndex);
		// Writes the list size followed by each string, which createStringArrayList reads back in
		// the same order.
		dest.writeStringList(imageUrls);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<ImageSliderFragmentAttrBean> CREATOR = new Creator<ImageSliderFragmentAttrBean>() {
		@Override
		public ImageSliderFragmentAttrBean createFromParcel(Parcel in) {
			return new ImageSliderFragmentAttrBean(in);
		}

		@Override
		public ImageSliderFragmentAttrBean[] newArray(int size) {
			return new ImageSliderFragmentAttrBean[size];
		}
	};
}
