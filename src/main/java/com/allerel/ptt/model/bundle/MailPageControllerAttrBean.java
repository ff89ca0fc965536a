/*
 * Stores a page title and moves it through a Parcel as a single string, which the Parcel
 * constructor reads back.
 */
package com.allerel.ptt.model.bundle;

import android.os.Parcel;
import android.os.Parcelable;

public class MailPageControllerAttrBean implements Parcelable {
    
    /**
     * Empty by default, but a null assigned here is written as null and read back as null, not as
     * an empty string.
     */
    public String pageTitle = "";
    
    public MailPageControllerAttrBean() {
    }
    
    protected MailPageControllerAttrBean(Parcel in) {
        pageTitle = in.readString();
    }
    
    public static final Creator<MailPageControllerAttrBean> CREATOR = new Creator<MailPageControllerAttrBean>() {
        @Override
        public MailPageControllerAttrBean createFromParcel(Parcel in) {
            return new MailPageControllerAttrBean(in);
        }
        
        @Override
        public MailPageControllerAttrBean[] newArray(int size) {
            return new MailPageControllerAttrBean[size];
        }
    };
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(pageTitle);
    }
    
}
