/*
 * Holds main menu state for passing through a Parcel: login and visibility flags, a title, the
 * item labels and the selected label. writeToParcel writes two flags, the title, the list, the
 * selected label, then two more flags. The Parcel constructor reads in that order, so both sides
 * change together.
 */
package com.allerel.ptt.model.bundle;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class MainMenuAttrBean implements Parcelable {
    
    /**
     * Private yet parceled like the public fields, so its value survives a round trip.
     */
    private boolean isInitialized = false;
    public boolean isLoggedIn = false;
    
    public String title = "";
    public List<String> menuItems = new ArrayList<>();
    public String selectedItem = "";
    public boolean isExpanded = false;
    public boolean isVisible = false;
    
    public MainMenuAttrBean() {
    }
    
    protected MainMenuAttrBean(Parcel in) {
        isInitialized = in.readByte() != 0;
        isLoggedIn = in.readByte() != 0;
        title = in.readString();
        // Builds a new list from the parcel; if writeStringList was given null, this returns null.
        menuItems = in.createStringArrayList();
        selectedItem = in.readString();
        isExpanded = in.readByte() != 0;
        isVisible = in.readByte() != 0;
    }
    
    public static final Creator<MainMenuAttrBean> CREATOR = new Creator<MainMenuAttrBean>() {
        @Override
        public MainMenuAttrBean createFromParcel(Parcel in) {
            return new MainMenuAttrBean(in);
        }
        
        @Override
        public MainMenuAttrBean[] newArray(int size) {
            return new MainMenuAttrBean[size];
        }
    };
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (isInitialized ? 1 : 0));
        dest.writeByte((byte) (isLoggedIn ? 1 : 0));
        dest.writeString(title);
        dest.writeStringList(menuItems);
        dest.writeString(selectedItem);
        dest.writeByte((byte) (isExpanded ? 1 : 0));
        dest.writeByte((byte) (isVisible ? 1 : 0));
    }
}
