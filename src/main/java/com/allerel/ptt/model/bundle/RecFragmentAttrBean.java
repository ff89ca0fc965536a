/*
 * Holds a fragment's state as public fields with defaults and writes it to, and reads it from, an
 * Android Parcel. writeToParcel and the Parcel constructor, reached through CREATOR, must walk the
 * fields in the same order. The Date is encoded as epoch milliseconds, and the two nested beans
 * use their own Parcelable code.
 */
package com.allerel.ptt.model.bundle;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;
import java.util.HashSet;

public class RecFragmentAttrBean implements Parcelable {

    public String tag = "";

    public boolean sticky = false;

    public boolean autoRefresh = true;

    public Date lastUpdated = new Date();

    public int position = 0;

    public int pageSize = 20;

    public int offset = 0;

    public int selectedIndex = -1;

    public boolean fullscreen = false;

    public boolean wrapLines = false;

    public boolean checked = false;

    public boolean scrolling = false;

    public boolean muted = false;

    public boolean hasMore = false;

    public boolean loading = false;

    public HashSet<Integer> selectedIds = new HashSet<>();

    public ActionBarBean actionBar = new ActionBarBean();

    public LogFilterPanelBean logFilter = new LogFilterPanelBean();

    /**
     * Adds increment to offset. A negative increment moves it back, and nothing clamps the result.
     */
    public final void addOffset(int increment) {
        this.offset += increment;
    }

    /**
     * Starts with pageSize 20, selectedIndex -1, lastUpdated set to the creation time, and fresh
     * nested beans.
     */
    public RecFragmentAttrBean() {
    }

    /**
     * Reads fields in the exact order writeToParcel wrote them, and any mismatch misaligns every
     * later read.
     */
    protected RecFragmentAttrBean(Parcel in) {
        this.tag = in.readString();
        this.sticky = in.readByte() != 0;
        this.autoRefresh = in.readByte() != 0;
        long tmpLastUpdated = in.readLong();
        // -1 is the marker for a null date. Any other long is epoch milliseconds, so 0 becomes the
        // epoch itself.
        this.lastUpdated = tmpLastUpdated == -1 ? null : new Date(tmpLastUpdated);
        this.position = in.readInt();
        this.pageSize = in.readInt();
        this.offset = in.readInt();
        this.selectedIndex = in.readInt();
        this.fullscreen = in.readByte() != 0;
        this.wrapLines = in.readByte() != 0;
        this.checked = in.readByte() != 0;
        this.scrolling = in.readByte() != 0;
        this.muted = in.readByte() != 0;
        this.hasMore = in.readByte() != 0;
        this.loading = in.readByte() != 0;
        // The set is restored by Java serialization, and the cast assumes writeToParcel stored a
        // HashSet.
        this.selectedIds = (HashSet<Integer>)in.readSerializable();
        this.actionBar = in.readParcelable(ActionBarBean.class.getClassLoader());
        this.logFilter = in.readParcelable(LogFilterPanelBean.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.tag);
        dest.writeByte((byte) (this.sticky ? 1 : 0));
        dest.writeByte((byte) (this.autoRefresh ? 1 : 0));
        // A null date is written as -1 so the reader can restore null.
        dest.writeLong(this.lastUpdated != null ? this.lastUpdated.getTime() : -1);
        dest.writeInt(this.position);
        dest.writeInt(this.pageSize);
        dest.writeInt(this.offset);
        dest.writeInt(this.selectedIndex);
        dest.writeByte((byte) (this.fullscreen ? 1 : 0));
        dest.writeByte((byte) (this.wrapLines ? 1 : 0));
        dest.writeByte((byte) (this.checked ? 1 : 0));
        dest.writeByte((byte) (this.scrolling ? 1 : 0));
        dest.writeByte((byte) (this.muted ? 1 : 0));
        dest.writeByte((byte) (this.hasMore ? 1 : 0));
        dest.writeByte((byte) (this.loading ? 1 : 0));
        dest.writeSerializable(this.selectedIds);
        // Nested beans are written with their class name, and a null one is written as a null
        // marker and comes back null.
        dest.writeParcelable(this.actionBar, flags);
        dest.writeParcelable(this.logFilter, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RecFragmentAttrBean> CREATOR = new Creator<RecFragmentAttrBean>() {
        @Override
        public RecFragmentAttrBean createFromParcel(Parcel in) {
            return new RecFragmentAttrBean(in);
        }

        @Override
        public RecFragmentAttrBean[] newArray(int size) {
            return new RecFragmentAttrBean[size];
        }
    };
}
