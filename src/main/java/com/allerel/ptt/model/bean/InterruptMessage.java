/*
 * Carries a single cancel flag across a Parcel as one byte. Unlike the content beans it has no
 * type-code prefix, so CREATOR hands the Parcel straight to the constructor.
 */
package com.allerel.ptt.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class InterruptMessage implements Parcelable {
    public static final Creator<InterruptMessage> CREATOR = new Creator<InterruptMessage>() {
        @Override
        public InterruptMessage createFromParcel(Parcel source) {
            return new InterruptMessage(source);
        }

        @Override
        public InterruptMessage[] newArray(int size) {
            return new InterruptMessage[size];
        }
    };

    /**
     * Defaults to false, so a new message asks for no cancel until setCancel(true) is called.
     */
    private boolean cancel = false;

    public InterruptMessage() {
    }

    protected InterruptMessage(Parcel in) {
        this.cancel = in.readByte() != 0;
    }

    public boolean isCancel() {
        return cancel;
    }

    public void setCancel(boolean cancel) {
        this.cancel = cancel;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(this.cancel ? (byte) 1 : (byte) 0);
    }
}
