/*
 * Carries a label and a list of string entries through a Parcel, writing the label first and the
 * list second, and reads them back in the same order.
 */
package com.allerel.ptt.model.bundle;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class CatePageControllerAttrBean implements Parcelable {
    public String label = "";
    public List<String> entries = new ArrayList<>();

    public CatePageControllerAttrBean() {
    }

    /**
     * Field initializers run before this body, so the empty defaults are replaced here. A null
     * label or list that writeToParcel wrote comes back as null, not as the empty default.
     */
    protected CatePageControllerAttrBean(Parcel in) {
        this.label = in.readString();
        this.entries = in.createStringArrayList();
    }

    public static final Parcelable.Creator<CatePageControllerAttrBean> CREATOR = new Parcelable.Creator<CatePageControllerAttrBean>() {
        @Override
        public CatePageControllerAttrBean createFromParcel(Parcel source) {
            return new CatePageControllerAttrBean(source);
        }

        @Override
        public CatePageControllerAttrBean[] newArray(int size) {
            return new CatePageControllerAttrBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.label);
        dest.writeStringList(this.entries);
    }
}
