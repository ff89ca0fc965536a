/*
 * Carries a single text string across Android parcels: writeToParcel writes it, and the protected
 * Parcel constructor, reached through CREATOR, reads it back.
 */
package com.allerel.ptt.model.bundle;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The attributes of Water Polo Page Controller.
 */
public class WaterPoloPageControllerAttrBean implements Parcelable {

    public String text = "";

    public WaterPoloPageControllerAttrBean() {
    }

    /**
     * Reads fields in the same order writeToParcel writes them, so any field added later must be
     * written and read at matching positions.
     */
    protected WaterPoloPageControllerAttrBean(Parcel in) {
        this.text = in.readString();
    }

    public static final Creator<WaterPoloPageControllerAttrBean> CREATOR = new Creator<WaterPoloPageControllerAttrBean>() {
        @Override
        public WaterPoloPageControllerAttrBean createFromParcel(Parcel in) {
            return new WaterPoloPageControllerAttrBean(in);
        }

        @Override
        public WaterPoloPageControllerAttrBean[] newArray(int size) {
            return new WaterPoloPageControllerAttrBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.text);
    }
}
