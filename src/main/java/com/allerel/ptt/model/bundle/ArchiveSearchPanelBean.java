/*
 * Pairs a flag with a keyword string and round-trips both through an Android Parcel, with the flag
 * byte first and the string second.
 */
package com.allerel.ptt.model.bundle;

import android.os.Parcel;
import android.os.Parcelable;

public class ArchiveSearchPanelBean implements Parcelable {

    public boolean searchEnabled = false;
    /**
     * Has no initializer, so a new bean holds null, and writeString and readString carry a null
     * through as null, so code that reads it after a restore must still allow for null.
     */
    public String keyword;

    public ArchiveSearchPanelBean() {
        // Default constructor
    }

    protected ArchiveSearchPanelBean(Parcel in) {
        searchEnabled = in.readByte() != 0;
        keyword = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (searchEnabled ? 1 : 0));
        dest.writeString(keyword);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ArchiveSearchPanelBean> CREATOR = new Creator<ArchiveSearchPanelBean>() {
        @Override
        public ArchiveSearchPanelBean createFromParcel(Parcel in) {
            return new ArchiveSearchPanelBean(in);
        }

        @Override
        public ArchiveSearchPanelBean[] newArray(int size) {
            return new ArchiveSearchPanelBean[size];
        }
    };
}
