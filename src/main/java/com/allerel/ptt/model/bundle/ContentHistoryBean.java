/*
 * Keeps a list of text entries, a list of float scores, a selected position, a time in
 * milliseconds and an expanded flag, and moves them through a Parcel in a fixed order.
 */
package com.allerel.ptt.model.bundle;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ContentHistoryBean implements Parcelable {
    public List<CharSequence> contents = new ArrayList<>();
    public List<Float> scores = new ArrayList<>();
    /**
     * Stays -1 until a caller sets a position.
     */
    public int selectedIndex = -1;
    /**
     * Milliseconds since the epoch, taken when the object is constructed.
     */
    public long timestamp = new Date().getTime();
    public boolean isExpanded = true;

    public ContentHistoryBean() {
    }

    /**
     * The field initializer stamps the current time first, but the stored value then overwrites
     * it, so a restored bean keeps its original timestamp. Both lists are created fresh and filled
     * by readList, which appends the values that writeList wrote.
     */
    protected ContentHistoryBean(Parcel in) {
        this.contents = new ArrayList<>();
        in.readList(this.contents, CharSequence.class.getClassLoader());

        this.scores = new ArrayList<>();
        in.readList(this.scores, Float.class.getClassLoader());

        this.selectedIndex = in.readInt();
        this.timestamp = in.readLong();

        this.isExpanded = in.readByte() != 0;
    }

    public static final Parcelable.Creator<ContentHistoryBean> CREATOR = new Parcelable.Creator<ContentHistoryBean>() {
        @Override
        public ContentHistoryBean createFromParcel(Parcel source) {
            return new ContentHistoryBean(source);
        }

        @Override
        public ContentHistoryBean[] newArray(int size) {
            return new ContentHistoryBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeList writes each element with its type tag, so contents come back as CharSequence
        // values and scores as Float values.
        dest.writeList(this.contents);
        dest.writeList(this.scores);
        dest.writeInt(this.selectedIndex);
        dest.writeLong(this.timestamp);
        dest.writeByte(this.isExpanded ? (byte) 1 : (byte) 0);
    }
}
