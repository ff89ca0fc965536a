/*
 * Holds three strings and a flag, and copies them to and from an Android Parcel. The Parcel
 * constructor must read the fields in the same order writeToParcel writes them, because a Parcel
 * stores values by position and carries no field names.
 */
package com.allerel.ptt.model.bundle;

import android.os.Parcel;
import android.os.Parcelable;

public class ActionBarBean implements Parcelable {
    public String title = "";
    public String subtitle = "";
    public String url = "";
    public boolean visible = false;

    public ActionBarBean() {
        // Default constructor
    }

    protected ActionBarBean(Parcel in) {
        title = in.readString();
        subtitle = in.readString();
        url = in.readString();
        // A boolean goes into the Parcel as one byte, 1 or 0, and any nonzero byte reads back as
        // true.
        visible = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(subtitle);
        dest.writeString(url);
        dest.writeByte((byte) (visible ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this public static field to rebuild a bean from a Parcel; newArray only
     * allocates an empty array of the given size.
     */
    public static final Creator<ActionBarBean> CREATOR = new Creator<ActionBarBean>() {
        @Override
        public ActionBarBean createFromParcel(Parcel in) {
            return new ActionBarBean(in);
        }

        @Override
        public ActionBarBean[] newArray(int size) {
            return new ActionBarBean[size];
        }
    };
}
