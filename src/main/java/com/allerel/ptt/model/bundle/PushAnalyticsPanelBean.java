/*
 * Saves a panel's expanded flag and two RecyclerView list scroll states across a Parcel.
 * writeToParcel writes them in the same order the Parcel constructor reads them.
 */
package com.allerel.ptt.model.bundle;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.recyclerview.widget.LinearLayoutManager;

public class PushAnalyticsPanelBean implements Parcelable {

    /**
     * Only the flag is set here. Both saved states start as null and are written as null until
     * they are assigned.
     */
    public PushAnalyticsPanelBean() {
        isExpanded = false;
    }

    protected PushAnalyticsPanelBean(Parcel in) {
        isExpanded = in.readByte() != 0;
        // Both states are read with LinearLayoutManager.SavedState's class loader so that the
        // class name stored by writeParcelable can be resolved. They must be read in the order
        // they were written: list first, then pending.
        listState = in.readParcelable(LinearLayoutManager.SavedState.class.getClassLoader());
        pendingState = in.readParcelable(LinearLayoutManager.SavedState.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeByte((byte) (isExpanded ? 1 : 0));
        parcel.writeParcelable(listState, flags);
        parcel.writeParcelable(pendingState, flags);
    }

    public static final Creator<PushAnalyticsPanelBean> CREATOR = new Creator() {
        public final PushAnalyticsPanelBean createFromParcel(Parcel in) {
            return new PushAnalyticsPanelBean(in);
        }

        public final PushAnalyticsPanelBean[] newArray(int size) {
            return new PushAnalyticsPanelBean[size];
        }
    };

    public boolean isExpanded;
    public LinearLayoutManager.SavedState listState;
    private LinearLayoutManager.SavedState pendingState;
}
