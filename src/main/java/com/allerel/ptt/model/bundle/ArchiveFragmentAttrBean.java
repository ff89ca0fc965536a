/*
 * Holds one view's state as nine flags, a board name, two ints and five nested Parcelable beans,
 * and round-trips all of it through an Android Parcel. The Parcel constructor reads exactly what
 * writeToParcel writes, in the same order: two flag bytes, the board name string, seven more flag
 * bytes, the two ints, then the five nested objects. Adding, removing or reordering a field means
 * changing both methods together, or every later value is read from the wrong position.
 */
package com.allerel.ptt.model.bundle;

import android.os.Parcel;
import android.os.Parcelable;

import com.allerel.ptt.model.bean.ArchiveBean;

public class ArchiveFragmentAttrBean implements Parcelable {

    public boolean loading = false;
    public boolean refreshing = false;
    public String boardName = "";
    public boolean searchVisible = false;
    public boolean optionsVisible = true;
    public boolean selectMode = false;
    public boolean editMode = false;
    public boolean firstLoad = false;
    public boolean hasMore = false;
    /**
     * Unlike its neighbors this flag is private, but it still takes the last flag byte before the
     * two ints in the parcel layout.
     */
    private boolean showHeader = true;
    public int pageCount = 0;
    /**
     * Starts at -1 rather than 0, and the parcel copies whatever int it holds, including -1.
     */
    public int selectedIndex = -1;

    public ArchiveBean archive = null;
    /**
     * The nested beans start non-null, but readParcelable returns null for a null that was
     * written, so after a restore they are non-null only if they were non-null when written.
     */
    public ActionBarBean actionBar = new ActionBarBean();
    public ArchiveSearchPanelBean searchPanel = new ArchiveSearchPanelBean();
    public ArchiveOptionsPanelBean optionsPanel = new ArchiveOptionsPanelBean();
    public ForwardMailPanelBean forwardMailPanel = new ForwardMailPanelBean();

    public ArchiveFragmentAttrBean() {
        // Default constructor
    }

    protected ArchiveFragmentAttrBean(Parcel in) {
        loading = in.readByte() != 0;
        refreshing = in.readByte() != 0;
        boardName = in.readString();
        searchVisible = in.readByte() != 0;
        optionsVisible = in.readByte() != 0;
        selectMode = in.readByte() != 0;
        editMode = in.readByte() != 0;
        firstLoad = in.readByte() != 0;
        hasMore = in.readByte() != 0;
        showHeader = in.readByte() != 0;
        pageCount = in.readInt();
        selectedIndex = in.readInt();
        // Each nested object is read with its own class's loader so the Parcel can resolve the
        // concrete class recorded in the data.
        archive = in.readParcelable(ArchiveBean.class.getClassLoader());
        actionBar = in.readParcelable(ActionBarBean.class.getClassLoader());
        searchPanel = in.readParcelable(ArchiveSearchPanelBean.class.getClassLoader());
        optionsPanel = in.readParcelable(ArchiveOptionsPanelBean.class.getClassLoader());
        forwardMailPanel = in.readParcelable(ForwardMailPanelBean.class.getClassLoader());
    }

    /**
     * There is no upper bound, so past Integer.MAX_VALUE the count wraps to a negative value.
     */
    public final void incrementPageCount() {
        pageCount++;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (loading ? 1 : 0));
        dest.writeByte((byte) (refreshing ? 1 : 0));
        dest.writeString(boardName);
        dest.writeByte((byte) (searchVisible ? 1 : 0));
        dest.writeByte((byte) (optionsVisible ? 1 : 0));
        dest.writeByte((byte) (selectMode ? 1 : 0));
        dest.writeByte((byte) (editMode ? 1 : 0));
        dest.writeByte((byte) (firstLoad ? 1 : 0));
        dest.writeByte((byte) (hasMore ? 1 : 0));
        dest.writeByte((byte) (showHeader ? 1 : 0));
        dest.writeInt(pageCount);
        dest.writeInt(selectedIndex);
        dest.writeParcelable(archive, flags);
        dest.writeParcelable(actionBar, flags);
        dest.writeParcelable(searchPanel, flags);
        dest.writeParcelable(optionsPanel, flags);
        dest.writeParcelable(forwardMailPanel, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ArchiveFragmentAttrBean> CREATOR = new Creator<ArchiveFragmentAttrBean>() {
        @Override
        public ArchiveFragmentAttrBean createFromParcel(Parcel in) {
            return new ArchiveFragmentAttrBean(in);
        }

        @Override
        public ArchiveFragmentAttrBean[] newArray(int size) {
            return new ArchiveFragmentAttrBean[size];
        }
    };
}
