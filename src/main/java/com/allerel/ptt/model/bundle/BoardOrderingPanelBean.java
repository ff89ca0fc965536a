/*
 * Stores board ordering choices, which are four boolean flags and two string keys. They are
 * parcelled as two bytes, two strings, then three bytes, and both sides must keep that order.
 */
package com.allerel.ptt.model.bundle;

import android.os.Parcel;
import android.os.Parcelable;

public class BoardOrderingPanelBean implements Parcelable {
    public boolean sortByName = false;
    public boolean sortByCategory = false;
    /**
     * Both keys start as empty strings. Once read back from a parcel they hold whatever was
     * written, null included.
     */
    public String primaryKey = "";
    public String secondaryKey = "";
    public boolean ascending = false;
    public boolean groupByCategory = false;
    public boolean reverseOrder = false;

    public BoardOrderingPanelBean() {}

    protected BoardOrderingPanelBean(Parcel in) {
        sortByName = in.readByte() != 0;
        sortByCategory = in.readByte() != 0;
        // The strings sit between the first two flags and the last three, so inserting a field
        // anywhere shifts every value after it.
        primaryKey = in.readString();
        secondaryKey = in.readString();
        ascending = in.readByte() != 0;
        groupByCategory = in.readByte() != 0;
        reverseOrder = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (sortByName ? 1 : 0));
        dest.writeByte((byte) (sortByCategory ? 1 : 0));
        dest.writeString(primaryKey);
        dest.writeString(secondaryKey);
        dest.writeByte((byte) (ascending ? 1 : 0));
        dest.writeByte((byte) (groupByCategory ? 1 : 0));
        dest.writeByte((byte) (reverseOrder ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BoardOrderingPanelBean> CREATOR = new Creator<BoardOrderingPanelBean>() {
        @Override
        public BoardOrderingPanelBean createFromParcel(Parcel in) {
            return new BoardOrderingPanelBean(in);
        }

        @Override
        public BoardOrderingPanelBean[] newArray(int size) {
            return new BoardOrderingPanelBean[size];
        }
    };
}
