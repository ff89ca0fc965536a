/*
 * Keeps two flags and two nullable strings and saves and restores them through an Android Parcel.
 * The constructor reads in the same order writeToParcel writes, flags first as single bytes.
 */
package com.allerel.ptt.model.bundle;

import android.os.Parcel;
import android.os.Parcelable;

public class ReportIssuePanelBean implements Parcelable {

    public boolean anonymous = false;

    public boolean sent = false;

    /**
     * category and description start as null, and writeString and readString carry null through
     * unchanged.
     */
    public String category = null;

    public String description = null;

    public ReportIssuePanelBean() {
    }

    protected ReportIssuePanelBean(Parcel in) {
        this.anonymous = in.readByte() != 0;
        this.sent = in.readByte() != 0;
        this.category = in.readString();
        this.description = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Booleans are written as 1 or 0, and any non-zero byte reads back as true.
        dest.writeByte((byte) (this.anonymous ? 1 : 0));
        dest.writeByte((byte) (this.sent ? 1 : 0));
        dest.writeString(this.category);
        dest.writeString(this.description);
    }

    public static final Creator<ReportIssuePanelBean> CREATOR = new Creator<ReportIssuePanelBean>() {
        @Override
        public ReportIssuePanelBean createFromParcel(Parcel in) {
            return new ReportIssuePanelBean(in);
        }

        @Override
        public ReportIssuePanelBean[] newArray(int size) {
            return new ReportIssuePanelBean[size];
        }
    };
}
