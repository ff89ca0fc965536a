/*
 * Holds a set of view flags, a sort order, a click counter, an optional favorite board and an
 * action bar bean, and carries them through a Parcel so they can travel in a Bundle. The public
 * constructor and the parcel constructor assign the same defaults; the parcel constructor then
 * overwrites every field from the parcel. A Parcel carries no field names, so writeToParcel and
 * the parcel constructor must handle fields in exactly the same order and width.
 */
package com.allerel.ptt.model.bundle;

import android.os.Parcel;
import android.os.Parcelable;

import com.allerel.ptt.model.bean.FavoriteBoardBean;

public class CateFragmentAttrBean implements Parcelable {
    public ActionBarBean actionBar;
    public FavoriteBoardBean favoriteBoard;
    public boolean isDirty;
    public boolean isExpanded;
    public boolean isFiltered;
    public boolean isHidden;
    public boolean isLoading;
    public boolean isMuted;
    public boolean isPinned;
    public boolean isRefreshing;
    public boolean isSelected;
    public boolean isVisible;
    public int clickCount;
    private boolean showDivider;
    private int sortOrder;
    private boolean showHeader;
    /**
     * Defaults: visible, divider and header shown, every other flag off, sortOrder and clickCount
     * zero, no favorite board, and a fresh action bar bean.
     */
    public CateFragmentAttrBean() {
        isSelected = false;
        isVisible = true;
        isExpanded = false;
        isPinned = false;
        isFiltered = false;
        isMuted = false;
        isHidden = false;
        showDivider = true;
        sortOrder = 0;
        isRefreshing = false;
        showHeader = true;
        clickCount = 0;
        isLoading = false;
        isDirty = false;
        favoriteBoard = null;
        actionBar = new ActionBarBean();
    }

    /**
     * Rebuilds an instance written by writeToParcel: defaults are assigned first, then each field
     * is read back in write order. Booleans come back as one byte each, with nonzero meaning true.
     * If favoriteBoard or actionBar was null when written, readParcelable returns null, so the
     * default action bar is replaced by null in that case.
     */
    protected CateFragmentAttrBean(Parcel in) {
        isSelected = false;
        isVisible = true;
        isExpanded = false;
        isPinned = false;
        isFiltered = false;
        isMuted = false;
        isHidden = false;
        showDivider = true;
        sortOrder = 0;
        isRefreshing = false;
        showHeader = true;
        clickCount = 0;
        isLoading = false;
        isDirty = false;
        favoriteBoard = null;
        actionBar = new ActionBarBean();

        this.isSelected = in.readByte() != 0;
        this.isVisible = in.readByte() != 0;
        this.isExpanded = in.readByte() != 0;
        this.isPinned = in.readByte() != 0;
        this.isFiltered = in.readByte() != 0;
        this.isMuted = in.readByte() != 0;
        this.isHidden = in.readByte() != 0;
        this.showDivider = in.readByte() != 0;
        // sortOrder and clickCount are the only 4-byte ints in the sequence; reading either as a
        // byte would misalign every field after it.
        this.sortOrder = in.readInt();
        this.isRefreshing = in.readByte() != 0;
        this.showHeader = in.readByte() != 0;
        this.clickCount = in.readInt();
        this.isLoading = in.readByte() != 0;
        this.isDirty = in.readByte() != 0;
        // The nested beans come last, and each read needs a class loader that can resolve the
        // class name that writeParcelable recorded.
        this.favoriteBoard = in.readParcelable(FavoriteBoardBean.class.getClassLoader());
        this.actionBar = in.readParcelable(ActionBarBean.class.getClassLoader());
    }

    /**
     * No bound is checked, so past Integer.MAX_VALUE the count wraps to a negative value by Java
     * int arithmetic.
     */
    public void incrementClickCount() {
        clickCount++;
    }

    /**
     * Lets the Android framework rebuild instances, and typed arrays of them, when this bean is
     * read out of a Parcel or Bundle.
     */
    public static final Parcelable.Creator<CateFragmentAttrBean> CREATOR = new Parcelable.Creator<CateFragmentAttrBean>() {
        @Override
        public CateFragmentAttrBean createFromParcel(Parcel source) {
            return new CateFragmentAttrBean(source);
        }

        @Override
        public CateFragmentAttrBean[] newArray(int size) {
            return new CateFragmentAttrBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the wire format: fourteen primitive values, then favoriteBoard, then
        // actionBar. For example, isSelected=true and isVisible=false write byte 1 and then byte 0
        // before anything else.
        dest.writeByte(this.isSelected ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isVisible ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isExpanded ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isPinned ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isFiltered ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isMuted ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isHidden ? (byte) 1 : (byte) 0);
        dest.writeByte(this.showDivider ? (byte) 1 : (byte) 0);
        dest.writeInt(this.sortOrder);
        dest.writeByte(this.isRefreshing ? (byte) 1 : (byte) 0);
        dest.writeByte(this.showHeader ? (byte) 1 : (byte) 0);
        dest.writeInt(this.clickCount);
        dest.writeByte(this.isLoading ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isDirty ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.favoriteBoard, flags);
        dest.writeParcelable(this.actionBar, flags);
    }
}
