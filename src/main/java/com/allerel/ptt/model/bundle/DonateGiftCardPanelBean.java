/*
 * Holds redeemed and valid flags and a card code, writing them to a Parcel as two bytes then a
 * string, and reading them back in that order.
 */
package com.allerel.ptt.model.bundle;

import android.os.Parcel;
import android.os.Parcelable;

public class DonateGiftCardPanelBean implements Parcelable {
    public boolean isRedeemed = false;
    public boolean isValid = false;
    public String cardCode = "";

    public DonateGiftCardPanelBean() {
    }

    /**
     * Each flag takes one byte, and any nonzero value reads back as true. Reading the string
     * before the bytes would misalign all three fields.
     */
    protected DonateGiftCardPanelBean(Parcel in) {
        this.isRedeemed = in.readByte() != 0;
        this.isValid = in.readByte() != 0;
        this.cardCode = in.readString();
    }

    public static final Parcelable.Creator<DonateGiftCardPanelBean> CREATOR = new Parcelable.Creator<DonateGiftCardPanelBean>() {
        @Override
        public DonateGiftCardPanelBean createFromParcel(Parcel source) {
            return new DonateGiftCardPanelBean(source);
        }

        @Override
        public DonateGiftCardPanelBean[] newArray(int size) {
            return new DonateGiftCardPanelBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(this.isRedeemed ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isValid ? (byte) 1 : (byte) 0);
        dest.writeString(this.cardCode);
    }
}
