package com.allerel.ptt.model.bundle;

import android.os.Parcel;
import android.os.Parcelable;

import com.allerel.ptt.model.bean.FavoriteBoardBean;

/**
 * Parcelable state of the favorites fragment. It is seventeen boolean flags, scrollPosition and
 * pageIndex, then board and actionBar.
 */
public class FavFragmentAttrBean implements Parcelable {

    public boolean isSelected = false;

    public boolean isLoading = false;

    /**
     * showHeader, showFooter, isVisibleTab and isAscending default to true. The Parcel constructor
     * replaces every default with the stored value.
     */
    public boolean showHeader = true;

    public boolean isRefreshing = false;

    public boolean isEmpty = false;

    public boolean showFooter = true;

    public boolean hasMore = false;

    public boolean isSearching = false;

    public boolean isSorted = false;

    public boolean isFiltered = false;

    public boolean isCollapsed = false;

    public boolean isMultiSelect = false;

    public boolean isBookmarked = false;

    public boolean isReversed = false;

    private boolean isVisibleTab = true;

    public int scrollPosition = 0;

    public boolean isSwipeEnabled = false;

    private boolean isAscending = true;

    public int pageIndex = 0;

    public FavoriteBoardBean board = null;

    public ActionBarBean actionBar = new ActionBarBean();

    public FavFragmentAttrBean() {}

    /**
     * Read order must mirror writeToParcel field for field. scrollPosition and pageIndex are ints
     * placed between the boolean bytes, so moving one shifts all later reads.
     */
    protected FavFragmentAttrBean(Parcel in) {
        isSelected = in.readByte() != 0;
        isLoading = in.readByte() != 0;
        showHeader = in.readByte() != 0;
        isRefreshing = in.readByte() != 0;
        isEmpty = in.readByte() != 0;
        showFooter = in.readByte() != 0;
        hasMore = in.readByte() != 0;
        isSearching = in.readByte() != 0;
        isSorted = in.readByte() != 0;
        isFiltered = in.readByte() != 0;
        isCollapsed = in.readByte() != 0;
        isMultiSelect = in.readByte() != 0;
        isBookmarked = in.readByte() != 0;
        isReversed = in.readByte() != 0;
        isVisibleTab = in.readByte() != 0;
        scrollPosition = in.readInt();
        isSwipeEnabled = in.readByte() != 0;
        isAscending = in.readByte() != 0;
        pageIndex = in.readInt();
        // board defaults to null, and a null board is restored as null.
        board = in.readParcelable(FavoriteBoardBean.class.getClassLoader());
        actionBar = in.readParcelable(ActionBarBean.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (isSelected ? 1 : 0));
        dest.writeByte((byte) (isLoading ? 1 : 0));
        dest.writeByte((byte) (showHeader ? 1 : 0));
        dest.writeByte((byte) (isRefreshing ? 1 : 0));
        dest.writeByte((byte) (isEmpty ? 1 : 0));
        dest.writeByte((byte) (showFooter ? 1 : 0));
        dest.writeByte((byte) (hasMore ? 1 : 0));
        dest.writeByte((byte) (isSearching ? 1 : 0));
        dest.writeByte((byte) (isSorted ? 1 : 0));
        dest.writeByte((byte) (isFiltered ? 1 : 0));
        dest.writeByte((byte) (isCollapsed ? 1 : 0));
        dest.writeByte((byte) (isMultiSelect ? 1 : 0));
        dest.writeByte((byte) (isBookmarked ? 1 : 0));
        dest.writeByte((byte) (isReversed ? 1 : 0));
        dest.writeByte((byte) (isVisibleTab ? 1 : 0));
        dest.writeInt(scrollPosition);
        dest.writeByte((byte) (isSwipeEnabled ? 1 : 0));
        dest.writeByte((byte) (isAscending ? 1 : 0));
        dest.writeInt(pageIndex);
        dest.writeParcelable(board, flags);
        dest.writeParcelable(actionBar, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<FavFragmentAttrBean> CREATOR = new Creator<FavFragmentAttrBean>() {
        @Override
        public FavFragmentAttrBean createFromParcel(Parcel in) {
            return new FavFragmentAttrBean(in);
        }

        @Override
        public FavFragmentAttrBean[] newArray(int size) {
            return new FavFragmentAttrBean[size];
        }
    };
}
