/*
 * Keeps the favorites screen's state: loading, more-pages, empty and error flags split into main
 * and sub lists, cache and visibility flags, a scroll position, a page index, the selected board
 * and a toolbar bean. writeToParcel and the Parcel constructor move every field in one identical
 * order, with the flags and ints interleaved and the two nested Parcelables last. Positions, not
 * names, locate each value, so a change to either method must be mirrored in the other.
 */
package com.allerel.ptt.model.bundle;

import android.os.Parcel;
import android.os.Parcelable;

import com.allerel.ptt.model.bean.FavoriteBoardBean;

public class FavFragmentAttrBean implements Parcelable {

    public boolean isSelected = false;

    public boolean isLoading = false;

    /**
     * mainHasMore, subHasMore, isVisibleTab and isAscending default to true. The Parcel constructor
     * replaces every default with the stored value.
     */
    public boolean mainHasMore = true;

    public boolean isRefreshing = false;

    public boolean isSubLoading = false;

    public boolean subHasMore = true;

    public boolean hasMore = false;

    public boolean isMainEmpty = false;

    public boolean isSubEmpty = false;

    public boolean isMainLoadError = false;

    public boolean isSubLoadError = false;

    public boolean isExpired = false;

    public boolean isSkipped = false;

    public boolean hasCache = false;

    private boolean isVisibleTab = true;

    public int scrollPosition = 0;

    public boolean isSwipeEnabled = false;

    private boolean isAscending = true;

    public int pageIndex = 0;

    /**
     * Null on a fresh instance; writeParcelable accepts null, and readParcelable gives null back.
     */
    public FavoriteBoardBean board = null;

    /**
     * Replaced by whatever the Parcel held, which is null if null was written, so code running
     * after a restore cannot rely on this initializer.
     */
    public ActionBarBean actionBar = new ActionBarBean();

    public FavFragmentAttrBean() {}

    /**
     * Each boolean flag is one byte, non-zero meaning true. scrollPosition and pageIndex are full
     * ints placed between the flags exactly where writeToParcel writes them.
     */
    protected FavFragmentAttrBean(Parcel in) {
        isSelected = in.readByte() != 0;
        isLoading = in.readByte() != 0;
        mainHasMore = in.readByte() != 0;
        isRefreshing = in.readByte() != 0;
        isSubLoading = in.readByte() != 0;
        subHasMore = in.readByte() != 0;
        hasMore = in.readByte() != 0;
        isMainEmpty = in.readByte() != 0;
        isSubEmpty = in.readByte() != 0;
        isMainLoadError = in.readByte() != 0;
        isSubLoadError = in.readByte() != 0;
        isExpired = in.readByte() != 0;
        isSkipped = in.readByte() != 0;
        hasCache = in.readByte() != 0;
        isVisibleTab = in.readByte() != 0;
        scrollPosition = in.readInt();
        isSwipeEnabled = in.readByte() != 0;
        isAscending = in.readByte() != 0;
        pageIndex = in.readInt();
        board = in.readParcelable(FavoriteBoardBean.class.getClassLoader());
        actionBar = in.readParcelable(ActionBarBean.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (isSelected ? 1 : 0));
        dest.writeByte((byte) (isLoading ? 1 : 0));
        dest.writeByte((byte) (mainHasMore ? 1 : 0));
        dest.writeByte((byte) (isRefreshing ? 1 : 0));
        dest.writeByte((byte) (isSubLoading ? 1 : 0));
        dest.writeByte((byte) (subHasMore ? 1 : 0));
        dest.writeByte((byte) (hasMore ? 1 : 0));
        dest.writeByte((byte) (isMainEmpty ? 1 : 0));
        dest.writeByte((byte) (isSubEmpty ? 1 : 0));
        dest.writeByte((byte) (isMainLoadError ? 1 : 0));
        dest.writeByte((byte) (isSubLoadError ? 1 : 0));
        dest.writeByte((byte) (isExpired ? 1 : 0));
        dest.writeByte((byte) (isSkipped ? 1 : 0));
        dest.writeByte((byte) (hasCache ? 1 : 0));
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

    /**
     * The platform uses it to rebuild the bean from a Parcel and to allocate arrays of it.
     */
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
