/*
 * Holds a board name, a list of board names and an edit-mode flag, and round-trips them through a
 * Parcel in that order.
 */
package com.allerel.ptt.model.bundle;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class FavoritePageControllerAttrBean implements Parcelable {

    public String boardName = "";

    /**
     * Carried with writeStringList and createStringArrayList, so the restored list is a new
     * ArrayList, and a null list comes back as null.
     */
    public List<String> boardNames = new ArrayList<>();

    public boolean isEditMode = false;

    // 預設建構子
    public FavoritePageControllerAttrBean() {
    }

    protected FavoritePageControllerAttrBean(Parcel in) {
        boardName = in.readString();
        boardNames = in.createStringArrayList();
        // Read last because writeToParcel writes it last.
        isEditMode = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(boardName);
        dest.writeStringList(boardNames);
        dest.writeByte((byte) (isEditMode ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<FavoritePageControllerAttrBean> CREATOR = new Creator<FavoritePageControllerAttrBean>() {
        @Override
        public FavoritePageControllerAttrBean createFromParcel(Parcel in) {
            return new FavoritePageControllerAttrBean(in);
        }

        @Override
        public FavoritePageControllerAttrBean[] newArray(int size) {
            return new FavoritePageControllerAttrBean[size];
        }
    };
}
