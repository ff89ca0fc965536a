/*
 * Holds flags, counters, a query string, a NameBean, a set of ids and two saved
 * LinearLayoutManager scroll states, and saves and restores all of it, private fields included,
 * through an Android Parcel. writeToParcel fixes the field order, and the Parcel constructor,
 * reached through CREATOR, reads in that same order. Booleans become single bytes, the id set goes
 * through Java serialization, and nested objects use their own Parcelable code.
 */
package com.allerel.ptt.model.bundle;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.allerel.ptt.model.bean.NameBean;

import java.util.HashSet;

public class SearchBoardPanelBean implements Parcelable {

    public boolean favorite = false;

    public boolean subscribed = false;

    public boolean hidden = false;

    public boolean visited = false;

    public boolean pinned = false;

    private boolean loadingFirst = true;

    private boolean loadingLast = true;

    private int fetchCount = 0;

    public int maxResults = 0;

    public boolean expanded = false;

    public boolean multiSelect = false;

    public boolean showTitles = true;

    public boolean sorted = false;

    public boolean closed = false;

    public String query;

    /**
     * board is null by default, and readParcelable returns null when null was written.
     */
    public NameBean board = null;

    public HashSet<Integer> selectedIds = new HashSet<>();

    /**
     * These are saved LinearLayoutManager scroll positions, null until assigned, and a null value
     * round-trips as null.
     */
    public LinearLayoutManager.SavedState firstState;

    public LinearLayoutManager.SavedState lastState;

    /**
     * Leaves the defaults: showTitles true, maxResults 0, an empty selectedIds set and no saved
     * scroll states.
     */
    public SearchBoardPanelBean() {}

    /**
     * Reads back in writeToParcel's order: flags and ints first, then query, board, the id set and
     * the two scroll states.
     */
    protected SearchBoardPanelBean(Parcel in) {
        this.favorite = in.readByte() != 0;
        this.subscribed = in.readByte() != 0;
        this.hidden = in.readByte() != 0;
        this.visited = in.readByte() != 0;
        this.pinned = in.readByte() != 0;
        this.loadingFirst = in.readByte() != 0;
        this.loadingLast = in.readByte() != 0;
        this.fetchCount = in.readInt();
        this.maxResults = in.readInt();
        this.expanded = in.readByte() != 0;
        this.multiSelect = in.readByte() != 0;
        this.showTitles = in.readByte() != 0;
        this.sorted = in.readByte() != 0;
        this.closed = in.readByte() != 0;
        this.query = in.readString();
        this.board = in.readParcelable(NameBean.class.getClassLoader());
        // The cast assumes a HashSet was serialized, and a null set written by writeSerializable
        // reads back as null.
        this.selectedIds = (HashSet<Integer>)in.readSerializable();
        this.firstState = in.readParcelable(LinearLayoutManager.SavedState.class.getClassLoader());
        this.lastState = in.readParcelable(LinearLayoutManager.SavedState.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Any field added here needs a read at the same position in the constructor, because the
     * Parcel holds values without names.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (this.favorite ? 1 : 0));
        dest.writeByte((byte) (this.subscribed ? 1 : 0));
        dest.writeByte((byte) (this.hidden ? 1 : 0));
        dest.writeByte((byte) (this.visited ? 1 : 0));
        dest.writeByte((byte) (this.pinned ? 1 : 0));
        dest.writeByte((byte) (this.loadingFirst ? 1 : 0));
        dest.writeByte((byte) (this.loadingLast ? 1 : 0));
        dest.writeInt(this.fetchCount);
        dest.writeInt(this.maxResults);
        dest.writeByte((byte) (this.expanded ? 1 : 0));
        dest.writeByte((byte) (this.multiSelect ? 1 : 0));
        dest.writeByte((byte) (this.showTitles ? 1 : 0));
        dest.writeByte((byte) (this.sorted ? 1 : 0));
        dest.writeByte((byte) (this.closed ? 1 : 0));
        dest.writeString(this.query);
        dest.writeParcelable(this.board, flags);
        dest.writeSerializable(this.selectedIds);
        dest.writeParcelable(this.firstState, flags);
        dest.writeParcelable(this.lastState, flags);
    }

    public static final Creator<SearchBoardPanelBean> CREATOR = new Creator<SearchBoardPanelBean>() {
        @Override
        public SearchBoardPanelBean createFromParcel(Parcel in) {
            return new SearchBoardPanelBean(in);
        }

        @Override
        public SearchBoardPanelBean[] newArray(int size) {
            return new SearchBoardPanelBean[size];
        }
    };
}
