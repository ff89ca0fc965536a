/*
 * Holds search options, two flags and a keyword, and carries them through a Parcel as two bytes
 * followed by a string. The Parcel constructor reads them back in the same order.
 */
package com.allerel.ptt.model.bundle;

import android.os.Parcel;
import android.os.Parcelable;

public class PeopleSearchPanelBean implements Parcelable {
    
    public boolean isExactMatch = false;
    public boolean isIdOnly = false;
    
    public String keyword = "";
    
    public PeopleSearchPanelBean() {
    }
    
    protected PeopleSearchPanelBean(Parcel in) {
        // Any non-zero byte reads as true, and writeToParcel only writes 1 or 0, so both flags
        // round-trip exactly.
        isExactMatch = in.readByte() != 0;
        isIdOnly = in.readByte() != 0;
        // Must come after the two flag bytes, matching writeToParcel; a null keyword is restored
        // as null, not as the empty default.
        keyword = in.readString();
    }
    
    public static final Creator<PeopleSearchPanelBean> CREATOR = new Creator<PeopleSearchPanelBean>() {
        @Override
        public PeopleSearchPanelBean createFromParcel(Parcel in) {
            return new PeopleSearchPanelBean(in);
        }
        
        @Override
        public PeopleSearchPanelBean[] newArray(int size) {
            return new PeopleSearchPanelBean[size];
        }
    };
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (isExactMatch ? 1 : 0));
        dest.writeByte((byte) (isIdOnly ? 1 : 0));
        dest.writeString(keyword);
    }
}
