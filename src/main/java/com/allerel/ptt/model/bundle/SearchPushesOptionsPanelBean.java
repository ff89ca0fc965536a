/*
 * Stores two flags and a saved LinearLayoutManager scroll state and copies them to and from an
 * Android Parcel in a fixed order: both flags as bytes, then the state with its class name.
 */
package com.allerel.ptt.model.bundle;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.recyclerview.widget.LinearLayoutManager;

public class SearchPushesOptionsPanelBean implements Parcelable {

    public boolean showAll = false;

    public boolean ascending = false;

    /**
     * This is null until a state is saved, and writeParcelable writes a null marker so it restores
     * as null.
     */
    public LinearLayoutManager.SavedState listState;

    public SearchPushesOptionsPanelBean() {
    }

    /**
     * Must read in the same order writeToParcel writes, or the bytes are read into the wrong
     * fields.
     */
    protected SearchPushesOptionsPanelBean(Parcel in) {
        this.showAll = in.readByte() != 0;
        this.ascending = in.readByte() != 0;
        this.listState = in.readParcelable(LinearLayoutManager.SavedState.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (this.showAll ? 1 : 0));
        dest.writeByte((byte) (this.ascending ? 1 : 0));
        dest.writeParcelable(this.listState, flags);
    }

    public static final Creator<SearchPushesOptionsPanelBean> CREATOR =
            new Creator<SearchPushesOptionsPanelBean>() {
        @Override
        public SearchPushesOptionsPanelBean createFromParcel(Parcel in) {
            return new SearchPushesOptionsPanelBean(in);
        }

        @Override
        public SearchPushesOptionsPanelBean[] newArray(int size) {
            return new SearchPushesOptionsPanelBean[size];
        }
    };
}
