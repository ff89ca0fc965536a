/*
 * Keeps the people list screen's display flags, the query text and two nested beans (action bar
 * and search panel) so they can pass through a Parcel. Seven flag bytes are followed by the query
 * string and then the two nested beans. The Parcel constructor reads the same order, so a field
 * added on one side must be added at the same spot on the other.
 */
package com.allerel.ptt.model.bundle;

import android.os.Parcel;
import android.os.Parcelable;

public class PeopleFragmentAttrBean implements Parcelable {
    
    public boolean isRefreshing = false;
    /**
     * Private, but written and read with the other flags, so it survives a round trip.
     */
    private boolean isSearchFocused = false;
    /**
     * Unlike the other flags this one starts true; the default only applies to the no-argument
     * constructor, since unparceling takes the written value.
     */
    public boolean isListShown = true;
    
    public boolean isFiltered = false;
    public boolean isSortedByName = false;
    public boolean isGridView = false;
    public boolean isEmptyShown = false;
    
    /**
     * Empty by default; a null query is carried through writeString and readString as null.
     */
    public String query = "";
    
    public ActionBarBean actionBar = new ActionBarBean();
    public PeopleSearchPanelBean searchPanel = new PeopleSearchPanelBean();
    
    public PeopleFragmentAttrBean() {
    }
    
    protected PeopleFragmentAttrBean(Parcel in) {
        isRefreshing = in.readByte() != 0;
        isSearchFocused = in.readByte() != 0;
        isListShown = in.readByte() != 0;
        isFiltered = in.readByte() != 0;
        isSortedByName = in.readByte() != 0;
        isGridView = in.readByte() != 0;
        isEmptyShown = in.readByte() != 0;
        query = in.readString();
        // Each nested bean is rebuilt by its own CREATOR, found through the class loader passed
        // here; a null that was written is read back as null.
        actionBar = in.readParcelable(ActionBarBean.class.getClassLoader());
        searchPanel = in.readParcelable(PeopleSearchPanelBean.class.getClassLoader());
    }
    
    public static final Creator<PeopleFragmentAttrBean> CREATOR = new Creator<PeopleFragmentAttrBean>() {
        @Override
        public PeopleFragmentAttrBean createFromParcel(Parcel in) {
            return new PeopleFragmentAttrBean(in);
        }
        
        @Override
        public PeopleFragmentAttrBean[] newArray(int size) {
            return new PeopleFragmentAttrBean[size];
        }
    };
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (isRefreshing ? 1 : 0));
        dest.writeByte((byte) (isSearchFocused ? 1 : 0));
        dest.writeByte((byte) (isListShown ? 1 : 0));
        dest.writeByte((byte) (isFiltered ? 1 : 0));
        dest.writeByte((byte) (isSortedByName ? 1 : 0));
        dest.writeByte((byte) (isGridView ? 1 : 0));
        dest.writeByte((byte) (isEmptyShown ? 1 : 0));
        dest.writeString(query);
        dest.writeParcelable(actionBar, flags);
        dest.writeParcelable(searchPanel, flags);
    }
}
