/*
 * Holds a confirmation flag and a password string and carries both through a Parcel, the flag as
 * one byte first and the string second.
 */
package com.allerel.ptt.model.bundle;

import android.os.Parcel;
import android.os.Parcelable;

public class DeleteAccountConfirmPanelBean implements Parcelable {
    public boolean isConfirmed = false;
    public String password = "";

    public DeleteAccountConfirmPanelBean() {
    }

    /**
     * Reads the flag as one byte, with nonzero meaning true, then the password. The order must
     * match writeToParcel or the string read would start one byte off.
     */
    protected DeleteAccountConfirmPanelBean(Parcel in) {
        this.isConfirmed = in.readByte() != 0;
        this.password = in.readString();
    }

    public static final Parcelable.Creator<DeleteAccountConfirmPanelBean> CREATOR = new Parcelable.Creator<DeleteAccountConfirmPanelBean>() {
        @Override
        public DeleteAccountConfirmPanelBean createFromParcel(Parcel source) {
            return new DeleteAccountConfirmPanelBean(source);
        }

        @Override
        public DeleteAccountConfirmPanelBean[] newArray(int size) {
            return new DeleteAccountConfirmPanelBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(this.isConfirmed ? (byte) 1 : (byte) 0);
        dest.writeString(this.password);
    }
}
