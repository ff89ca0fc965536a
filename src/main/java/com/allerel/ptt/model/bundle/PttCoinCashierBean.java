/*
 * Holds cashier data and parcels it in one fixed order shared by writeToParcel and the Parcel
 * constructor. The data is a float balance, three strings, a count, an array of long amounts, an
 * enabled flag and a timestamp.
 */
package com.allerel.ptt.model.bundle;

import android.os.Parcel;
import android.os.Parcelable;

public class PttCoinCashierBean implements Parcelable {

    public PttCoinCashierBean() {
        balance = 0;
        currency = "";
        orderId = "";
        note = "";
        count = 0;
        // A new instance gets a five-slot amounts array of zeros. After a round trip the array's
        // length is whatever was written, because createLongArray sizes the array from the stored
        // length, and a null array comes back as null.
        amounts = new long[5];
        isEnabled = false;
        timestamp = 0L;
    }

    protected PttCoinCashierBean(Parcel in) {
        balance = in.readFloat();
        currency = in.readString();
        orderId = in.readString();
        note = in.readString();
        count = in.readInt();
        amounts = in.createLongArray();
        isEnabled = in.readByte() != 0;
        timestamp = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(balance);
        dest.writeString(currency);
        dest.writeString(orderId);
        dest.writeString(note);
        dest.writeInt(count);
        dest.writeLongArray(amounts);
        dest.writeByte((byte) (isEnabled ? 1 : 0));
        dest.writeLong(timestamp);
    }

    /**
     * The typed Creator hands off to the Parcel constructor, and newArray returns an array of
     * nulls of the requested size.
     */
    public static final Creator<PttCoinCashierBean> CREATOR = new Creator<PttCoinCashierBean>() {
        @Override
        public PttCoinCashierBean createFromParcel(Parcel in) {
            return new PttCoinCashierBean(in);
        }

        @Override
        public PttCoinCashierBean[] newArray(int size) {
            return new PttCoinCashierBean[size];
        }
    };

    public float balance;
    public String currency;
    public String orderId;
    public String note;
    public int count;
    public long[] amounts;
    public boolean isEnabled;
    public long timestamp;
}
