/*
 * Bundles the settings for a hot list fragment into a Parcelable: display flags, sort state, an
 * optional favorite board and action bar state. The no-arg constructor turns on autoLoad and
 * sortAscending and leaves every other flag off. The Parcel constructor restores a saved instance
 * by reading eight flag bytes, one int and two nested parcelables, in the same order writeToParcel
 * emits them.
 */
package com.allerel.ptt.model.bundle;

import android.os.Parcel;
import android.os.Parcelable;

import com.allerel.ptt.model.bean.FavoriteBoardBean;

public class HotFragmentAttrBean implements Parcelable {
	public boolean showHeader;
	public boolean showFooter;
	public boolean autoLoad;
	public boolean showDivider;
	public boolean showBadge;
	public boolean showThumbnail;
	public boolean pullToRefresh;
	private boolean sortAscending;
	public int sortMode;
	public FavoriteBoardBean favoriteBoard;
	public ActionBarBean actionBar;

	public HotFragmentAttrBean() {
		showHeader = false;
		showFooter = false;
		autoLoad = true;
		showDivider = false;
		showBadge = false;
		showThumbnail = false;
		pullToRefresh = false;
		sortAscending = true;
		sortMode = 0;
		// favoriteBoard starts null and is written as a null parcelable, so code reading a
		// restored bean must handle null.
		favoriteBoard = null;

		// Each bean gets its own ActionBarBean, so two newly built beans never share action bar
		// state.
		actionBar = new ActionBarBean();
	}

	protected HotFragmentAttrBean(Parcel in) {
		showHeader = in.readByte() != 0;
		showFooter = in.readByte() != 0;
		autoLoad = in.readByte() != 0;
		showDivider = in.readByte() != 0;
		showBadge = in.readByte() != 0;
		showThumbnail = in.readByte() != 0;
		pullToRefresh = in.readByte() != 0;
		sortAscending = in.readByte() != 0;
		sortMode = in.readInt();
		favoriteBoard = in.readParcelable(FavoriteBoardBean.class.getClassLoader());
		// Each nested bean is read with its own class's loader so that its CREATOR can be found.
		actionBar = in.readParcelable(ActionBarBean.class.getClassLoader());
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeByte((byte) (showHeader ? 1 : 0));
		dest.writeByte((byte) (showFooter ? 1 : 0));
		dest.writeByte((byte) (autoLoad ? 1 : 0));
		dest.writeByte((byte) (showDivider ? 1 : 0));
		dest.writeByte((byte) (showBadge ? 1 : 0));
		dest.writeByte((byte) (showThumbnail ? 1 : 0));
		dest.writeByte((byte) (pullToRefresh ? 1 : 0));
		dest.writeByte((byte) (sortAscending ? 1 : 0));
		dest.writeInt(sortMode);
		dest.writeParcelable(favoriteBoard, flags);
		dest.writeParcelable(actionBar, flags);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<HotFragmentAttrBean> CREATOR = new Creator<HotFragmentAttrBean>() {
		@Override
		public HotFragmentAttrBean createFromParcel(Parcel in) {
			return new HotFragmentAttrBean(in);
		}

		@Override
		public HotFragmentAttrBean[] newArray(int size) {
			return new HotFragmentAttrBean[size];
		}
	};
}
