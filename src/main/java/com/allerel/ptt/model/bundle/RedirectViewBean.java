/*
 * Carries two flags and a target string and round-trips them through an Android Parcel in a fixed
 * order: both flags as one byte each, then the string.
 */
package com.allerel.ptt.model.bundle;

import android.os.Parcel;
import android.os.Parcelable;

public class RedirectViewBean implements Parcelable {

    public boolean redirected = false;

    public boolean followed = false;

    public String target = "";

    public RedirectViewBean() {
    }

    /**
     * Reads in the same order writeToParcel writes, and target comes back null if it was null when
     * written.
     */
    protected RedirectViewBean(Parcel in) {
        this.redirected = in.readByte() != 0;
        this.followed = in.readByte() != 0;
        this.target = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (this.redirected ? 1 : 0));
        dest.writeByte((byte) (this.followed ? 1 : 0));
        dest.writeString(this.target);
    }

    public static final Creator<RedirectViewBean> CREATOR = new Creator<RedirectViewBean>() {
        @Override
        public RedirectViewBean createFromParcel(Parcel in) {
            return new RedirectViewBean(in);
        }

        @Override
        public RedirectViewBean[] newArray(int size) {
            return new RedirectViewBean[size];
        }
    };
}
