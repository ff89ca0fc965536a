/*
 * Groups donation form state, namely three private strings, an order id, a paid flag, an optional
 * selected item and three nested panel beans, and moves it as one Parcelable. Nested beans go
 * through writeParcelable and readParcelable, which record and resolve each bean's class. As a
 * result, each panel's own writeToParcel and parcel constructor run inside this bean's.
 */
package com.allerel.ptt.model.bundle;

import android.os.Parcel;
import android.os.Parcelable;

import com.allerel.ptt.model.bean.DonateItemBean;

public class DonateAttrBean implements Parcelable {
    private String name = "";
    public String orderId = "";
    private String email = "";
    private String message = "";
    public boolean isPaid = false;
    /**
     * Null by default; writeParcelable writes a null marker for it, and readParcelable then
     * returns null.
     */
    public DonateItemBean donateItem = null;
    /**
     * Each panel starts as a fresh default instance, so a newly constructed bean has no null
     * panels.
     */
    public DonateReceiptPanelBean receiptPanel = new DonateReceiptPanelBean();
    public DonateManualPanelBean manualPanel = new DonateManualPanelBean();
    public DonateGiftCardPanelBean giftCardPanel = new DonateGiftCardPanelBean();

    public DonateAttrBean() {
    }

    /**
     * The four strings and the flag are read first, then the four nested beans in write order.
     * Each read passes a loader that can resolve that bean's class.
     */
    protected DonateAttrBean(Parcel in) {
        this.name = in.readString();
        this.orderId = in.readString();
        this.email = in.readString();
        this.message = in.readString();
        this.isPaid = in.readByte() != 0;
        this.donateItem = in.readParcelable(DonateItemBean.class.getClassLoader());
        this.receiptPanel = in.readParcelable(DonateReceiptPanelBean.class.getClassLoader());
        this.manualPanel = in.readParcelable(DonateManualPanelBean.class.getClassLoader());
        this.giftCardPanel = in.readParcelable(DonateGiftCardPanelBean.class.getClassLoader());
    }

    public static final Parcelable.Creator<DonateAttrBean> CREATOR = new Parcelable.Creator<DonateAttrBean>() {
        @Override
        public DonateAttrBean createFromParcel(Parcel source) {
            return new DonateAttrBean(source);
        }

        @Override
        public DonateAttrBean[] newArray(int size) {
            return new DonateAttrBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.orderId);
        dest.writeString(this.email);
        dest.writeString(this.message);
        dest.writeByte(this.isPaid ? (byte) 1 : (byte) 0);
        // Nested beans follow the primitives, and the flags argument is passed down unchanged to
        // each child.
        dest.writeParcelable(this.donateItem, flags);
        dest.writeParcelable(this.receiptPanel, flags);
        dest.writeParcelable(this.manualPanel, flags);
        dest.writeParcelable(this.giftCardPanel, flags);
    }
}
