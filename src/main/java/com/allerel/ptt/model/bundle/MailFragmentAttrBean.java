/*
 * Carries a mail fragment's list, paging and editing state, two id sets and three nested beans
 * through a Parcel. writeToParcel and the Parcel constructor walk the fields in the same order,
 * which is not the declaration order: isReadOnly comes first on the wire. A new field must be
 * inserted at the same position on both sides. The nested beans are written last, and each
 * restores itself through its own parcel code.
 */
package com.allerel.ptt.model.bundle;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashSet;

public class MailFragmentAttrBean implements Parcelable {
    
    public boolean isLocked = false;
    /**
     * Private, but it is written and restored along with the public fields, so its value survives
     * a round trip.
     */
    private boolean isSaved = true;
    
    public int sortOrder = 0;
    public int pageIndex = 0;
    public boolean isLoadingMore = false;
    public boolean hasMorePages = true;
    public boolean isMultiSelect = false;
    public boolean isEditing = false;
    public boolean isExpanded = false;
    
    public boolean isReadOnly = false;
    public boolean isSilent = false;
    
    public int clickedPosition = 0;
    public HashSet<Integer> selectedIds = new HashSet<>();
    public HashSet<Integer> pendingIds = new HashSet<>();
    /**
     * Starts at -1 rather than 0; it is sent as a plain int, so the negative value comes back
     * unchanged.
     */
    public int selectedPosition = -1;
    
    public boolean isDirty = false;
    
    /**
     * These instances only exist after the no-argument constructor; unparceling replaces them with
     * whatever was written, which may be null.
     */
    public MailOptionsPanelBean optionsPanel = new MailOptionsPanelBean();
    public ForwardMailPanelBean forwardPanel = new ForwardMailPanelBean();
    public ActionBarBean actionBar = new ActionBarBean();
    
    public MailFragmentAttrBean() {
    }
    
    /**
     * Reads must mirror writeToParcel exactly: swapping sortOrder and pageIndex on one side only
     * would silently exchange their values, because both are ints.
     */
    protected MailFragmentAttrBean(Parcel in) {
        isReadOnly = in.readByte() != 0;
        isLocked = in.readByte() != 0;
        isSaved = in.readByte() != 0;
        sortOrder = in.readInt();
        pageIndex = in.readInt();
        isLoadingMore = in.readByte() != 0;
        hasMorePages = in.readByte() != 0;
        isMultiSelect = in.readByte() != 0;
        isEditing = in.readByte() != 0;
        isExpanded = in.readByte() != 0;
        isSilent = in.readByte() != 0;
        isDirty = in.readByte() != 0;
        clickedPosition = in.readInt();
        // The id sets travel through Java serialization, so this cast is unchecked; the element
        // type is whatever the writer put in.
        selectedIds = (HashSet<Integer>) in.readSerializable();
        pendingIds = (HashSet<Integer>) in.readSerializable();
        selectedPosition = in.readInt();
        // The class loader of each nested type is passed so the framework can find that class
        // while rebuilding it.
        actionBar = in.readParcelable(ActionBarBean.class.getClassLoader());
        forwardPanel = in.readParcelable(ForwardMailPanelBean.class.getClassLoader());
        optionsPanel = in.readParcelable(MailOptionsPanelBean.class.getClassLoader());
    }
    
    public static final Creator<MailFragmentAttrBean> CREATOR = new Creator<MailFragmentAttrBean>() {
        @Override
        public MailFragmentAttrBean createFromParcel(Parcel in) {
            return new MailFragmentAttrBean(in);
        }
        
        @Override
        public MailFragmentAttrBean[] newArray(int size) {
            return new MailFragmentAttrBean[size];
        }
    };
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (isReadOnly ? 1 : 0));
        dest.writeByte((byte) (isLocked ? 1 : 0));
        dest.writeByte((byte) (isSaved ? 1 : 0));
        dest.writeInt(sortOrder);
        dest.writeInt(pageIndex);
        dest.writeByte((byte) (isLoadingMore ? 1 : 0));
        dest.writeByte((byte) (hasMorePages ? 1 : 0));
        dest.writeByte((byte) (isMultiSelect ? 1 : 0));
        dest.writeByte((byte) (isEditing ? 1 : 0));
        dest.writeByte((byte) (isExpanded ? 1 : 0));
        dest.writeByte((byte) (isSilent ? 1 : 0));
        dest.writeByte((byte) (isDirty ? 1 : 0));
        dest.writeInt(clickedPosition);
        dest.writeSerializable(selectedIds);
        dest.writeSerializable(pendingIds);
        dest.writeInt(selectedPosition);
        dest.writeParcelable(actionBar, flags);
        dest.writeParcelable(forwardPanel, flags);
        dest.writeParcelable(optionsPanel, flags);
    }
}
