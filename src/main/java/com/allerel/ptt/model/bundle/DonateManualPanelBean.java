/*
 * Wraps a single submitted flag so it can be nested inside another Parcelable and restored along
 * with it.
 */
package com.allerel.ptt.model.bundle;

import android.os.Parcel;
import android.os.Parcelable;

public class DonateManualPanelBean implements Parcelable {
    public boolean isSubmitted = false;

    public DonateManualPanelBean() {
    }

    /**
     * The flag occupies the one byte that writeToParcel writes; any nonzero value reads back as
     * true.
     */
    protected DonateManualPanelBean(Parcel in) {
        this.isSubmitted = in.readByte() != 0;
    }

    public static final Parcelable.Creator<DonateManualPanelBean> CREATOR = new Parcelable.Creator<DonateManualPanelBean>() {
        @Override
        public DonateManualPanelBean createFromParcel(Parcel source) {
            return new DonateManualPanelBean(source);
        }

        @Override
        public DonateManualPanelBean[] newArray(int size) {
            return new DonateManualPanelBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(this.isSubmitted ? (byte) 1 : (byte) 0);
    }
}
