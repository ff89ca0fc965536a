/*
 * Holds receipt details, two flags and six strings, and carries them through a Parcel as two bytes
 * followed by the strings in declaration order.
 */
package com.allerel.ptt.model.bundle;

import android.os.Parcel;
import android.os.Parcelable;

public class DonateReceiptPanelBean implements Parcelable {
    public boolean isIssued = false;
    public boolean isTaxDeductible = false;
    /**
     * taxId, receiptName and receiptAddress have no initializer, so they start as null, while the
     * other three strings start empty. writeString and readString keep a null as null, so both
     * states survive a round trip.
     */
    public String taxId;
    public String receiptName;
    public String receiptAddress;
    public String receiptEmail = "";
    public String receiptPhone = "";
    public String receiptNote = "";

    public DonateReceiptPanelBean() {
    }

    /**
     * Reads back in the order writeToParcel uses. Every string is written even when null, so the
     * sequence always has two bytes followed by six string entries.
     */
    protected DonateReceiptPanelBean(Parcel in) {
        this.isIssued = in.readByte() != 0;
        this.isTaxDeductible = in.readByte() != 0;
        this.taxId = in.readString();
        this.receiptName = in.readString();
        this.receiptAddress = in.readString();
        this.receiptEmail = in.readString();
        this.receiptPhone = in.readString();
        this.receiptNote = in.readString();
    }

    public static final Parcelable.Creator<DonateReceiptPanelBean> CREATOR = new Parcelable.Creator<DonateReceiptPanelBean>() {
        @Override
        public DonateReceiptPanelBean createFromParcel(Parcel source) {
            return new DonateReceiptPanelBean(source);
        }

        @Override
        public DonateReceiptPanelBean[] newArray(int size) {
            return new DonateReceiptPanelBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(this.isIssued ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isTaxDeductible ? (byte) 1 : (byte) 0);
        dest.writeString(this.taxId);
        dest.writeString(this.receiptName);
        dest.writeString(this.receiptAddress);
        dest.writeString(this.receiptEmail);
        dest.writeString(this.receiptPhone);
        dest.writeString(this.receiptNote);
    }
}
